package com.lansatra.mc.common.xml;

/**
 * Escaping of text for XML content.
 */
public final class EscapeToolkit {

	private EscapeToolkit() {
		throw new AssertionError("Should not instantiate this class!"); //$NON-NLS-1$
	}

	/**
	 * Replaces the five characters that XML reserves with their entities.
	 */
	public static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;"); //$NON-NLS-1$
				break;
			case '<':
				sb.append("&lt;"); //$NON-NLS-1$
				break;
			case '>':
				sb.append("&gt;"); //$NON-NLS-1$
				break;
			case '"':
				sb.append("&quot;"); //$NON-NLS-1$
				break;
			case '\'':
				sb.append("&apos;"); //$NON-NLS-1$
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
