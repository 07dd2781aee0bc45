/*
 * Checks that global settings create templates, classes and methods when loaded, while connection
 * settings only update entries that are already present. The global snapshot is taken before the
 * Integer class exists, so a model loaded from it knows only String.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;

import junit.framework.TestCase;

/**
 * The settings of the method profiler: the global settings hold the templates, the settings of a
 * connection only change the templates, classes and methods the global settings hold.
 */
public class MethodProfilerModelTest extends TestCase {

	public void testConnectionSettingsOnlyChangeGlobalTemplates() throws Exception {
		MethodProfilerModel saved = new MethodProfilerModel(null, new NotificationSystem());
		TemplateContainer container = saved.getProfiler().getTemplateContainer();
		Template template = (Template) container.createTemplate("Mine"); //$NON-NLS-1$
		container.addTemplate(template);
		Method length = addMethod(template, "java.lang.String", "length"); //$NON-NLS-1$ //$NON-NLS-2$
		length.setEnabled(true);
		String global = saved.save(true);

		// Changes after the global save reach only the connection snapshot: a new class and length
		// switched off.
		addMethod(template, "java.lang.Integer", "intValue").setEnabled(true); //$NON-NLS-1$ //$NON-NLS-2$
		length.setEnabled(false);
		String local = saved.save(false);

		MethodProfilerModel loaded = new MethodProfilerModel(null, new NotificationSystem());
		loaded.load(global, true);
		Template loadedTemplate = (Template) loaded.getProfiler().getTemplateContainer().getTemplate("Mine"); //$NON-NLS-1$
		Method loadedLength = loadedTemplate.getClazz("java.lang.String").getMethod(length.getId()); //$NON-NLS-1$
		assertTrue(loadedLength.getEnabled());

		// The connection settings switch off the already loaded length method, but the Integer
		// class they mention is skipped because the template does not hold it.
		loaded.load(local, false);
		assertFalse(loadedLength.getEnabled());
		assertNull(loadedTemplate.getClazz("java.lang.Integer")); //$NON-NLS-1$
	}

	/**
	 * Reuses an existing class of that name or creates one, then adds a no-argument method
	 * returning int.
	 */
	private static Method addMethod(Template template, String className, String methodName) throws Exception {
		Clazz clazz = template.createClass(className);
		Method method = new Method(clazz, new MethodIdentifier(className, methodName, "()I")); //$NON-NLS-1$
		clazz.add(method);
		return method;
	}
}
