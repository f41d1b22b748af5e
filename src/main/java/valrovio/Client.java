/*
 * Runs a console client that sends typed lines to a server over a TCP socket and prints each
 * reply. main reads the host and port from the arguments, the constructor opens the socket and
 * wraps its streams, and go runs the exchange loop. Once go returns or fails, stop closes the
 * server streams, then the socket, then the console streams.
 */
package valrovio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class Client {
	private BufferedReader localIn = new BufferedReader(new InputStreamReader(System.in));
	private PrintWriter localOut = new PrintWriter(System.out, true);
	private Socket m_serverConnection;
	private BufferedReader m_serverInStream;
	private PrintWriter m_serverOutStream;	
	
	public static void main(String[] args) {
		// Extract input parameters and create client socket.
		String serverAddress = "";
		int serverPortNumber = 0;
		
		// If the arguments are missing or the port is not a number, the program exits with status
		// 1 before any connection is tried.
		try {
			serverAddress = args[0];
			serverPortNumber = Integer.parseInt(args[1]);
		} catch (Exception e) {
			System.out.println("Usage:  <server address> <server port number>");
			System.exit(1);
		}

		try {
			Client client = new Client(serverAddress, serverPortNumber);

			try {
				client.go();
			} catch (IOException e) {
				System.out.println("Connection lost.");
			} finally {				
				// stop runs even when go ends with an IOException, so the socket is also closed
				// when the connection is lost.
				try {
					client.stop();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			System.out.println("Unknown host.");			
		} catch (IOException e) {
			System.out.println("Could not connect to given host.");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * An unknown host is turned into an IllegalArgumentException, and other I/O errors into a
	 * plain Exception naming the host and port. main prints the message of either one through its
	 * final catch.
	 */
	public Client(String serverAddress, int serverPortNumber) throws Exception {
		try {
			m_serverConnection = new Socket(serverAddress, serverPortNumber);
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Invalid server address.");
		} catch (IOException e) {
			throw new Exception("Could not connect to server " + serverAddress + ":" + serverPortNumber);
		}

		m_serverInStream = new BufferedReader(new InputStreamReader(m_serverConnection.getInputStream()));
		// Autoflush is on, so each println is sent at once.
		m_serverOutStream = new PrintWriter(m_serverConnection.getOutputStream(), true);
	}

	private void go() throws IOException {
		String serverMessage;
		
		// Strictly alternates: one line sent, then one line read. The loop ends when the console
		// input ends, the server closes the stream or replies with a line starting with "Stop".
		do {
			localOut.println("What do you want to say to the server?");
			String response = localIn.readLine();
			// The console input has ended.
			if (response == null) {
				break;
			}
			m_serverOutStream.println(response);
			m_serverOutStream.flush();

			// readLine blocks until the server replies. A null reply means the server closed the
			// stream: "null" is printed, and then the loop ends.
			serverMessage = m_serverInStream.readLine();
			localOut.println("Message from server:");
			localOut.println(serverMessage);
			localOut.println();
			
		} while (serverMessage != null && !serverMessage.startsWith("Stop"));
		
		localOut.println("Goodbye.");		
	}
	
	private void stop() throws IOException {
		m_serverOutStream.close();
		m_serverInStream.close();
		m_serverConnection.close();
		localOut.close();
		localIn.close();
	}
}
