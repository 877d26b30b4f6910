/*
 * Checks that Packet.toString gives the same text as joining the fields with Packet.and while four
 * threads call it at once, each on its own packet. Each thread counts every mismatch over 20000
 * calls, and the test passes only if none were counted.
 */
package engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import engine.EngineNetwork.Packet;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PacketTest {
    @Test
    void packetsWrittenOnSeveralThreadsKeepTheirOwnText() throws Exception {
        // A host answers pings on each guest's reader thread while its loop writes game packets.
        AtomicInteger mixed = new AtomicInteger();
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            // Each thread's packet differs, with ids 100 to 103 and numbers i and i * 7, so text
            // mixed in from another thread would not match.
            String[] packet = Packet.create("10" + i, i, "SKELETON A", i * 7);
            String text = String.join(Packet.and, packet);
            threads[i] = new Thread(() -> {
                for (int n = 0; n < 20000; n++) if (!Packet.toString(packet).equals(text)) mixed.incrementAndGet();
            });
            threads[i].start();
        }
        for (Thread thread : threads) thread.join();
        assertEquals(0, mixed.get());
    }
}
