package com.oracle.jflow.support;

import com.oracle.jflow.util.ArrayBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Get the bytes of a class from the loader found on the JVM classpath.
 */
public class CPClassBytesLoader implements ClassBytesLoader {
   /**
    * Accepts dotted or slashed names. Returns null, with a message on stderr, when the class file
    * is not on the system classpath.
    */
   public ArrayBuffer getBytesForClass(String name) throws IOException {
      ArrayBuffer buf = new ArrayBuffer();
      // convert .'s into /'s
      InputStream is = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class");
      if (is == null) {
         System.err.println("Could not get byte stream for class " + name);
         return null;
      }
      buf.readFromStream(is);
      return buf;
   }

   /**
    * Always throws: this loader cannot enumerate classes.
    */
   public boolean iterateOverClasses(ClassBytesHandler handler) throws IOException {
      throw new UnsupportedOperationException();
   }
}
