package com.lansatra.mc.common.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface used to simplify dealing with both files and jars in one place
 */
public interface IOResource {

	/**
	 * Opens a stream over the resource; the caller owns that stream and must close it.
	 */
	InputStream open() throws IOException;

	void close();

	String getName();
}
