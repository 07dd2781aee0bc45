package com.lansatra.mc.dtrace.language.scoping;

import org.eclipse.xtext.scoping.impl.AbstractDeclarativeScopeProvider;

/**
 * This class contains custom scoping description.
 */
public class DELScopeProvider extends AbstractDeclarativeScopeProvider {
}
