/*
 * Hosts a networked match on a TCP port. start launches a thread that runs run(), which binds the
 * socket and then fills the lowest free slot of clientHandlers for each accepted connection,
 * giving each ClientHandler its own thread and including it in the Engine cycle. Packets from
 * handlers reach handle, which deals with the connect, probe and ping codes itself and passes the
 * rest to network; the local client uses EngineNetwork.hostId and is served through client.handle
 * instead of a socket. Events are queued through Cartridge.queue, and cycle re-advertises the
 * server through modem while broadcasting.
 */
package engine.network;

import engine.Cartridge;
import engine.Engine;
import engine.EngineNetwork;
import engine.Powerable;
import engine.kernel.Adapter;
import engine.kernel.Cyclable;
import engine.kernel.function.Function;
import engine.kernel.function.IntFunction;
import engine.kernel.utility.IntUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class Server implements Powerable,Runnable,Cyclable {

	public static final int nameMaxLength = 64;
	public static final int passwordMaxLength = 64;

	/**
	 * Gap between advertisements; cycle sets the next due cycle to the current engine cycle plus
	 * this.
	 */
	public static final long modemSetInterval = 18000L; //in engine cycles

	/**
	 * Supplied by start and stop and read only when the queued wrappers run, so the callback given
	 * to stop still applies to the offline event that run queues afterwards.
	 */
	private Function eventOnlineCallback;
	private Function eventSocketErrorCallback;
	private Function eventOfflineCallback;

	/**
	 * Called with the client id, and only for clients that completed the connect packet.
	 */
	private IntFunction eventClientConnectedCallback;
	private IntFunction eventClientDisconnectedCallback;
	private IntFunction eventClientTimedOutCallback;

	private Adapter adapter;
	private EngineNetwork network;
	private Client client; //local server client
	private Modem modem;

	/**
	 * Holds the requested limit plus one; run sizes clientHandlers and threads from it, so
	 * setClientLimit has to be called before start.
	 */
	private int clientLimit;
	private int port;
	private String name;
	private String password;
	private boolean open;
	private boolean broadcast;

	/**
	 * Engine cycle after which cycle sends the next advertisement; 0 makes it due on the next
	 * cycle.
	 */
	private long nextModemSetCycle;

	/**
	 * Set true by run only once the socket is bound and cleared by stop; the accept loop runs
	 * while it holds.
	 */
	private boolean running;
	private Thread thread;

	private ServerSocket serverSocket;
	private ClientHandler[] clientHandlers;
	private Thread[] threads;

	public Server(Adapter adapter,EngineNetwork network,Client client,Modem modem) {
		this.adapter = adapter;
		this.network = network;
		this.client = client;
		this.modem = modem;
		open = true;
		broadcast = true;
		nextModemSetCycle = 0L;
		running = false;
		//event
		eventOnlineFunction = new Function() {
			public void call() {
				eventOnline();
			}
		};
		eventSocketErrorFunction = new Function() {
			public void call() {
				eventSocketError();
			}
		};
		eventOfflineFunction = new Function() {
			public void call() {
				eventOffline();
			}
		};
	}

	//getters & setters

	public int getPort() {
		return port;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public int getClientLimit() {
		// Example: setClientLimit(4) stores 5, and this returns 4.
		return clientLimit-1; //exclude the local server client slot
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isBroadcast() {
		return broadcast;
	}

	public boolean isFull() {
		return network.isServerFull();
	}

	public boolean setPort(int port) {
		// Only ports 1024 to 49151 are taken: 8080 is stored, while 80 or 50000 return false and
		// leave the port unchanged.
		if (port >= 1024 && port <= 49151) {
			this.port = port;
			return true;
		}
		return false;
	}

	public boolean setName(String name) {
		// Names of 1 to 64 characters are accepted, so an empty name is rejected.
		if (name.length() >= 1 && name.length() <= nameMaxLength) {
			this.name = name;
			return true;
		}
		return false;
	}

	public boolean setPassword(String password) {
		// An empty password is allowed; cycle tells modem the server is protected only when the
		// password is non-empty.
		if (password.length() > passwordMaxLength) return false;
		this.password = password;
		return true;
	}

	public void setOpen(boolean open) {
		// While stopped only the flag changes.
		if (open == this.open) return;
		// While running, opening again binds a new socket for the accept loop. Closing shuts the
		// socket, but running stays true.
		if (isRunning()) {
			if (open) {
				try {
					// Only a socket that closing dropped is bound again; a host opens its running
					// server once the match is initialized, while the first socket is still bound.
					if (serverSocket == null) {
						ServerSocket socket = new ServerSocket();
						socket.setReuseAddress(true);
						socket.bind(new InetSocketAddress(port));
						serverSocket = socket;
					}
				} catch (IOException ex) {
					//event
					Cartridge.queue(eventSocketErrorFunction);
					return;
				}
			} else {
				try {
					// Closing makes a blocked accept in run throw, and the null socket makes the
					// accept loop skip accepting until a new socket is bound.
					if (!serverSocket.isClosed()) serverSocket.close();
					serverSocket = null;
				} catch (IOException ex) { }
			}
		}
		this.open = open;
	}

	public void setBroadcast(boolean broadcast) {
		if (broadcast == this.broadcast) return;
		if (isRunning()) {
			if (broadcast) {
				// Zero makes the very next cycle advertise the server.
				nextModemSetCycle = 0L;
			} else {
				// Disabling withdraws the advertisement at once.
				modem.unset(getPort(),null);
			}
		}
		this.broadcast = broadcast;
	}

	public void setClientLimit(int clientLimit) {
		this.clientLimit = clientLimit+1; //allow for local server client
	}

	public void setClientEventCallbacks(IntFunction clientConnectedCallback,IntFunction clientDisconnectedCallback,IntFunction clientTimedOutCallback) {
		this.eventClientConnectedCallback = clientConnectedCallback;
		this.eventClientDisconnectedCallback = clientDisconnectedCallback;
		this.eventClientTimedOutCallback = clientTimedOutCallback;
	}

	//connection

	public void start(Function onlineCallback,Function socketErrorCallback) {
		// Returns at once; success or failure is reported later through onlineCallback or
		// socketErrorCallback once run has tried to bind.
		if (running) return;
		eventOnlineCallback = onlineCallback;
		eventSocketErrorCallback = socketErrorCallback;
		nextModemSetCycle = 0L;
		thread = new Thread(this);
		thread.start();
	}

	public void stop(Function offlineCallback) {
		if (!running) return;
		eventOfflineCallback = offlineCallback;
		// Closing the socket unblocks accept in run, whose loop then sees running false,
		// disconnects every slot and queues the offline event.
		running = false;
		try {
			if (serverSocket != null && !serverSocket.isClosed()) serverSocket.close();
		} catch (IOException ex) { }
		serverSocket = null;
	}

	public void send(int clientId,String[] packet) {
		if (packet == null || packet.length == 0) return;
		// Packets for the local client skip the network and go straight to client.handle, even
		// while the server is stopped.
		if (clientId == EngineNetwork.hostId) {
			client.handle(packet);
			return;
		}
		// Ids outside the handler table and empty slots are ignored without error.
		if (!running || !hasHandler(clientId) || clientHandlers[clientId] == null) return;
		clientHandlers[clientId].send(packet);
	}

	public void sendAll(String[] packet) {
		// The local client gets the packet first, then every slot; send skips the empty ones.
		send(EngineNetwork.hostId,packet);
		if (!running) return;
		for (int i = 0;i < clientHandlers.length;i++) {
			send(i,packet);
		}
	}

	public void sendAllExcept(int clientId,String[] packet) {
		// Here the local client is skipped only when clientId is hostId itself.
		if (clientId != EngineNetwork.hostId) {
			send(EngineNetwork.hostId,packet);
		}
		if (!running) return;
		for (int i = 0;i < clientHandlers.length;i++) {
			if (i != clientId) {
				send(i,packet);
			}
		}
	}

	public void sendAllExcept(int[] clientIds,String[] packet) {
		// Every id listed in clientIds is skipped, hostId included.
		if (!IntUtils.contains(clientIds,EngineNetwork.hostId)) {
			send(EngineNetwork.hostId,packet);
		}
		if (!running) return;
		for (int i = 0;i < clientHandlers.length;i++) {
			if (!IntUtils.contains(clientIds,i)) {
				send(i,packet);
			}
		}
	}

	public void disconnect(int clientId,boolean timedout) {
		// Disconnecting the local client stops the whole server.
		if (clientId != EngineNetwork.hostId) {
			if (!hasHandler(clientId) || clientHandlers[clientId] == null) return;
			try {
				// A handler that has already stopped is left alone, so a second disconnect of the
				// same slot returns early.
				if (!clientHandlers[clientId].isRunning()) return;
			} catch (NullPointerException ex) {
				return;
			}
			// Only clients that completed the connect packet raise the disconnected or timed-out
			// event.
			if (clientHandlers[clientId].isAuthenticated()) {
				//event
				if (timedout) {
					Cartridge.queue(new ServerFunction(clientId) {
						public void call() {
							eventClientTimedOut(clientId);
						}
					});
				} else {
					Cartridge.queue(new ServerFunction(clientId) {
						public void call() {
							eventClientDisconnected(clientId);
						}
					});
				}
			}
			// The handler is stopped, removed from the engine cycle and its slot freed, so run can
			// give the slot to the next connection.
			clientHandlers[clientId].stop();
			Engine.exclude(clientHandlers[clientId]);
			clientHandlers[clientId] = null;
			if (threads[clientId] != null) {
				threads[clientId].interrupt();
				threads[clientId] = null;
			}
		} else {
			stop(null);
		}
	}

	//packet handler

	public synchronized void handle(int clientId,String[] data) {
		// Synchronized so packets from several handler threads are processed one at a time. The
		// first field must be exactly three uppercase letters or digits, such as "00P", or the
		// packet is dropped.
		if (!data[0].matches("[A-Z0-9]{3}")) {
			EngineNetwork.error("Invalid packet.");
			network.serverDrop(data,clientId);
			return;
		}
		// The control codes are handled here only for the local client or an occupied slot.
		if (clientId == EngineNetwork.hostId || (hasHandler(clientId) && clientHandlers[clientId] != null)) {

			switch (data[0]) {
				case "000" /* connect */ :
					// On success the handler is marked authenticated, the connected event is
					// queued and network's reply is sent back to the same client.
					if (network.serverAuthenticate(clientId,data)) {
						// For clientId 255 there is no handler to authenticate.
						if (clientId != EngineNetwork.hostId) clientHandlers[clientId].authenticate();
						//event
						Cartridge.queue(new ServerFunction(clientId) {
							public void call() {
								eventClientConnected(clientId);
							}
						});
						Cartridge.serverSend(clientId,network.serverConnect(clientId));
					}
					return;
				case "001" /* probe */ :
					long time;
					// A probe must be exactly two fields, e.g. ["001","1500"]; a wrong length or
					// an unparsable time disconnects the client without the timed-out flag.
					if (data.length != 2) {
						disconnect(clientId,false);
						return;
					}
					try {
						time = Long.parseLong(data[1]);
					} catch (Exception ex) {
						disconnect(clientId,false);
						return;
					}
					if (clientId != EngineNetwork.hostId) clientHandlers[clientId].probe(network,time);
					return;
				case "00P" /* ping */ :
					// A malformed ping is only dropped, not disconnected.
					if (data.length != 1) {
						EngineNetwork.error("Ping failed.");
						network.serverDrop(data,clientId);
						return;
					}
					if (clientId != EngineNetwork.hostId) clientHandlers[clientId].ping();
					return;
				default:
					break;
			}

		}

		// Any other code from a handler that has not authenticated is dropped before network sees
		// it.
		if ((hasHandler(clientId) && clientHandlers[clientId] != null) && !clientHandlers[clientId].isAuthenticated()) {
			network.serverDrop(data,clientId);
			return;
		}
		// Packets that network.serverPacket does not accept are dropped.
		if (!network.serverPacket(clientId,data)) {
			network.serverDrop(data,clientId);
			return;
		}
	}

	//misc getters & setters

	public int countClients() {
		// Only authenticated handlers count, so connections still waiting on the connect packet
		// are left out.
		if (!running) return 0;
		int count = 0;
		for (int i = 0;i < clientHandlers.length;i++) {
			if (clientHandlers[i] != null && clientHandlers[i].isAuthenticated()) {
				count++;
			}
		}
		return count;
	}

	public boolean checkEmpty() {
		if (!running) return true;
		for (int i = 0;i < clientHandlers.length;i++) {
			// Unlike countClients, any occupied slot makes the server non-empty, authenticated or
			// not.
			if (clientHandlers[i] != null) return false;
		}
		return true;
	}

	//Powerable

	public void on() {

	}

	/**
	 * Powering off stops the server with no offline callback.
	 */
	public void off() {
		stop(null);
	}

	//Runnable

	public void run() {
		if (running) return;
		// The arrays are sized here, so a limit changed after start takes effect only on the next
		// start.
		clientHandlers = new ClientHandler[clientLimit];
		threads = new Thread[clientLimit];
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(port));
			// running turns true only after a successful bind, so a failed bind leaves the server
			// stopped and start can be called again.
			running = true;
		} catch (IOException ex) {
			//event
			Cartridge.queue(eventSocketErrorFunction);
			thread.interrupt();
			thread = null;
			return;
		}
		//event
		Cartridge.queue(eventOnlineFunction);
		while (running) {
			//get table space
			int clientId;
			// The lowest free slot wins: with slots 0 and 2 taken, the new client gets id 1.
			for (clientId = 0;clientId < clientLimit;clientId++) {
				if (clientHandlers[clientId] == null) break;
			}
			// When every slot is taken nothing is accepted, and the loop rechecks until a
			// disconnect frees a slot.
			if (clientId < clientLimit) { //otherwise server full / deny connections
				//get connection
				try {
					ServerSocket socket = serverSocket;
					// While closed the loop keeps cycling until setOpen binds a new socket or stop
					// ends it.
					if (socket == null) continue; //closed, not accepting
					// accept blocks until a connection arrives or the socket is closed; the
					// IOException from closing is swallowed and the loop rechecks running.
					ClientHandler clientHandler = new ClientHandler(adapter,clientId,socket.accept());
					clientHandlers[clientId] = clientHandler;
					Engine.include(clientHandlers[clientId]);
					final Thread newThread = new Thread(clientHandler);
					newThread.start();
					threads[clientId] = newThread;
				} catch (IOException ex) { }
			}
		}
		//stopped
		for (int i = 0;i < clientLimit;i++) {
			disconnect(i,false);
		}
		thread.interrupt();
		thread = null;
		if (isBroadcast()) modem.unset(getPort(),null);
		//event
		Cartridge.queue(eventOfflineFunction);
	}

	//Cyclable

	public void included() { }

	public void excluded() { }

	public void cycle() {
		if (isRunning() && isBroadcast()) {
			// Strict comparison: after an advertisement at cycle 100 the next is due at 18100 and
			// is sent at cycle 18101.
			if (nextModemSetCycle < Engine.getCycle()) { //rebroadcast
				modem.set(getPort(),getName(),getPassword().length() > 0,null);
				nextModemSetCycle = Engine.getCycle()+modemSetInterval;
			}
		}
	}
	
	//events

	public void eventOnline() {
		if (eventOnlineCallback != null) {
			eventOnlineCallback.call();
		}
	}

	public void eventSocketError() {
		if (eventSocketErrorCallback != null) {
			eventSocketErrorCallback.call();
		}
	}

	public void eventOffline() {
		if (eventOfflineCallback != null) {
			eventOfflineCallback.call();
		}
	}

	public void eventClientConnected(int clientId) {
		if (eventClientConnectedCallback != null) {
			eventClientConnectedCallback.call(clientId);
		}
	}

	public void eventClientDisconnected(int clientId) {
		if (eventClientDisconnectedCallback != null) {
			eventClientDisconnectedCallback.call(clientId);
		}
	}

	public void eventClientTimedOut(int clientId) {
		if (eventClientTimedOutCallback != null) {
			eventClientTimedOutCallback.call(clientId);
		}
	}

	private boolean hasHandler(int clientId) {
		if (clientHandlers == null || clientId < 0 || clientId >= clientHandlers.length) return false;
		return true;
	}

	private Function eventOnlineFunction;
	private Function eventSocketErrorFunction;
	private Function eventOfflineFunction;

}
