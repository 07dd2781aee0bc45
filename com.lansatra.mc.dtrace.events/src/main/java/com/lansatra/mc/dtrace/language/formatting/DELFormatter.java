package com.lansatra.mc.dtrace.language.formatting;

import org.eclipse.xtext.formatting.impl.AbstractDeclarativeFormatter;
import org.eclipse.xtext.formatting.impl.FormattingConfig;

/**
 * This class contains custom formatting decriptions.
 */
public class DELFormatter extends AbstractDeclarativeFormatter {

	/**
	 * Any rule added to c here changes whitespace in every formatted DEL document.
	 */
	@Override
	protected void configureFormatting(FormattingConfig c) {
		// No custom formatting rules are configured.
	}
}
