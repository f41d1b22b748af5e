package valrovio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import valrovio.utils.Base64Coder;
import valrovio.utils.JavaUtils;

/**
 * Console agent client. It registers one agent with the simulation server. For each perception
 * line it receives, it reads one action from the keyboard and sends exactly one action message
 * back.
 */
public class ManualClient
{
    private Socket        m_serverConnection;
    private PrintWriter   m_serverOutStream;
    private BufferedReader  m_serverInStream;
    private BufferedReader  localIn;
    private PrintWriter   localOut;

    public static void main(String[] argv)
    {
        String serverAddress = "";
        int serverPortNumber = 0;
        String name = "";
        String imageFilename = null;

        // Check the command line parameters
        try
        {
            // A missing or non-numeric argument falls through to the usage message and exit code
            // 1.
            serverAddress = argv[0];
            serverPortNumber = Integer.parseInt(argv[1]);
            name = argv[2];
            try {
                // With only three arguments this throws ArrayIndexOutOfBounds, which is swallowed,
                // so imageFilename stays null and no image is sent.
                imageFilename = argv[3];
            } catch (Exception e) {} // image filename is optional
        }
        catch (Exception e)
        {
            System.out.println("Usage:  <server address> <server port number> <agent name> [<image filename>]");
            System.exit(1);
        }

        try
        {
            ManualClient client;
            if (imageFilename == null) {
                client = new ManualClient(serverAddress, serverPortNumber, name);
            } else {
                client = new ManualClient(serverAddress, serverPortNumber, name, imageFilename);
            }

            try
            {
                client.go();
            }
            catch (IOException ex)
            {
                System.out.println("Connection lost.");
            }
            finally {
                try
                {
                    // Runs whether go() returned after the final score or threw on a lost
                    // connection.
                    client.stop();
                }
                catch (IOException ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
        catch (UnknownHostException ex)
        {
            System.out.println("Unknown host.");
        }
        catch (IOException ex)
        {
            System.out.println("Could not connect to given host.");
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Creates a new instance of ManualClient. Connect to
     * the server specified by the given parameters, and send the
     * given agent name along with this connection request.
     *
     * @param serverAddress         the IP address or host name of the server
     * @param serverPortNumber      the port number for the server
     * @param agentName             the name used to identify this agent to the server when
     *                              connecting
     * @throws Exception            thrown if initialization failed (e.g. invalid host specified)
     */
    public ManualClient(String serverAddress, int serverPortNumber, String agentName) throws Exception
    {
        // A null image filename makes the register message omit the <image> element.
        this(serverAddress, serverPortNumber, agentName, null);
    }


    /**
     * Creates a new instance of ManualClient. Connect to
     * the server specified by the given parameters, and send the
     * given agent name along with this connection request.  The server
     * will use the image specified in the imageFilename argument
     * (if specified) to represent this Agent in the simulation GUI.
     *
     * @param serverAddress         the IP address or host name of the server
     * @param serverPortNumber      the port number for the server
     * @param agentName             the name used to identify this agent to the server when
     *                              connecting
     * @param imageFilename         the name of the image file to be used to represent this
     *                              agent in the simulation GUI
     * @throws Exception            thrown if initialization failed (e.g. invalid host specified)
     */
    public ManualClient(String serverAddress, int serverPortNumber, String agentName, String imageFilename) throws Exception
    {
        String encodedImage = null;
        if (imageFilename != null) {
            // If an image filename was given, then convert the contents of the image file
            // into an encoded string that can be included as the <image> parameter of the
            // message to register this agent.
            byte[] imageFileAsBytes = JavaUtils.getBytesFromFile(new File(imageFilename));
            // Base64 turns the binary image into text so it can be embedded in the line-based
            // register message.
            encodedImage = new String( Base64Coder.encode( imageFileAsBytes ) );
        }

        localIn = new BufferedReader(new InputStreamReader(System.in));
        localOut = new PrintWriter(System.out, true);

        try
        {
            // Create a socket connection to the simulation server
            m_serverConnection = new Socket(serverAddress, serverPortNumber);
        }
        catch (UnknownHostException ex)
        {
            // main reports this through its generic Exception handler, which prints "Invalid
            // server address.".
            throw new IllegalArgumentException("Invalid server address.");
        }
        catch (IOException ex)
        {
            throw new Exception("Could not connect to server " + serverAddress + ":" + serverPortNumber);
        }

        // Setup communications
        m_serverInStream = new BufferedReader(new InputStreamReader(m_serverConnection.getInputStream()));
        m_serverOutStream = new PrintWriter(m_serverConnection.getOutputStream(), true);

        // Send the register_agent message to the server
        if (encodedImage == null) {
            // Each protocol message is one line. The server splits messages with readLine, and the
            // agent name is inserted as given.
            m_serverOutStream.println("<register_agent> <name> " + agentName + " </name> </register_agent>");
        } else {
            m_serverOutStream.println("<register_agent> <name> " + agentName + " </name> " +
                    "<image> " + encodedImage + " </image> " +
                    "</register_agent>");
        }
        m_serverOutStream.flush();
        System.out.println("Connected to the simulation server at " + serverAddress + ":" + serverPortNumber + ".");

        // Handle the initialization message
        String serverMessage = m_serverInStream.readLine();
        // The first line the server sends after registration is the initialization message.
        // Waiting here blocks until it arrives.
        localOut.println("Initialization:");
        localOut.println(serverMessage);
        localOut.println();
    }

    /**
     * Loops until a line starting with <finalscore> arrives or the console input ends. I/O errors
     * propagate to main, which reports "Connection lost.".
     */
    private void go() throws IOException
    {
        String action = "";
        String direction = "";
        int currentTime = 0;

        // Main loop
        while (true)
        {
            System.out.println("Waiting for the server to send perceptions...");

            // Blocks until the server sends the next perception line. Each perception is answered
            // by exactly one action.
            String serverMessage = m_serverInStream.readLine();
            if ( serverMessage == null ) {
                throw new IOException("The server closed the connection.");
            }
            localOut.println("Perceptions:");
            localOut.println(serverMessage);
            localOut.println();

            // The final score ends the session. stop() closes both the server connection and the
            // console streams.
            if ( serverMessage.startsWith("<finalscore>") ) {
                localOut.println("Goodbye.");
                stop();
                return;
            }

            // Get the next action from the user
            boolean isValidEntry = false;
            while ( !isValidEntry )
            {
                // Get the action from the user
                localOut.println("What is your next action?");
                localOut.println("Moves:   (N)orth  (E)ast    (S)outh    (W)est");
                localOut.println("Actions: (P)ickup  (D)ropoff  (C)Sense  (-)NoOp");

                action = localIn.readLine();
                // The console input has ended.
                if ( action == null ) {
                    localOut.println("Goodbye.");
                    return;
                }

                // Verify the action
                isValidEntry = true;
                // Input is a single letter and case is ignored. Anything else re-prompts without
                // consuming a server turn.
                if ( action.equalsIgnoreCase("N") ) {
                    action = "MOVE";
                    direction = "NORTH";
                } else if ( action.equalsIgnoreCase("E") ) {
                    action = "MOVE";
                    direction = "EAST";
                } else if ( action.equalsIgnoreCase("S") ) {
                    action = "MOVE";
                    direction = "SOUTH";
                } else if ( action.equalsIgnoreCase("W") ) {
                    action = "MOVE";
                    direction = "WEST";
                } else if ( action.equalsIgnoreCase("P") ) {
                    // PICKUP, DROPOFF and SENSE still need a direction, which is asked for below.
                    // Until then, direction holds the previous turn's value.
                    action = "PICKUP";
                } else if ( action.equalsIgnoreCase("D") ) {
                    action = "DROPOFF";
                } else if ( action.equalsIgnoreCase("C") ) {
                    action = "SENSE";
                } else if ( action.equalsIgnoreCase("-") ) {
                    // NOOP clears direction, so the message carries an empty <direction> element.
                    action = "NOOP";
                    direction = "";
                } else {
                    isValidEntry = false;   // invalid action was given
                }
                if ( !isValidEntry ) {
                    localOut.println("Error:  Invalid action.");
                }
            }

            // Get the direction from the user (if necessary)
            if ( action.equalsIgnoreCase("NOOP") || action.equalsIgnoreCase("MOVE") ) {
                // direction is already assigned
            } else {
                // Get the direction from the user
                isValidEntry = false;
                // Repeats until N, E, S or W is entered. This step only runs for actions other
                // than MOVE and NOOP.
                while ( !isValidEntry ) {
                    localOut.println("What is the direction for this " + action + " action?");
                    localOut.println(" (N)orth  (E)ast    (S)outh    (W)est");
                    direction = localIn.readLine();
                    if ( direction == null ) {
                        localOut.println("Goodbye.");
                        return;
                    }

                    // Verify the direction
                    isValidEntry = true;
                    if ( direction.equalsIgnoreCase("N") ) {
                        direction = "NORTH";
                    } else if ( direction.equalsIgnoreCase("E") ) {
                        direction = "EAST";
                    } else if ( direction.equalsIgnoreCase("S") ) {
                        direction = "SOUTH";
                    } else if ( direction.equalsIgnoreCase("W") ) {
                        direction = "WEST";
                    } else {
                        isValidEntry = false;   // invalid direction was given
                    }
                    if ( !isValidEntry ) {
                        localOut.println("Error:  Invalid direction.");
                    }
                }
            }

            // Create an action message from the user input
            String actionRequest = "<action> ";
            // Example message: "<action> <name> MOVE </name> <direction> NORTH </direction> <time>
            // 0 </time> </action>".
            actionRequest += "<name> " + action + " </name> ";
            actionRequest += "<direction> " + direction + " </direction> ";
            // The time counts actions this client has sent, starting at 0. It is not read from the
            // server.
            actionRequest += "<time> " + currentTime + " </time> ";
            actionRequest += "</action>";

            // Echo the request message to the local console
            localOut.println("Requesting action: " + actionRequest);

            // Send the action request message to the server
            m_serverOutStream.println(actionRequest);
            m_serverOutStream.flush();

            // Increment current time
            currentTime++;
        }
    }

    /**
     * localIn and localOut wrap System.in and System.out, so those are closed as well. Console
     * output through System.out stops after this.
     */
    private void stop() throws IOException
    {
        m_serverOutStream.close();
        m_serverInStream.close();
        m_serverConnection.close();
        localOut.close();
        localIn.close();
    }
}
