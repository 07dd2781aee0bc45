package com.lansatra.console.notification;

import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 * This class is used to register a class name+its description in the list of evaluators, triggers, and actions.
 *
 */
public class RegistryEntry
{
	/* XMLable mappings */
	public static final String XML_ELEMENT_REGISTRY_ENTRY = "registry_entry";
	public static final String XML_ELEMENT_REGISTRY_ENTRY_CLASS = "entry_class";
	public static final String XML_ELEMENT_REGISTRY_ENTRY_EDITOR_CLASS = "entry_editor_class";	
	public static final String XML_ELEMENT_REGISTRY_ENTRY_NAME = "entry_name";
	public static final String XML_ELEMENT_REGISTRY_ENTRY_DESCRIPTION = "entry_description";
	/* XMLable mapping end */	
	
    private final Class m_registeredClass;
    private final String m_listName;
    private final String m_description;
    private final Class m_editorClass;

    /**
     * Constructor
     * @param registeredClass the class of the list element
     * @param listName the name used in the list
     * @param description the description of the list element
     * @param editorClass the class used to edit the list element
     */
    public RegistryEntry(Class registeredClass, String listName, String description, Class editorClass)
    {
    	// Export calls getName() on the editor class, so it must not be null. The assert is only
    	// checked when assertions are enabled.
    	assert(editorClass!=null);
        m_registeredClass = registeredClass;
        m_listName = listName;
        m_description = description;
        m_editorClass = editorClass;
    }

    /**
     * @return the class of the list element
     */
    public Class getRegisteredClass()
    {
        return m_registeredClass;
    }

    /**
     * @return the description of the list element
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
     * @return the name used in the list
     */
    public String getListName()
    {
        return m_listName;
    }

    /**
     * @return the name of the list element
     */
    public String toString()
    {
        return getListName();
    }

	/**
	 * Writes this entry as a child element of the given node.
	 * 
	 * @param parentNode the node to add the entry to
	 */
	public void exportToXml(Element parentNode)
	{
		// Stores class names rather than classes. createFromXml reloads both through
		// Class.forName, so both must be on the class path when read back.
		Element entryNode=XmlToolkit.addChildElement(parentNode, XML_ELEMENT_REGISTRY_ENTRY);
	
		XmlToolkit.setSetting(entryNode, XML_ELEMENT_REGISTRY_ENTRY_CLASS, getRegisteredClass().getName());
		XmlToolkit.setSetting(entryNode, XML_ELEMENT_REGISTRY_ENTRY_NAME, getListName());
		XmlToolkit.setSetting(entryNode, XML_ELEMENT_REGISTRY_ENTRY_DESCRIPTION, getDescription());
		XmlToolkit.setSetting(entryNode, XML_ELEMENT_REGISTRY_ENTRY_EDITOR_CLASS, getEditorClass().getName());
	}
	
	/**
	 * Creates a RegistryEntry from a DOM node.
	 * 
	 * @param node Must be node XML_ELEMENT_REGISTRY_ENTRY from a dom tree
	 * @return The RegistryEntry, with the class belonging to this entry as registered class
	 */
	public static RegistryEntry createFromXml(Element node)
	{
		// A missing setting becomes "", which createEntry reports as malformed.
		String entryClass=XmlToolkit.getSetting(node, XML_ELEMENT_REGISTRY_ENTRY_CLASS, "");
		String entryName=XmlToolkit.getSetting(node, XML_ELEMENT_REGISTRY_ENTRY_NAME, "");
		String entryDescription=XmlToolkit.getSetting(node, XML_ELEMENT_REGISTRY_ENTRY_DESCRIPTION, "");
		String entryEditorClass=XmlToolkit.getSetting(node, XML_ELEMENT_REGISTRY_ENTRY_EDITOR_CLASS, "");
		return createEntry(entryClass, entryName, entryDescription, entryEditorClass);
	}
	
	public Class getEditorClass()
	{
		return m_editorClass;
	}

	/**
	 * Returns null if either class cannot be found, so callers must handle a null entry.
	 */
	private static RegistryEntry createEntry(String entryClassName, String entryName, String entryDescription, String entryEditorClassName)
	{
		Class entryClass=null;
		Class editorClass=null;
		
		// Empty fields are only reported on standard error here. An empty class name then fails to
		// load below and gives null, but an empty name or description is kept.
		if("".equals(entryClassName) || "".equals(entryName) || "".equals(entryDescription) || "".equals(entryEditorClassName))
		{
			System.err.println("Tried to register a malformed entry (usually notification action or constraint): one of the mandatory elements were empty or not included.");
		}
		
		try
		{
			entryClass = Class.forName(entryClassName);
		}
		catch (ClassNotFoundException e)
		{
			System.err.println("Error while looking for: " + entryClassName + ". Please add it to the class path.");
			return null;
		}	

		try
		{
			// The editor class is looked up only after the entry class has loaded, so its error
			// message can name that class.
			editorClass = Class.forName(entryEditorClassName);
		}
		catch (ClassNotFoundException e)
		{
			System.err.println("Error while looking for the editor class: " + entryEditorClassName + " for the entry class: " + entryClass + ". Please add it to the class path.");
			return null;
		}

		return new RegistryEntry(entryClass, entryName, entryDescription, editorClass);			
	}
}
