package com.lansatra.jra.model.parser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Writes a comment into a recording file: the dump's comment element is replaced, or added before
 * the end of the dump when there is none. The comment is URL-encoded with the document's encoding,
 * the way the parser decodes it. The file keeps its kind (plain, gzip or zip); it is written to a
 * temporary file beside it, which then replaces it.
 */
public class Commentifier {

	private static final Pattern COMMENT = Pattern.compile("<comment\\s*/>|<comment(\\s[^>]*)?>.*?</comment\\s*>", //$NON-NLS-1$
			Pattern.DOTALL);
	private static final Pattern DUMP_END = Pattern.compile("</dump\\s*>"); //$NON-NLS-1$

	private final File m_file;
	private final String m_comment;
	private final String m_encoding;
	private final Logger m_logger;

	/**
	 * @param encoding the encoding of the recording's dump document, UTF-8 when null
	 */
	public Commentifier(File file, String comment, String encoding, Logger logger) {
		m_file = file;
		m_comment = comment;
		m_encoding = encoding == null ? "UTF-8" : encoding; //$NON-NLS-1$
		m_logger = logger;
	}

	/**
	 * @throws IOException when the file cannot be read or written, or holds no dump document
	 */
	public void commentify() throws IOException {
		File temp = new File(m_file.getPath() + ".tmp"); //$NON-NLS-1$
		int type = JRAHandler.getContainerType(m_file);
		if (type == JRAHandler.ZIP) {
			rewriteZip(temp);
		} else {
			InputStream in = new FileInputStream(m_file);
			byte[] dump;
			try {
				if (type == JRAHandler.GZIP) {
					in = new GZIPInputStream(in);
				}
				dump = readAll(in);
			} finally {
				in.close();
			}
			OutputStream out = new FileOutputStream(temp);
			try {
				if (type == JRAHandler.GZIP) {
					out = new GZIPOutputStream(out);
				}
				out.write(insertComment(dump));
			} finally {
				out.close();
			}
		}
		if (!m_file.delete() || !temp.renameTo(m_file)) {
			throw new IOException("Could not replace " + m_file); //$NON-NLS-1$
		}
		m_logger.info("Wrote comment to " + m_file); //$NON-NLS-1$
	}

	private void rewriteZip(File temp) throws IOException {
		ZipInspector inspector = new ZipInspector(m_file, m_logger);
		try {
			ZipEntry dumpEntry = inspector.getRecordingXML();
			if (dumpEntry == null) {
				throw new IOException("No recording found in " + m_file); //$NON-NLS-1$
			}
			ZipFile zip = inspector.getZipFile();
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp));
			try {
				for (Enumeration e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					InputStream in = zip.getInputStream(entry);
					byte[] data;
					try {
						data = readAll(in);
					} finally {
						in.close();
					}
					if (entry.getName().equals(dumpEntry.getName())) {
						data = insertComment(data);
					}
					out.putNextEntry(new ZipEntry(entry.getName()));
					out.write(data);
					out.closeEntry();
				}
			} finally {
				out.close();
			}
		} finally {
			inspector.close();
		}
	}

	private byte[] insertComment(byte[] dump) throws IOException {
		String text = new String(dump, m_encoding);
		String element = "<comment>" + URLEncoder.encode(m_comment, m_encoding) + "</comment>"; //$NON-NLS-1$ //$NON-NLS-2$
		Matcher matcher = COMMENT.matcher(text);
		if (matcher.find()) {
			text = text.substring(0, matcher.start()) + element + text.substring(matcher.end());
		} else {
			Matcher end = DUMP_END.matcher(text);
			int at = -1;
			while (end.find()) {
				at = end.start();
			}
			if (at == -1) {
				throw new IOException("No dump element in " + m_file); //$NON-NLS-1$
			}
			text = text.substring(0, at) + element + System.getProperty("line.separator") + text.substring(at); //$NON-NLS-1$
		}
		return text.getBytes(m_encoding);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
