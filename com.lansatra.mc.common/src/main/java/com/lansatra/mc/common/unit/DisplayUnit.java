package com.lansatra.mc.common.unit;

/**
 * A way to display the values of a {@link ContentType}, identified within its content type.
 */
public class DisplayUnit<T> implements IUnit<T> {

	private final ContentType<T> m_contentType;
	private final String m_identifier;
	private final String m_name;

	/**
	 * @param contentType
	 *            the content type this display unit displays
	 * @param identifier
	 *            the identifier, unique within the content type, used when storing references
	 * @param name
	 *            the descriptive name shown to the user
	 */
	protected DisplayUnit(ContentType<T> contentType, String identifier, String name) {
		m_contentType = contentType;
		m_identifier = identifier;
		m_name = name;
	}

	public ContentType<T> getContentType() {
		return m_contentType;
	}

	public String getIdentifier() {
		return m_identifier;
	}

	public String getName() {
		return m_name;
	}

	@Override
	public String toString() {
		return m_name;
	}
}
