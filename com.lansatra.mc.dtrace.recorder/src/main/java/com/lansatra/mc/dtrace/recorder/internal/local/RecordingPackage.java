package com.lansatra.mc.dtrace.recorder.internal.local;

import com.lansatra.mc.common.io.IOToolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * Packs the dtrace output, the thread names and the metadata into a temporary jar.
 */
final class RecordingPackage
{
	private static final String METADATA_FILENAME = "metadata.xml";
	private static final String LOG_FILE_NAME = "log.clf";
	private final File m_logFile;
	private final File m_metadata;
	private final File m_threadNames;

	RecordingPackage(File logFile, File metadata, File threadNames)
	{
		m_logFile = logFile;
		m_metadata = metadata;
		m_threadNames = threadNames;
	}

	/**
	 * This function creates the recording file and returns it.
	 * 
	 * @return the temporary jar file holding the recording
	 */
	public File createPackage() throws IOException {
		File recordingFile;
		recordingFile = createRecordingFile();
		// The jar is removed when the JVM exits, so callers must copy it to keep it.
		recordingFile.deleteOnExit();

		JarOutputStream jarout = null;
		FileInputStream fisLog = null;
		FileInputStream fisThreadNames = null;
		FileInputStream fisMeta = null;
		try {
			// Create jar output stream on the recording file
			jarout = new JarOutputStream(new FileOutputStream(recordingFile));

			// Add log file to jar
			// Add a new JarEntry
			fisLog = new FileInputStream(m_logFile);
			jarout.putNextEntry(new ZipEntry(LOG_FILE_NAME));
			IOToolkit.copy(fisLog, jarout);
			jarout.flush();

			// Append the thread names file to the log entry
			fisThreadNames = new FileInputStream(m_threadNames);
			IOToolkit.copy(fisThreadNames, jarout);

			jarout.flush();
			// Add metadata to file
			// Add a new JarEntry
			fisMeta = new FileInputStream(m_metadata);
			jarout.putNextEntry(new ZipEntry(METADATA_FILENAME));
			IOToolkit.copy(fisMeta, jarout);
		} finally {
			// All streams are closed even on failure; a failed run leaves a partial jar, which is
			// still deleted at exit.
			try {
				if (jarout != null) {
					jarout.flush();
				}
			} finally {
				IOToolkit.closeSilently(jarout);
				IOToolkit.closeSilently(fisLog);
				IOToolkit.closeSilently(fisThreadNames);
				IOToolkit.closeSilently(fisMeta);
			}
		}
		System.out.println("Recording created at " + recordingFile);
		return recordingFile;

	}

	public byte[] createChecksum(String filename) throws NoSuchAlgorithmException, IOException {
		InputStream fis = null;
		try {
			fis = new FileInputStream(filename);

			byte[] buffer = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance("MD5");
			int numRead;

			do {
				numRead = fis.read(buffer);
				// read may return 0; only positive counts are hashed, and the loop ends at -1.
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);

			return complete.digest();
		} finally {
			IOToolkit.closeSilently(fis);
		}
	}

	// Converts the MD5 digest of the file to a lowercase hex string
	public String getMD5Checksum(String filename) throws NoSuchAlgorithmException, IOException {
		byte[] b = createChecksum(filename);
		String result = "";

		for (byte element : b) {
			// Adding 0x100 forces three hex digits and the first is dropped, keeping a leading
			// zero: 0x0a becomes "10a", then "0a".
			result += Integer.toString((element & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	private File createRecordingFile() throws IOException {
		return File.createTempFile("dtraceRecording", ".jar");
	}

}
