/*
 * Turns a map of recording parameter keys to values or value types into typed option objects and
 * groups them into named configurations. Option prototypes and configuration templates come from
 * an XML resource that is loaded once into static arrays on the first prototype lookup. The map
 * constructor clones a prototype for each known key and builds an option from the value's type for
 * each unknown key. It then copies each template whose required parameter is present and whose
 * include filters match at least one option. Selecting a configuration resets or adjusts its
 * options through its include directives, and getAsMap and getJRAOptions read the selected
 * configuration.
 */
package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JRARecordingOptions implements XmlEnabled {
	
	private static final String JRA_PARAMETERS_XML_FILE = "/com/lansatra/mc/jra/ui/jra_parameters.xml"; //$NON-NLS-1$
	private static final String XML_JRA_OPTION = "jraoption"; //$NON-NLS-1$
	private static final String XML_JRA_OPTION_TYPE = "type"; //$NON-NLS-1$

	private static final Class JRA_OPTION_TYPE_NUMBER = Number.class;
	private static final Class JRA_OPTION_TYPE_LONG = Long.class;
	private static final Class JRA_OPTION_TYPE_INTEGER = Integer.class;
	private static final Class JRA_OPTION_TYPE_STRING = String.class;
	private static final Class JRA_OPTION_TYPE_FILE = File.class;
	private static final Class JRA_OPTION_TYPE_BOOLEAN = Boolean.class;
	/**
	 * Rank order used by orderOptions: a Class value gets the index of the first entry it is
	 * assignable to (File 0, any Number subtype 1, String 2, Boolean 3), and any other value ranks
	 * 4, after all of them.
	 */
	private static final Class[] JRA_OPTION_TYPES = new Class[] {JRA_OPTION_TYPE_FILE, JRA_OPTION_TYPE_NUMBER, JRA_OPTION_TYPE_STRING, JRA_OPTION_TYPE_BOOLEAN };

	/**
	 * Filled from the XML resource by initializeFromXml and shared by all instances; the class
	 * lock in getAllKnownOptionPrototypes guards the loading.
	 */
	private static volatile JRAOption[] m_allKnownOptionPrototypes;
	private static volatile Configuration[] m_allKnownConfigurations;
    
	private volatile JRAOption[] m_jraOptions;
	private volatile Configuration[] m_configurations = new Configuration[0];
	private Configuration m_selectedConfig;	
	
	/**
	 * Default instance: a single configuration, named from the resource bundle, that holds no
	 * options and is already selected.
	 */
	public JRARecordingOptions() {
		m_jraOptions = new JRAOption[0];
		m_configurations = new Configuration[1];
		m_configurations[0] = new Configuration();
		m_configurations[0].setJRAOption(m_jraOptions);
		m_configurations[0].setName(Messages.getString("JRARecordingOptions.JRA_RECORDING_TEXT")); //$NON-NLS-1$
		m_selectedConfig = m_configurations[0];
	}
	
	public JRARecordingOptions(Map jraParameterMap) {
		ArrayList options = new ArrayList();
		// Keys are walked in type-rank order, so options keep that order unless later directives
		// move them. The first getKnownOptionPrototype call also loads m_allKnownConfigurations,
		// which the second loop reads.
		for (Iterator it = orderOptions(jraParameterMap).keySet().iterator(); it.hasNext();) {
			String parameterKey = (String)it.next();
			Object value = jraParameterMap.get(parameterKey);
			JRAOption prototype = getKnownOptionPrototype(parameterKey);
			JRAOption newOption = null;
			if (prototype != null) {
				newOption = createOptionFromPrototype(prototype, value);
			} else {
				// For an unknown key, createUnknownOption picks the option class from the value's
				// type and returns null for types createJRAOption doesn't map, so such keys are
				// dropped.
				newOption = createUnknownOption(parameterKey, value);
			}
			if (newOption != null) {
				options.add(newOption);
			}
		}
		m_jraOptions = new JRAOption[options.size()];
		options.toArray(m_jraOptions);
		
		
		ArrayList configurations = new ArrayList(); 
		for (int n = 0; n < m_allKnownConfigurations.length; n++) {
			String required = m_allKnownConfigurations[n].getRequiredParameter();
			// A template is used only when it names no required parameter or the map contains the
			// one it names.
			if (required == null || jraParameterMap.containsKey(required)) {
				ArrayList jraOptionSet = new ArrayList();
				Collection list = m_allKnownConfigurations[n].getIncludeDirectives();
				for (Iterator it = list.iterator(); it.hasNext();) {
					Configuration.IncludeDirective d = (Configuration.IncludeDirective) it.next();
					Collection c = getFilteredOptions(d.getFilter(), m_jraOptions);					
					// Removing before adding keeps each option once and moves the matched ones to
					// the end. With options a1, b1 and the directives "*" then "a*", the set goes
					// from [a1, b1] to [b1, a1].
					jraOptionSet.removeAll(c);
					jraOptionSet.addAll(c);
				}
				// Templates that match no option are left out. Each kept clone is handed the same
				// option objects that m_jraOptions holds, so those objects are shared between the
				// configurations of this instance.
				if (!jraOptionSet.isEmpty()) {
					Configuration c = (Configuration)m_allKnownConfigurations[n].clone();
					JRAOption[] jraConfigOption = new JRAOption[jraOptionSet.size()];
					jraOptionSet.toArray(jraConfigOption);
					c.setJRAOption(jraConfigOption);
					configurations.add(c);
				}
			}
		}
		m_configurations = new Configuration[configurations.size()];
		configurations.toArray(m_configurations);
		// Selecting the first kept configuration also resets and defaults its options.
		setSelectedConfiguration(m_configurations[0]);
	}

	/**
	 * Returns the options whose parameter key matches the wildcard filter, in the order of the
	 * options array; a null filter yields an empty list when assertions are off.
	 */
	public Collection getFilteredOptions(String filter, JRAOption[] options) {
		assert(filter!=null);
		ArrayList list = new ArrayList();
		if (filter != null) {
			for (int n = 0; n < options.length; n++) {
				if (matcher(options[n].getParameterKey(), filter)) {
					list.add(options[n]);
				}
			}
			return list;
		} else {
			return list;
		}
	}
	
	/**
	 * Recursive glob match: '*' matches any run of characters including none, '?' matches exactly
	 * one, and any other character matches itself. For s "jra.title" and the pattern "jra.*", four
	 * literal characters are consumed, then '*' tries each suffix of "title" against "" and
	 * succeeds on the empty one. An empty s matches only an empty pattern or exactly "*".
	 */
	private boolean matcher(String s, String match) {
		if (s.length() == 0) { 
			if (match.length() == 0) {
				return true;
			} else if (match.equals("*")) {
				return true;
			} else {
				return false;
			}
		}
		if (match.length() == 0) {
			return false;
		}
		if (match.charAt(0) == '*') {
			for (int n = 0; n <= s.length(); n++) {
				if (matcher(s.substring(n), match.substring(1))) {
					return true;
				}
			}
			return false;
		}
		if (match.charAt(0) == '?') {
			return matcher(s.substring(1), match.substring(1));
		}
		if (match.charAt(0) == s.charAt(0)) {
			return matcher(s.substring(1), match.substring(1));
		}
		return false;
	}

	public Configuration[] getConfigurations() {
		return m_configurations;
	}
	
	/**
	 * Finds a configuration by exact name among this instance's configurations; a null or unknown
	 * name gives null.
	 */
	public Configuration getConfiguration(String configName) {
		if (configName != null) {
			Configuration[] cs = getConfigurations();
			for (int k = 0; k < cs.length; k++) {
				if (cs[k].getName().equals(configName)) {
					return cs[k];
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns a sorted copy of the map, with keys ordered by the rank of their value in
	 * JRA_OPTION_TYPES and ties broken by key text. For {b=Boolean.class, a=Long.class, c="x"} the
	 * order is a (rank 1), b (3), c (4).
	 */
	public Map orderOptions(Map parameterMap) {
		class OptionComparator implements Comparator {

			protected final Map m_parameterMap;
			public OptionComparator(Map parameterMap) {
				m_parameterMap = parameterMap;
			}
			
			public int compare(Object key1, Object key2) {
				if (key1 instanceof String && key2 instanceof String) {
					int key1Order = getOptionOrder(m_parameterMap.get(key1));
					int key2Order = getOptionOrder(m_parameterMap.get(key2));
					if (key1Order == key2Order) {
						return ((String)key1).compareTo((String)key2);
					} else {
						return key1Order - key2Order;
					}
				}
				return 0;
			}

			public int getOptionOrder(Object object) {
				if (object instanceof Class) {
					for (int n = 0; n < JRA_OPTION_TYPES.length; n++) {
						if (JRA_OPTION_TYPES[n].isAssignableFrom((Class)object)) {
							return n;
						}
					}
				}
				return JRA_OPTION_TYPES.length;
			}
		}
		
		TreeMap ordered = new TreeMap(new OptionComparator(parameterMap));
		ordered.putAll(parameterMap);
		return ordered;
	}

	/**
	 * Looks up a prototype by exact key and loads the prototypes on the first call; a null or
	 * unknown key gives null.
	 */
	public JRAOption getKnownOptionPrototype(String parameterKey) {
		if (parameterKey != null) {
			JRAOption[] knownOptionPrototypes = getAllKnownOptionPrototypes();
			for (int n = 0; n < knownOptionPrototypes.length; n++) {
				if (parameterKey.equals(knownOptionPrototypes[n].getParameterKey())) {
					return knownOptionPrototypes[n];
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * A Class value only states the type, so the clone keeps the value the prototype read from
	 * XML; any other value replaces it through its toString.
	 */
	private JRAOption createOptionFromPrototype(JRAOption prototype, Object value) {
		JRAOption clone = (JRAOption) prototype.clone();
		if (!(value instanceof Class)) {
			clone.setValueString(value.toString());
		}
		return clone;
	}
	
	/**
	 * A Class value gives the new option's own getValue as its string; any other value is used as
	 * it is. For example, key "x" with Integer 5 becomes an IntegerOption holding "5".
	 */
	private JRAOption createUnknownOption(String key, Object value) {
		Class type = value instanceof Class ? (Class)value : value.getClass();
		JRAOption unknownOption = createJRAOption(type.getName());
		if (unknownOption != null) {
			unknownOption.setParameterKey(key);
			Object newValue = value instanceof Class ? unknownOption.getValue() : value; 
			unknownOption.setValueString(newValue.toString());
		}
		return unknownOption;
	}

	/**
	 * Maps each option of the selected configuration to its typed getValue; a later option with
	 * the same key overwrites an earlier one.
	 */
	public Map getAsMap() {
		JRAOption[] options = getJRAOptions();
		HashMap map = new HashMap();
		for (int n = 0; n < options.length; n++) {
			String key = options[n].getParameterKey();
			Object value = options[n].getValue();
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Loads only once: the array is set to empty before loading, so a failed or missing resource
	 * leaves it empty and is not retried, while a successful load replaces it. The class lock
	 * matters because the fields are static and the instance lock alone would not keep instances
	 * apart.
	 */
	public synchronized JRAOption[] getAllKnownOptionPrototypes() {
		synchronized (JRARecordingOptions.class) {
			if (m_allKnownOptionPrototypes == null) {
				m_allKnownOptionPrototypes = new JRAOption[0];
				try {
					initialize();
				} catch (Exception e) {
					JRAPlugin.getDefault().getLogger().log(Level.SEVERE, "Could not initialize JRA parameters", e); //$NON-NLS-1$
				}
			}
			return m_allKnownOptionPrototypes;
		}
	}

	public JRAOption[] getJRAOptions() {
		return getSelectedConfiguration().getJRAOption();
	}

	/**
	 * Maps a fully qualified class name to an option type: File to LocalJRAFileOption, both Number
	 * and Integer to IntegerOption, Long to LongOption, Boolean to BooleanOption and String to
	 * StringOption. Any other name gives null.
	 */
	public static JRAOption createJRAOption(String className) {
		if (JRA_OPTION_TYPE_FILE.getName().equals(className)) {
			return new LocalJRAFileOption();
		} else if (JRA_OPTION_TYPE_BOOLEAN.getName().equals(className)) {
			return new BooleanOption();
		} else if (JRA_OPTION_TYPE_NUMBER.getName().equals(className)) {
			return new IntegerOption();
		} else if (JRA_OPTION_TYPE_LONG.getName().equals(className)) {
			return new LongOption();
		} else if (JRA_OPTION_TYPE_INTEGER.getName().equals(className)) {
			return new IntegerOption();
		} else if (JRA_OPTION_TYPE_STRING.getName().equals(className)) {
			return new StringOption();
		} else { 
			return null;
		}
	}

	public void exportToXml(Element parentNode) {
	}

	public String getComponentTag() {
		return null;
	}

	public void initialize() throws Exception {
		// A missing resource loads nothing, leaving the prototype array as the caller set it; an
		// IOException while loading is ignored.
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(JRA_PARAMETERS_XML_FILE);
        if (is != null) {
        	try {
        		Document doc = XmlToolkit.loadDocumentFromStream(is);
        	    initializeFromXml(doc.getDocumentElement());
				is.close();
        	} catch (IOException e) {
        		// Do nothing
        	}
        }
	}

	/**
	 * Each jraoption element's type attribute must hold a class name that createJRAOption accepts,
	 * such as java.lang.Long, and the element then configures the new prototype. Every
	 * configuration element becomes a template in the static array.
	 */
	public void initializeFromXml(Element parentNode) throws Exception {
		List optionList = XmlToolkit.getChildNodesByTag(parentNode, XML_JRA_OPTION);
		m_allKnownOptionPrototypes = new JRAOption[optionList.size()];
		int optionIndex = 0;
		for (Iterator it = optionList.iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			Node typeNode = node.getAttributes().getNamedItem(XML_JRA_OPTION_TYPE);
			String typeName = typeNode.getNodeValue();
			if (typeName != null) {
				m_allKnownOptionPrototypes[optionIndex] = createJRAOption(typeName);
				m_allKnownOptionPrototypes[optionIndex].initializeFromXml((Element)node);
			}
			optionIndex++;
		}
		
		int configIndex = 0;
		List configList = XmlToolkit.getChildNodesByTag(parentNode, "configuration"); //$NON-NLS-1$
		m_allKnownConfigurations = new Configuration[configList.size()];
		for (Iterator it = configList.iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			m_allKnownConfigurations[configIndex] = new Configuration();
			m_allKnownConfigurations[configIndex].initializeFromXml((Element)node);
			configIndex++;
		}
	}

	public Configuration getSelectedConfiguration() {
		return m_selectedConfig;
	}

	/**
	 * For each option, every include directive whose filter matches it is applied in order. A
	 * matching shared directive keeps the option's current value; otherwise reset restores the
	 * default. The last non-null default value and type win and are set after the reset. Because
	 * options are shared between configurations, switching configuration changes the same objects.
	 */
	public void setSelectedConfiguration(Configuration selected) {
		m_selectedConfig = selected;
		JRAOption[] ops = selected.getJRAOption();
		for (int n = 0; n < ops.length; n++) {
			JRAOption jp = ops[n];
			boolean isShared = false;
			Object defaultValue = null;
			String type = null;
			for (Iterator it = selected.getIncludeDirectives().iterator(); it.hasNext();) {
				Configuration.IncludeDirective d = (Configuration.IncludeDirective) it.next();
				Collection c = getFilteredOptions(d.getFilter(), ops);
				if (c.contains(ops[n])) {
					if (d.isShared()) {
						isShared = true;
					}
					if (d.getDefaultValue() != null) {
						defaultValue = d.getDefaultValue();
					}
					if (d.getType() != null) {
						type = d.getType();
					}
				}
			}
			if (!isShared) {
				jp.reset();
			}
			if (defaultValue != null) {
				jp.setValueString(defaultValue.toString());
			}
			if (type != null) {
				jp.setType(type);
			}
		}
	}
}
