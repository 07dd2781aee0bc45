package com.lansatra.mc.ui.model.fields.filtering;

import com.lansatra.mc.ui.model.fields.Field;

import java.text.ParseException;
import java.util.Date;

/**
 * Parses filter expressions for a column. Syntax:
 * 
 * <pre>
 * expression := and ( "||" and )*
 * and        := term ( "&amp;&amp;" term )*
 * term       := "(" expression ")" | [operator] value
 * operator   := "=" | "==" | "equals" | "equal" | "!=" | "&lt;&gt;" | "&lt;" | "&lt;=" | "&gt;" | "&gt;="
 * </pre>
 * 
 * A value is read by the field (so it may carry units, hex, item names ...) and may be quoted. No
 * operator means "=".
 */
public final class ExpressionFactory {
	private static final String[] OPERATORS = {"==", "!=", "<>", "<=", ">=", "=", "<", ">"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	private static final String[] WORD_OPERATORS = {"equals", "equal"}; //$NON-NLS-1$ //$NON-NLS-2$

	private final Field m_field;
	private final String m_text;
	private int m_pos;

	private ExpressionFactory(Field field, String text) {
		m_field = field;
		m_text = text;
	}

	public static IExpression createExpressionForField(Field field, String expression) throws ParseException {
		ExpressionFactory parser = new ExpressionFactory(field, expression);
		IExpression result = parser.parseOr();
		parser.skipSpace();
		if (parser.m_pos < expression.length()) {
			throw new ParseException(expression, parser.m_pos);
		}
		return result;
	}

	private IExpression parseOr() throws ParseException {
		IExpression left = parseAnd();
		while (consume("||")) { //$NON-NLS-1$
			final IExpression a = left;
			final IExpression b = parseAnd();
			left = new IExpression() {
				@Override
				public boolean evaluate(Object value) {
					return a.evaluate(value) || b.evaluate(value);
				}
			};
		}
		return left;
	}

	private IExpression parseAnd() throws ParseException {
		IExpression left = parseTerm();
		while (consume("&&")) { //$NON-NLS-1$
			final IExpression a = left;
			final IExpression b = parseTerm();
			left = new IExpression() {
				@Override
				public boolean evaluate(Object value) {
					return a.evaluate(value) && b.evaluate(value);
				}
			};
		}
		return left;
	}

	private IExpression parseTerm() throws ParseException {
		if (consume("(")) { //$NON-NLS-1$
			IExpression inner = parseOr();
			if (!consume(")")) { //$NON-NLS-1$
				throw new ParseException(m_text, m_pos);
			}
			return inner;
		}
		String operator = parseOperator();
		String valueText = parseValueText();
		if (valueText.length() == 0) {
			throw new ParseException(m_text, m_pos);
		}
		Object parsed = m_field.parseValue(valueText);
		return new Comparison(operator, parsed);
	}

	private String parseOperator() {
		skipSpace();
		for (String op : OPERATORS) {
			if (m_text.startsWith(op, m_pos)) {
				m_pos += op.length();
				return op;
			}
		}
		for (String op : WORD_OPERATORS) {
			int end = m_pos + op.length();
			if (m_text.regionMatches(true, m_pos, op, 0, op.length())
					&& (end == m_text.length() || Character.isWhitespace(m_text.charAt(end)))) {
				m_pos = end;
				return "="; //$NON-NLS-1$
			}
		}
		return "="; //$NON-NLS-1$
	}

	/**
	 * Reads a value up to "&&", "||", ")" or the end; a quoted value is read up to its closing
	 * quote.
	 */
	private String parseValueText() throws ParseException {
		skipSpace();
		if (m_pos < m_text.length() && m_text.charAt(m_pos) == '"') {
			int end = m_text.indexOf('"', m_pos + 1);
			if (end < 0) {
				throw new ParseException(m_text, m_pos);
			}
			String value = m_text.substring(m_pos + 1, end);
			m_pos = end + 1;
			return value;
		}
		int start = m_pos;
		while (m_pos < m_text.length() && !m_text.startsWith("&&", m_pos) && !m_text.startsWith("||", m_pos) //$NON-NLS-1$ //$NON-NLS-2$
				&& m_text.charAt(m_pos) != ')') {
			m_pos++;
		}
		return m_text.substring(start, m_pos).trim();
	}

	private boolean consume(String token) {
		skipSpace();
		if (m_text.startsWith(token, m_pos)) {
			m_pos += token.length();
			return true;
		}
		return false;
	}

	private void skipSpace() {
		while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos))) {
			m_pos++;
		}
	}

	private static final class Comparison implements IExpression {
		private final String m_operator;
		private final Object m_operand;

		Comparison(String operator, Object operand) {
			m_operator = operator;
			m_operand = operand;
		}

		@Override
		public boolean evaluate(Object value) {
			if (value == null) {
				return false;
			}
			Integer cmp = compare(value, m_operand);
			if (m_operator.equals("=") || m_operator.equals("==")) { //$NON-NLS-1$ //$NON-NLS-2$
				return cmp != null ? cmp.intValue() == 0 : value.equals(m_operand);
			}
			if (m_operator.equals("!=") || m_operator.equals("<>")) { //$NON-NLS-1$ //$NON-NLS-2$
				return cmp != null ? cmp.intValue() != 0 : !value.equals(m_operand);
			}
			if (cmp == null) {
				return false;
			}
			int c = cmp.intValue();
			if (m_operator.equals("<")) { //$NON-NLS-1$
				return c < 0;
			}
			if (m_operator.equals("<=")) { //$NON-NLS-1$
				return c <= 0;
			}
			if (m_operator.equals(">")) { //$NON-NLS-1$
				return c > 0;
			}
			return c >= 0;
		}

		/**
		 * @return the order of a and b, or null if they are not comparable; a Date counts as its
		 *         milliseconds, as a time field parses its operand
		 */
		@SuppressWarnings({"unchecked", "rawtypes"})
		private static Integer compare(Object a, Object b) {
			if (a instanceof Date) {
				a = Long.valueOf(((Date) a).getTime());
			}
			if (a instanceof Number && b instanceof Number) {
				Number x = (Number) a;
				Number y = (Number) b;
				if (isIntegral(x) && isIntegral(y)) {
					return Integer.valueOf(Long.compare(x.longValue(), y.longValue()));
				}
				return Integer.valueOf(Double.compare(x.doubleValue(), y.doubleValue()));
			}
			if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
				return Integer.valueOf(((Comparable) a).compareTo(b));
			}
			return null;
		}

		private static boolean isIntegral(Number n) {
			return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
		}
	}
}
