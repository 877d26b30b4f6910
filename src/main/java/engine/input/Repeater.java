/*
 * Empty marker; repeat() compares only its identity to tell owners apart.
 */
package engine.input;

public class Repeater {
    public Repeater() {
        
    }
}
