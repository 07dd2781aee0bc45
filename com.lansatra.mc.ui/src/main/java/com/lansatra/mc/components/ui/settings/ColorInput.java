/*
 * Shows a color as the background of a bordered label, with a push button that opens the system
 * color dialog to change it. The color is kept in the setting as a child with integer red, green,
 * blue and alpha entries: getRGB reads it, setRGB writes it, and refresh turns it into an SWT
 * Color for the sample. The Color in use is disposed each time a new one is made and when the
 * sample is disposed.
 */
package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.common.persistence.Setting;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A color, chosen in a color dialog. The setting value is a color setting with the components
 * red, green, blue and alpha.
 */
public class ColorInput extends Input {
	private static final String RED = "red"; //$NON-NLS-1$
	private static final String GREEN = "green"; //$NON-NLS-1$
	private static final String BLUE = "blue"; //$NON-NLS-1$
	private static final String ALPHA = "alpha"; //$NON-NLS-1$

	private Label m_sample;
	private Button m_button;
	private Color m_color;

	public ColorInput(String key, String name) {
		super(key, name);
	}

	@Override
	public void create(Composite parent, int horizontalSpan) {
		createLabel(parent);
		m_sample = new Label(parent, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The label and the button take one column each and the sample gets the rest, which is one
		// column in a three-column grid; the max keeps at least one column when fewer are given.
		gd.horizontalSpan = Math.max(1, horizontalSpan - 2);
		m_sample.setLayoutData(gd);
		m_button = new Button(parent, SWT.PUSH);
		m_button.setText(Messages.ColorInput_CHOOSE);
		m_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ColorDialog dialog = new ColorDialog(m_button.getShell());
				// The dialog opens at the stored color. open returns null on cancel, and then the
				// setting is left untouched.
				dialog.setRGB(getRGB());
				RGB rgb = dialog.open();
				if (rgb != null) {
					setRGB(rgb);
					refresh();
					fireChange(STATUS_SETTING_CHANGE);
				}
			}
		});
		m_sample.addDisposeListener(e -> disposeColor());
	}

	private RGB getRGB() {
		Setting setting = getSetting();
		if (setting == null || !setting.hasChild(getKey())) {
			// With no setting, or no color stored yet, the sample shows black; the alpha entry is
			// never part of the RGB.
			return new RGB(0, 0, 0);
		}
		Setting color = setting.getChild(getKey());
		return new RGB(color.getChildObject(RED, Integer.class).intValue(),
				color.getChildObject(GREEN, Integer.class).intValue(), color.getChildObject(BLUE, Integer.class).intValue());
	}

	/**
	 * Replaces the color setting, so that the color object read from the setting is made anew.
	 */
	private void setRGB(RGB rgb) {
		Setting setting = getSetting();
		if (setting == null) {
			return;
		}
		// The old alpha is read before the next step sets the value under the key to null, so it
		// survives a color change; it is 255 when none was stored.
		int alpha = 255;
		if (setting.hasChild(getKey()) && setting.getChild(getKey()).hasChild(ALPHA)) {
			alpha = setting.getChild(getKey()).getChildObject(ALPHA, Integer.class).intValue();
		}
		setting.setChildObject(getKey(), null);
		Setting color = setting.getChild(getKey());
		color.setChildObject(RED, Integer.valueOf(rgb.red));
		color.setChildObject(GREEN, Integer.valueOf(rgb.green));
		color.setChildObject(BLUE, Integer.valueOf(rgb.blue));
		color.setChildObject(ALPHA, Integer.valueOf(alpha));
	}

	private void disposeColor() {
		if (m_color != null) {
			m_color.dispose();
			m_color = null;
		}
	}

	@Override
	public void refresh() {
		disposeColor();
		m_color = new Color(m_sample.getDisplay(), getRGB());
		m_sample.setBackground(m_color);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		m_button.setEnabled(enabled);
	}

	@Override
	public Control getControl() {
		return m_sample;
	}
}
