/*
 * Declares a management interface with one TabularData attribute, read by a getter, and two
 * operations returning open-type data.
 */
package com.lansatra.mc.rjmx.internal;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

public interface ITabularDataBeanTestMBean {

	public TabularData getTabTest();

	public TabularData operationThatReturnsTabularData();

	public CompositeData operationThatReturnsComposite();

}
