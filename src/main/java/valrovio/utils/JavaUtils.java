/*
 * Reads files through java.nio.file.Files, either as all of their bytes or as an array of their
 * non-blank lines.
 */
package valrovio.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers.
 */
public class JavaUtils {
	// The file's lines, with blank lines left out.
	public static String[] parseFileToStringArray(String filename) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get(filename))) {
			// A line of only whitespace counts as blank and is dropped, while kept lines keep
			// their own spaces.
			if (line.trim().length() > 0) {
				lines.add(line);
			}
		}
		return lines.toArray(new String[0]);
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
