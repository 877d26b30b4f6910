/*
 * Carries one client's traffic over its socket in both directions. The run loop reads lines from
 * the socket, decodes each one through the adapter, splits it into packets and passes them one by
 * one to the server's handle. Outgoing packets from send are queued and are not written until
 * cycle joins them into a single encoded line. The queue and the writer are shared with other
 * threads, so send, cycle and output all lock on this handler. run must open the streams before
 * anything can be written, and stop closes the streams and the socket.
 */
package engine.network;

import engine.Engine;
import engine.EngineNetwork;
import engine.EngineNetwork.Packet;
import engine.kernel.Adapter;
import engine.kernel.Cyclable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;

public class ClientHandler implements Runnable,Cyclable { 

	//PRIVATE MEMBERS
	
	private Adapter adapter;
	
	private int clientId;
	
	private boolean running;
	
	private boolean authenticated;

	private Socket socket;
	
	private BufferedReader input;
	
	private BufferedWriter output;
	
	private ArrayDeque<String[]> queue;
	
	private StringBuilder packet;
	
	//CONSTRUCTORS
	
	public ClientHandler(Adapter adapter,int clientId,Socket socket) {	
		this.adapter=adapter;
		this.clientId=clientId;
		this.running=false;
		this.authenticated=false;
		this.socket=socket;
		this.input=null;
		this.output=null;
		this.packet=new StringBuilder();
		this.queue=new ArrayDeque<String[]>();
	}
	
	//METHODS
	
	public boolean isRunning() {
		return running;
	}
	
	public boolean isAuthenticated() {
		return authenticated;
	}
	
	/**
	 * Sets the read timeout to 0, which turns off the 5-second limit from run, so an authenticated
	 * client may stay idle. If the socket rejects that change, the flag stays false.
	 */
	public void authenticate() {
		try {
			socket.setSoTimeout(0);
			authenticated=true;
		} catch(SocketException ex) {}
	}
	
	/**
	 * Only queues the packet. Nothing reaches the socket until the next cycle drains the queue.
	 */
	public synchronized void send(String[] packet) {
		queue.add(packet);
	}
	
	/**
	 * The guard makes repeated calls do nothing. Closing the socket makes a blocked readLine in
	 * run throw, and the loop then exits because running is now false.
	 */
	public void stop() {
		if(!running) { return; }
		running=false;
		try{ output.close(); }catch(Exception ex){}
		output=null;
		try{ input.close(); }catch(Exception ex){}
		input=null;
		try{ if(!socket.isClosed()) { socket.close(); } }catch(Exception ex){}
		socket=null;
	}
	
	/**
	 * Writes right away instead of going through the queue.
	 */
	public void ping() {
		output(Packet.toString(Packet.create("00P")));
	}
	
	public void probe(EngineNetwork network,long time) {
		String[] packet=network.serverProbe(time);
		if(packet!=null) {
			output(Packet.toString(packet));
		}
	}
	
	@Override
	public void run() {
		try {
			input=new BufferedReader(new InputStreamReader(socket.getInputStream()));
			output=new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			
			// An unauthenticated client must send something within 5000 ms, or the timeout branch
			// below disconnects it.
			socket.setSoTimeout(5000);
			
			Engine.getServer().send(clientId,Packet.create("000"));
			// Set only after all setup has succeeded. If any step throws, running stays false and
			// the read loop is skipped.
			running=true;
			
		} catch(Exception ex) {};
		
		String packet;
		String[] data;
		
		while(running) {
			try {
				if((packet=input.readLine())!=null) {
					// One line can hold several packets joined by Packet.join. They are handled in
					// the order they arrive.
					data=adapter.decode(packet).split(Packet.join);
					for(int i=0;i<data.length;i++) {
						Engine.getServer().handle(clientId,Packet.toArray(data[i]));
					}
				}
				else {
					// A null line means the peer closed its stream.
					Engine.getServer().disconnect(clientId,false);
					return;
				}			
			} catch(SocketException ex) {
				if(Engine.getServer().isRunning()) {
					// The second argument is true only when the message is exactly "Connection
					// reset".
					Engine.getServer().disconnect(clientId,ex.getMessage().equals("Connection reset"));
				} 
			} catch(SocketTimeoutException ex) {
				Engine.getServer().disconnect(clientId,true);
			} catch(IOException ex) {
				Engine.getServer().disconnect(clientId,false);
			} catch(Exception ex) {
				if(Engine.isDebug()) {
					ex.printStackTrace(System.err);
				}
				Engine.getServer().disconnect(clientId,false);
			}
		}
	}
	
	@Override
	public void included() {}

	@Override
	public void excluded() {}
	
	/**
	 * Synchronized with send, which reader threads call while the loop cycles.
	 */
	@Override
	public synchronized void cycle() { 
		// Reuses the builder. For example, packets A and B queued within one cycle go out as A,
		// Packet.join, B on one line.
		packet.setLength(0);
		
		while(!queue.isEmpty()) {
			if(packet.length()>0){
				packet.append(Packet.join);
			}
			packet.append(Packet.toString(queue.remove()));
		}
		
		if(packet.length()==0) {
			return;
		}

		output(packet.toString());
		
	}
	
	/**
	 * Appends Packet.end so the peer reads each batch as one line. Write errors are silently
	 * ignored.
	 */
	private synchronized void output(String data) {
		try {
			output.write(adapter.encode(data)+Packet.end);
			output.flush();	
		} catch(Exception ex) {}
	}
	
}
