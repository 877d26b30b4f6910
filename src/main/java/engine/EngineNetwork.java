package engine;

import engine.kernel.utility.StringUtils;
import engine.kernel.utility.Utility;

import java.util.Arrays;

/**
* The Engine network class manages communications and reception of network packets from clients and server.
* @engine.package engine
*/
public abstract class EngineNetwork {
    /** Reserved value to communicate with the engine host. */
    public static final int hostId = 255;
    /** Port Minimum. */
    public static final int portMinimum = 1024;
    /** Port Maximum. */
    public static final int portMaximum = 49151;

    /** Engine Packet. */
    public static class Packet extends Utility {
        /** Header pattern. */
        public static final String pattern = "[A-Z0-9]{3}";
        /** AND separator character. */
        public static final String and = String.valueOf((char) 31);
        /** JOIN separator character. */
        public static final String join = String.valueOf((char) 29);
        /** END line character. */
        public static final String end = String.valueOf((char) 10);

        /**
         * One shared builder serves every toString call; toString is synchronized, since reader
         * threads and the loop call it at once.
         */
        private static StringBuilder sb = new StringBuilder();

        /**
        * Create a packet from string array.
        * @param data Packet arguments.
        * @return Packet as string array.
        */
        public static String[] create(Object... data) {
            String[] packet = new String[data.length];
            for (int i = 0; i < data.length; i++) {
                packet[i] = String.valueOf(data[i]);
            }
            return packet;
        }
        /**
        * Add data to an existing packet.
        * @param packet Income packet.
        * @param data Arguments to add.
        * @return Packet as string array.
        */
        public static String[] add(String[] packet, Object... data) {
            String[] output = new String[packet.length + data.length];
            System.arraycopy(packet, 0, output, 0, packet.length);
            System.arraycopy(create(data), 0, output, packet.length, data.length);
            return output;
        }
        /**
        * Convert a packet to string.
        * @param packet String array packet.
        * @return Packet as string.
        */
        public static synchronized String toString(String[] packet) {
            // Clearing first drops the previous packet's text, since the builder is reused.
            sb.setLength(0);
            for (int i = 0; i< packet.length; i++) {
                // The separator goes only between fields, so a one-field packet has no separator
                // and an empty packet gives "".
                if (i > 0) { sb.append(and); }
                sb.append(packet[i]);
            }
            return sb.toString();
        }
        /**
        * Convert a string packet to array.
        * @param packet String packet.
        * @return Packet as string array.
        */
        public static String[] toArray(String packet) {
            // A limit of -1 keeps trailing empty fields, so an empty last argument such as a blank
            // password still comes back as its own element.
            return packet.split(and, -1);
        }
    }

    /** Engine Client Packet. */
    public static class EngineClientPacket extends Utility {
        /** Engine header character. */
        public static final char cEngine = '0';
        /** Authenticate. */
        public static final String authenticate = "000";
        /** Probe. */
        public static final String probe = "001";
        /** Ping. */
        public static final String ping = "00P";
    }

    /** Engine Server Packet. */
    public static class EngineServerPacket extends Utility {
        /** Engine header character. */
        public static final char cEngine = '0';
        /** Authenticated. */
        public static final String authenticated = "000";
        /** Probed. */
        public static final String probed = "001";
        /** Connected. */
        public static final String connected = "010";
        /** Server Error: Client and Server game versions mismatch. */
        public static final String versionMismatch = "0EV";
        /** Server Error: Server full. */
        public static final String serverFull = "0EF";
        /** Server Alert: Password required. */
        public static final String passwordRequired = "0PR";
        /** Server Alert: Password mismatch. */
        public static final String passwordMismatch = "0PM";
        /** Ping. */
        public static final String ping = "00P";
    }

    /**
     * Holds only the most recent message; each call to error overwrites it, and drop resets it
     * after logging it in debug mode.
     */
    private static String error = "";

    /**
    * Set last error message.
    * @param error Error message.
    */
    public static void error(String error) { EngineNetwork.error = error; }

    /**
    * Check if the server is full.
    * @return If the server is full.
    */
    public boolean isServerFull() {
        if (Cartridge.serverCountClients() >= Cartridge.getServerClientLimit()) { return true; }
        return false;
    }
    /**
    * When implemented it methods should return an array containing all data to authenticate but can be used default implementation.
    * @return Authenticate packet data.
    */
    public String[] clientAuthenticate() { return Packet.create(EngineClientPacket.authenticate, Cartridge.getInstance().getTitle(), Cartridge.getInstance().getVersion(), Cartridge.getClientPassword()); }
    /**
    * Called when the client connects to the server.
    * When implemented it methods should return the host client ID, normally found from incoming received connect packet but can be used default implementation.
    * @param packet Data received.
    * @return Client ID (-1 for failure).
    */
    public int clientConnect(String[] packet) {
        try {
            // The connected packet carries the client ID at index 1 after the header, as built by
            // serverConnect.
            int clientId = Integer.parseInt(packet[1]);
            return clientId;
        } catch (Exception ex) {}
        return -1;
    }
    /**
    * Called when the client received a probe request from server.
    * @param packet Data received.
    */
    public void clientProbe(String[] packet) {}
    /**
    * Called when the client drop server communication.
    * When implemented it methods should clear things like connection variables and components but can be used default implementation.
    * @param packet Data received.
    */
    public void clientDrop(String[] packet) { drop(packet, -1); }
    /**
    * Manage packets received by client.
    * @param packet Data received.
    * @return False if packet should stop execution.
    */
    public abstract boolean clientPacket(String[] packet);

    /**
    * Called when the server receives a request from a new client wanting to join the game.
    * When implemented it methods should check if something must disallow connection from a client but can be used default implementation.
    * @param clientId Client ID.
    * @param packet Data received.
    * @return False if client can't authenticate.
    */
    public boolean serverAuthenticate(int clientId, String[] packet) {
        String title;
        String version;
        String password;

        // Packets shorter than four fields throw here and are treated as invalid data, which drops
        // the client.
        try {
            title = packet[1];
            version = packet[2];
            password = packet[3];
        } catch (Exception ex) {
            error("Invalid data.");
            serverDrop(packet, clientId);
            return false;
        }

        // A wrong title drops the client, while the later checks only send an error packet back
        // and leave dropping to the caller.
        if (!title.equals(Cartridge.getInstance().getTitle())) { error("Invalid game title."); serverDrop(packet, clientId); return false; }
        // Version mismatch.
        if (!version.equals(Cartridge.getInstance().getVersion())) { Cartridge.serverSend(clientId, Packet.create(EngineServerPacket.versionMismatch, Cartridge.getInstance().getVersion())); return false; }
        // Game is protected with a password.
        if (Cartridge.getServerPassword().length() > 0) {
            // Password not set.
            if (password.length() <= 0) { Cartridge.serverSend(clientId, Packet.create(EngineServerPacket.passwordRequired)); return false; }
            // Password mismatch.
            if (!password.equals(Cartridge.getServerPassword())) { Cartridge.serverSend(clientId, Packet.create(EngineServerPacket.passwordMismatch)); return false; }
        }
        // Room is full.
        if (Cartridge.isServerFull()) { Cartridge.serverSend(clientId, Packet.create(EngineServerPacket.serverFull)); return false; }
        // Checks run in order (title, version, password, capacity), so a full server is reported
        // only after the password has been accepted.
        return true;
    }
    /**
    * Called when the server accepts a client.
    * When implemented it methods should return an array containing authentication acceptance data but can be used default implementation.
    * @param clientId Client ID.
    * @return Client connect acceptance packet data.
    */
    public String[] serverConnect(int clientId) { return Packet.create(EngineServerPacket.connected, clientId); }
    /**
    * Create the probe response packet sent by the server.
    * @param time Probe time in milliseconds.
    * @return Probe packet data.
    */
    public String[] serverProbe(long time) { return Packet.create(EngineServerPacket.probed, time); }
    /**
    * Called when the server drop client communication.
    * When implemented it methods should clear things like connection variables and components but can be used default implementation.
    * @param packet Data received.
    * @param clientId Client ID.
    */
    public void serverDrop(String[] packet, int clientId) { drop(packet, clientId); }
    /**
    * Manage packets received by server.
    * @param clientId Client ID.
    * @param packet Data received.
    * @return False if packet should stop execution.
    */
    public abstract boolean serverPacket(int clientId, String[] packet);

    // Method to handle server and client drop methods.
    protected void drop(String[] packet, int clientId) {
        // Show drop information.
        if (Engine.isDebug()) {
            // The logged error is whatever error was last set, which may come from an earlier
            // failure rather than this packet.
            if (!error.isEmpty()) { Cartridge.error(StringUtils.replace("Packet error: %0", new String[]{error})); }
            else { Cartridge.error("Packet error undefined."); }
            // Reset error.
            error = "";
            // A clientId of -1 marks a drop on the client side, so the packet is logged without a
            // client ID.
            if (clientId != -1 && Cartridge.isServerRunning()) { Cartridge.error(StringUtils.replace("Received packet from client '%0': %1", new String[]{String.valueOf(clientId), Arrays.toString(packet)})); }
            else { Cartridge.error(StringUtils.replace("Received packet: %0", new String[]{Arrays.toString(packet)})); }
        }
    }
}
