/*
 * Base for queued callbacks that carry the client id they report.
 */
package engine.network;

import engine.kernel.function.Function;

public abstract class ServerFunction extends Function {

	protected int clientId;

	public ServerFunction(int clientId) {
		this.clientId = clientId;
	}

}
