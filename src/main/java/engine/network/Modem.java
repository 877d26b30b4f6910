/*
 * Queries a master server over HTTP GET requests built from the parameter and action constants.
 * info blocks and returns its result. ip, get, set and unset each run on their own background
 * thread and report through a callback, and each thread field stays set until its job finishes, so
 * at most one job of each kind runs at a time. test checks whether a port can be reached from
 * outside. If no game server is running, it first binds a temporary listener, then asks the master
 * server for the public address, connects to it and passes a test code to the callback before
 * stopping the listener.
 */
package engine.network;

import engine.Cartridge;
import engine.Powerable;
import engine.kernel.function.BooleanFunction;
import engine.kernel.function.ByteFunction;
import engine.kernel.function.Function;
import engine.kernel.function.ObjectFunction;
import engine.kernel.utility.FileManager;
import engine.kernel.utility.Version;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Modem implements Powerable {

	//CONSTANTS
	
	public static final String paramAction="a"; 
	
	public static final String paramId="id"; 
	
	public static final String paramVersion="v"; 
	
	public static final String paramPort="p"; 
	
	public static final String paramName="n"; 
	
	public static final String paramPassword="pw"; 
	
	/**
	 * Values of the action parameter.
	 */
	public static final String actionInfo="info"; 
	
	public static final String actionIp="ip"; 
	
	public static final String actionGet="get"; 
	
	public static final String actionSet="set"; 
	
	public static final String actionUnset="unset"; 
	
	/**
	 * Result codes passed to the test callback.
	 */
	public static final byte testOk=0;
	
	public static final byte testErrorIp=1;
	
	public static final byte testErrorRefused=2;
	
	public static final byte testErrorTimeout=3;
	
	public static final byte testErrorSocket=4;
	
	public static final byte testErrorUnknown=5;
	
	//PRIVATE CLASSES
	
	private class ModemTestThread implements Runnable {
	
		//PRIVATE MEMBERS
		
		private ServerSocket serverSocket;
		
		private Socket socket;
		
		private Thread thread;
		
		private int port;
		
		private boolean running;
		
		//METHODS
		
		public void start(int port) {
			this.port=port;
			thread=new Thread(this);
			thread.start();
		}
		
		/**
		 * Closing the server socket makes the blocked accept throw. The loop catches that, sees
		 * running is false and exits.
		 */
		public void stop() {
			running=false;
			
			try{ 
				if(!serverSocket.isClosed()) {
					serverSocket.close(); 
				}
				serverSocket=null;
			}catch(Exception ex){}
			
			try{ 
				if(!socket.isClosed()) {
					socket.close(); 
				}
				socket=null;
			}catch(Exception ex){}
			
		}
		
		@Override
		public void run() {
			//creates the server
			//checks if the port is in use 
			//if yes signals the error and exits
			//else accepts the connection
			
			try{
			
				serverSocket=new ServerSocket();
				// Lets a repeated test bind the same port again soon after an earlier listener
				// closed.
				serverSocket.setReuseAddress(true);
				serverSocket.bind(new InetSocketAddress(port));
				
				running=true;
				
				// Starts the outside connection attempt only after the bind succeeds, so something
				// is listening when it arrives.
				testConnect(port);
				
				// Keeps accepting until stop. Each accepted socket replaces the previous one in
				// the field.
				while(running) {
					try {
						socket=serverSocket.accept();
					} catch(IOException ex) {}	
				}
				
			} catch(Exception ex) {
				
				// Reached when creating or binding the listener fails, for example when the port
				// is already in use.
				testCallback.call(testErrorSocket);
				
			} finally {
				
				thread.interrupt();
				thread=null;
				
			}
			
			// Clearing the field lets test be called again.
			testServerThread=null;
				
		}	
	
	}
	
	/**
	 * Runs one Function on a new thread.
	 */
	private class ModemThread implements Runnable {
		
		//PRIVATE MEMBERS
		
		private Function function;
		
		private Thread thread;
		
		//METHODS
		
		public void start(Function function) {
			this.function=function;
			thread=new Thread(this);
			thread.start();
		}

		@Override
		public void run() {
			function.call();
		}
	
	}
	
	//PUBLIC CLASSES
	
	public static class ModemInfo {
		
		//PUBLIC MEMBERS
	
		public String version;
		
		public String message;
		
		//CONSTRUCTOR
		
		public ModemInfo(String version,String message) {
			this.version=version;
			this.message=message;
		}
		
	}
	
	/**
	 * One listed server, built from a valid line of the get response.
	 */
	public static class ModemRow {
		
		//PUBLIC MEMBERS
	
		public String version;
		
		public String target;
		
		public int port;
		
		public String name;
		
		public boolean password;
		
		//CONSTRUCTOR
		
		public ModemRow(String version,String target,int port,String name,boolean password) {
			this.version=version;
			this.target=target;
			this.port=port;
			this.name=name;
			this.password=password;
		}
		
	}

	//PRIVATE MEMBERS
	
	private static final String and=String.valueOf((char)31);
	
	/**
	 * Separates lines in the get response and in the info message. Fields within a line are
	 * separated by `and`.
	 */
	private static final String end=String.valueOf('\n');
	
	private static final String encoding="UTF-8";
	
	private String masterServerUrl;
	
	private String gameId;
	
	private String gameVersion;
	
	private ModemThread getThread;
	
	private ModemThread setThread;
	
	private ModemThread unsetThread;
	
	private ModemThread ipThread;
	
	private ModemThread testClientThread;
	
	private ModemTestThread testServerThread;
	
	private ByteFunction testCallback;
	
	//CONSTRUCTOR
	
	public Modem(String gameId,String gameVersion) {
		this.gameId=gameId;
		this.gameVersion=gameVersion;
	}
	
	//METHODS
	
	public String getMasterServerUrl() {
		return masterServerUrl;
	}
	
	public void setMasterServerUrl(String url) {
		masterServerUrl=url;
	}

	public ModemInfo info() {
		// Returns null when no master server URL is set.
		if(masterServerUrl==null||masterServerUrl.length()==0) {
			return null;
		}
		
		String version=null;
		StringBuilder message=new StringBuilder();
		
		try {
	    	// Runs on the caller's thread. The first response line is the version, and the
	    	// remaining lines form the message, rejoined with newlines.
	    	BufferedReader reader=new BufferedReader(new InputStreamReader(new URL(masterServerUrl+"?"+paramAction+"="+actionInfo+"&"+paramId+"="+gameId).openStream()));
	    	
	    	version=reader.readLine();
	    	
	    	String line;
	    	if((line=reader.readLine())!=null) {
	    		message.append(line);
	    	}
	    	while((line=reader.readLine())!=null) {
	    		message.append(end);
	    		message.append(line);
	    	}

	    	reader.close();
		} catch(Exception ex) {
			return null;
		}

		// A missing version, or one that fails Version.check, gives null.
		if(version==null||!Version.check(version)) {
			return null;
		}
		
		return new ModemInfo(version,message.toString());		
	}
	
	public boolean ip(final ObjectFunction<String> callback) {
		// Returns false when there is no URL, a lookup is already running or the callback is null.
		if(masterServerUrl==null||masterServerUrl.length()==0||ipThread!=null||callback==null) {
			return false;
		}
		
		Function function=new Function() {

			@Override
			public void call() {	
				String input=null;
				try { 
					input=FileManager.read(new URL(masterServerUrl+"?"+paramAction+"="+actionIp)); 
				} catch(Exception ex) {}
				// The callback receives null if the request failed.
				callback.call(input);
				ipThread=null;
			}
			
		};
		ipThread=new ModemThread();
		ipThread.start(function);
		return true;
	}
	
	public boolean get(final ObjectFunction<ModemRow[]> callback) {
		if(masterServerUrl==null||masterServerUrl.length()==0||getThread!=null||callback==null) {
			return false;
		}
		
		Function function=new Function() {

			@Override
			public void call() {
				
				String input=null;
				try{ 
					input=FileManager.read(new URL(masterServerUrl+"?"+paramAction+"="+actionGet+"&"+paramId+"="+gameId)); 
				} catch(Exception ex) {}
				
				if(input!=null) {
					
					String[] lines=input.split(end);
					
					String[] data;
					int port;
					String version;
					String target;
					String name;
					boolean password;
					ArrayList<ModemRow> rows=new ArrayList<ModemRow>();
					for(String line:lines) {
						data=line.split(and);
						// Lines that do not have exactly five fields are skipped. So are lines
						// whose port or password field is not an integer.
						if(data.length==5) {
							try{
								version=data[0];
								target=data[1];
								port=Integer.parseInt(data[2]);
								name=data[3];
								// The password flag is true only when the field is 1.
								password=Integer.parseInt(data[4])==1;
							} catch(Exception ex) { continue; } 
							// Keeps only rows with a non-empty version, target and name, a target
							// made of letters, digits, '-', '.' or ':', and a port from 1024 to
							// 49151. For example, "1.0|host1|5000|Room|1" is kept, but the same
							// line with port 80 is dropped.
							if(version.length()!=0&&target.length()!=0&&name.length()!=0&&
							target.matches("[a-zA-Z0-9-.:]*")&&port>=1024&&port<=49151) {
								rows.add(new ModemRow(version,target,port,name,password));
							} 
						}
					}
					
					// Passes an empty array when no line is valid. Passes null only when the
					// request itself failed.
					callback.call(rows.toArray(new ModemRow[0]));
					
				} else {
					callback.call(null);
				}
				
				getThread=null;
				
			}
			
		};
		getThread=new ModemThread();
		getThread.start(function);
		return true;
	}

	public boolean set(final int port,final String name,final boolean password,final BooleanFunction callback) {
		// Unlike get and ip, this accepts a null callback.
		if(masterServerUrl==null||masterServerUrl.length()==0||setThread!=null) {
			return false;
		}
		
		Function function=new Function() {

			@Override
			public void call() {			
				
				String input=null;
				try{ 
					input=FileManager.read(new URL(masterServerUrl+"?"+paramAction+"="+actionSet+"&"+paramId+"="+encode(gameId)+"&"+paramVersion+"="+encode(gameVersion)+"&"+paramPort+"="+encode(String.valueOf(port))+"&"+paramName+"="+encode(name)+"&"+paramPassword+"="+encode(password?"1":"0"))); 
				} catch(Exception ex) {}
				
				boolean done=false;
				
				if(input!=null) {
					try {
						// Counts as success only when the body parses as the integer 1. Any other
						// body, or no response, reports false.
						if(Integer.parseInt(input)==1) {
							done=true;
						}
					}catch(Exception ex) {}
				}
				
				if(callback!=null) {
					callback.call(done);
				}
				
				setThread=null;
				
			}
			
		};
		setThread=new ModemThread();
		setThread.start(function);
		return true;
	}
	
	public boolean unset(final int port,final BooleanFunction callback) {
		if(masterServerUrl==null||masterServerUrl.length()==0||unsetThread!=null) {
			return false;
		}
		
		Function function=new Function() {

			@Override
			public void call() {			
				
				String input=null;
				try{ 
					input=FileManager.read(new URL(masterServerUrl+"?"+paramAction+"="+actionUnset+"&"+paramId+"="+encode(gameId)+"&"+paramPort+"="+encode(String.valueOf(port)))); 
				} catch(Exception ex) {}
				
				boolean done=false;
				
				if(input!=null) {
					try {
						if(Integer.parseInt(input)==1) {
							done=true;
						}
					}catch(Exception ex) {}
				}
				
				if(callback!=null) {
					callback.call(done);
				}
				
				unsetThread=null;
				
			}
			
		};
		unsetThread=new ModemThread();
		unsetThread.start(function);
		return true;
	}
	
	/**
	 * Returns false when a test is already running or the callback is null.
	 */
	public boolean test(int port,ByteFunction callback) {
		if(masterServerUrl==null||masterServerUrl.length()==0||testClientThread!=null||testServerThread!=null||callback==null) {
			return false;
		}
		
		testCallback=callback;
		
		// A running game server already listens on the port, so no temporary listener is needed.
		if(Cartridge.isServerRunning()) {
			testConnect(port);
		} else {
			testServerThread=new ModemTestThread();
			testServerThread.start(port);
		}
		
		return true;
	}
	
	@Override
	public void on() {}

	@Override
	public void off() {
		// Shuts down a temporary test listener if one is still open.
		if(testServerThread!=null) {
			testServerThread.stop();
		}
	}
	
	private void testConnect(int port) {
		Function function=new Function() {

			@Override
			public void call() {		
				
				// The result stays unknown if the address is empty or the connection does not
				// succeed.
				byte result=testErrorUnknown;
				
				String ip=null;
				try{ 
					ip=FileManager.read(new URL(masterServerUrl+"?"+paramAction+"="+actionIp)); 
				} catch(Exception ex) { result=testErrorIp; }
				
				// If reading the address failed, ip is null and the result stays testErrorIp.
				if(ip!=null&&ip.length()>0) {
					try {
						Socket socket=new Socket(ip,port);
						
						if(socket.isConnected()) {
							result=testOk;
						}
						
						socket.close();
						
					} catch(Exception ex) {
						
						// The outcome is classified by the start of the exception message, which
						// is the same on every platform; other wording falls back to testErrorUnknown.
						String message=String.valueOf(ex.getMessage());
						if(message.startsWith("Connection refused")) {
							result=testErrorRefused;
						} else if(message.startsWith("Connection timed out")) {
							result=testErrorTimeout;
						} else {
							result=testErrorUnknown;
						}
						
					}
				}
			
				testCallback.call(result);
				// Clearing the callback and thread fields allows another test. The temporary
				// listener is then stopped.
				testCallback=null;
				testClientThread=null;
				
				if(testServerThread!=null) {
					testServerThread.stop();
				}
				
			}
			
		};
		
		testClientThread=new ModemThread();
		testClientThread.start(function);
	}
	
	/**
	 * If encoding throws, the value is used unencoded.
	 */
	private static String encode(String param) {
		String output=null;
		try {
			output=URLEncoder.encode(param,encoding);
		} catch(Exception ex) {
			output=param;
		}
		return output;
	}
	
}
