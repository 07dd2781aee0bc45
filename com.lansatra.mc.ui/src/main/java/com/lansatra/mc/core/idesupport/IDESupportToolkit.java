package com.lansatra.mc.core.idesupport;

import com.lansatra.mc.core.MCFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Helpers for files of the IDE support.
 */
public final class IDESupportToolkit {
	private IDESupportToolkit() {
	}

	/**
	 * @return a stream of the text (UTF-8)
	 */
	public static InputStream createStream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return the file of that name in the default folder of the IDE support
	 */
	public static MCFile createDefaultFileResource(String fileName) {
		return IDESupportFactory.getIDESupport().fromPath(new Path(fileName));
	}

	/**
	 * @return the file in the file system of a path of the IDE support
	 */
	public static File resolveFileSystemPath(IPath path) throws FileNotFoundException {
		File file = IDESupportFactory.getIDESupport().fromPath(path).toFile();
		if (file == null) {
			throw new FileNotFoundException(path.toString());
		}
		return file;
	}
}
