/*
 * Runs the console programs end to end, each in its own JVM started with this test's Java home and
 * class path. startJava writes the whole keyboard script to the child's standard input before any
 * output is read. finish waits up to 20 seconds for the process to end and returns everything it
 * printed. One test has ManualClient play a three-step run against an in-process Controller, and
 * the other has Client chat with a MessageServer process.
 */
package valrovio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * ManualClient and Client close System.in and System.out when they end, so each runs in a JVM of
 * its own, with its keyboard input written to the process.
 */
public class ConsoleProgramsTest {

	private static Process startJava(String keyboardInput, String mainClass, String... args) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		// Merging standard error into standard output leaves one stream to read, so finish also
		// collects any error messages.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		OutputStream keyboard = process.getOutputStream();
		keyboard.write(keyboardInput.getBytes());
		// The stream is flushed but left open, so the whole script is already waiting when the
		// program first reads input.
		keyboard.flush();
		return process;
	}

	private static String finish(Process process) throws Exception {
		assertTrue("the program did not end", process.waitFor(20, TimeUnit.SECONDS));
		return new String(process.getInputStream().readAllBytes());
	}

	@Test
	public void manualClientPlaysThroughToTheFinalScore() throws Exception {
		String imageFilename = "valrovio/display/images/robot1.bmp";
		int port = SocketAgent.freePort();
		Controller controller = new Controller(port, new String[] { "3,3", "EXIT:0,0", "valrovio.MovableObject:1,1:Box,5,box.bmp" }, 0, 10);
		// ManualClient reads the script's lines in turn; the output checks below expect an
		// invalid-action error, then a move north and a sense east that finds the Box.
		Process client = startJava("x\nN\nC\nE\n-\n", "valrovio.ManualClient", "localhost", Integer.toString(port), "Red Team", imageFilename);
		// Starting only after the client's register message has arrived means the client is
		// already in the world when the first step runs.
		SocketAgent.awaitRegistrations(controller, 1);
		controller.start();
		for (int i = 0; i < 3; i++) {
			controller.step();
		}
		controller.stop();

		String output = finish(client);
		assertTrue(output, output.contains("Initialization:\n<map>"));
		assertTrue(output, output.contains("Error:  Invalid action."));
		assertTrue(output, output.contains("Requesting action: <action> <name> MOVE </name> <direction> NORTH </direction> <time> 0 </time> </action>"));
		assertTrue(output, output.contains("<name>SENSE</name> <direction>EAST</direction> <time>1</time> <status><object> <name>Box</name>"));
		assertTrue(output, output.contains("<finalscore> 0.0 </finalscore>\n\nGoodbye."));
		// The image file named on the command line must reach the controller byte for byte as the
		// agent's custom image.
		assertArrayEquals(Files.readAllBytes(new File(imageFilename).toPath()), SocketAgent.findAgent(controller).getCustomImageBytes());
	}

	@Test
	public void echoServerAnswersTheChatClientUntilStop() throws Exception {
		int port = SocketAgent.freePort();
		Process server = startJava("", "valrovio.MessageServer", Integer.toString(port));
		// Wait until the server accepts connections.
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket("localhost", port)) {
				break;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		Process client = startJava("hello there\nStop now\n", "valrovio.Client", "localhost", Integer.toString(port));

		String clientOutput = finish(client);
		assertTrue(clientOutput, clientOutput.contains("Message from server:\nhello there\n"));
		assertTrue(clientOutput, clientOutput.contains("Message from server:\nStop now\n\nGoodbye."));
		assertTrue(finish(server).contains("Goodbye."));
	}
}
