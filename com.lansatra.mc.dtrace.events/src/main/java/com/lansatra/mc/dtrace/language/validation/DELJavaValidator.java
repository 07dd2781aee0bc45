package com.lansatra.mc.dtrace.language.validation;

/**
 * This class contains custom validation rules.
 */
public class DELJavaValidator extends AbstractDELJavaValidator {
}
