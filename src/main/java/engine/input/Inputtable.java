/*
 * Contract for receiving logical button presses and releases per port.
 */
package engine.input;

public interface Inputtable {    
    public void inputPress(byte port, byte button);
    public void inputRelease(byte port, byte button);
}
