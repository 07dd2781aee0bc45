package com.lansatra.mc.ui.model.fields;

/**
 * A column that shows the values of another field and carries a decoration (e.g. a color) with
 * each value in a {@link DecoratorData}.
 */
public class DecoratorField extends Field {
	private final Field m_field;

	/**
	 * A value with its decoration.
	 */
	public static class DecoratorData {
		private final Object m_value;
		private final Object m_decoration;

		public DecoratorData(Object value, Object decoration) {
			m_value = value;
			m_decoration = decoration;
		}

		public Object getValue() {
			return m_value;
		}

		public Object getDecoration() {
			return m_decoration;
		}
	}

	public DecoratorField(Field field) {
		super(field.INDEX);
		m_field = field;
		IDENTIFIER = field.IDENTIFIER;
		setName(field.getName());
	}

	public Field getDecoratedField() {
		return m_field;
	}

	@Override
	public String formatObject(Object object) {
		return m_field.formatObject(object instanceof DecoratorData ? ((DecoratorData) object).getValue() : object);
	}

	/**
	 * @return the decoration of a DecoratorData value, else null
	 */
	public Object getDecoration(Object data) {
		return data instanceof DecoratorData ? ((DecoratorData) data).getDecoration() : null;
	}
}
