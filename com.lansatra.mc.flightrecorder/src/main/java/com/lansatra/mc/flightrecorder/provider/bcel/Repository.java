package com.lansatra.mc.flightrecorder.provider.bcel;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;

import java.io.InputStream;

class Repository {

	public static JavaClass lookupClass(Class clazz) {

		String name = clazz.getName();
		
		// For class a.b.C the resource read is a/b/C.bin, and it is parsed under the name a.b.C.
		name = name.replace(".","/");
				
		InputStream is = clazz.getClassLoader().getResourceAsStream(name + ".bin");

		ClassParser cp = new ClassParser(is, clazz.getName());

		try (InputStream stream = is) {
			return cp.parse();
		} catch (Exception e) {
			throw new RuntimeException("Could not load byte code templates for flight reorder", e);
		}
	}
}
