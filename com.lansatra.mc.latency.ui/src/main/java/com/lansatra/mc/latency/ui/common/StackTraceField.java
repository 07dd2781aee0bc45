/*
 * Builds one string from a stack trace by turning it into a list of methods through
 * StackTraceContentProvider and joining each method's text with " |=". Any input that is not a
 * StackTrace, or that yields no list, formats to null.
 */
package com.lansatra.mc.latency.ui.common;

import com.lansatra.jra.model.la.StackTrace;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.core.ui.fields.MemoizedField;
import com.lansatra.mc.latency.ui.table.StackTraceContentProvider;

import java.util.Iterator;
import java.util.List;

/**
 * A formatter for a StackTrace object, joining its frames with " |=".
 */
public class StackTraceField extends MemoizedField {

	public StackTraceField(int id) {
		super(id);
	}

	public String formatMemoized(Object object) {
		if (object instanceof StackTrace) {
			StackTrace stackTrace = (StackTrace) object;
			List list = StackTraceContentProvider.stackTraceToLatencyMethodList(stackTrace);		
			if (list != null){
				String stackResult= new String();
				Iterator it = list.iterator();
				while(it.hasNext()) {
					Object nextObject = it.next();
					if(nextObject != null){
						// Null elements are skipped entirely, so they add neither text nor a
						// separator.
						String humanReadable = formatObject(nextObject);
						if(humanReadable != null) {
							stackResult+= humanReadable;
						} else {
							// When the inherited formatter gives no text, the element is cast to
							// IMCMethod, so any other element type throws ClassCastException here.
							stackResult+= ((IMCMethod)nextObject).getMethodName();
						}
						if(it.hasNext()) {
							stackResult +=" |=";
						}
					}
				}
				return stackResult;				
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
