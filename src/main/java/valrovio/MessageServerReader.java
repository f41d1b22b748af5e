/*
 * Copies each line read from one client socket into that client's input queue, in arrival order.
 * The queue built by MessageServer holds one entry, so put blocks until the server takes the
 * previous line.
 */
package valrovio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

class MessageServerReader extends Thread {

    Socket  m_connection;
    BlockingQueue<String> m_inputQueue;

    public MessageServerReader( Socket connection, BlockingQueue<String> inputQueue ) {
        m_connection = connection;
        m_inputQueue = inputQueue;
    }

    @Override
    public void run() {

        BufferedReader inStream = null;

        try {

            // Get the input stream
            inStream = new BufferedReader(new InputStreamReader(m_connection.getInputStream()));

            // Main loop
            boolean end = false;
            while ( !end ) {
                end = false;

                // Read the next line of input from the connection
                String inputLine = null;
                // A null line means the peer closed its side; the loop also ends on any exception,
                // including InterruptedException from put when the listener interrupts this
                // thread.
                if ( (inputLine = inStream.readLine() ) != null ) {

                    // Push the input line onto the input queue
                    m_inputQueue.put(inputLine);
                } else {
                    // Connection was gracefully closed
                    end = true;
                }
            }

        } catch (Exception e) {

        } finally {
            // Closing the shared socket makes the writer's later sends fail silently, since
            // PrintWriter records errors instead of throwing.
            try {
                inStream.close();
            } catch (Exception e) {} finally {
                try {
                    m_connection.close();
                } catch (Exception e) {}
            }
        }

    }

}
