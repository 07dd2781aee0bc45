package com.oracle.jflow.support;

/**
 * Marker for classes that work with JVM internal class names (slash form, such as
 * "java/util/HashMap").
 */
public interface ClassNames {
}
