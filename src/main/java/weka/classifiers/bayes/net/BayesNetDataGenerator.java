/*
 * Loads a Bayes net from a BIF file and then samples instances from it one attribute at a time, in
 * the network's order, with the option of pinning some attributes by name. Every sampled instance
 * is also appended to the inherited m_Instances dataset. Static helpers save a generator to a file
 * with Java serialization and load it back. main builds a generator from a BIF file, samples 20
 * instances, prints them and saves the generator.
 */
package weka.classifiers.bayes.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import weka.core.Instance;

public class BayesNetDataGenerator extends BayesNetGenerator {

	public BayesNetDataGenerator(String sBayesNetBIFFilename) throws Exception {
		
		// 1. load up BayesNet from file
		setBIFFile(sBayesNetBIFFilename);
		
		// 2. generateRandomNetwork
		generateRandomNetwork();
	}
	
	public Instance generateInstance(HashMap<String, Integer> assignedValues) throws Exception {
		Instance instance;
		int[] order;

		// The CPT row index below reads parent values already set on instance, so this order must
		// place every parent before its children.
		order = getOrder();

		int nNrOfAtts = m_Instances.numAttributes();
		instance = new Instance(nNrOfAtts);
		instance.setDataset(m_Instances);

		for (int iAtt2 = 0; iAtt2 < nNrOfAtts; iAtt2++) {
			int iAtt = order[iAtt2];
			String attName = m_Instances.attribute(iAtt).name();
			
			// determine CPT row idx by parent values
			if(assignedValues==null || !assignedValues.containsKey(attName)) {
				double iCPT = 0;
				// Builds a mixed-radix row index from the parent values: with parents of 3 and 2
				// values set to 2 and 1, iCPT = (0*3+2)*2+1 = 5.
				for (int iParent = 0; iParent < m_ParentSets[iAtt].getNrOfParents(); iParent++) {
					int nParent = m_ParentSets[iAtt].getParent(iParent);
					iCPT = iCPT * m_Instances.attribute(nParent).numValues() + instance.value(nParent);
				}
	
				// select random value
				double fRandom = random.nextInt(1000) / 1000.0f;
				int iValue = 0;
				// Walks the cumulative distribution: with probabilities 0.2, 0.5, 0.3 and fRandom
				// 0.6, the first pass leaves 0.4 with iValue 1, and 0.4 ≤ 0.5 stops there.
				while (fRandom > m_Distributions[iAtt][(int) iCPT].getProbability(iValue)) {
					fRandom -= m_Distributions[iAtt][(int) iCPT].getProbability(iValue);
					iValue++;
				}
				instance.setValue(iAtt, iValue);
			} else {
				// The mapped integer is used directly as the attribute's value index.
				int iValue = assignedValues.get(attName);
				instance.setValue(iAtt, iValue);
			}
		} // for iAtt2

		// Each call grows m_Instances, so the dataset saved by writeToFile holds every instance
		// generated so far.
		m_Instances.add(instance);
		return instance;
	}
	
	public Instance generateInstance() throws Exception {
		return generateInstance(null); 
	}
	
	public void writeToFile(File BayesNetDataGeneratorFile) throws IOException {
		
		writeToFile(this, BayesNetDataGeneratorFile);
	}

	/**
	 * Writes a BayesNetDataGenerator to a file using serialization.
	 * @param obj the BayesNetDataGenerator to write out
	 * @param BayesNetDataGeneratorFile the BayesNetDataGenerator file to write
	 */
	public static void writeToFile(BayesNetDataGenerator obj, File BayesNetDataGeneratorFile) throws IOException {
	
		try (FileOutputStream fileOut = new FileOutputStream(BayesNetDataGeneratorFile);
				ObjectOutputStream os = new ObjectOutputStream(fileOut)) {
			os.writeObject(obj);
		} catch (IOException e) {
			throw new IOException("Could not save model space graph to \"" + BayesNetDataGeneratorFile.getName()+"\"");
		}
	}
	
	/**
	 * Reads a BayesNetDataGenerator from a file using serialization.
	 * @param BayesNetDataGeneratorFile the File that contains the BayesNetDataGenerator
	 * @return the stored BayesNetDataGenerator if deserialization can
	 *         happen as expected; otherwise, an InvalidObjectException is thrown
	 */
	public static BayesNetDataGenerator readFromFile(File BayesNetDataGeneratorFile) throws InvalidObjectException, IOException {

		Object obj = null;
		
		try (FileInputStream fileIn = new FileInputStream(BayesNetDataGeneratorFile);
				ObjectInputStream is = new ObjectInputStream(fileIn)) {
			obj = is.readObject();			
		} catch (IOException e) {
			// The original IOException message goes to stderr before a new exception that names
			// only the file is thrown.
			System.err.println(e.getMessage());
			throw new IOException("Could not read a BayesNetDataGenerator from \"" + BayesNetDataGeneratorFile.getName() + "\".");
		} catch (ClassNotFoundException e) {
			throw new InvalidObjectException(
					"The specified file \"" + BayesNetDataGeneratorFile.getName() + "\" does not contain a " +
					"BayesNetDataGenerator object.");
		}
		
		// A file that deserializes to some other class is read without error but is rejected here.
		if(!(obj instanceof BayesNetDataGenerator)) {
			throw new InvalidObjectException(
					"The specified file \"" + BayesNetDataGeneratorFile.getName() + "\" does not contain a " +
					"BayesNetDataGenerator object.");			
		}
			
		return (BayesNetDataGenerator)obj;
		
	} // readFromFile
	
	
	public static void main(String[] args) {
		
		if(args.length != 2) {
			System.err.println("Usage:  <Bayes Net BIF Filename> <BayesNetDataGenerator Filename>");
			System.err.println("Loads the Bayes Net from the given BIF file and stores the resulting");
			System.err.println("BayesNetDataGenerator to the specified filename.");
			System.exit(1);				
		}
		
		try {
			BayesNetDataGenerator bnDataGen = new BayesNetDataGenerator(args[0]);
			
			// generate instances with the disaster severity fixed at 4
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			// The key must match an attribute name exactly, and the value is an index into that
			// attribute's values.
			hm.put("DisasterSeverity", 4);
			for (int i = 0; i < 20; i++) {
				Instance instance = bnDataGen.generateInstance(hm);
				System.out.println(instance.toString());
			}
			
			System.out.println(bnDataGen.m_Instances);
			bnDataGen.writeToFile(new File(args[1]));
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
