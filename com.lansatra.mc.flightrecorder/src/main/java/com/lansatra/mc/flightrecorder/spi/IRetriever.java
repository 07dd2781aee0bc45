package com.lansatra.mc.flightrecorder.spi;

/**
 * A retriever represents a method for extracting a piece of information from an
 * {@link IEvent}.
 * <p>
 * Note that instances of an <code>IRetriever</code> are not tied to a specific
 * event type. However, to keep performance manageable, ranger view instances
 * must not mix retrievers from different event types. This is not enforced in
 * the API itself.
 */
public interface IRetriever {

	/**
	 * @return the human readable name.
	 */
	public String getName();

	/**
	 * @return the human readable description.
	 */
	public String getDescription();

	/**
	 * Get the value of the data that this retriever provides. This method
	 * should not throw an exception. If the retriever cannot get the data,
	 * <code>null</code> should be returned instead.
	 * 
	 * @param event
	 *            the event
	 * @return the value or <code>null</code> if retriever cannot read the data
	 */
	public Object getValue(IEvent event);

	/**
	 * @return the identifier for this retriever's attribute
	 */
	public String getAttributeIdentifier();

	/**
	 * Get a string describing the type of content this retriever returns. A
	 * String does not need to know what type of value it will return, it may for
	 * example choose to always call toString() on the object being returned.
	 * 
	 * @return a descriptor
	 */
	public String getContentTypeString();

	/**
	 * @return how the path in the event type where this retriever retrieves its
	 *         value.
	 */
	public String getEventTypePath();

	/**
	 * @return true if this retriever is intended to retrieve information
	 *         intended to be visible in the user interface.
	 */
	public boolean isVisible();

	/**
	 * @return true if this retriever is relational, i.e. has a pool of
	 *         identifier values and a pool of related values where each
	 *         identifier gives a value from the related entries. A value may
	 *         have id=0 and no related entry. This means it has a relationship
	 *         with a value called 'Unknown'
	 */
	public boolean isRelational();

	/**
	 * @return true if this retriever is synthetic, i.e. uses a synthetic
	 *         implementation to generate a value.
	 */
	public boolean isSynthetic();

	/**
	 * Get the value that this relational retriever is a related to. This could
	 * for example be "userName".
	 * 
	 * @return the related to key
	 */
	public String getRelationalKey();

	/**
	 * @return true if the retriever retrieves text like a string or a char
	 */
	public boolean isTextual();

	/**
	 * @return true if the retriever retrieves a numeric type that is possibly
	 *         charted, summarized or similar.
	 */
	public boolean isNumeric();
}
