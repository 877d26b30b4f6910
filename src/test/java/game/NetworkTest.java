package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import engine.Engine;
import engine.EngineNetwork;
import engine.network.Server;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NetworkTest {
    private final Network network = new Network();

    @AfterEach
    void clear() throws Exception {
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
        Game.initialized = true;
        // Unreadable coordinates stop in the receiver, before it needs a match.
        assertFalse(network.clientPacket(new String[] {Network.ServerPacket.setCross, "x", "y"}));
        assertEquals("Invalid data.", field(EngineNetwork.class, "error").get(null));
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
