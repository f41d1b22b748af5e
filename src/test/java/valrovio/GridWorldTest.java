/*
 * Checks GridWorld's rules for walls, moves, scans, sight, pickups and dropoffs, and also the
 * random walker's choice of moves. One MessageServer is shared by all tests so that AgentBody
 * instances can be built around an AgentAI. Each test builds its own small grid, places objects at
 * explicit coordinates and checks the booleans that the request methods return.
 */
package valrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import valrovio.GridWorld.Direction;
import valrovio.struct.GWCoordinate;
import valrovio.struct.UnitWall;

public class GridWorldTest {
	private static MessageServer s_commServer;

	@BeforeClass
	public static void startCommServer() {
		s_commServer = new MessageServer(0);
	}

	@AfterClass
	public static void stopCommServer() {
		s_commServer.shutdown();
	}

	private static GWCoordinate at(int x, int y) {
		return new GWCoordinate(x, y);
	}

	private static AgentBody newAgent() {
		// With no registration message waiting, the agent is named after its client ID.
		return new AgentBody(new AgentAI(s_commServer, "agent"));
	}

	@Test
	public void wallsBlockMovesScansAndSight() {
		GridWorld world = new GridWorld(3, 3);
		// A wall along x = 1 from y = 0 to y = 3.
		for (int y = 0; y < 3; y++) {
			// Each UnitWall joins two corner points, so these three units along x = 1 separate
			// column 0 from columns 1 and 2.
			world.addWall(new UnitWall(at(1, y), at(1, y + 1)));
		}
		GWObject box = new MovableObject("Box", 5, "box.bmp");
		world.addObject(box, at(0, 1));
		world.addObject(new MovableObject("Crate", 5, "crate.bmp"), at(1, 1));
		world.addObject(new MovableObject("Barrel", 5, "barrel.bmp"), at(0, 2));

		// The Crate lies just east of the Box but behind the wall, so both the move and the scan
		// east fail. The Barrel to the north is found by the scan, and it blocks the move north.
		assertFalse(world.requestMove(box, Direction.EAST));
		assertNull(world.requestDetailedScan(box, Direction.EAST));
		assertEquals("Barrel", world.requestDetailedScan(box, Direction.NORTH).getName());
		assertFalse(world.requestMove(box, Direction.NORTH));
		// South lowers y, so (0, 1) moves to (0, 0), and a second move south would leave the grid.
		assertTrue(world.requestMove(box, Direction.SOUTH));
		assertEquals(at(0, 0), box.getLocation());
		assertFalse(world.requestMove(box, Direction.SOUTH));

		List<GWCoordinate> visible = world.getVisibleSurroundingGrid(box, 2);
		// With sight range 2 the Box at (0, 0) sees only its own column, because the wall hides
		// the cells to the east.
		assertEquals(Arrays.asList(at(0, 0), at(0, 1), at(0, 2)), visible);
		assertFalse(world.getGridCellAdjacencyLists().get(at(0, 0)).contains(at(1, 0)));
		// A wall added after the lists were built closes the path too.
		world.addWall(new UnitWall(at(0, 1), at(1, 1)));
		assertTrue(world.getGridCellAdjacencyLists().get(at(0, 0)).isEmpty());
	}

	@Test
	public void relativeDirectionIsTheOneThatLeadsThere() {
		for (Direction direction : Direction.values()) {
			assertEquals(direction, GridWorld.getRelativeDirection(at(1, 1), GridWorld.getRelativeLocation(at(1, 1), direction)));
		}
	}

	@Test
	public void agentCarriesOnlyWhatItsCapacityAllows() {
		GridWorld world = new GridWorld(3, 3);
		AgentBody agent = newAgent();
		world.addAgent(agent, at(1, 1));
		// Pickups from the north and south succeed and those from the west and east fail; a weight
		// of 700 is more than the 300 carried, so getWeight also counts the agent itself.
		world.addObject(new MovableObject("Heavy", 250, "h.bmp"), at(1, 2));
		world.addObject(new MovableObject("Medium", 60, "m.bmp"), at(2, 1));
		world.addObject(new MovableObject("Light", 50, "l.bmp"), at(1, 0));
		world.addObject(new ImmovableObject("Rock", 1, "r.bmp"), at(0, 1));

		assertFalse(world.requestPickup(agent, Direction.WEST));
		assertTrue(world.requestPickup(agent, Direction.NORTH));
		assertFalse(world.requestPickup(agent, Direction.EAST));
		assertTrue(world.requestPickup(agent, Direction.SOUTH));
		assertEquals(700., agent.getWeight(), 0.);

		// Carried objects move with the agent and leave their cells free.
		assertTrue(world.requestMove(agent, Direction.NORTH));
		for (GWObject carried : agent.getLinkedObjects()) {
			assertEquals(at(1, 2), carried.getLocation());
		}
	}

	@Test
	public void carriedWalkerCannotWalkAwayFromItsCarrier() {
		GridWorld world = new GridWorld(3, 3);
		AgentBody agent = newAgent();
		world.addAgent(agent, at(1, 1));
		RandomWalkingObject dog = new RandomWalkingObject("Dog", 30, 1.);
		world.addAutonomousObject(dog, at(1, 2));
		assertTrue(world.requestPickup(agent, Direction.NORTH));

		// A carried walker's own move is refused, and the agent at (1, 1) is what lies north of
		// (1, 0).
		assertFalse(world.requestMove(dog, Direction.WEST));
		assertEquals(at(1, 1), dog.getLocation());
		assertEquals(agent, world.getAdjacentObject(at(1, 0), Direction.NORTH));
	}

	@Test
	public void dropoffNeedsAFreeCellInTheGrid() {
		GridWorld world = new GridWorld(2, 2);
		world.addWall(new UnitWall(at(0, 1), at(1, 1)));
		AgentBody agent = newAgent();
		world.addAgent(agent, at(0, 0));
		GWObject box = new MovableObject("Box", 5, "box.bmp");
		world.addObject(box, at(1, 0));

		assertFalse(world.requestDropoff(agent, Direction.NORTH));
		assertTrue(world.requestPickup(agent, Direction.EAST));
		// The Crate fills the Box's old cell, so the 2 by 2 grid gives the agent no free
		// neighbour: west and south lie outside the grid, north is walled and east is taken.
		world.addObject(new MovableObject("Crate", 5, "crate.bmp"), at(1, 0));

		assertFalse(world.requestDropoff(agent, Direction.WEST));
		assertFalse(world.requestDropoff(agent, Direction.SOUTH));
		assertFalse(world.requestDropoff(agent, Direction.EAST));
		assertFalse(world.requestDropoff(agent, Direction.NORTH));
		// Once the Crate is removed the drop east succeeds, and the Box is unlinked but still
		// records the agent as its previous host.
		world.removeObject(world.getAdjacentObject(at(0, 0), Direction.EAST));
		assertTrue(world.requestDropoff(agent, Direction.EAST));
		assertEquals(box, world.getAdjacentObject(at(0, 0), Direction.EAST));
		assertFalse(box.isLinked());
		assertEquals(agent, box.getPreviousLinkHost());
	}

	@Test
	public void randomWalkerNeverStepsStraightBack() {
		GridWorld world = new GridWorld(5, 5);
		RandomWalkingObject walker = new RandomWalkingObject("Dog", 30, 1.);
		// With 1. as its third argument the walker returns an action on all 200 calls, and with 0.
		// the sleeper returns none.
		walker.addActions(Arrays.asList(Action.MOVE_NORTH, Action.MOVE_EAST, Action.MOVE_SOUTH, Action.MOVE_WEST));
		world.addAutonomousObject(walker, at(2, 2));

		Action previous = null;
		for (int i = 0; i < 200; i++) {
			Action action = walker.getNextAction(i);
			assertNotNull(action);
			if (previous != null) {
				assertNotSame(previous.opposite(), action);
			}
			previous = action;
		}

		RandomWalkingObject sleeper = new RandomWalkingObject("Cat", 5, 0.);
		sleeper.addActions(Arrays.asList(Action.MOVE_NORTH, Action.MOVE_EAST));
		for (int i = 0; i < 50; i++) {
			assertNull(sleeper.getNextAction(i));
		}
	}
}
