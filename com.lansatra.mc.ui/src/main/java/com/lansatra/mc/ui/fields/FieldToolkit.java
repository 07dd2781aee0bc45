package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.ui.model.fields.MultiField;

import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Helpers for fields: names from resource bundles, copies of prototypes, and storing the column
 * settings in dialog settings.
 */
public final class FieldToolkit {
	private static final String DESCRIPTION_SUFFIX = "_DESCRIPTION"; //$NON-NLS-1$
	private static final String KEY_VISIBLE = "visible"; //$NON-NLS-1$
	private static final String KEY_SELECTED = "selected"; //$NON-NLS-1$
	private static final String KEY_RETURN_VALUE = "returnValue"; //$NON-NLS-1$
	private static final String KEY_RETURN_VALUE_PACKAGE = "returnValuePackage"; //$NON-NLS-1$
	private static final String KEY_CLASS = "class"; //$NON-NLS-1$
	private static final String KEY_CLASS_PACKAGE = "classPackage"; //$NON-NLS-1$
	private static final String KEY_ARGUMENTS = "arguments"; //$NON-NLS-1$
	private static final String KEY_ARGUMENTS_PACKAGE = "argumentsPackage"; //$NON-NLS-1$

	private FieldToolkit() {
	}

	/**
	 * Names the static Field constants of a class: the identifier of each field becomes the name
	 * of its constant, its name the value of that key in the resource bundle, and its description
	 * the value of the key with "_DESCRIPTION" appended (if present).
	 */
	public static void initializeFields(String bundleName, Class<?> fieldOwner) {
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), fieldOwner.getClassLoader());
		} catch (MissingResourceException e) {
			getLogger().log(Level.WARNING, "Missing field names " + bundleName); //$NON-NLS-1$
		}
		for (java.lang.reflect.Field constant : fieldOwner.getDeclaredFields()) {
			if (!Modifier.isStatic(constant.getModifiers()) || !Field.class.isAssignableFrom(constant.getType())) {
				continue;
			}
			try {
				constant.setAccessible(true);
				Field field = (Field) constant.get(null);
				if (field == null) {
					continue;
				}
				String key = constant.getName();
				field.IDENTIFIER = key;
				field.setName(getString(bundle, key, key));
				String description = getString(bundle, key + DESCRIPTION_SUFFIX, null);
				if (description != null) {
					field.setDescription(description);
				}
			} catch (IllegalAccessException e) {
				getLogger().log(Level.WARNING, "Could not name field " + constant.getName(), e); //$NON-NLS-1$
			} catch (RuntimeException e) {
				getLogger().log(Level.WARNING, "Could not name field " + constant.getName(), e); //$NON-NLS-1$
			}
		}
	}

	private static String getString(ResourceBundle bundle, String key, String defaultValue) {
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return defaultValue;
	}

	/**
	 * @return new instances of the prototypes
	 */
	public static Field[] instantiateFieldArray(Field[] prototypes) {
		Field[] fields = new Field[prototypes.length];
		for (int i = 0; i < prototypes.length; i++) {
			fields[i] = prototypes[i].newInstance();
		}
		return fields;
	}

	/**
	 * @return true if one of the fields (if onlyVisible, one of the visible fields) is of the class
	 */
	public static boolean containsField(Class<?> fieldClass, Field[] fields, boolean onlyVisible) {
		for (Field field : fields) {
			if (fieldClass.isInstance(field) && (!onlyVisible || field.isVisible())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the settings of each field in a section of the dialog settings named by its
	 * identifier.
	 */
	public static void fillDialogSettingsFromFields(Field[] fields, IDialogSettings settings) {
		if (settings == null) {
			return;
		}
		for (Field field : fields) {
			IDialogSettings section = settings.getSection(field.IDENTIFIER);
			if (section == null) {
				section = settings.addNewSection(field.IDENTIFIER);
			}
			section.put(KEY_VISIBLE, field.isVisible());
			if (field instanceof MultiField) {
				Field selected = ((MultiField) field).getSelectedField();
				if (selected != null) {
					section.put(KEY_SELECTED, selected.IDENTIFIER);
				}
			}
			if (field instanceof MethodField) {
				MethodField m = (MethodField) field;
				section.put(KEY_RETURN_VALUE, m.isReturnValueVisible());
				section.put(KEY_RETURN_VALUE_PACKAGE, m.isReturnValuePackageVisible());
				section.put(KEY_CLASS, m.isClassVisible());
				section.put(KEY_CLASS_PACKAGE, m.isClassPackageVisible());
				section.put(KEY_ARGUMENTS, m.isArgumentVisible());
				section.put(KEY_ARGUMENTS_PACKAGE, m.isArgumentPackageVisible());
			}
		}
	}

	/**
	 * Reads back what {@link #fillDialogSettingsFromFields(Field[], IDialogSettings)} stored.
	 */
	public static void fillFieldsFromDialogSettings(IDialogSettings settings, Field[] fields) {
		if (settings == null) {
			return;
		}
		for (Field field : fields) {
			IDialogSettings section = settings.getSection(field.IDENTIFIER);
			if (section == null) {
				continue;
			}
			if (section.get(KEY_VISIBLE) != null) {
				field.setVisible(section.getBoolean(KEY_VISIBLE));
			}
			if (field instanceof MultiField && section.get(KEY_SELECTED) != null) {
				MultiField multiField = (MultiField) field;
				for (Field child : multiField.getChildren()) {
					if (section.get(KEY_SELECTED).equals(child.IDENTIFIER)) {
						multiField.selectField(child);
					}
				}
			}
			if (field instanceof MethodField && section.get(KEY_CLASS) != null) {
				MethodField m = (MethodField) field;
				m.setReturnValueVisible(section.getBoolean(KEY_RETURN_VALUE));
				m.setReturnValuePackageVisible(section.getBoolean(KEY_RETURN_VALUE_PACKAGE));
				m.setClassVisible(section.getBoolean(KEY_CLASS));
				m.setClassPackageVisible(section.getBoolean(KEY_CLASS_PACKAGE));
				m.setArgumentVisible(section.getBoolean(KEY_ARGUMENTS));
				m.setArgumentPackageVisible(section.getBoolean(KEY_ARGUMENTS_PACKAGE));
			}
		}
	}

	private static Logger getLogger() {
		return UIPlugin.getDefault() != null ? UIPlugin.getDefault().getLogger() : Logger.getLogger(FieldToolkit.class.getName());
	}
}
