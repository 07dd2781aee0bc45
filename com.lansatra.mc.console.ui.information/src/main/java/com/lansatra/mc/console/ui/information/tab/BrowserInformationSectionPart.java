/*
 * Shows server and VM details as an HTML page in an embedded SWT browser. createClient builds the
 * browser, and initializePart must run after it because it writes into that browser.
 * initializePart fills the page through updateData, which loads an HTML template and a CSS
 * template from the plugin bundle. The CSS is filled with form colors and the system font, and the
 * HTML with that stylesheet plus model values, which are HTML-escaped or, for memory sizes,
 * byte-formatted.
 */
package com.lansatra.mc.console.ui.information.tab;

import com.lansatra.mc.common.string.StringToolkit;
import com.lansatra.mc.console.ui.information.ServerInformationPlugin;
import com.lansatra.mc.console.ui.information.messages.internal.Messages;
import com.lansatra.mc.console.ui.information.model.ServerInformationModel;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.MCClientSectionPart;
import com.lansatra.mc.ui.sections.MCSectionPart;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.osgi.framework.Bundle;

public class BrowserInformationSectionPart extends MCClientSectionPart {
	private ServerInformationModel m_model;
	private Browser m_browser;

	/**
	 * Shared formatter that turns every memory size on the page into display text.
	 */
	public final static Field FIELD_BYTE_FORMATTER = new ByteField(0);

	public BrowserInformationSectionPart(Composite parent,
			FormToolkit toolkit, ServerInformationModel model) {
		super(parent, toolkit, MCSectionPart.getAccessibilityDescriptionStyle(), "BrowserInformationSectionPart"); //$NON-NLS-1$

		m_model = model;
	}

	/**
	 * Disposes the parent part first, then the browser, and clears the field so a repeated dispose
	 * call skips the browser.
	 */
	public void dispose(){
        super.dispose();

        if (m_browser != null) {
			m_browser.dispose();
			m_browser = null;
        }
    }

	protected Composite createClient(IManagedForm form,
			FormToolkit formToolkit, Composite section) {
		Composite body = formToolkit.createComposite(section);
		body.setLayout(new GridLayout());

		m_browser = new Browser(body, SWT.NONE);
		// Starts with an empty page, which initializePart replaces with the rendered information.
		m_browser.setText(""); //$NON-NLS-1$
		m_browser.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Gives the browser its own empty context menu.
		m_browser.setMenu(new Menu(m_browser));

		return body;
	}

	protected void initializePart() {
        m_browser.setText(updateData());
    }

	protected void initializeSection(Section section) {
        getSection().setText(Messages.SECTION_SERVER_INFORMATION_TITLE);
        // In accessibility mode, the description repeats the section title.
        if (UIPlugin.getDefault().getAccessibilityMode()) {
            section.setDescription(section.getText());
        }
    }

	private String formatMemorySize(long size) {
		return FIELD_BYTE_FORMATTER.formatObject(size);
	}

	/**
	 * The arguments are positional, so their order must match the format specifiers in
	 * information.html, with the stylesheet first. Text values go through escapeHtml, and the long
	 * memory values through formatMemorySize.
	 */
	private String updateData() {
		String styleSheet = formatStyleSheet();
		String informationTemplate = loadFile("$nl$/html/information.html", "UTF-8");
		return String.format(informationTemplate, styleSheet,
						     escapeHtml(m_model.getConnectionInformation()),
						     escapeHtml(m_model.getOsVersion()),
						     escapeHtml(m_model.getOsArchitecture()),
						     escapeHtml(m_model.getNumberOfProcessors()),
						     formatMemorySize(m_model.getTotalPhysicalMemory()),
						     escapeHtml(m_model.getPID()),
						     escapeHtml(m_model.getVmVersion()),
						     escapeHtml(m_model.getVmVendor()),
						     escapeHtml(m_model.getStartTime()),
						     escapeHtml(m_model.getClassPath()),
						     escapeHtml(m_model.getVmArguments()),
						     escapeHtml(m_model.getApplicationArguments()),
						     escapeHtml(m_model.getLibraryPath()),
						     escapeHtml(m_model.getBootClassPath()),
						     formatMemorySize(m_model.getCurrentHeapSize()),
						     formatMemorySize(m_model.getCommitedHeapSize()),
						     formatMemorySize(m_model.getMaximumHeapSize()));
	}

	/**
	 * Escapes only CharSequence values, since they are inserted into HTML markup. Other values
	 * pass through unchanged so String.format renders them itself. For example, "a<b" becomes
	 * "a&lt;b".
	 */
	private static Object escapeHtml(Object value) {
		if (!(value instanceof CharSequence)) {
			return value;
		}
		String text = value.toString();
		StringBuilder strBuf = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': strBuf.append("&amp;"); break; //$NON-NLS-1$
			case '<': strBuf.append("&lt;"); break; //$NON-NLS-1$
			case '>': strBuf.append("&gt;"); break; //$NON-NLS-1$
			case '"': strBuf.append("&quot;"); break; //$NON-NLS-1$
			case '\'': strBuf.append("&#39;"); break; //$NON-NLS-1$
			default: strBuf.append(c);
			}
		}
		return strBuf.toString();
	}

	/**
	 * FileLocator resolves the "$nl$" segment to a locale-specific path inside the bundle before
	 * the stream is read in the given charset. On an IOException it prints the stack trace and
	 * returns null.
	 */
	private String loadFile(String fileName, String charset) {
		try {
			Bundle bundle = ServerInformationPlugin.getDefault().getBundle();
			URL url      = FileLocator.find(bundle, new Path(fileName), null);
			return StringToolkit.readString(url.openStream(), charset);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The six arguments fill information.css in this order: form background, border, widget
	 * background, heading gradient start, foreground and the text font.
	 */
	private String formatStyleSheet() {
		Display display = getForm().getDisplay();
		FormColors formColors = ServerInformationPlugin.getDefault().getFormColors(display);

		return String.format(loadFile("$nl$/html/information.css", "UTF-8"),
				             buildColorString(formColors.getBackground()),
				             buildColorString(formColors.getBorderColor()),
				             buildColorString(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND)),
				             buildColorString(formColors.getColor(IFormColors.H_GRADIENT_START)),
				             buildColorString(formColors.getForeground()),
				             createTextFont(display));
	}

	/**
	 * Returns only the first system font's name followed by a comma, for example "Sans,". It
	 * returns an empty string when the font has no font data.
	 */
	private String createTextFont(Display display) {
		StringBuilder strBuf = new StringBuilder();
		FontData[] fontData = display.getSystemFont().getFontData();

		if (fontData.length > 0) {
			strBuf.append(fontData[0].getName()).append(',');
		}

		return strBuf.toString();
	}

	/**
	 * Builds a CSS hex color from the RGB parts. For example, (255, 10, 0) gives "#ff0a00".
	 */
	private String buildColorString(Color color) {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append('#')
				.append(hexColor(color.getRed()))
				.append(hexColor(color.getGreen()))
				.append(hexColor(color.getBlue()));
		return strBuf.toString();
	}

	private String hexColor(int color) {
		// Pads values below 16 to two digits, so 10 gives "0a" rather than "a", while 200 gives
		// "c8" unchanged.
		if (color < 16) {
			StringBuilder strBuf = new StringBuilder();
			strBuf.append('0').append(Integer.toHexString(color));
			return strBuf.toString();
		}
		return Integer.toHexString(color);
	}
}
