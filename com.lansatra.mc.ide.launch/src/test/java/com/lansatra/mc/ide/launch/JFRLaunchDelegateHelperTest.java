/*
 * Tests how the helper builds JVM arguments, using a launch configuration faked by a dynamic
 * proxy. The proxy answers getName with a fixed name and answers attribute reads from a map. One
 * test expects a recording path holding a space to be quoted and appended after the existing
 * arguments. The other expects the arguments unchanged when recording is off.
 */
package com.lansatra.mc.ide.launch;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.eclipse.debug.core.ILaunchConfiguration;

import com.lansatra.mc.ide.launch.model.JFRLaunchModel;

/**
 * The JVM arguments the launch delegates add for flight recording.
 */
public class JFRLaunchDelegateHelperTest extends TestCase {

	public void testRecordingFileWithSpaceIsQuotedInTheArgumentString() throws Exception {
		ILaunchConfiguration configuration = configuration(true, "/tmp/my recordings/Hello.jfr", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// The whole recording argument is quoted, not only the path, and the empty extra JVM
		// arguments add nothing after it.
		assertEquals("-Xmx64m \"-XX:StartFlightRecording=filename=/tmp/my recordings/Hello.jfr\"", //$NON-NLS-1$
				JFRLaunchDelegateHelper.getVMArgsFromString("-Xmx64m", configuration, true)); //$NON-NLS-1$
	}

	public void testArgumentsStayAsTheyAreWithoutRecording() throws Exception {
		ILaunchConfiguration configuration = configuration(false, "/tmp/Hello.jfr", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// With recording off, the string comes back exactly as passed, without trimming.
		assertEquals("-Xmx64m", JFRLaunchDelegateHelper.getVMArgsFromString("-Xmx64m", configuration, true)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A launch configuration named "Hello" holding the flight recording settings.
	 */
	private static ILaunchConfiguration configuration(boolean enabled, String file, String jvmArgs) {
		final Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(JFRLaunchModel.ATTR_JFR_ENABLED, Boolean.valueOf(enabled));
		attributes.put(JFRLaunchModel.ATTR_RECORDING_FILE, file);
		attributes.put(JFRLaunchModel.ATTR_JVM_ARGS, jvmArgs);
		return (ILaunchConfiguration) Proxy.newProxyInstance(JFRLaunchDelegateHelperTest.class.getClassLoader(),
				new Class<?>[] {ILaunchConfiguration.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getName")) { //$NON-NLS-1$
							return "Hello"; //$NON-NLS-1$
						}
						// getAttribute(name, default)
						Object value = attributes.get(args[0]);
						// Any other method is answered as getAttribute(name, default), so an unset
						// attribute such as auto-open yields the caller's default.
						return value != null ? value : args[1];
					}
				});
	}
}
