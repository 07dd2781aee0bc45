package bea.jrockit.management;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for the method identifier the profiler MBean of the target JVM hands out: the client
 * reads it by reflection and passes it back to name the method.
 */
public final class MethodID implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_className;
	private final String m_methodName;
	private final String m_returnTypeName;
	private final String[] m_paramTypeNames;

	public MethodID(Method method) {
		m_className = method.getDeclaringClass().getName();
		m_methodName = method.getName();
		m_returnTypeName = method.getReturnType().getName();
		Class<?>[] types = method.getParameterTypes();
		m_paramTypeNames = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			m_paramTypeNames[i] = types[i].getName();
		}
	}

	public String getClassName() {
		return m_className;
	}

	public String getMethodName() {
		return m_methodName;
	}

	public String getReturnTypeName() {
		return m_returnTypeName;
	}

	public String[] getParamTypeNames() {
		return m_paramTypeNames.clone();
	}

	public boolean equals(Object o) {
		if (!(o instanceof MethodID)) {
			return false;
		}
		MethodID other = (MethodID) o;
		return m_className.equals(other.m_className) && m_methodName.equals(other.m_methodName)
				&& m_returnTypeName.equals(other.m_returnTypeName) && Arrays.equals(m_paramTypeNames, other.m_paramTypeNames);
	}

	public int hashCode() {
		return m_className.hashCode() * 31 + m_methodName.hashCode();
	}

	public String toString() {
		return m_className + '.' + m_methodName + Arrays.toString(m_paramTypeNames);
	}
}
