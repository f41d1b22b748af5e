/*
 * Gives an agent a body in the grid world and passes its decisions through an AgentAI. Each turn,
 * perceiveWorld sends the client the agent's own representation plus what lies within the sensor
 * radius, and getNextAction reads the client's reply. Action status and the final score go back
 * through the same AgentAI. The constructor takes the agent's name from the AgentAI and uses the
 * client's image if one was sent, otherwise a default bitmap.
 */
package valrovio;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import valrovio.utils.MathUtils;

// A user-controlled agent in the grid world.
public class AgentBody extends AutonomousObject {
	/**
	 * This radius, in cells, is passed to the world for both perception and the display grid, so
	 * the two views cover the same area.
	 */
	int m_sensorRadius = 4;

	AgentAI m_ai;
	boolean m_isResponsive = true;
	public void setIsResponsive(boolean isResponsive) {
		m_isResponsive = isResponsive;
	}

	public boolean isResponsive() {
		return m_isResponsive;
	}

	public void perceiveWorld(int currentTime) {
		List<GWRepresentation> perceptions = new ArrayList<GWRepresentation>();
		// The agent's own representation is put first in the list, ahead of its surroundings.
		perceptions.add(getDetailedRepresentation());     
		perceptions.addAll(getWorld().getSurroundings(this, m_sensorRadius));

		m_ai.perceive(currentTime, perceptions);
	}

	@Override
	public void notifyActionStatus(String status) {
		m_ai.notifyActionStatus(status);
	}

	@Override
	public void notifyScore(double score) {
		m_ai.notifyScore(score);		
	}

	public boolean knowsNextAction() {
		return m_ai.knowsNextAction();
	}

	@Override
	public Action getNextAction(int currentTime) {
		return m_ai.getNextAction(currentTime);
	}

	@Override
	public GWObjectRepresentation getRepresentation() {
		// No perceptual noise is added to the player's own representation.
		GWObjectRepresentation rep = new GWObjectRepresentation(getLocation(), getName(), null,  true);
		return rep;
	}

	public AgentBody(AgentAI agentAI) {
		
		// 400 is passed up as the object's weight.
		super(agentAI.getName(), 400);
		
		if (agentAI.hasImage()) {
			// The image key joins the client ID and the name, so the same name from two clients
			// gives two different keys.
			setCustomImage(agentAI.m_clientID + "-" + agentAI.getName(), agentAI.getImageBytes());
		}
		
		else {
			setImageFilename("robot1.bmp");
		}
		
		m_ai = agentAI;
	}

	// The player observes itself with great accuracy.
	public GWObjectRepresentation getDetailedRepresentation() {
	    double weightError = getWeight() * .05 * MathUtils.getRandomGenerator().nextGaussian();
	    
	    DecimalFormat df = new DecimalFormat("0.00");	    
	    String weightStr = df.format(getWeight() + weightError) + "";
		GWObjectRepresentation rep = new GWObjectRepresentation(getLocation(), getName(), null, true);
		return rep;
	}

	// When displaying, the agent will just show its grid and the objects on it.
	public GWObjectDisplay getDisplayRepresentation() {
		return new GWObjectDisplay(getName(), getLocation(), getImageFilename(), getWorld().getVisibleSurroundingGrid(this, m_sensorRadius));
	}

	public boolean linkObject(GWObject obj) {
		// Refuses an object heavier than the capacity left. With capacity 300 and 250 already
		// linked, 50 is left, so an object of weight 60 returns false and is not linked.
		if (obj.getWeight() > m_carryingCapacity - this.getLinkedWeight()) {
			return false;
		}

		return super.linkObject(obj);
	}

	protected double m_carryingCapacity = 300;
}
