/*
 * Lets a UI model node dispatch itself to the matching visitor overload.
 */
package com.lansatra.mc.latency.ui.uimodel;

public interface Visitable {
	public boolean accept(IVisitor visitor);
}
