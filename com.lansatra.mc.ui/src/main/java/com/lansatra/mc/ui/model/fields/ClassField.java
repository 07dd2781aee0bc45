package com.lansatra.mc.ui.model.fields;

import com.lansatra.mc.common.IMCType;

/**
 * A column of types (IMCType or Class), shown with their fully qualified names.
 */
public class ClassField extends Field {
	public ClassField(int index) {
		super(index);
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof IMCType) {
			IMCType type = (IMCType) object;
			String pkg = type.getPackageName();
			return pkg == null || pkg.length() == 0 ? type.getTypeName() : pkg + '.' + type.getTypeName();
		}
		if (object instanceof Class) {
			return ((Class<?>) object).getName();
		}
		return super.formatObject(object);
	}
}
