package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.console.ui.sections.ConsoleSectionPart;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.ArrayList;
import java.util.List;

import javax.management.MalformedObjectNameException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.Element;

/**
 * Abstract superclass for all Visualizer classes, visualizing the attributes chosen by the
 * user. This is a ConsoleSectionPart, so child classes will automatically be assigned a
 * section by their constructors. This can be changed by disposing the created section and
 * calling setSection after individual creation of a section.
 */
public abstract class AbstractAttributeVisualizer extends ConsoleSectionPart implements XmlEnabled {
	/**
	 * Element name written by exportToXml and returned by getComponentTag.
	 */
	public static final String TAG_ATTRIBUTE_VISUALIZER_PART = "AttributeVisualizer";
	
	/**
	 * List of attributes currently being visualized
	 */
	private ILegacyMetaDataAttributeInfo[] activeAttributes = new ILegacyMetaDataAttributeInfo[0];

	/**
	 * Setting key for the title of the part
	 */
	private static final String SECTION_TITLE = "ChartTitle"; //$NON-NLS-1$

	/**
	 * Element holding the qualified name of one visualized attribute.
	 */
	private static final String TAG_ATTRIBUTE_NAME = "AttributeName"; //$NON-NLS-1$

	/**
	 * Creates us with a separate section in a ConsoleWindow.
	 * @param parent Composite to add us to.
	 * @param toolkit FormToolkit to use with us.
	 * @param style Style to apply to us.
	 */
	public AbstractAttributeVisualizer(Composite parent, FormToolkit toolkit, int style) {
		super(parent, toolkit, style);
	}

	/**
	 *  Sets the attributes to be visualized by this visualizer.
	 * @param attributes Array of AttributeDescriptor objects identifying the attributes.
	 */
	public void setAttributes(AttributeDescriptor[] attributes) {
		// Null names and attributes rejected by canVisualize are dropped, so getAttributes can
		// return fewer entries than were passed in.
		ArrayList attributesList = new ArrayList();
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i] != null) {
				ILegacyMetaDataAttributeInfo info = AttributeServiceToolkit.getInfoManager(getConnectorModel()).getAttributeInfo(attributes[i]);
				if (canVisualize(info)) {
					attributesList.add(info);
				}				
			}
		}

		ILegacyMetaDataAttributeInfo[] oldAttributes = activeAttributes;
		// The field is replaced before the callback, so a subclass calling getAttributes inside
		// startVisualizingAttributes already sees the new list.
		activeAttributes = (ILegacyMetaDataAttributeInfo[]) attributesList.toArray(new ILegacyMetaDataAttributeInfo[0]);
		startVisualizingAttributes(oldAttributes, activeAttributes);
	}

	/**
	 * Retrieves an array of AttributeDescriptor objects identifying the attributes visualized.
	 * @return An array of AttributeDescriptor objects, one for each attribute.
	 */
	public AttributeDescriptor[] getAttributes() {
		AttributeDescriptor[] names = new AttributeDescriptor[activeAttributes.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = activeAttributes[i].getAttributeDescriptor();
		}
		return names;
	}

	/**
	 * This method is called whenever the attributes to be visualized by this
	 * visualizer are set.
	 * @param oldAttributes The attributes that were displayed by this visualizer before the
	 * 	attributes were set.
	 * @param newAttributes ILegacyMetaDataAttributeInfo objects for all attributes currently visualized. 
	 */
	protected abstract void startVisualizingAttributes(ILegacyMetaDataAttributeInfo[] oldAttributes, ILegacyMetaDataAttributeInfo[] newAttributes);
	
	/**
	 * Determine whether the given attribute can be handled by this visualizer.
	 * Attributes for which false is returned are skipped by setAttributes.
	 * @param info Info of the attribute to query.
	 * @return True if the attribute can be visualized.
	 */
	protected abstract boolean canVisualize(ILegacyMetaDataAttributeInfo info);
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.xml.XmlEnabled#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element parentNode) {
		// Write order: title setting, then one child per attribute, then subclass settings from
		// the hook.
		Element e = XmlToolkit.addChildElement(parentNode, getComponentTag());
		// Store the section text as title
		XmlToolkit.setSetting(e, SECTION_TITLE, getSection().getText());
		AttributeDescriptor[] plottedAttributes = getAttributes();
		for (int i = 0; i < plottedAttributes.length; i++) {
			XmlToolkit.setStringValue(XmlToolkit.addChildElement(e, TAG_ATTRIBUTE_NAME),
					plottedAttributes[i].getQualifiedName());
		}
		exportToXmlHook(e);
	}

	/**
	 * 	Stores key/value pairs to the given element e.
	 * @param e Element to add the key/value pairs to.
	 */
	protected void exportToXmlHook(Element e) {
	}

	/**
	 *  Default implementation does nothing. This method will be called by 
	 * initializeFromXml after the basic settings have been imported.
	 * @param e Element to read the settings from.
	 */
	protected void initializeFromXmlHook(Element e) {
		// Do nothing.
	}
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.xml.XmlEnabled#getComponentTag()
	 */
	public String getComponentTag() {
		return TAG_ATTRIBUTE_VISUALIZER_PART;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.xml.XmlEnabled#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) throws MalformedObjectNameException {
		// fill in attribute list
		getSection().setText(XmlToolkit.getSetting(node, SECTION_TITLE, ""));
		
		// Each "AttributeName" child becomes one entry, in document order; the list goes through
		// setAttributes, so the same filtering applies as on a live selection.
		List attributeNodes = XmlToolkit.getChildNodesByTag(node, TAG_ATTRIBUTE_NAME);
		AttributeDescriptor[] plottedAttributes = new AttributeDescriptor[attributeNodes.size()];
		for (int i = 0; i < attributeNodes.size(); i++) {
			plottedAttributes[i] = AttributeDescriptor.createFromQualifiedName(XmlToolkit
					.getStringValue((Element) attributeNodes.get(i)));
		}
		// The hook runs after the attributes are restored, so subclass settings can depend on
		// them.
		setAttributes(plottedAttributes);
		// Call hook for child implementation
		initializeFromXmlHook(node);
	}
}
