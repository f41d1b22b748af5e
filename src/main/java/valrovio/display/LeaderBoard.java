/*
 * Swing panel that lists agents one row each, ordered from highest score to lowest. The update
 * methods store scores and statuses by agent name, but these show only when refreshDisplay
 * rebuilds the rows, so callers update first and refresh afterwards. Each row takes its color from
 * the owning Display for that agent name. Only agents with a score get a row; a status on its own
 * is never shown.
 */
package valrovio.display;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.JPanel;

class LeaderBoard extends JPanel {
	/**
	 * Orders higher scores first, and breaks ties by name in reverse alphabetical order. For
	 * example, scores 10, 10 and 7 for "a", "b" and "c" sort as b, a, c. Names come from map keys,
	 * so no two agents compare equal and the TreeSet drops none.
	 */
	private class AgentComparator implements Comparator<AgentWithScore> {

		public int compare(AgentWithScore a1, AgentWithScore a2) {
			int result = 0;
			if (a1.getScore() < a2.getScore()) {
				result = 1;

			}
			else if (a1.getScore() > a2.getScore()) {
				result = -1;
			}
			else {
				result = a2.getName().compareTo(a1.getName());
			}
			return result;
		}

	}

	private class AgentWithScore {
		private String m_name;
		private double m_score;

		public AgentWithScore(String name, double score) {
			this.m_name = name;
			this.m_score = score;
		}

		public String getName() {
			return m_name;
		}

		public double getScore() {
			return m_score;
		}


	}

	// instance variables
	private HashMap<String, Double> m_agentnameToScore = new HashMap<String, Double>();
	/**
	 * Looked up by name when rows are built; an agent with no entry shows no status suffix.
	 */
	private HashMap<String, String> m_agentnameToStatus = new HashMap<String, String>();

	private static final int LINE_HEIGHT = 30;

	Display m_display = null;

	public LeaderBoard(Display display, int width) {
		// Zero rows with one column lets GridLayout stack any number of agent rows vertically.
		super(new GridLayout(0, 1));
		m_display = display;
	}

	public void updateAgentScore(String agentName, double score) {
		m_agentnameToScore.put(agentName, score);

	}

	public void updateAgentStatus(String agentName, String status) {
		m_agentnameToStatus.put(agentName, status);
	}

	public void refreshDisplay() {
		// Rows are rebuilt from scratch on each refresh, so the two maps are the only lasting
		// state.
		removeAll();
		// construct a set of agents sorted by score (descending)
		TreeSet<AgentWithScore> sortedAgents = new TreeSet<AgentWithScore>(new AgentComparator());
		// iterate over and add agent names and scores to a sortedSet
		for (String agentName : m_agentnameToScore.keySet()) {
			AgentWithScore agent = new AgentWithScore(agentName, m_agentnameToScore.get(agentName));
			sortedAgents.add(agent);
		}
		for (AgentWithScore agent : sortedAgents) {
			Panel subPanel = new Panel(new BorderLayout());
			subPanel.setSize(new Dimension(this.getWidth(), LINE_HEIGHT));
			subPanel.setMinimumSize(new Dimension(this.getWidth(), LINE_HEIGHT));
			subPanel.setPreferredSize(new Dimension(this.getWidth(), LINE_HEIGHT));
			subPanel.setBackground(m_display.getObjectColor(agent.getName()));
			String agentName = agent.getName();
			String agentStatus = m_agentnameToStatus.get(agentName);
			String nameLabel = agentName;
			if (agentStatus != null) {
				nameLabel += "  (" + agentStatus + ")";
			}
			Label name = new Label(nameLabel, Label.LEFT);
			// The cast truncates toward zero, so 12.9 shows as "12" and -2.7 as "-2".
			Label score = new Label(Integer.toString((int) agent.getScore()), Label.RIGHT);
			subPanel.add(name, BorderLayout.WEST);
			subPanel.add(score, BorderLayout.EAST);
			this.add(subPanel);
		}
		// Height grows with the row count; for example, four agents give 4 times 30, or 120
		// pixels.
		this.setMinimumSize(new Dimension(this.getWidth(), sortedAgents.size() * LINE_HEIGHT));
		this.setPreferredSize(new Dimension(this.getWidth(), sortedAgents.size() * LINE_HEIGHT));
	}
}
