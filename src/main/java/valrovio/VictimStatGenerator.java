package valrovio;

import java.util.HashMap;

import weka.classifiers.bayes.net.BayesNetDataGenerator;
import weka.core.Instance;

/**
 * Draws a victim's stats from the victims' Bayes net and tracks how its life runs out. The net's
 * last node, LifeExpectancy (Short, Medium, Long), is the label: it puts the time of death at one
 * third, two thirds or four thirds of the simulation's duration.
 */
public class VictimStatGenerator {
	public static enum ConsciousnessLevel { CONSCIOUS, UNCONSCIOUS, DEAD }

	// Read relative to the working directory, like the display's images.
	private static final String BAYES_NET_FILENAME = "valrovio/victims.bif";

	// Thirds of the simulation's duration for each LifeExpectancy outcome.
	private static final int[] LIFE_EXPECTANCY_THIRDS = { 1, 2, 4 };

	// Shared by all victims, built on first use.
	private static BayesNetDataGenerator s_dataGenerator = null;

	Instance m_stats;
	private int m_injurySeverity;
	int m_timeOfDeath;
	private Controller m_controller;

	public VictimStatGenerator(int age, int injurySeverity, int simulationDuration, Controller controller) throws Exception {
		if (s_dataGenerator == null) {
			s_dataGenerator = new BayesNetDataGenerator(BAYES_NET_FILENAME);
		}

		// Age groups: Child (under 18), Adult (18 to 64), Elderly (65 and over).
		HashMap<String, Integer> assignedValues = new HashMap<String, Integer>();
		assignedValues.put("Age", age < 18 ? 0 : (age < 65 ? 1 : 2));
		assignedValues.put("InjurySeverity", injurySeverity);
		m_stats = s_dataGenerator.generateInstance(assignedValues);

		m_injurySeverity = injurySeverity;
		m_timeOfDeath = Math.max(1, simulationDuration * LIFE_EXPECTANCY_THIRDS[(int) m_stats.classValue()] / 3);
		m_controller = controller;
	}

	// The victim's stats with the label missing.
	public Instance getVictimUnlabeledStats() {
		Instance stats = (Instance) m_stats.copy();
		stats.setClassMissing();
		return stats;
	}

	public int getInjurySeverity() {
		return m_injurySeverity;
	}

	// Falls from 1 at time 0 to 0 at the time of death.
	public double getSurvivalProbability(int currentTime) {
		return Math.max(0., 1. - (double) currentTime / m_timeOfDeath);
	}

	public double getPercentLifeRemaining() {
		return getSurvivalProbability(m_controller.getCurrentTime());
	}

	public ConsciousnessLevel getConsciousnessLevel(int currentTime) {
		if (currentTime >= m_timeOfDeath) {
			return ConsciousnessLevel.DEAD;
		}
		if (getSurvivalProbability(currentTime) < .25) {
			return ConsciousnessLevel.UNCONSCIOUS;
		}
		return ConsciousnessLevel.CONSCIOUS;
	}

	public ConsciousnessLevel getConsciousnessLevel() {
		return getConsciousnessLevel(m_controller.getCurrentTime());
	}
}
