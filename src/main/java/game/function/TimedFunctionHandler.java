package game.function;

import engine.Cartridge;
import engine.kernel.Cyclable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Stack;

/**
 * Runs each queued function once its target cycle has passed. Functions not yet due are kept for
 * later cycles.
 */
public class TimedFunctionHandler implements Cyclable {
	private Deque<TimedFunction> functions;
	private Deque<TimedFunction> next;
	private Stack<TimedFunction> skip;
	private boolean cycling;
	
	
	public TimedFunctionHandler(){
		functions = new ArrayDeque<>();
		next = new ArrayDeque<>();
		skip = new Stack<>();
		cycling = false;
	}
	
	
	/**
	 * Functions queued while a cycle is running are held in next. They are moved in at the start
	 * of the following cycle, so none runs in the pass that queued it.
	 */
	public synchronized void queue(TimedFunction function){
		if(cycling)
			next.add(function);
		else
			functions.add(function);
	}
	
	public void included(){}
	public void excluded(){}
	/**
	 * The flag and the moves are synchronized with queue, which the server code run for a guest's
	 * packets calls from that guest's reader thread.
	 */
	public void cycle(){
		synchronized(this){
			cycling = true;
			
			while(!next.isEmpty())
				functions.add(next.remove());
		}
		
		while(!functions.isEmpty()){
			TimedFunction function = functions.remove();
			// The test is strictly less than. A function made with delta 0 therefore runs no
			// earlier than the next cycle.
			if(function.getCycle() < Cartridge.getCycle())
				function.call();
			else
				skip.push(function);
		}
		
		// requeue functions waiting on a later cycle
		synchronized(this){
			while(!skip.isEmpty())
				functions.add(skip.pop());
			
			cycling = false;
		}
	}
}
