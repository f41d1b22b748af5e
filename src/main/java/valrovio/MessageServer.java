package valrovio;

import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Line-based message server. A client is identified by "address:port". Each client has one input
 * queue and one output queue, filled and drained by per-connection threads.
 */
public class MessageServer {

    MessageServerListener m_listener = null;

    // Each client has two i/o queues (one for input, one for output)
    HashMap<String,BlockingQueue<String>> m_inputQueues = new HashMap<String,BlockingQueue<String>>();
    /**
     * Entries are added when a client connects and never removed, so clients that disconnect stay
     * listed.
     */
    HashMap<String,BlockingQueue<String>> m_outputQueues = new HashMap<String,BlockingQueue<String>>();

    public MessageServer( int port ) {

        // Setup the server to listen for connections
        m_listener = new MessageServerListener(this, port);
        m_listener.start();
    }

    public static String getClientID( Socket connection ) {
        String clientID = connection.getInetAddress().getHostAddress() + ":" + connection.getPort();
        return clientID;
    }

    protected synchronized BlockingQueue<String> getOutputQueue( String clientID ) {
        BlockingQueue<String> outputQueue = m_outputQueues.get(clientID);
        if ( outputQueue == null ) {
            // Capacity 1: a second put blocks until the writer thread has taken the previous
            // message.
            outputQueue = new ArrayBlockingQueue<String>(1);
            m_outputQueues.put( clientID, outputQueue );
        }
        return outputQueue;
    }

    protected synchronized BlockingQueue<String> getInputQueue( String clientID ) {
        BlockingQueue<String> inputQueue = m_inputQueues.get(clientID);
        if ( inputQueue == null ) {
            // Capacity 1: the reader thread holds at most one unread line. It waits until
            // getMessage takes that line.
            inputQueue = new ArrayBlockingQueue<String>(1);
            m_inputQueues.put( clientID, inputQueue );
        }
        return inputQueue;
    }

    /**
     * clientID should be a connected client. Otherwise the new queue has no writer, and a second
     * send blocks forever. If interrupted while waiting, the message is silently dropped.
     */
    public void sendMessage( String clientID, String message ) {
        try {
            getOutputQueue(clientID).put(message);
        } catch (InterruptedException ex) {
            // ignore exception
        }
    }

    /**
     * Returns null immediately when no line is waiting. It does not wait for one.
     */
    public String getMessage( String clientID ) {
        String message = null;
        if ( hasMessage(clientID) ) {
            try {
                message = getInputQueue(clientID).take();
            } catch (Exception ex) {
                message = null;
            }
        }
        return message;
    }

    public boolean hasMessage( String clientID ) {
        if ( getInputQueue(clientID).size() != 0 ) {
            return true;
        }
        return false;
    }

    public synchronized String[] getConnectedClientIDs() {
        String[] clientIDs = m_inputQueues.keySet().toArray(new String[0]);
        return clientIDs;
    }

    public void shutdown() {
        // Closing the listen socket ends the listener's run loop, which then interrupts the reader
        // and writer threads it started. An interrupt alone does not end a blocked accept.
        m_listener.interrupt();
        try {
            m_listener.m_listenSocket.close();
        } catch (Exception e) {}
    }

    public static void main(String[] args) {

        int portNumber = 0;

        // Check the command line parameters
        try {
            portNumber = Integer.parseInt(args[0]);
        } catch (Exception e) {
            System.out.println("Usage:  <port number>");
            System.exit(1);
        }

        MessageServer echoServer = new MessageServer( portNumber );

        // Wait for a client connection
        String[] connectedClients = null;
        // Polls once a second until the first client connects.
        while ( ( connectedClients = echoServer.getConnectedClientIDs() ).length == 0 ) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                break;
            }
        }

        // Main loop
        boolean end = false;
        while ( !end ) {
            end = false;

            // From all connected clients...
            for ( String clientID : echoServer.getConnectedClientIDs() ) {

                // Get pending messages
                String msg = null;
                if ( (msg = echoServer.getMessage(clientID)) != null ) {

                    // Check for a stop request
                    if ( msg.startsWith("Stop") ) {
                        end = true;
                    }

                    // Echo the message back to the client
                    echoServer.sendMessage(clientID, msg);
                }
            }

            // Wait before checking for client messages again
            if ( !end ) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    break;
                }
            }
        }

        System.out.println( "Goodbye." );
        echoServer.shutdown();
    }

}
