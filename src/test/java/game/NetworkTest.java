/*
 * Tests Network without a live game. One test replaces Engine's private static server with an
 * anonymous Server that reports three clients on a limit of two. The other opens a headless match,
 * feeds a setCross packet through clientPacket, and reads the cave's private crosses list.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import engine.Engine;
import engine.kernel.type.geometry.IntPoint2d;
import engine.network.Server;

import game.map.cave.Cave;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NetworkTest {
    private final Network network = new Network();

    @AfterEach
    void clear() throws Exception {
        // Both statics are reset after each test, so neither test's setup leaks into the next.
        Game.initialized = false;
        field(Engine.class, "server").set(null, null);
    }

    @Test
    void serverPastItsLimitIsFull() throws Exception {
        // Three guests on a limit of two, as when a computer was added while a guest joined.
        field(Engine.class, "server").set(null, new Server(null, null, null, null) {
            @Override
            public int countClients() { return 3; }

            @Override
            public int getClientLimit() { return 2; }
        });
        assertTrue(network.isServerFull());
    }

    @Test
    void setCrossHasAReceiver() throws Exception {
        HeadlessMatch.open();
        try {
            Game.initialized = true;
            // A true result is the check that a receiver handled the packet.
            assertTrue(network.clientPacket(new String[] {Network.ServerPacket.setCross, "2", "3"}));
            List<?> crosses = (List<?>) field(Cave.class, "crosses").get(Game.match.getCave());
            assertEquals(1, crosses.size());
            assertTrue(((IntPoint2d) crosses.get(0)).equals(2, 3));
        } finally {
            HeadlessMatch.close();
        }
    }

    /**
     * Looks only at fields declared on owner itself, not on its superclasses.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
