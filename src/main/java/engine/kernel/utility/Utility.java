/*
 * Base class for the static helper classes; its constructor is protected, so only subclasses and
 * package code can call it.
 */
package engine.kernel.utility;

public class Utility {
	
	protected Utility() {
		
	}
	
}
