/*
 * Accepts client connections on a server socket and, for each one, starts a reader thread and a
 * writer thread tied to that client's input and output queues in the owning MessageServer. The
 * client ID is the peer address and port, so each connection gets its own queue pair. Once the
 * accept loop ends, every started thread is interrupted.
 */
package valrovio;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

class MessageServerListener extends Thread {

    MessageServer   m_server = null;
    ServerSocket    m_listenSocket = null;
    ArrayList<MessageServerReader> m_readers = new ArrayList<MessageServerReader>();
    ArrayList<MessageServerWriter> m_writers = new ArrayList<MessageServerWriter>();

    public MessageServerListener(MessageServer server, int port) {
        try {
            m_server = server;
            // Binding here makes a busy or invalid port fail while MessageServer is being
            // constructed, before the thread is started.
            m_listenSocket = new ServerSocket(port);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid port number.");
        }
    }

    @Override
    public void run() {

        try {

            // Main loop
            boolean end = false;
            // end is never set to true, so the loop leaves only when accept or thread setup
            // throws, for example after MessageServer.shutdown closes m_listenSocket.
            while ( !end ) {
                end = false;

                // Wait for connection from a client
                Socket connection = m_listenSocket.accept();
                String clientID = MessageServer.getClientID(connection);

                // Create reader/writer that will push 'data read from the connection' to an input queue
                // and read 'data in the output queue' and send over the connection
                MessageServerReader reader = new MessageServerReader(connection, m_server.getInputQueue(clientID));
                reader.start();
                m_readers.add(reader);
                MessageServerWriter writer = new MessageServerWriter(connection, m_server.getOutputQueue(clientID));
                writer.start();
                m_writers.add(writer);

            }

        } catch (Exception e) {

        } finally {
            try {
                m_listenSocket.close();
            } catch (Exception ex) {} finally {
                // Interrupting wakes threads blocked in a queue put or take; a socket readLine is
                // not woken by it.
                for ( MessageServerReader reader : m_readers ) {
                    try {
                        reader.interrupt();
                    } catch ( Exception e ) {} 
                }
                for ( MessageServerWriter writer : m_writers ) {
                    try {
                        writer.interrupt();
                    } catch ( Exception e ) {} 
                }
            }
        }

    }

}
