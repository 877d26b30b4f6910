/*
 * Queues one due TimedFunction 80000 times from four threads while the test thread keeps cycling
 * the handler, then checks each queued entry ran exactly once.
 */
package game.function;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TimedFunctionHandlerTest {
	@Test
	void everyDueFunctionQueuedFromOtherThreadsRunsOnce() throws Exception {
		// The server code run for a guest's packets queues on the match from that guest's reader thread.
		TimedFunctionHandler handler = new TimedFunctionHandler();
		AtomicInteger calls = new AtomicInteger();
		// The cycle -1 makes the function due on any cycle() call.
		TimedFunction due = new TimedFunction(-1) {
			@Override
			public void call() {
				calls.incrementAndGet();
			}
		};
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				for (int n = 0; n < 20000; n++)
					handler.queue(due);
			});
			threads[i].start();
		}
		// Cycling while writers run makes queue and cycle race.
		for (Thread thread : threads)
			while (thread.isAlive())
				handler.cycle();
		// Two more cycles after all writers end drain entries queued during the last pass; 4 ×
		// 20000 gives 80000 expected calls.
		handler.cycle();
		handler.cycle();
		assertEquals(threads.length * 20000, calls.get());
	}
}
