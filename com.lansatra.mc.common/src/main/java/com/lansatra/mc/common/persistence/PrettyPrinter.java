/*
 * Writes a Setting tree to a Writer as indented XML-like text, one element per line. Both print
 * entry points call prettyPrint with empty padding. prettyPrint writes a start tag, then the
 * setting's own properties as leaf elements sorted by key, then recurses into each child with
 * three more spaces and one less depth, and ends with an end tag. When depth reaches zero, "..."
 * takes the place of the element body. Only property values are escaped; tag names are written as
 * they are.
 */
package com.lansatra.mc.common.persistence;

import com.lansatra.mc.common.xml.EscapeToolkit;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Map;

/**
 * Responsible for translating Setting objects to their String formatted
 * representation.
 */
final class PrettyPrinter {

	private final static String INDENT = "   ";
	private final Writer m_writer;

	PrettyPrinter(Writer writer) {
		this.m_writer = writer;

	}

	void printDeep(Setting setting) throws IOException {
		prettyPrint(setting, "", Integer.MAX_VALUE);
	}

	void printShallow(Setting setting) throws IOException {
		// A depth of 3 prints the root, its children and grandchildren in full;
		// great-grandchildren show only their tags around "...", and nothing deeper is reached.
		prettyPrint(setting, "", 3);
	}

	void prettyPrint(Setting setting, String leftPadding, int depth) throws IOException {
		// A setting whose properties are all blank still passes this check and prints as an empty
		// pair of tags.
		if (setting.getChildren().isEmpty() && setting.getProperties().isEmpty()) {
			// do not print the tag if there are no children or properties.
			return;
		}
		writeWithPad(leftPadding, createStartTag(setting.getName()));
		// if in size limit
		if (depth > 0) {
			printProperties(setting, leftPadding + INDENT);
			printSetting(setting, leftPadding, depth);
		} else {
			writeWithPad(leftPadding, "..."); //$NON-NLS-1$
		}
		writeWithPad(leftPadding, createEndTag(setting.getName()));
	}

	private void printProperties(Setting setting, String leftPadding) throws IOException {
		Map<String, String> props = setting.getProperties();
		if (!props.isEmpty()) {
			Object[] os = props.keySet().toArray();
			Arrays.sort(os);
			for (Object key : os) {
				String tag = (String) key;
				String value = props.get(tag);
				// Dont print values that are null or nonsense(whitespace,empty)
				if (value == null || value.trim().length() == 0) {
					continue;
				}
				// data selections are left out of the output
				if (tag.equals("dataSelection")) { //$NON-NLS-1$
					continue;
				}
				writeWithPad(leftPadding, createStartTag(tag) + EscapeToolkit.escape(value) + createEndTag(tag));
			}
		}
	}

	private void printSetting(Setting setting, String leftPadding, int depth) throws IOException {
		for (Setting child : setting.getChildren()) {
			prettyPrint(child, leftPadding + INDENT, depth - 1);
		}
	}

	private String createStartTag(String tagName) {
		return '<' + tagName + '>';
	}

	private String createEndTag(String tagName) {
		return "</" + tagName + '>';
	}

	private void writeWithPad(String leftPadding, String content) throws IOException {
		m_writer.write(leftPadding);
		m_writer.write(content);
		m_writer.write('\n');
	}
}
