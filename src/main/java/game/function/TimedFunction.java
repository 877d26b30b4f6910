/*
 * A Function stamped at construction with its due cycle, which is the current game cycle plus the
 * delta (zero by default).
 */
package game.function;

import engine.kernel.function.Function;

import game.Game;

public abstract class TimedFunction extends Function {
	private long cycle;
	
	
	public TimedFunction(int delta){
		this.cycle = Game.getCycle() + delta;
	}
	
	public TimedFunction(){
		this(0);
	}
	
	
	public long getCycle(){
		return cycle;
	}
}
