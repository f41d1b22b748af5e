/*
 * Checks the victim stat generator's time of death, survival curve, consciousness levels and
 * unlabeled stats. It also checks how a Victim's moves depend on its injury and on whether an
 * agent is in the world. The generators get a null controller, so only the methods that take the
 * time as an argument are called.
 */
package valrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import valrovio.VictimStatGenerator.ConsciousnessLevel;
import valrovio.struct.GWCoordinate;
import weka.core.Instance;

public class VictimTest {

	@Test
	public void labelSetsTimeOfDeathAndLifeRunsOut() throws Exception {
		VictimStatGenerator stats = new VictimStatGenerator(30, 2, 90, null);
		// With a duration of 90, the thirds 1, 2 and 4 give 90 × 1 / 3 = 30, 90 × 2 / 3 = 60 and
		// 90 × 4 / 3 = 120.
		int[] timesOfDeath = { 30, 60, 120 };
		int timeOfDeath = timesOfDeath[(int) stats.m_stats.classValue()];
		assertEquals(timeOfDeath, stats.m_timeOfDeath);

		assertEquals(1., stats.getSurvivalProbability(0), 1e-9);
		assertEquals(.5, stats.getSurvivalProbability(timeOfDeath / 2), 1e-9);
		assertEquals(0., stats.getSurvivalProbability(2 * timeOfDeath), 1e-9);

		// At three quarters of 60, time 45, the probability is exactly .25, which is not below
		// .25, so the victim is still conscious.
		assertEquals(ConsciousnessLevel.CONSCIOUS, stats.getConsciousnessLevel(timeOfDeath * 3 / 4));
		// One step before death the probability is 1/t, which for t = 30, 60 or 120 is under .25.
		assertEquals(ConsciousnessLevel.UNCONSCIOUS, stats.getConsciousnessLevel(timeOfDeath - 1));
		assertEquals(ConsciousnessLevel.DEAD, stats.getConsciousnessLevel(timeOfDeath));
	}

	@Test
	public void unlabeledStatsMissOnlyTheLabel() throws Exception {
		VictimStatGenerator stats = new VictimStatGenerator(70, 3, 90, null);
		Instance unlabeled = stats.getVictimUnlabeledStats();

		assertTrue(unlabeled.classIsMissing());
		assertFalse(stats.m_stats.classIsMissing());
		for (int i = 0; i < unlabeled.numAttributes() - 1; i++) {
			assertFalse(unlabeled.isMissing(i));
		}
		// Age 70 falls in the group of 65 and over, and injury severity 3 is kept as given.
		assertEquals("Elderly", unlabeled.stringValue(unlabeled.dataset().attribute("Age")));
		assertEquals("3", unlabeled.stringValue(unlabeled.dataset().attribute("InjurySeverity")));
	}

	private static Victim placeVictim(GridWorld world, int injurySeverity) throws Exception {
		Victim victim = new Victim("Vic", 60, "victim.bmp", 30);
		victim.setStatGenerator(new VictimStatGenerator(30, injurySeverity, 1000, null));
		victim.addActions(Arrays.asList(Action.MOVE_NORTH, Action.MOVE_EAST, Action.MOVE_SOUTH, Action.MOVE_WEST));
		world.addAutonomousObject(victim, new GWCoordinate(2, 2));
		return victim;
	}

	@Test
	public void victimMovesLessTheWorseItIsHurtAndStaysNearAnAgent() throws Exception {
		GridWorld world = new GridWorld(5, 5);
		Victim unhurt = placeVictim(world, 0);
		int moves = 0;
		for (int i = 0; i < 100; i++) {
			moves += unhurt.getNextAction(0) == null ? 0 : 1;
		}
		assertTrue(moves > 0);

		MessageServer commServer = new MessageServer(0);
		// Once an agent is in the world, the unhurt victim makes no move in 100 tries.
		world.addAgent(new AgentBody(new AgentAI(commServer, "agent")), new GWCoordinate(0, 0));
		for (int i = 0; i < 100; i++) {
			assertNull(unhurt.getNextAction(0));
		}
		commServer.shutdown();

		// At injury severity 5 the victim never moves, even with no agent present.
		Victim critical = placeVictim(new GridWorld(5, 5), 5);
		for (int i = 0; i < 100; i++) {
			assertNull(critical.getNextAction(0));
		}
	}
}
