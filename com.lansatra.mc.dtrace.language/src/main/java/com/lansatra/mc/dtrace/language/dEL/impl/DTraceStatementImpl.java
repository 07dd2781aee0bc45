/*
 * Extends a code fragment with one feature, an ordered list of String tokens that is created
 * lazily on first access. The reflective eGet, eSet, eUnset and eIsSet methods send the tokens
 * feature ID to that list and pass every other ID to CodeFragmentImpl, so inherited features keep
 * working.
 */
package com.lansatra.mc.dtrace.language.dEL.impl;

import com.lansatra.mc.dtrace.language.dEL.DELPackage;
import com.lansatra.mc.dtrace.language.dEL.DTraceStatement;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EDataTypeEList;

/**
 * An implementation of the model object '<em><b>DTrace Statement</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.lansatra.mc.dtrace.language.dEL.impl.DTraceStatementImpl#getTokens <em>Tokens</em>}</li>
 * </ul>
 */
public class DTraceStatementImpl extends CodeFragmentImpl implements DTraceStatement {
	/**
	 * The cached value of the '{@link #getTokens() <em>Tokens</em>}' attribute list.
	 * @see #getTokens()
	 */
	protected EList<String> tokens;

	protected DTraceStatementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DELPackage.Literals.DTRACE_STATEMENT;
	}

	public EList<String> getTokens() {
		// The list is created only when first read or written, which is why eIsSet and toString
		// must handle a null field. Because the list is tied to this object and the tokens feature
		// ID, its changes are reported under that ID.
		if (tokens == null) {
			tokens = new EDataTypeEList<String>(String.class, this, DELPackage.DTRACE_STATEMENT__TOKENS);
		}
		return tokens;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DELPackage.DTRACE_STATEMENT__TOKENS:
				return getTokens();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DELPackage.DTRACE_STATEMENT__TOKENS:
				// Replaces the contents instead of the list object, so references already obtained
				// from getTokens stay valid. newValue must be a collection of Strings.
				getTokens().clear();
				getTokens().addAll((Collection<? extends String>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DELPackage.DTRACE_STATEMENT__TOKENS:
				// Empties the list but keeps it, so eIsSet reports false afterwards.
				getTokens().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DELPackage.DTRACE_STATEMENT__TOKENS:
				// Counts as set only with at least one token. A list that was created but is empty
				// is treated the same as one never created.
				return tokens != null && !tokens.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (tokens: ");
		// Prints null when getTokens has never been called.
		result.append(tokens);
		result.append(')');
		return result.toString();
	}

} //DTraceStatementImpl
