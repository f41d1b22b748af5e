/*
 * Checks that BayesNetDataGenerator.main writes a generator, built from the victims' .bif file,
 * that readFromFile can load back. It also checks that readFromFile rejects a file holding some
 * other serialized object.
 */
package weka.classifiers.bayes.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidObjectException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Test;

import weka.core.Instance;

public class BayesNetDataGeneratorTest {

	@Test
	public void mainStoresTheGeneratorThatReadFromFileLoads() throws Exception {
		File generatorFile = File.createTempFile("victims", ".generator");
		// deleteOnExit removes the temporary file when the test JVM ends.
		generatorFile.deleteOnExit();
		BayesNetDataGenerator.main(new String[] { "valrovio/victims.bif", generatorFile.getPath() });

		BayesNetDataGenerator generator = BayesNetDataGenerator.readFromFile(generatorFile);
		HashMap<String, Integer> assignedValues = new HashMap<String, Integer>();
		// Age value 2 is the Elderly group, and the victims' net has six attributes.
		assignedValues.put("Age", 2);
		Instance instance = generator.generateInstance(assignedValues);
		assertEquals("Elderly", instance.stringValue(instance.dataset().attribute("Age")));
		assertEquals(6, instance.numAttributes());
	}

	@Test
	public void readFromFileRefusesAnotherObject() throws Exception {
		File otherFile = File.createTempFile("other", ".ser");
		otherFile.deleteOnExit();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(otherFile))) {
			out.writeObject("not a generator");
		}
		try {
			// A file holding only a serialized String must make readFromFile throw
			// InvalidObjectException.
			BayesNetDataGenerator.readFromFile(otherFile);
			fail("another object was read as a generator");
		} catch (InvalidObjectException e) {
		}
	}
}
