package valrovio;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import valrovio.struct.GWCoordinate;
import valrovio.utils.Base64Coder;

// This class sits in the middle between the communication server and the logic that will be used to
// represent an agent in the game world. The purpose of this class is to abstract all communication
// between this side and the client side in one place.
public class AgentAI {
	MessageServer m_commServer;
	String m_clientID;
	// The image bytes (if any) that the client sent when registering the agent.
	byte[] m_imageBytes = null;
	Action m_currentAction = null;
	private String m_name;
	
	/**
	 * Blocks until the client's first message arrives. If the message does not parse, has a root
	 * other than register_agent, lacks a name child, or has an empty name, the agent is named
	 * after its client ID instead.
	 */
	public AgentAI(MessageServer commServer, String clientID) {
		m_commServer = commServer;
		m_clientID = clientID;
		// Block waiting for the agent's name. 
		try {
			String commandStr = m_commServer.getMessage(m_clientID);
			
			// Parse the XML.
		    SAXBuilder parser = new SAXBuilder();
		    // Do not resolve external entities sent by the client.
		    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    Document registerAgentCmd;
		    try {
		    	registerAgentCmd = parser.build(new StringReader(commandStr));		   
		    }
		    
		    catch (Exception e) {
		    	System.err.println("Cannot parse command: " + commandStr);
		    	throw e;
		    }
		    
		    if (!registerAgentCmd.getRootElement().getName().equalsIgnoreCase("register_agent")) {
		    	System.err.println("The command sent by the client is not an register_agent command: " + commandStr);
		    	throw new Exception();
		    }
		    
		    String name = registerAgentCmd.getRootElement().getChild("name").getText().trim();
		    // Inner spaces become underscores, so "Red Team" is stored as "Red_Team". Trimming
		    // happens first, so a name of only spaces is rejected as empty.
		    m_name = name.replace(' ', '_');
		    
		    if (m_name.length() == 0) {
		    	throw new Exception("Agent name is empty.");
		    }
		    
		    // The image is optional. A missing image child or undecodable text ends here with
		    // m_imageBytes left null.
		    try {
		    	String base64EncodedImage = registerAgentCmd.getRootElement().getChild("image").getText().trim();
		    	m_imageBytes = Base64Coder.decode(base64EncodedImage);
		    }
		    
		    catch (Exception e) {		    	
		    	// no image specified
		    	m_imageBytes = null;
		    }
		}
		
		catch (Exception e) {
			// default to the client ID.
			System.err.println("Agent name is defaulting to the clientID.");
			m_name = clientID;			
		}
	}

	// Constructs the XML for the grid world and sends it to the client.
	public void initialize(
			HashMap<GWCoordinate, String> markedCells,
			HashMap<GWCoordinate, Collection<GWCoordinate>> adjacencyLists) {
		
		String mapStr = "<map> ";
		
		// Only cells that are keys of adjacencyLists are sent. A marked cell missing from that map
		// is never written out.
		for (GWCoordinate cell: adjacencyLists.keySet()) {
			String cellStr = "<mapcell id=\"" + cell + "\"> ";
			cellStr += cell.toXML() + " ";
			if (markedCells.containsKey(cell)) {
				cellStr += "<marker>" + markedCells.get(cell) + "</marker> ";
			}
			cellStr += "<adjacentcells> ";
			Collection<GWCoordinate> adjCells = adjacencyLists.get(cell);
			for (GWCoordinate adjCell: adjCells) {
				cellStr += "<mapcell id=\"" + adjCell + "\"/> ";				
			}
			cellStr += "</adjacentcells> ";
			cellStr += "</mapcell> ";
			mapStr += cellStr + " ";
		}
		
		mapStr += "</map> ";
		
		m_commServer.sendMessage(m_clientID, mapStr);		
	}

	// Constructs the perception XML (based on the perceptions and event) and sends it to the client.
	public void perceive(int currentTime, List<GWRepresentation> perceptions) {
		String perceptionData = "<perceptions> ";
		
		// at time 0, there was no action yet.
		if (currentTime != 0) {
			// The last action is reported split at the underscore. MOVE_NORTH gives name MOVE and
			// direction NORTH, and a null action gives name noop with no direction element.
			String actionName = m_currentAction != null ? m_currentAction.toString() : "noop";
			String actionComponents[] = actionName.split("_");

			perceptionData += "<action> ";
			perceptionData += "<name>" + actionComponents[0] + "</name> ";
			if (actionComponents.length > 1) {
				perceptionData += "<direction>" + actionComponents[1] + "</direction> ";
			}
			// The action being reported was taken on the previous step.
			perceptionData += "<time>" + (currentTime - 1) + "</time> ";
			perceptionData += "<status>" + m_lastActionStatus + "</status> ";
			perceptionData += " </action> ";
			// The status is reported once. Unless notifyActionStatus is called again, the next
			// report concatenates null, which shows as "null".
			m_lastActionStatus = null;
		}
		
		for (GWRepresentation perception : perceptions) {
			perceptionData += perception.toString();
			perceptionData += "   ";
		}
		
		perceptionData += "</perceptions>";		

		m_commServer.sendMessage(m_clientID, perceptionData);
	}

	// Returns true if the client has communicated the next action.
	public boolean knowsNextAction() {
		return m_commServer.hasMessage(m_clientID);
	}

	// Waits for a message from the client and then parses it to determine the next action. 
	public Action getNextAction(int currentTime) {
		try {			
			String commandStr = m_commServer.getMessage(m_clientID);
			// Parse the XML.
		    SAXBuilder parser = new SAXBuilder();
		    // Do not resolve external entities sent by the client.
		    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    Document action;
		    try {
		    	action = parser.build(new StringReader(commandStr));
		    } catch (JDOMException e) {
		    	System.err.println("Cannot parse command: " + commandStr);
		    	System.err.println("Defaulting to a NOOP.");
		    	m_currentAction = null;
		    	return m_currentAction;
		    } catch (IOException e) {
		    	System.err.println("Cannot read from command string: " + commandStr);
		    	System.err.println("Defaulting to a NOOP.");
		    	m_currentAction = null;
		    	return m_currentAction;
		    }
		    
		    if (!action.getRootElement().getName().equalsIgnoreCase("action")) {
		    	System.err.println("The command sent by the client is not an action: " + commandStr);
		    	System.err.println("Defaulting to a NOOP.");
		    	m_currentAction = null;
		    	return m_currentAction;
		    }
		    
		    String actionName = action.getRootElement().getChild("name").getText().trim();
		    String actionDirection = action.getRootElement().getChild("direction").getText().trim();
		    
		    m_currentAction = null;
		    
		    try {
		    	m_currentAction = Action.valueOf(actionName + "_" + actionDirection);
		    }
		    
		    catch (Exception e) {
		    	
		    }
		    
		    return m_currentAction;
		} catch (Exception e) {
			m_currentAction = null;
			return m_currentAction;
		}
	}

	public String getName() {
		return m_name;
	}

	public boolean hasImage() {
		if (m_imageBytes != null) {
			return true;
		}
		
		return false;
	}

	public byte[] getImageBytes() {
		return m_imageBytes;
	}
	
	/**
	 * Set by notifyActionStatus and consumed by the next perceive call.
	 */
	String m_lastActionStatus = null;
	
	public void notifyActionStatus(String status) {
		m_lastActionStatus = status;
	}

	public void notifyScore(double score) {
		String message = "<finalscore> " + score + " </finalscore>";
		m_commServer.sendMessage(m_clientID, message);		
	}
}
