/*
 * Groups column fields under one field and derives its unit from the visible columns, preferring
 * one shared unit and otherwise joining each visible unit with commas.
 */
package com.lansatra.mc.jra.ui.sections;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.IComponentField;

import java.util.HashSet;

public class ComponentField extends Field implements IComponentField{

	private Field[] m_columnFields;


	public ComponentField(int a_identifier, Field[] a_columnFields) {
		super(a_identifier);
		m_columnFields = a_columnFields;
	}

	public Field newInstance(){
		ComponentField f =(ComponentField) super.newInstance();
		Field[] columns = new Field[m_columnFields.length];
		for (int i = 0; i < m_columnFields.length; i++) {
			// Each column is copied too, so the new field never shares column objects with this
			// one.
			columns[i] = m_columnFields[i].newInstance();
		}
		f.m_columnFields = columns;
		return f;
	}
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.model.fields.IComponentField#getChildren()
	 */
	public Field[] getChildren() {
		return m_columnFields;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.model.fields.Field#getUnit()
	 */
	public String getUnit() {
		String unit = getSingleUnit();
		if(unit == null){
			boolean first = true;
			for (int i = 0; i < m_columnFields.length; i++) {
				if(m_columnFields[i].isVisible() && m_columnFields[i].getUnit() != null){
					// The first unit starts from an empty string and later ones append ", ", so
					// units kg, kg, m give "kg, kg, m" with repeats kept.
					unit = first?"":unit + ", ";
					unit = unit+ m_columnFields[i].getUnit();
					first = false;
				}
			}
		}
		// Empty arises when every visible column lacks a unit, because getSingleUnit maps those to
		// "".
		if(unit == null || unit.length() == 0){
			return null;
		}
		return unit;
	}

	/**
	 * @return the unit shared by all visible columns, or null if they differ
	 */
	public String getSingleUnit() {
		HashSet units = new HashSet(); 
		for (int i = 0; i < m_columnFields.length; i++) {
			if(m_columnFields[i].isVisible()){
				String unit = m_columnFields[i].getUnit();
				if(unit == null){
					// Mapping null to "" makes columns with and without units count as different.
					unit = "";
				} 
				units.add(unit);
			}
		}
		
		if(units.size() == 1){
			return (String) units.iterator().next();
		}
		return null;
	}

}
