package engine.network;

import engine.Cartridge;
import engine.Engine;
import engine.EngineNetwork;
import engine.Powerable;
import engine.kernel.Adapter;
import engine.kernel.Cyclable;
import engine.kernel.function.BooleanFunction;
import engine.kernel.function.Function;
import engine.kernel.function.ObjectFunction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.Deque;

public class Client implements Powerable, Runnable, Cyclable {
	
	// The default frequency to send ping requests.
	public static final int defaultPingFrequency = 60;
	
	// The timeout for server probes.
	public static final int probeTimeout = 1000;
	
	// The callbacks to be executed for network events.
	private Function eventConnectedCallback;
	private BooleanFunction eventDisconnectedCallback;
	private Function eventHostNotFoundCallback;
	private Function eventConnectionRefusedCallback;
	private ObjectFunction<String> eventVersionMismatchCallback;
	private Function eventPasswordRequiredCallback;
	private Function eventPasswordMismatchCallback;
	private Function eventServerFullCallback;
	private Function eventUnknownErrorCallback;
	private Function eventDroppedCallback;
	
	// The network adapter.
	private Adapter adapter;
	
	// The network interface.
	private EngineNetwork network;
	
	// The running state of the client.
	private volatile boolean running;
	
	// The cancelled state of the client.
	private boolean cancelled;
	
	// The client's id.
	private int id;
	
	// The client thread.
	private Thread thread;
	
	// The client socket.
	private Socket socket;
	
	// The input data reader.
	private BufferedReader input;
	
	// The output data writer.
	private BufferedWriter output;
	
	// The client's target host.
	private String target;

	// The client's target port.
	private int port;
	
	// The client's password.
	private String password;
	
	// The client's quick mode status.
	private boolean quickMode;
	
	// The client's probe mode status.
	private boolean probeMode;
	
	// The client's temp target.
	private String tempTarget;
	
	// The client's temp port.
	private int tempPort;
	
	// The frequency to send ping requests.
	private long pingFrequency;
	
	// The last ping cycle sent.
	private long lastPingSentCycle;
	
	// The last ping sent.
	private long lastPingSentTime;
	
	// The last ping cycle received.
	private long lastPingReceivedCycle;
	
	// The last ping received.
	private long lastPingReceivedTime;
	
	// The current ping.
	private int ping = 0;
	
	// The queue of packets to be sent.
	private Deque<String[]> queue;
	
	// The aggregated packet to be sent.
	private StringBuilder packet;
	
	// The start function to be executed.
	private StartFunction startFunction;
	
	/**
	 * Stores the arguments to start() so a call made while a thread is active can run once it
	 * ends.
	 */
	private class StartFunction extends Function {
		private String password;
		private Function connectedCallback;
		private Function hostNotFoundCallback;
		private Function connectionRefusedCallback;
		private ObjectFunction<String> versionMismatchCallback;
		private Function passwordRequiredCallback;
		private Function passwordMismatchCallback;
		private Function serverFullCallback;
		private Function unknownErrorCallback;
		private BooleanFunction disconnectedCallback;
		
		public StartFunction(
			String password,
			Function connectedCallback,
			Function hostNotFoundCallback,
			Function connectionRefusedCallback,
			ObjectFunction<String> versionMismatchCallback,
			Function passwordRequiredCallback,
			Function passwordMismatchCallback,
			Function serverFullCallback,
			Function unknownErrorCallback,
			BooleanFunction disconnectedCallback
		) {
			this.password = password;
			this.connectedCallback = connectedCallback;
			this.hostNotFoundCallback = hostNotFoundCallback;
			this.connectionRefusedCallback = connectionRefusedCallback;
			this.versionMismatchCallback = versionMismatchCallback;
			this.passwordRequiredCallback = passwordRequiredCallback;
			this.passwordMismatchCallback = passwordMismatchCallback;
			this.serverFullCallback = serverFullCallback;
			this.unknownErrorCallback = unknownErrorCallback;
			this.disconnectedCallback = disconnectedCallback;
		}
		
		public void call(){
			Client.this.start(
				password,
				connectedCallback,
				hostNotFoundCallback,
				connectionRefusedCallback,
				versionMismatchCallback,
				passwordRequiredCallback,
				passwordMismatchCallback,
				serverFullCallback,
				unknownErrorCallback,
				disconnectedCallback
			);
		}
	}
	
	// The quick start function to be executed.
	private QuickStartFunction quickStartFunction;
	
	/**
	 * Stores the arguments to quickStart() for a deferred retry.
	 */
	private class QuickStartFunction extends Function {
		private String target;
		private int port;
		private String password;
		private Function connectedCallback;
		private Function hostNotFoundCallback;
		private Function connectionRefusedCallback;
		private ObjectFunction<String> versionMismatchCallback;
		private Function passwordRequiredCallback;
		private Function passwordMismatchCallback;
		private Function serverFullCallback;
		private Function unknownErrorCallback;
		private BooleanFunction disconnectedCallback;
		
		public QuickStartFunction(
			String target,
			int port,
			String password,
			Function connectedCallback,
			Function hostNotFoundCallback,
			Function connectionRefusedCallback,
			ObjectFunction<String> versionMismatchCallback,
			Function passwordRequiredCallback,
			Function passwordMismatchCallback,
			Function serverFullCallback,
			Function unknownErrorCallback,
			BooleanFunction disconnectedCallback
		) {
			this.target = target;
			this.port = port;
			this.password = password;
			this.connectedCallback = connectedCallback;
			this.hostNotFoundCallback = hostNotFoundCallback;
			this.connectionRefusedCallback = connectionRefusedCallback;
			this.versionMismatchCallback = versionMismatchCallback;
			this.passwordRequiredCallback = passwordRequiredCallback;
			this.passwordMismatchCallback = passwordMismatchCallback;
			this.serverFullCallback = serverFullCallback;
			this.unknownErrorCallback = unknownErrorCallback;
			this.disconnectedCallback = disconnectedCallback;
		}
		
		public void call(){
			Client.this.quickStart(
				target,
				port,
				password,
				connectedCallback,
				hostNotFoundCallback,
				connectionRefusedCallback,
				versionMismatchCallback,
				passwordRequiredCallback,
				passwordMismatchCallback,
				serverFullCallback,
				unknownErrorCallback,
				disconnectedCallback
			);
		}
	}
	
	// The probe function to be executed.
	private ProbeFunction probeFunction;
	
	private class ProbeFunction extends Function {
		private String target;
		private int port;
		
		public ProbeFunction(String target, int port) {
			this.target = target;
			this.port = port;
		}
		
		public void call(){
			Client.this.probe(target, port);
		}
	}
	
	// The probe error function to be executed.
	private ProbeErrorFunction probeErrorFunction;

	/**
	 * Reports a failed probe as a null result.
	 */
	private class ProbeErrorFunction extends Function {
		public void call() {
			Client.this.network.clientProbe(null);
		}
	}

	// The connected function to be executed.
	private Function eventConnectedFunction;

	// The disconnected function to be executed.
	private Function eventDisconnectedFunction;

	// The timeout function to be executed.
	private Function eventTimeoutFunction;

	// The dropped function to be executed.
	private Function eventDroppedFunction;

	// The password required function to be executed.
	private Function eventPasswordRequiredFunction;
	
	// The password mismatch function to be executed.
	private Function eventPasswordMismatchFunction;
	
	// The server full function to be executed.
	private Function eventServerFullFunction;
	
	// The host not found function to be executed.
	private Function eventHostNotFoundFunction;
	
	// The connection refused function to be executed.
	private Function eventConnectionRefusedFunction;
	
	// The unknown error function to be executed.
	private Function eventUnknownErrorFunction;
	
	/**
	 * Hands a received packet to the cartridge from its queue. If the cartridge rejects it, it is
	 * reported as dropped.
	 */
	private class PacketFunction extends Function {
		private String[] packet;
		
		public PacketFunction(String[] packet) {
			this.packet = packet;
		}
		
		public void call() {
			if(!Engine.getCartridge().getNetwork().clientPacket(packet)) {
				Client.this.network.clientDrop(packet);
			}
		}
	}
	
	private class VersionMismatchFunction extends Function {
		private String version;
		
		public VersionMismatchFunction(String version) {
			this.version = version;
		}
		
		public void call(){
			Client.this.eventVersionMismatch(version);
		}
	}

	/**
	 * The client starts unconnected with id 0xFF. The event functions are built once and reused
	 * for every queued event.
	 */
	public Client(Adapter adapter, EngineNetwork network){

		// Set the adapter.
		this.adapter = adapter;

		// Set the network.
		this.network = network;

		// Set the running flag.
		running = false;

		// Set the cancelled flag.
		cancelled = false;

		// Set the client id.
		id = 0xFF;

		// Set the quick mode flag.
		quickMode = false;
		
		// Set the probe mode flag.
		probeMode = false;
		
		// Create the queue.
		queue = new ArrayDeque<String[]>();
		
		// Create the packet.
		packet = new StringBuilder();
		
		// Set the default ping frequency.
		setPingFrequency(defaultPingFrequency);
		
		// Initialize the start function.
		startFunction = null;
		
		// Initialize the quick start function.
		quickStartFunction = null;
		
		// Initialize the probe function.
		probeFunction = null;
		
		// Initialize the probe error function.
		probeErrorFunction = new ProbeErrorFunction();

		// Initialize the connected function.
		eventConnectedFunction = new Function() {
			public void call() { Client.this.eventConnected(); }
		};

		// Initialize the disconnected function.
		eventDisconnectedFunction = new Function() {
			public void call() { Client.this.eventDisconnected(false); }
		};

		// Initialize the timeout function.
		eventTimeoutFunction = new Function() {
			public void call() { Client.this.eventDisconnected(true); }
		};
		
		// Initialize the dropped function.
		eventDroppedFunction = new Function() {
			public void call() { Client.this.eventDropped(); }
		};
		
		// Initialize the password required function.
		eventPasswordRequiredFunction = new Function() {
			public void call() { Client.this.eventPasswordRequired(); }
		};
		
		// Initialize the password mismatch function.
		eventPasswordMismatchFunction = new Function() {
			public void call() { Client.this.eventPasswordMismatch(); }
		};
		
		// Initialize the server full function.
		eventServerFullFunction = new Function() {
			public void call() { Client.this.eventServerFull(); }
		};
			
		// Intitialize the host not found function.
		eventHostNotFoundFunction = new Function() {
			public void call() { Client.this.eventHostNotFound(); }
		};
		
		// Initialize the connection refused function.
		eventConnectionRefusedFunction = new Function() {
			public void call() { Client.this.eventConnectionRefused(); }
		};
		
		// Initialize the unknown error function.
		eventUnknownErrorFunction = new Function() {
			public void call() { Client.this.eventUnknownError(); }
		};
	}
	
	// Get the client target host.
	public String getTarget(){
		return target;
	}
	
	// Get the host the client is connected to: a quick join's target, or the stored target.
	public String getConnectedTarget(){
		return quickMode ? tempTarget : target;
	}
	
	// Get the client target port.
	public int getPort(){
		return port;
	}
	
	// Get the client password.
	public String getPassword(){
		return password;
	}

	// Get the client latency.
	public int getLatency(){
		if(isRunning()){
			
			// Latency has not timed out or default.
			if(lastPingSentCycle >= Engine.getCycle() - (pingFrequency * 2)){
				return ping;
			}
			
			// Latency has timed out. Check time since last ping sent.
			else {
				// Once stale, the last measured ping is kept until the wait since the last send
				// exceeds it; after that -1 marks the latency as timed out.
				return (int)(Engine.getTime() - lastPingSentTime) > ping ? -1 : ping;
			}
		}
		return 0;
	}

	// Check if the client is running.
	public boolean isRunning(){
		return running;
	}

	// Check if the client is authenticated.
	public boolean isAuthenticated(){
		// 0xFF is the "no id" marker set by the constructor and at the start of every run; only a
		// "010" reply replaces it.
		return id != 0xFF;
	}

	// Get the client id.
	public int getId(){
		// While a server is running locally this always reports 0xFF, the same value used for an
		// unauthenticated client.
		return !Cartridge.isServerRunning() ? id : 0xFF;
	}
	
	// Set the client target host.
	public boolean setTarget(String target){
		// Empty targets are accepted. Otherwise only letters, digits, '-', '.' and ':' are
		// allowed.
		if(target.length() > 0 && !target.matches("[a-zA-Z0-9-.:]*")){
			return false;
		}
		this.target = target;
		return true;
	}
	
	// Set the client target port.
	public boolean setPort(int port){
		// Only ports 1024 to 49151 are accepted; anything else leaves the port unchanged.
		if(port < 1024 || port > 49151){
			return false;
		}
		this.port = port;
		return true;
	}
	
	// Set the client ping frequency.
	public void setPingFrequency(long frequency){
		pingFrequency = frequency;
	}

	// Start the client.
	public void start(
			String password,
			Function connectedCallback,
			Function hostNotFoundCallback,
			Function connectionRefusedCallback,
			ObjectFunction<String> versionMismatchCallback,
			Function passwordRequiredCallback,
			Function passwordMismatchCallback,
			Function serverFullCallback,
			Function unknownErrorCallback,
			BooleanFunction disconnectedCallback
			){

		// Check if a client thread is still active.
		if(thread != null){
			
			// Create the function.
			if(startFunction == null){
				startFunction = new StartFunction(
						password,
						connectedCallback,
						hostNotFoundCallback,
						connectionRefusedCallback,
						versionMismatchCallback,
						passwordRequiredCallback,
						passwordMismatchCallback,
						serverFullCallback,
						unknownErrorCallback,
						disconnectedCallback
				);
			}
			
			// Queue the function.
			Cartridge.queue(startFunction);
			return;
		}
		
		// Initialize the start function.
		startFunction = null;

		// Set the probe mode flag.
		probeMode = false;
		
		// Set the password.
		this.password = password;

		// Set the callbacks.
		eventConnectedCallback = connectedCallback;
		eventHostNotFoundCallback = hostNotFoundCallback;
		eventConnectionRefusedCallback = connectionRefusedCallback;
		eventVersionMismatchCallback = versionMismatchCallback;
		eventPasswordRequiredCallback = passwordRequiredCallback;
		eventPasswordMismatchCallback = passwordMismatchCallback;
		eventServerFullCallback = serverFullCallback;
		eventUnknownErrorCallback = unknownErrorCallback;
		eventDisconnectedCallback = disconnectedCallback;

		// Initialize the client.
		initialize();
	}
	
	// Quick start the client.
	public void quickStart(
			String target,
			int port,
			String password,
			Function connectedCallback,
			Function hostNotFoundCallback,
			Function connectionRefusedCallback,
			ObjectFunction<String> versionMismatchCallback,
			Function passwordRequiredCallback,
			Function passwordMismatchCallback,
			Function serverFullCallback,
			Function unknownErrorCallback,
			BooleanFunction disconnectedCallback
			){

		// Check if a client thread is still active.
		if(thread != null){
			
			// Create the function.
			if(quickStartFunction == null){
				quickStartFunction = new QuickStartFunction(
						target,
						port,
						password,
						connectedCallback,
						hostNotFoundCallback,
						connectionRefusedCallback,
						versionMismatchCallback,
						passwordRequiredCallback,
						passwordMismatchCallback,
						serverFullCallback,
						unknownErrorCallback,
						disconnectedCallback
				);
			}
			
			// Queue the function.
			Cartridge.queue(quickStartFunction);
			return;
		}
		
		// Initialize the quick start function.
		quickStartFunction = null;

		// Set the quick mode flag.
		quickMode = true;
		
		// Set the probe mode flag.
		probeMode = false;
		
		// Set the target.
		tempTarget = target;
		
		// Set the port.
		tempPort = port;

		// Set the password.
		this.password = password;

		// Set the callbacks.
		eventConnectedCallback = connectedCallback;
		eventHostNotFoundCallback = hostNotFoundCallback;
		eventConnectionRefusedCallback = connectionRefusedCallback;
		eventVersionMismatchCallback = versionMismatchCallback;
		eventPasswordRequiredCallback = passwordRequiredCallback;
		eventPasswordMismatchCallback = passwordMismatchCallback;
		eventServerFullCallback = serverFullCallback;
		eventUnknownErrorCallback = unknownErrorCallback;
		eventDisconnectedCallback = disconnectedCallback;

		// Initialize the client.
		initialize();
	}
	
	// Probe the server.
	public void probe(String target, int port){
		
		// Check if a client thread is still active.
		if(thread != null){
			
			// Create the function.
			if(probeFunction == null){
				probeFunction = new ProbeFunction(target, port);
			}
			
			// Queue the function.
			Cartridge.queue(probeFunction);
			return;
		}
		
		// Initialize the probe function.
		probeFunction = null;

		// Set the probe mode flag.
		probeMode = true;
		
		// Set the target.
		tempTarget = target;
		
		// Set the port.
		tempPort = port;
		
		// Initialize the client.
		initialize();
	}

	// Stop the client.
	public void stop(Function droppedCallback){
		// The dropped callback is stored before disconnecting, so the dropped event raised by the
		// closed socket sees it.
		eventDroppedCallback = droppedCallback;
		disconnect();
	}

	// Send a packet to the server.
	public synchronized void send(String[] packet){
		
		// Invalid packet.
		if(packet == null || packet.length == 0){
			return;
		}
		
		// Check if the client is running.
		if(!isRunning()){
			// With no connection, packets go straight to the local server under id 0xFF, so the
			// same send path works for local play.
			Engine.getServer().handle(0xFF, packet);
			return;
		}
		
		// Add the packet to the queue.
		queue.add(packet);
	}
	
	// Handle a packet from the server.
	public void handle(String[] packet){
		
		// Invalid message.
		if(!packet[0].matches("[A-Z0-9]{3}")){
			
			// Drop the packet.
			network.clientDrop(packet);
			
			// Disconnect.
			disconnect();
			return;
		}
		
		switch(packet[0]){
			
			// Challenge.
			case "000":
				
				// Probe Mode. Respond to probe.
				if(probeMode){
					// In probe mode the challenge is answered with a timestamped "001" and no
					// authentication. The reply "001" is passed to clientProbe.
					Cartridge.clientSend(EngineNetwork.Packet.create("001", Cartridge.getTime()));
				}
				
				// Normal mode. Start authentication process.
				else {
					Cartridge.clientSend(network.clientAuthenticate());
				}
				
				return;
			
			// Probe reply.
			case "001":
				
				// Probe Mode. Determine latency and disconnect.
				if(probeMode){
					network.clientProbe(packet);
					disconnect();
				}
				
				return;
			
			// Connect.
			case "010":
				
				// Handle the packet.
				int clientId = network.clientConnect(packet);
				
				// Invalid response. Disconnect.
				if(clientId == -1){
					disconnect();
					return;
				}
				
				// Set the client id.
				id = clientId;
				
				// Queue the event.
				Cartridge.queue(eventConnectedFunction);
				return;
				
			// Ping Reply.
			case "00P":
				
				// Set the last ping received.
				lastPingReceivedCycle = Engine.getCycle();
				lastPingReceivedTime = Engine.getTime();
				
				// Update the ping.
				ping = (int)(lastPingReceivedTime - lastPingSentTime);
				// Both times come from Engine.getTime(), so ping is a round trip in the engine's
				// time units. A reply with no ping sent yet measures against a zero send time.
				return;
			
			// Version Mismatch.
			case "0EV":
				
				// Invalid packet. Disconnect.
				if(packet.length != 2){
					disconnect();
					return;
				}
				// Each refusal closes the connection first and raises its event later through the
				// cartridge queue.
				disconnect();
				Cartridge.queue(new VersionMismatchFunction(packet[1]));
				return;
			
			// Password Required.
			case "0PR":
				disconnect();
				Cartridge.queue(eventPasswordRequiredFunction);
				return;
			
			// Password Mismatch.
			case "0PM":
				disconnect();
				Cartridge.queue(eventPasswordMismatchFunction);
				return;
			
			// Server full.
			case "0EF":
				disconnect();
				Cartridge.queue(eventServerFullFunction);
				return;
		}
		
		// Check if the client is authenticated.
		if(Cartridge.getClientId() != 0xFF && !isAuthenticated()){
			return;
		}
		
		// Handle the packet.
		if(Cartridge.getClientId() == 0xFF){
			
			// Handle the packet.
			if(!Engine.getCartridge().getNetwork().clientPacket(packet)){
				network.clientDrop(packet);
			}
		} else {
			Cartridge.queue(new PacketFunction(packet));
		}
	}

	// OnEvent - On.
	public void on(){
		return;
	}

	// OnEvent - Off.
	public void off(){
		disconnect();
	}

	// OnEvent - Included.
	public void included(){
		return;
	}

	// OnEvent - Excluded.
	public void excluded(){
		return;
	}

	// OnEvent - Cycle.
	public synchronized void cycle(){
		
		// Stop execution.
		if(!running || socket == null){
			return;
		}
		
		// Reset the packet.
		packet.setLength(0);
		
		// Aggregate the queue.
		while(!queue.isEmpty()){
			
			// Add the join.
			if(packet.length() > 0){
				packet.append(EngineNetwork.Packet.join);
			}
			
			// Add the packet.
			packet.append(EngineNetwork.Packet.toString(queue.remove()));
		}
		
		// Ping the server.
		if(isAuthenticated()){
			
			// Check if ready to send ping.
			if(lastPingSentCycle <= lastPingReceivedCycle && lastPingSentCycle < Engine.getCycle() - pingFrequency){
				lastPingSentCycle = Engine.getCycle();
				lastPingSentTime = Engine.getTime();
				
				// Add the join.
				if(packet.length() > 0){
					packet.append(EngineNetwork.Packet.join);
				}
				
				// Add the ping request.
				packet.append(EngineNetwork.Packet.toString(EngineNetwork.Packet.create(
						"00P"
				)));
			}
		}
		
		// Exit if there is no data to send.
		if(packet.length() == 0){
			return;
		}
		
		// Send the packet.
		output(packet.toString());
	}

	// Execution.
	public void run(){

		// Already running.
		if(running){
			return;
		}

		// Set the default client id.
		id = 0xFF;

		// Connect to the server.
		try {
			socket = new Socket();
			
			// Probe server.
			if(probeMode){
				// Only probes use a connect timeout. Normal connects wait as long as the platform
				// allows.
				socket.connect(new InetSocketAddress(tempTarget, tempPort), probeTimeout);
			}
			
			// Quick connect to server.
			else if(quickMode){
				// Quick mode connects to the temporary target and leaves the stored target and
				// port unchanged.
				socket.connect(new InetSocketAddress(tempTarget, tempPort));
			}
			
			// Connect to server.
			else {
				socket.connect(new InetSocketAddress(target, port));
			}
			
			// Create the input reader and output writer.
			input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			
			// Set the socket timeout.
			socket.setSoTimeout(5000);
			
			// Set the running flag.
			running = true;
		}

		// Host not found.
		catch(UnknownHostException ex){
			
			// Probe Mode. Assume the server is offline and disconnect.
			if(probeMode){
				Cartridge.queue(probeErrorFunction);
				
			} else {
				if(!cancelled){
					Cartridge.queue(eventHostNotFoundFunction);
				}
			}
		}

		// Connection refused.
		catch(ConnectException ex){
			
			// Probe Mode. Assume the server is offline and disconnect.
			if(probeMode){
				Cartridge.queue(probeErrorFunction);
				
			} else {
				if(!cancelled){
					Cartridge.queue(eventConnectionRefusedFunction);
				}
			}
		}

		// Unknown error.
		catch(Exception ex){
			
			// Probe Mode. Assume the server is offline and disconnect.
			if(probeMode){
				Cartridge.queue(probeErrorFunction);
				
			} else {
				if(!cancelled){
					Cartridge.queue(eventUnknownErrorFunction);
				}
			}
		}
		
		// Loop until the client is shutting down.
		while(running){
			try {
				
				// Read data from the server.
				String packet = input.readLine();
				
				// We have data.
				if(packet != null){
					
					// Split the packets.
					String[] data = adapter.decode(packet).split(EngineNetwork.Packet.join);
					
					// Loop through all packets.
					for(int i = 0; i < data.length; i++){
						
						// Handle the packet.
						handle(EngineNetwork.Packet.toArray(data[i]));
					}
				}
				
				// End of stream. Disconnected.
				else {
					// A null line means the server closed the stream. The probe error path reports
					// a probe result of null.
					disconnect();
					
					// Probe Mode.
					if(probeMode){
						Cartridge.queue(probeErrorFunction);
						
					} else {
						Cartridge.queue(eventDisconnectedFunction);
					}
				}
			}

			catch(SocketTimeoutException ex){
				disconnect();
				
				// Probe Mode.
				if(probeMode){
					Cartridge.queue(probeErrorFunction);
					
				} else {
					Cartridge.queue(eventTimeoutFunction);
				}
			}

			catch(SocketException ex){
				// Still running means the connection broke off (a reset) rather than stop().
				boolean broken = running;
				disconnect();
				
				// Probe Mode.
				if(probeMode){
					Cartridge.queue(probeErrorFunction);
					
				} else {
					// SocketException is also raised when disconnect() closes the socket under a
					// blocked read. The dropped event then runs the callback passed to stop();
					// a connection that broke off is reported as disconnected.
					Cartridge.queue(broken ? eventDisconnectedFunction : eventDroppedFunction);
				}
			}

			catch(Exception ex){
				disconnect();
				
				// Probe Mode.
				if(probeMode){
					Cartridge.queue(probeErrorFunction);
					
				} else {
					Cartridge.queue(eventDisconnectedFunction);
				}
				
				// Print debug.
				if(Engine.isDebug()){
					ex.printStackTrace(System.err);
				}
			}
		}
		
		// Reset variables.
		reset();

		// Reset the thread.
		thread = null;
	}

	// Event - Connected.
	public void eventConnected(){
		if(eventConnectedCallback != null){
			eventConnectedCallback.call();
		}
	}

	// Event - Disconnected (including timeouts).
	public void eventDisconnected(boolean timeout){
		if(eventDisconnectedCallback != null){
			eventDisconnectedCallback.call(timeout);
		}
	}

	// Event - Dropped.
	public void eventDropped(){
		if(eventDroppedCallback != null){
			eventDroppedCallback.call();
		}
	}
	
	// Event - Host not found.
	public void eventHostNotFound(){
		if(eventHostNotFoundCallback != null){
			eventHostNotFoundCallback.call();
		}
	}

	// Event - Connection refused.
	public void eventConnectionRefused(){
		if(eventConnectionRefusedCallback != null){
			eventConnectionRefusedCallback.call();
		}
	}

	// Event - Version mismatch.
	public void eventVersionMismatch(String version){
		if(eventVersionMismatchCallback != null){
			eventVersionMismatchCallback.call(version);
		}
	}

	// Event - Password required.
	public void eventPasswordRequired(){
		if(eventPasswordRequiredCallback != null){
			eventPasswordRequiredCallback.call();
		}
	}
	
	// Event - Password mismatch.
	public void eventPasswordMismatch(){
		if(eventPasswordMismatchCallback != null){
			eventPasswordMismatchCallback.call();
		}
	}
	
	// Event - Server full.
	public void eventServerFull(){
		if(eventServerFullCallback != null){
			eventServerFullCallback.call();
		}
	}
	
	// Event - Unknown error.
	public void eventUnknownError(){
		if(eventUnknownErrorCallback != null){
			eventUnknownErrorCallback.call();
		}
	}
	
	// Initialize variables.
	private void initialize(){
		
		// Initialize the latency counters.
		lastPingSentCycle = 0;
		lastPingSentTime = 0;
		lastPingReceivedCycle = 0;
		lastPingReceivedTime = 0;
		
		// Clear the cancelled flag.
		cancelled = false;
		
		// Create the thread.
		thread = new Thread(this);
		thread.start();
	}
	
	// Reset variables.
	private synchronized void reset(){
		
		// Set the cancelled flag.
		cancelled = false;
		
		// Set the probe mode flag.
		probeMode = false;
		
		// Set the quick mode flag.
		quickMode = false;
		
		// Set the temp target.
		tempTarget = "";
		
		// Set the temp port.
		tempPort = 0;
		
		// Remove the password.
		password = "";
	}

	// Disconnect from the server.
	private void disconnect(){

		// Cancel the client.
		if(!running){
			// A disconnect before the connection is up marks it as cancelled, so a failed connect
			// will not then raise host not found, refused or unknown error events.
			cancelled = true;
		}

		// Set the running flag.
		running = false;

		// Close the output.
		try { output.close(); } catch (Exception ex){}
		output = null;

		// Close the input.
		try { input.close(); } catch (Exception ex){}
		input = null;
		
		// Close the socket.
		try { if(!socket.isClosed()){ socket.close(); } } catch (Exception ex){}
		socket = null;
	}

	// Write data to the server.
	private synchronized void output(String data){
		try {
			// Each write is one encoded line ending in Packet.end, matching the readLine framing
			// on the other side. Write errors are ignored here; the read loop finds a broken
			// connection.
			output.write(adapter.encode(data)+EngineNetwork.Packet.end);
			output.flush();
		} catch(Exception ex){}
	}
}
