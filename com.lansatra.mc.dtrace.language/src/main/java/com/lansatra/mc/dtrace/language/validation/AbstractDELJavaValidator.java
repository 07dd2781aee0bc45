/*
 * Base declarative validator for the DEL language. It checks objects from the DEL EMF package and
 * composes in Xtext's import URI and unique-name validators, so subclasses need add only
 * DEL-specific checks.
 */
package com.lansatra.mc.dtrace.language.validation;

import com.lansatra.mc.dtrace.language.dEL.DELPackage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xtext.validation.AbstractDeclarativeValidator;
import org.eclipse.xtext.validation.ComposedChecks;
import org.eclipse.xtext.validation.ImportUriValidator;
import org.eclipse.xtext.validation.NamesAreUniqueValidator;

@ComposedChecks(validators = {
	ImportUriValidator.class,
	NamesAreUniqueValidator.class
})
public class AbstractDELJavaValidator extends AbstractDeclarativeValidator {

	@Override
	protected List<EPackage> getEPackages() {
	    // Each call returns a new list holding only the DEL package.
	    List<EPackage> result = new ArrayList<EPackage>();
	    result.add(DELPackage.eINSTANCE);
		return result;
	}
}
