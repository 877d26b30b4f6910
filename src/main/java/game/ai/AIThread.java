package game.ai;

import game.function.TimedFunction;
import game.function.TimedFunctionHandler;

/**
 * One instance can only be started once. AIManager builds a new one each time it is included.
 */
public class AIThread extends Thread {

    /*
	Thread reference returned by get()
	*/
    private Thread thread;

    /*
	Boolean denoting whether the thread is running
	*/
    private boolean running;

    /*
	Boolean denoting whether the thread is waiting to be notified
	*/
    private boolean ready;

    /*
	TimedFunctionHandler used internally by the ClientAI thread
	*/
    private TimedFunctionHandler handler;

    /**
     * Constructor. Sets initial values.
     */
    public AIThread() {

        //Sets initial values
        running = false;
        ready = false;

        //Assigns internal objects
        handler = new TimedFunctionHandler();
        thread = this;
    }

    /**
     * Retrieves the stored thread reference
     * 
     * @return 
     * 	- The stored thread reference
     */
    public Thread get() {
        return thread;
    }
    
    /**
     * Denotes whether the thread is running
     * 
     * @return 
     * 	- Returns true if the thread is running, otherwise false
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Denotes whether the thread is waiting to be notified
     * 
     * @return 
     * 	- Returns true if the thread is waiting to be notified, otherwise false
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Queues a timed function to the handler
     * 
     * @param function 
     * 	- The timed function being queued
     */
    public void queue(TimedFunction function) {
        // The handler is cycled only on this thread, so it must accept queue calls made from other
        // threads.
        handler.queue(function);
    }

    /**
     * Executes the thread
     * <p>
     * Wakes the thread up if it is already running, otherwise starts it
     */
    public synchronized void execute() {

        //Notifies the running thread that it may run another cycle
        if (running) {

            //Only notifies if the thread is waiting
            if (ready) {
                ready = false;
                // Wakes run() for exactly one more handler cycle; a call made while a cycle is
                // running is lost.
                notify();
            }
        } else {

            //Sets initial thread values
            running = true;
            ready = false;

            //Starts the thread
            start();
        }
    }

    /**
     * Thread execution method run()
     * <p>
     * Cycles through the timed function handler
     */
    
    public void run() {

        //Run loop
        while (running) {

            //Cycle through the timed functions
            handler.cycle();
            ready();
        }
    }

    /**
     * Waits until the thread gets notified
     */
    private synchronized void ready() {
        ready = true;
        try {
            // The loop guards against spurious wakeups: only execute() clears ready.
            while (ready) {
                wait();
            }
        } catch (InterruptedException ex) {
            // Being interrupted is the only way this loop stops running.
            running = false;
        }
    }
}
