package valrovio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * A test agent on a real socket: registers, records every line it receives and answers each
 * perception with the next scripted action (such as "MOVE_NORTH", or "MOVE" with no direction),
 * staying silent once they run out.
 */
public class SocketAgent extends Thread {
	final List<String> m_received = Collections.synchronizedList(new ArrayList<String>());
	private final Deque<String> m_actions;
	private final BufferedReader m_in;
	private final PrintWriter m_out;

	public SocketAgent(int port, String name, String... actions) throws IOException {
		Socket socket = new Socket("localhost", port);
		m_in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		m_out = new PrintWriter(socket.getOutputStream(), true);
		m_out.println("<register_agent> <name> " + name + " </name> </register_agent>");
		m_actions = new ArrayDeque<String>(Arrays.asList(actions));
		start();
	}

	@Override
	public void run() {
		try {
			String line;
			while ((line = m_in.readLine()) != null) {
				m_received.add(line);
				if (line.startsWith("<finalscore>")) {
					return;
				}
				if (line.startsWith("<perceptions>") && !m_actions.isEmpty()) {
					String[] action = m_actions.poll().split("_");
					String direction = action.length > 1 ? "<direction> " + action[1] + " </direction> " : "";
					m_out.println("<action> <name> " + action[0] + " </name> " + direction + "</action>");
				}
			}
		} catch (IOException e) {
		}
	}

	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	// Waits, as Controller.main does, until the given number of clients have connected and sent
	// their first message.
	public static void awaitRegistrations(Controller controller, int numAgents) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			String[] clientIDs = controller.m_commServer.getConnectedClientIDs();
			int registered = 0;
			for (String clientID : clientIDs) {
				registered += controller.m_commServer.hasMessage(clientID) ? 1 : 0;
			}
			if (registered == numAgents) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("agents did not register");
	}

	static AgentBody findAgent(Controller controller) {
		for (GWObject obj : controller.m_gridworld.getObjects()) {
			if (obj instanceof AgentBody) {
				return (AgentBody) obj;
			}
		}
		return null;
	}
}
