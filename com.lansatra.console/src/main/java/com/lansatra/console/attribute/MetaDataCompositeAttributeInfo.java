/*
 * Adds one nested metadata entry per field of a composite value to the XML-described attribute
 * metadata. initializeFromXml lets the superclass read the parent element, then turns each child
 * attribute element into a MetaDataAttributeInfo. exportToXml writes the parent back and then
 * appends one element per held child. The child array is the state shared between reading and
 * writing.
 */
package com.lansatra.console.attribute;

import com.lansatra.console.model.ConsoleModel;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.List;
import java.util.logging.Level;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.w3c.dom.Element;

/**
 * This class is a version of MetaDataAttributeInfo for composite types
 */
class MetaDataCompositeAttributeInfo extends MetaDataAttributeInfo {
	
	public static final String VALUE_COMPOSITE_CLASS_NAME = CompositeData.class.getName().intern();

	private AttributeInfo m_compositeChildren[] = null;

	public AttributeInfo[] getCompositeChildren() {
		return m_compositeChildren;
	}

	public void initializeFromXml(Element elem) {
		super.initializeFromXml(elem);
		// A child's name is the parent attribute name, a '#', and the child's name setting, on the
		// same MBean; a parent Usage with a child named max gives Usage#max.
		String compositeFieldName = getAttributeName().getAttribute() + '#';
		try {
			ObjectName mbean = getAttributeName().getMBeanObjectName();

			List compositeList = XmlToolkit.getChildNodesByTag(elem, "attribute");
			m_compositeChildren = new MetaDataAttributeInfo[compositeList.size()];

			// For each element in the list - create a new MetaDataAttributeInfo
			for (int i = 0, size = compositeList.size(); i < size; i++) {
				Element ce = (Element) compositeList.get(i);
				MetaDataAttributeInfo info = new MetaDataAttributeInfo();
				info.setAttributeName(new AttributeName(mbean, compositeFieldName + XmlToolkit.getSetting(ce, "name", "")));
				// Children copy the parent's update time as it stands after
				// super.initializeFromXml has read the parent element.
				info.setUpdateTime(getUpdateTime());
				info.setAttributeType(XmlToolkit.getSetting(ce, "type", ""));
				info.setDisplayName(XmlToolkit.getSetting(ce, "displayname", ""));
				info.setDescription(XmlToolkit.getSetting(ce, "description", ""));
				info.setUnitString(XmlToolkit.getSetting(ce, "unitstring", ""));					

				m_compositeChildren[i] = info;
			}
		} catch (Exception e1) {
			// A failure is logged, not thrown; if it happens after the array was allocated, the
			// slots not yet filled stay null, and exportToXml skips null entries.
			ConsoleModel.getLogger().log(Level.WARNING, "Warning: Malformed descriptor in attributes.xml, skipping attribute " + compositeFieldName, e1);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.MetaDataAttributeInfo#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element parentNode) {
		super.exportToXml(parentNode);
		if(m_compositeChildren == null)
			return;
		
		for (int i = 0; i < m_compositeChildren.length; i++) {
			if (m_compositeChildren[i] == null)
				continue;
			MetaDataAttributeInfo attrInfo = (MetaDataAttributeInfo) m_compositeChildren[i];
			Element elem = XmlToolkit.addChildElement(parentNode, attrInfo.getComponentTag());
			String attributeName = AttributeInfoManager.getCompositeDataInfoChildName(attrInfo);
			// The child element is appended even when no name is derived, and is then left without
			// any settings.
			if(attributeName != null) {
				XmlToolkit.setSetting(elem, "name", attributeName);
				XmlToolkit.setSetting(elem, "type", attrInfo.getAttributeType());
				XmlToolkit.setSetting(elem, "displayname", attrInfo.getDisplayName());
				XmlToolkit.setSetting(elem, "unitstring", attrInfo.getUnitString());
				XmlToolkit.setSetting(elem, "description", attrInfo.getDescription());
			}
		}
	}

}
