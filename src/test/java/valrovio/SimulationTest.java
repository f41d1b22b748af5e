/*
 * Runs whole simulations in process. A Controller loads a world from text lines, SocketAgent
 * threads connect over real sockets and answer from scripts, and the test advances time by calling
 * step itself. A world line names a marker, a wall or an object class, followed by a location and
 * constructor arguments after colons. The checks read the lines each agent received, the
 * controller's package-private fields and the world's contents.
 */
package valrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import valrovio.struct.GWCoordinate;

public class SimulationTest {

	@Test
	public void agentCarriesVictimToExitAndScores() throws Exception {
		String[] world = { "4,3", "EXIT:0,0", "valrovio.Victim:0,2:Vic,60,victim.bmp,30" };
		int port = SocketAgent.freePort();
		Controller controller = new Controller(port, world, 0, 100);
		// The scripted answers move, sense and pick up the victim to the north, then drop it
		// south; the final score of 1.0 shows that the delivery counted.
		SocketAgent agent = new SocketAgent(port, "Red Team", "MOVE_NORTH", "SENSE_NORTH", "PICKUP_NORTH", "DROPOFF_SOUTH");
		SocketAgent.awaitRegistrations(controller, 1);

		controller.start();
		for (int i = 0; i < 4; i++) {
			controller.step();
		}
		// After four steps the victim still counts as a remaining target, and it is settled only
		// once stop has run, as the last check shows.
		assertTrue(controller.hasRemainingSearchTargets());
		controller.stop();
		agent.join(5000);

		List<String> received = agent.m_received;
		assertTrue(received.get(0).startsWith("<map>"));
		assertTrue(received.get(0).contains("<marker>EXIT</marker>"));
		// The registered name Red Team comes back with its space replaced by an underscore.
		assertEquals("Red_Team", SocketAgent.findAgent(controller).getName());
		// The sense reports the victim's stats, the label left out.
		String senseReport = received.get(3);
		assertTrue(senseReport, senseReport.contains("<name>SENSE</name> <direction>NORTH</direction> <time>1</time> <status><object> <name>Vic</name>"));
		assertTrue(senseReport, senseReport.contains("<value>NaN</value> </featurevector>"));
		assertTrue(received.get(4).contains("<name>PICKUP</name> <direction>NORTH</direction> <time>2</time> <status>success</status>"));
		assertEquals("<finalscore> 1.0 </finalscore>", received.get(received.size() - 1));
		assertFalse(controller.hasRemainingSearchTargets());
	}

	@Test
	public void silentAgentIsMarkedUnresponsiveOnTheSixthStep() throws Exception {
		int port = SocketAgent.freePort();
		Controller controller = new Controller(port, new String[] { "3,3", "EXIT:0,0" }, 0, 100);
		controller.m_numSecsToWaitForAgentMoves = 1;
		// An action without a direction counts as no action.
		SocketAgent agent = new SocketAgent(port, "Quiet", "MOVE_NORTH", "MOVE");
		SocketAgent.awaitRegistrations(controller, 1);
		controller.start();
		AgentBody body = SocketAgent.findAgent(controller);

		for (int i = 0; i < 6; i++) {
			controller.step();
		}
		// After six steps the agent is still responsive, and the seventh call to step marks it
		// unresponsive.
		assertTrue(body.isResponsive());
		controller.step();
		assertFalse(body.isResponsive());
		// The fourth line received reports the MOVE without a direction, sent at time 1, as a
		// noop.
		assertTrue(agent.m_received.get(3), agent.m_received.get(3).contains("<name>noop</name> <time>1</time>"));

		controller.stop();
		agent.join(5000);
		assertTrue(agent.m_received.get(agent.m_received.size() - 1).startsWith("<finalscore> 0.0"));
	}

	@Test
	public void victimDiesOverTheRunAndEndsTheSearch() throws Exception {
		// With a run of one step, every victim dies at time 1.
		Controller controller = new Controller(0, new String[] { "3,3", "valrovio.Victim:1,1:Vic,60,victim.bmp,30" }, 10, 1);
		Victim victim = (Victim) controller.m_gridworld.getObjects().iterator().next();
		// With a duration of 1, the time of death is 1 × 1, 2 or 4 / 3, which rounds down to 0, 0
		// or 1, and Math.max raises it to 1. The victim's value therefore falls from 1 to 0 at the
		// first step.
		assertEquals(1., victim.getValue(), 0.);
		assertTrue(controller.hasRemainingSearchTargets());

		controller.step();
		assertEquals(0., victim.getValue(), 0.);
		assertFalse(controller.hasRemainingSearchTargets());
		controller.m_commServer.shutdown();
	}

	@Test
	public void worldLoadingSkipsBadLines() throws Exception {
		String[] world = {
			"5,5",
			"wall:1,1,1,2",
			"wall:1,1",
			"valrovio.NoSuchObject:1,1",
			"java.lang.Object:3,3",
			"valrovio.MovableObject:2,2:Box,5",
			"EXIT:7,7",
			"valrovio.MovableObject:2,2:Box,5,box.bmp",
			"valrovio.ImmovableObject:9,9:Rock,5,rock.bmp",
		};
		Controller controller = new Controller(0, world, 0, 10);
		GridWorld gridworld = controller.m_gridworld;
		// Of these lines only the size line, the wall with four numbers and the MovableObject with
		// all its arguments take effect. The short wall, the unknown and plain Object classes, the
		// short argument list and the locations outside the 5 by 5 grid are all skipped.
		assertEquals(1, gridworld.getWalls().size());
		assertEquals(1, gridworld.getNumObjects());
		assertEquals(new GWCoordinate(2, 2), gridworld.getObjects().iterator().next().getLocation());
		assertTrue(gridworld.getGoalLocations().isEmpty());
		assertNull(gridworld.getMark(new GWCoordinate(7, 7)));
		controller.m_commServer.shutdown();

		try {
			new Controller(0, new String[] { "five by five" }, 0, 10);
			fail("a world without its size line was accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("Cannot initialize gridworld."));
		}
	}
}
