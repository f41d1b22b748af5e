package valrovio.utils;

import java.util.Random;

/**
 * Random numbers and range helpers shared by the simulation.
 */
public class MathUtils {
	// One generator for the whole simulation.
	private static Random s_randomGenerator = new Random();

	public static Random getRandomGenerator() {
		return s_randomGenerator;
	}

	// A draw from a normal distribution with the given mean and standard deviation.
	public static double nextRandomGaussian(double mean, double stdDev) {
		return mean + stdDev * s_randomGenerator.nextGaussian();
	}

	// The value, raised to min or lowered to max when it lies outside [min, max].
	public static int capValue(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	// Throws when the value lies outside [min, max].
	public static void rangeCheck(double value, double min, double max) {
		if (value < min || value > max) {
			throw new IllegalArgumentException("value " + value + " is outside [" + min + ", " + max + "].");
		}
	}
}
