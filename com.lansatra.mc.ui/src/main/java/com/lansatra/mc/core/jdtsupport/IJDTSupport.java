package com.lansatra.mc.core.jdtsupport;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCType;

/**
 * Opens the source of methods and types (in an IDE with Java tools).
 */
public interface IJDTSupport {
	boolean hasOpenSourceCodeSupport();

	void openMethod(IMCMethod method);

	void openType(IMCType type);
}
