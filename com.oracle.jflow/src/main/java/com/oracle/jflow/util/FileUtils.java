/*
 * Checks paths given on the command line and, when a check fails, prints an error and ends the
 * process with status 1. Also reads a text file as trimmed, non-blank lines and writes a byte
 * array to a file.
 */
package com.oracle.jflow.util;

import com.lansatra.mc.common.io.IOToolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File checks for command line arguments, which end the program with a message when they fail,
 * and small read and write helpers.
 */
public class FileUtils {

	public static File fileExistsAndReadableOrExit(String fileName) {
		File file = new File(fileName);
		// isFile is false for a directory, so a directory path also ends the program.
		if (!file.isFile() || !file.canRead()) {
			exit("File " + fileName + " does not exist or is not readable");
		}
		return file;
	}

	public static File dirExistsAndReadableOrExit(String dirName) {
		File dir = new File(dirName);
		if (!dir.isDirectory() || !dir.canRead()) {
			exit("Directory " + dirName + " does not exist or is not readable");
		}
		return dir;
	}

	public static File dirExistsAndWritableOrExit(String dirName) {
		File dir = new File(dirName);
		if (!dir.isDirectory() || !dir.canWrite()) {
			exit("Directory " + dirName + " does not exist or is not writable");
		}
		return dir;
	}

	/**
	 * The lines of the file, trimmed; blank lines are left out.
	 */
	public static List<String> readTextFile(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String s;
			while ((s = in.readLine()) != null) {
				// Lines are trimmed before the emptiness test, so lines that hold only whitespace
				// are dropped too.
				s = s.trim();
				if (s.length() > 0) {
					lines.add(s);
				}
			}
		} finally {
			// Closing in finally releases the reader even when reading throws.
			IOToolkit.closeSilently(in);
		}
		return lines;
	}

	public static void writeBytesToFile(File file, byte[] bytes) throws IOException {
		// Creates the file or overwrites an existing one.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			IOToolkit.closeSilently(out);
		}
	}

	private static void exit(String message) {
		System.err.println("ERROR: " + message);
		// The process ends here, so the OrExit methods reach their return only when the check
		// passed.
		System.exit(1);
	}
}
