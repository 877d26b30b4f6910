package game.ai;

import engine.kernel.function.Function;

public abstract class AIFunction extends Function {

	/*
	Integer of the client-ID of the AI.
	*/
	protected int cid;

	/*
	@param cid
		Client-ID of the AI
	*/
	public AIFunction(int cid) {
		// Subclasses read cid when they run, not at the moment they are queued.
		this.cid = cid;
	}
}
