/*
 * Two-call power contract: on may throw, off declares no exceptions.
 */
package engine;

public interface Powerable {
	public void on() throws Exception;
	
	public void off();
}
