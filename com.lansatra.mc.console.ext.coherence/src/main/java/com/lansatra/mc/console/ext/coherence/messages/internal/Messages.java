package com.lansatra.mc.console.ext.coherence.messages.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The bundle name points to a messages properties file in this package. Each public static
	 * String field below is filled from the key with the same name.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ext.coherence.messages.internal.messages"; //$NON-NLS-1$

	/**
	 * The message used when the the extension plugin can't establish a
	 * connection with the Coherence managed bean.
	 */
	public static String WARNING_NOT_CONNECTED_TO_COHERENCE_TEXT;

	/**
	 * Message describing the id of a coherence node.
	 */
	public static String LABEL_NODE_TEXT;

	/**
	 * Message used when part of the Coherence cache key could not be retrieved.
	 */
	public static String LABEL_ATTRIBUTE_NODE_TEXT;

	/**
	 * Generic node id.
	 */
	public static String LABEL_UNKNOWN_NODE_TEXT;

	/**
	 * The label used to describe a time unit in milliseconds.
	 */
	public static String LABEL_MS_TEXT;

	/**
	 * The label used to describe a value in bytes.
	 */
	public static String LABEL_BYTES_TEXT;

	/**
	 * Label used for the coherence caches table.
	 */
	public static String SECTION_COHERENCE_CACHES_TEXT;

	/**
	 * Label used for the coherence nodes table.
	 */
	public static String SECTION_COHERENCE_NODES_TEXT;

	/**
	 * The title of the coherence node details section.
	 */
	public static String SECTION_NODE_DETAILS_DESCRIPTION;

	/**
	 * Label used for the node details table.
	 */
	public static String SECTION_NODE_DETAILS_TEXT;

	/**
	 * Label used for the name of a cache only found in one or a few nodes.
	 */
	public static String LABEL_ATTRIBUTE_CACHE_NODE_TEXT;

	/**
	 * Label used for the name of the average cache statistics.
	 */
	public static String LABEL_CACHE_AVERAGE_TEXT;

	/**
	 * Message describing the id of a coherence node that the rjmx connection is
	 * connected to.
	 */
	public static String INFORMATION_NODE_ID_OF_CONNECTION;

	/**
	 * Warning message for failing to determine the id of a coherence node that
	 * the rjmx connection is connected to.
	 */
	public static String WARNING_UNABLE_TO_DETERMINE_NODE_ID;

	static {
		// Assigns every public static String field of this class from the bundle, matching on
		// field name. A renamed field needs the same rename in the properties file.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Holds only static message strings, so it is never instantiated.
	 */
	private Messages() {
	}
}
