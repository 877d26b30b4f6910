package engine.kernel;

import engine.kernel.function.Function;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs functions one after another on a worker thread, away from the engine loop. A function's
 * callback, when there is one, is queued back and called on the loop thread when this cycles.
 */
public class Offloader implements Cyclable {
	/**
	 * One worker thread runs functions in the order they were submitted. As a daemon it never
	 * keeps the JVM alive at exit.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "Offloader");
		thread.setDaemon(true);
		return thread;
	});
	private Deque<Function> callbacks = new ArrayDeque<>();
	private int pending = 0;
	
	public synchronized void execute(Function function, Function callback) {
		this.pending += 1;
		this.executor.execute(() -> {
			try {
				function.call();
			} finally {
				// This sits in finally so a function that throws still queues its callback.
				// Without it, pending would stay above zero and isActive would never turn false.
				finish(callback);
			}
		});
	}
	
	/**
	 * True from execute until the function's callback has been called on the loop thread.
	 */
	public synchronized boolean isActive() {
		return this.pending > 0;
	}
	
	private synchronized void finish(Function callback) {
		// A null callback becomes a no-op, so cycle still counts this function off.
		this.callbacks.add(callback == null ? new Function() { public void call() {} } : callback);
	}
	
	private synchronized Function next() {
		return this.callbacks.poll();
	}
	
	public void included() {}
	
	public void excluded() {}
	
	public void cycle() {
		Function callback;
		while ((callback = next()) != null) {
			try {
				callback.call();
			} finally {
				// The count drops only after the callback has run, so isActive stays true while it
				// runs.
				synchronized (this) { this.pending -= 1; }
			}
		}
	}
}
