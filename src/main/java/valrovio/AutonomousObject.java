package valrovio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AutonomousObject extends GWObject {
	// Known actions.
	protected List<Action> m_actions = new ArrayList<Action>();

	// Constructor, creates an object with no known actions.
	public AutonomousObject(String name, double weight) {
		super(name, weight);
	}

	// Constructor, special case of the constructor of GWObject.
	// Assumes that the object knows actions by default.
	public AutonomousObject(String name, double weight, Collection<Action> actionSet) {
		// actionSet must not be null, because iterating it would throw.
		this(name, weight);
		addActions(actionSet);
	}

	// Allows object to learn another action.
	public void addAction(Action action) {
		// Duplicates are ignored, so numActions counts distinct actions.
		if (m_actions.contains(action)) {
			return;
		}
		m_actions.add(action);
	}

	// Allows object to learn a set of actions.
	public void addActions(Collection<Action> actionSet) {
		for (Action action : actionSet) {
			addAction(action);
		}
	}

	// True iff an object knows an action.
	public boolean hasAction(Action action) {
		return m_actions.contains(action);
	}

	// The number of known actions.
	public int numActions() {
		return m_actions.size();
	}

	// Gets the next action that the object wants to take at the given time.
	public abstract Action getNextAction(int currentTime);

	// Notifies the object that its last action completed with the given status.
	public abstract void notifyActionStatus(String status);

	// Notifies the object that the run has ended and it received the given score.
	public abstract void notifyScore(double score);
}
