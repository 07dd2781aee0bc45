/*
 * Reads and writes a composite attribute: the parent's own settings as in the base class, plus one
 * child info for each nested attribute element. During reading, each child gets a descriptor on
 * the parent's MBean, named after the parent's attribute name plus the child's name. It also takes
 * the parent's update time. During export, the parent is written first and then one element for
 * each child that is not null.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.w3c.dom.Element;

/**
 * Attribute information that handles composite data.
 */
public class MetaDataCompositeAttributeInfo extends MetaDataAttributeInfo {

	private static final Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");

	// Constants.
	public static final String VALUE_COMPOSITE_CLASS_NAME = CompositeData.class.getName().intern(); 

	/**
	 * Stays null until initializeFromXml allocates it, so unlike the base class,
	 * getCompositeChildren can return null.
	 */
	private ILegacyMetaDataAttributeInfo[] m_compositeChildren;

	/**
	 * Returns the compositeChildren.
	 * 
	 * @return Returns the compositeChildren.
	 */
	public IAttributeInfo[] getCompositeChildren() {
		return m_compositeChildren;
	}
	

	/**
	 * Read in a
	 * composite attribute information structure
	 */
	@SuppressWarnings("unchecked")
	public void initializeFromXml(Element elem) {
		super.initializeFromXml(elem);

		// The prefix for every child name is the parent's attribute name followed by the composite
		// delimiter; a child named used under parent Usage becomes Usage, the delimiter, then
		// used.
		String rootName = new StringBuffer(String.valueOf(this.getAttributeDescriptor().getAttributeName()))
				.append(AttributeToolkit.VALUE_COMPOSITE_DELIMITER).toString(); 

		ObjectName mbean = null;
		try {
			mbean = getAttributeDescriptor().getObjectName();

			List compositeList = XmlToolkit.getChildNodesByTag(elem,
					MetaDataAttributeInfo.XML_COMPONENT_TAG);

			// Sized to the number of child attribute elements; if reading stops partway, the later
			// slots stay null.
			m_compositeChildren = new MetaDataAttributeInfo[compositeList
					.size()];

			int size = compositeList.size();
			for (int i = 0; i < size; i++) {
				Element ce = (Element) compositeList.get(i);
				MetaDataAttributeInfo info = new MetaDataAttributeInfo();
				// A child with no name element gets just the prefix as its attribute name.
				AttributeDescriptor ad = new AttributeDescriptor(
						mbean,
						new StringBuffer(rootName)
								.append(XmlToolkit.getSetting(ce, MetaDataAttributeInfo.ELEMENT_NAME_NAME, "")).toString()); 
				info.setAttributeDescriptor(ad);
				// Children take the parent's update time; any updatetime element on a child is not
				// read.
				info.setUpdateTime(getUpdateTime());
				info.setAttributeType(XmlToolkit.getSetting(ce, MetaDataAttributeInfo.ELEMENT_NAME_TYPE,""));
				info.setDisplayName(XmlToolkit.getSetting(ce, MetaDataAttributeInfo.ELEMENT_NAME_DISPLAY_NAME,"")); 
				info.setDescription(XmlToolkit.getSetting(ce, MetaDataAttributeInfo.ELEMENT_NAME_DESCRIPTION,""));

				info.setUnitString(XmlToolkit.getSetting(ce,
						MetaDataAttributeInfo.ELEMENT_NAME_UNIT_STRING, ""));

				// Arguments are read only when the parent's descriptor has an object name.
				if (mbean != null) {
					info.initializeArgument(ad, ce);
				}

				m_compositeChildren[i] = info;
			}
		} catch (Exception e1) {
			// Any failure while building children is logged, and the children built so far are
			// kept.
			LOGGER.log(Level.WARNING, "Warning: Malformed " + //$NON-NLS-1$ 
					"descriptor in attributes.xml, skipping attribute " + rootName, e1); //$NON-NLS-1$ 

		}
	}

	public void exportToXml(Element parentNode) {

		super.exportToXml(parentNode);

		// Null when initializeFromXml never ran or failed before the array was made.
		if (m_compositeChildren == null) {
			return;
		}

		for (int i = 0; i < m_compositeChildren.length; i++) {
			if (m_compositeChildren[i] == null) {
				continue;
			}
			MetaDataAttributeInfo attrInfo = (MetaDataAttributeInfo) m_compositeChildren[i];
			Element elem = XmlToolkit.createElement(
					parentNode, attrInfo.getComponentTag());

			String attributeName = AttributeInfoManager
					.getCompositeDataInfoChildName(attrInfo);
			// When no child name can be derived, the element keeps only its tag.
			if (attributeName != null) {
				XmlToolkit.setSetting(elem, MetaDataAttributeInfo.ELEMENT_NAME_NAME, attributeName);
				
				XmlToolkit.setSetting(elem, MetaDataAttributeInfo.ELEMENT_NAME_TYPE, attrInfo
						.getAttributeType());
				XmlToolkit.setSetting(elem, MetaDataAttributeInfo.ELEMENT_NAME_DISPLAY_NAME, attrInfo
						.getDisplayName());
				XmlToolkit.setSetting(elem, MetaDataAttributeInfo.ELEMENT_NAME_UNIT_STRING, attrInfo
						.getUnitString());
				XmlToolkit.setSetting(elem, MetaDataAttributeInfo.ELEMENT_NAME_DESCRIPTION, attrInfo
						.getDescription());
			}
		}
	}

}
