/*
 * Carries loop-control flags; StepProcess.move and dig set hold to true.
 */
package game.ai.process;

public class ProcessLoop{

    public boolean hold;
    public boolean end;

    public ProcessLoop(){
    }
}
