/*
 * Sends each message taken from one client's output queue as a line on that client's socket,
 * blocking in take while the queue is empty.
 */
package valrovio;

import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

class MessageServerWriter extends Thread {

    Socket  m_connection;
    BlockingQueue<String> m_outputQueue;

    public MessageServerWriter( Socket connection, BlockingQueue<String> outputQueue ) {
        m_connection = connection;
        m_outputQueue = outputQueue;
    }

    @Override
    public void run() {

        PrintWriter outStream = null;

        try {

            // Get the output stream
            outStream = new PrintWriter(m_connection.getOutputStream());

            // Main loop
            boolean end = false;
            // The loop has no normal exit; it ends when take throws InterruptedException after the
            // listener interrupts this thread.
            while ( !end ) {
                end = false;

                // Get the next message to send from the queue
                String outgoingMsg = m_outputQueue.take();
                outStream.println(outgoingMsg);
                // The PrintWriter was built without auto-flush, so each message is flushed to
                // reach the client at once.
                outStream.flush();
            }

        } catch (Exception e) {

        } finally {
            try {
                outStream.close();
            } catch (Exception e) {} finally {
                try {
                    m_connection.close();
                } catch (Exception e) {}
            }
        }

    }

}
