/*
 * Empty abstract base extended by the method and type source finders.
 */
package com.lansatra.mc.jra.ui.editors;

public abstract class SourceFinder {

}
