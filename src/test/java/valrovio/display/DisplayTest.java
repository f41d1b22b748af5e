/*
 * Runs a short simulation whose Controller draws on a Display reached through an RMI registry.
 * Afterwards it reads the Display's private fields by reflection to check what arrived. field
 * reads one declared field of Display by name, and labels collects the text of every AWT Label
 * under a container, depth first. The test is skipped when no screen is available.
 */
package valrovio.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.lang.reflect.Field;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import valrovio.Controller;
import valrovio.GWObjectDisplay;
import valrovio.SocketAgent;
import valrovio.struct.UnitWall;

public class DisplayTest {

	private static Object field(Display display, String name) throws Exception {
		Field field = Display.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(display);
	}

	private static List<String> labels(Container container) {
		List<String> labels = new ArrayList<String>();
		for (Component component : container.getComponents()) {
			if (component instanceof Label) {
				labels.add(((Label) component).getText());
			} else if (component instanceof Container) {
				labels.addAll(labels((Container) component));
			}
		}
		return labels;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void controllerShowsTheRunOnTheRemoteDisplay() throws Exception {
		Assume.assumeFalse("the display needs a screen", GraphicsEnvironment.isHeadless());
		int displayPort = SocketAgent.freePort();
		Display display = new Display(displayPort, 400, 300);
		// The registry listens on a free port, and the display is bound under RemoteDisplay, the
		// name looked up below.
		Registry registry = LocateRegistry.createRegistry(displayPort);
		registry.rebind("RemoteDisplay", display);
		// The display runs on the Swing event thread, and invokeAndWait returns only after that
		// run has finished.
		SwingUtilities.invokeAndWait(display);

		String[] world = { "4,4", "wall:1,0,1,1", "EXIT:0,0", "valrovio.RandomWalkingObject:3,3:Dog,30,0.5",
				"valrovio.Victim:2,2:Vic,60,victim.bmp,30" };
		int port = SocketAgent.freePort();
		Controller controller = new Controller(port, world, 3, 100);
		controller.setDisplay((RemoteDisplay) Naming.lookup("rmi://localhost:" + displayPort + "/RemoteDisplay"));
		new SocketAgent(port, "Red Team", "MOVE_NORTH");
		SocketAgent.awaitRegistrations(controller, 1);
		controller.start();
		controller.step();

		assertEquals(1, ((Collection<UnitWall>) field(display, "m_walls")).size());
		assertEquals("EXIT", ((HashMap<?, String>) field(display, "m_markedLocations")).values().iterator().next());
		HashMap<String, GWObjectDisplay> objects = new HashMap<String, GWObjectDisplay>();
		for (GWObjectDisplay object : (Collection<GWObjectDisplay>) field(display, "m_objects")) {
			objects.put(object.getName(), object);
		}
		// The Dog's world line gives no image file, so its entry has none, while the agent gets
		// robot1.bmp and a visual area.
		assertNull(objects.get("Dog").getImageFilename());
		assertTrue(objects.get("Vic").hasStatusValue());
		assertEquals("robot1.bmp", objects.get("Red_Team").getImageFilename());
		assertTrue(objects.get("Red_Team").hasVisualArea());
		// After one step the leaderboard shows the agent's name with its state, followed by its
		// score of 0.
		assertEquals(List.of("Red_Team  (Moving)", "0"), labels((Container) field(display, "m_leaderBoard")));
		controller.stop();
	}
}
