package com.lansatra.mc.rjmx.testutil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TestSuiteFilter extends TestSuite {

	private static final String ERROR_COMMAND_PARSING = "Error during command parsing.";
	private static final String ERROR_XML_PARSING = "Error during XML-parsing.";
	private static final String METHOD_TAG = "method";
	private static final String CLASS_TAG = "class";
	private static final String EXCLUDETESTS_TAG = "excludetests";
	private static final String NAME_ATTRIBUTE = "name";
	private TestProperties m_testProperties;
	private String[] m_testCommands; // Specifies the commands used to manipulate the test environment.
	private String m_excludeFilename = ""; // The name of the file used to filter the test methods.
	private String m_testCommandFilename = ""; // The name of the file containing the test commands.
	private HashMap<String, TestEnvironment> m_filteredMethods;
	private boolean m_validate = true;

	/**
	 * Based on Properties
	 * Provides an additional method: setPropertyIfNotExist(String key, String value)
	 */
	public class TestProperties extends Properties {
		private static final long serialVersionUID = 1L;

		public TestProperties(Properties properties) {
			// The system properties serve as defaults. getProperty also sees them, so
			// setPropertyIfNotExist never overrides a system property, and setProperty writes only
			// to this table.
			super(properties);
		}

		/**
		 * Will set the property only if it does not already exist.
		 *
		 * @param key property key
		 * @param value new property value
		 * @return true if the property was not already set
		 */
		boolean setPropertyIfNotExist(String key, String value) {
			String oldvalue = getProperty(key);
			if (oldvalue == null) {
				this.setProperty(key, value);
				return true;
			}
			return false;
		}
	}

	/**
	 * A test environment defines the test cases that are run test commands.
	 * Test commands are methods defined in the TestEnvironment class, and are
	 * used to manipulate the test environment. Example of test commands are
	 * Add, Remove, AddIf, RemoveIf etcetera.
	 *
	 */
	public class TestEnvironment {

		/**
		 * This starts true. Commands apply in order and the last matching one decides: after
		 * "RemoveIf quarantine" and "AddIf manual", a test with both attributes set to true runs.
		 */
		private boolean m_runStatus;

		/**
		 * Remove the specified test if the attribute matches the given value.
		 * 
		 * @param attributes
		 *            List of attributes
		 * @param key
		 *            Attribute key
		 * @param operator
		 *            Possible operators are: ==, !=, <, >
		 * @param value
		 *            Associated value for the attribute key
		 */
		public void RemoveIf(NamedNodeMap attributes, String key, String operator, String value) {
			if (attributeMatch(attributes, key, operator, value)==false) return;
			Remove(attributes);
		}

		/**
		 * Add a test if the attribute matches the given value.
		 * 
		 * @param attributes
		 *            List of attributes
		 * @param key
		 *            Attribute key
		 * @param operator
		 *            Possible operators are: ==, !=, <, >
		 * @param value
		 *            Associated value for the attribute key
		 */
		public void AddIf(NamedNodeMap attributes, String key, String operator, String value) {
			if (attributeMatch(attributes, key, operator, value)==false) return;
			Add(attributes);
		}
		
		/**
		 * Function that removes the test if the attribute is set to true
		 * 
		 * @param attributes
		 *            List of attributes
		 * @param key
		 *            Attribute key
		 */
		public void RemoveIf(NamedNodeMap attributes, String key) {
			RemoveIf(attributes, key, "==", "true");
		}

		/**
		 * Function that add the test if the attribute is set to true
		 * 
		 * @param attributes
		 *            List of attributes
		 * @param key
		 *            Attribute key
		 */
		public void AddIf(NamedNodeMap attributes, String key) {
			AddIf(attributes, key, "==", "true");
		}

		/**
		 * Function that add the test
		 * 
		 * @param attributes
		 *            List of attributes
		 */
		@SuppressWarnings("unused")
		public void Add(NamedNodeMap attributes) {
			m_runStatus = true;
		}

		/**
		 * Function that removes the test
		 * 
		 * @param attributes
		 *            List of attributes
		 */
		@SuppressWarnings("unused")
		public void Remove(NamedNodeMap attributes) {
			m_runStatus = false;
		}

		/**
		 * Function to check the run status built up by the commands that has
		 * been executed.
		 * 
		 * @return true if the test should be run
		 */
		public boolean getRunStatus() {
			return m_runStatus;
		}

		public TestEnvironment() {
			m_runStatus = true;
		}

		/**
		 * Checks if an attribute matches a certain value. The operated is
		 * applied if the attribute exists.
		 * 
		 * @param attributes
		 *            List of attributes
		 * @param key
		 *            Attribute key
		 * @param operator
		 *            Possible operators are: ==, !=, <, >
		 * @param value
		 *            String value
		 * @return true if key exists with equals
		 */
		private boolean attributeMatch(NamedNodeMap attributes, String key, String operator, String value) {
			if (attributes == null || key == null || operator == null || value == null)
				return false;
			Node attribute = attributes.getNamedItem(key);
			// A missing attribute never matches, so *If commands leave tests without that
			// attribute untouched.
			if (attribute == null) {
				return false;
			}
			String attribute_value = attribute.getNodeValue();
			if (attribute_value == null) {
				return false;
			}
			if (operator.equals("<>") || operator.equals("!=")) {
				return !attribute_value.equalsIgnoreCase(value);
			} else if (operator.equals("==") || operator.equals("=")) {
				return attribute_value.equalsIgnoreCase(value);
			} else if (operator.equals("<")) {
				// < and > compare strings lexicographically and case-sensitively, so "10" < "9"
				// holds. == and != ignore case.
				if (attribute_value.compareTo(value) < 0)
					return true;
				else
					return false;
			} else if (operator.equals(">")) {
				if (attribute_value.compareTo(value) > 0)
					return true;
				else
					return false;
			} else {
				// An unknown operator counts as no match.
				System.err.println("Unknown operator " + operator);
			}
			return false;
		}
	}

	/**
	 * Methods here are called by name from command lines, for example "SetProperty key value",
	 * with names matched ignoring case.
	 */
	public class SettingsEnvironment {
		public void SetProperty(String key, String value) {
			getTestProperties().setProperty(key, value);
		}

		public void SetValidateXML(String value) {
			// Any value other than "true", ignoring case, turns validation off.
			setValidateFilterFile(Boolean.valueOf(value).booleanValue());
		}

		public void SetPropertyIfNotExist(String key, String value) {
			getTestProperties().setPropertyIfNotExist(key, value);
		}

		public void SetFilterFilename(String filename) {
			setExcludeFilename(filename);
		}
	}

	/**
	 * Strips out disabled tests from a test suite and returns a smaller test
	 * suite.
	 * 
	 * @param testSuite Test suite containing tests
	 * @param propertyNamespace The properties namespace used to initalize the instance
	 */
	public TestSuiteFilter(TestSuite testSuite, String propertyNamespace) {
		// Initialise variables and classes
		initFromProperties(propertyNamespace);

		this.setName(testSuite.getName());

		// The properties must exist before processSettings, because SetProperty commands write
		// into them.
		m_testProperties = new TestProperties(System.getProperties());
		// Process all settings
		ArrayList<String> notExecutedLines = processSettings(m_testCommands);
		m_testCommands = new String[notExecutedLines.size()]; // just process the un-executed lines from now on
		notExecutedLines.toArray(m_testCommands);

		// Create a list of methods that will filtered out and associated information
		m_filteredMethods = getFilteredTestMethods();

		// Finally delegate all tests to superclass TestSuite where some test
		// cases might still be filtered out
		Enumeration<Test> e = testSuite.tests();
		while (e.hasMoreElements()) {
			this.addTest(e.nextElement());
		}
	}
	
	/**
	 * Initialises this class with the parameters needed
	 * as specified in the detailed construtor.
	 * 
	 * @param propertyNamespace The namespace
	 */
	private void initFromProperties(String propertyNamespace) {
		// Get the filenames from the Properties list
		this.m_excludeFilename = System.getProperty(propertyNamespace + ".testfilterfile");	
		this.m_testCommandFilename = System.getProperty(propertyNamespace + ".testcommandfile");
		
		// The default filter file is <user.dir>/make/testfilter.xml.
		if (m_excludeFilename == null ) {
			// File not specified in properties list - use default.
			m_excludeFilename = System.getProperty("user.dir") + File.separator + "make" + File.separator + "testfilter.xml";		
		}
		
		if (m_testCommandFilename == null ) {
			// Command file not specified in properties list - use default.
			m_testCommands=new String[1];
			// The default removes every test whose quarantine attribute equals "true", ignoring
			// case.
			m_testCommands[0] = "removeif quarantine";
			return;
		}
		// Read the commands from the specified command file, separted by linefeed
		try {
			BufferedReader in = new BufferedReader(new FileReader(m_testCommandFilename));
			String line;
			Collection<String> commands = new ArrayList<String>();
			while ((line = in.readLine()) != null) {
				commands.add(line);
			}
			m_testCommands = new String[commands.size()];
			m_testCommands = commands.toArray(m_testCommands);
			in.close();
		} catch (IOException ioe) {
			System.err.println("Could not read command file " + m_testCommandFilename);
			m_testCommands = new String[0];
		}				
	}

	/**
	 * Constructs empty TestSuiteFilter
	 */
	public TestSuiteFilter() {}

	/**
	 * Constructs a TestSuiteFilter for the given class and names the suite.
	 * 
	 * @param theClass - class to construct from
	 * @param name - test suite name
	 */
	public TestSuiteFilter(Class<?> theClass, String name) {
		this(theClass);
		setName(name);
	}

	/**
	 * constructs a TestSuiteFilter with a given name.
	 * 
	 * @param name - test suite name
	 */
	public TestSuiteFilter(String name) {
		setName(name);
	}

	/**
	 * Constructs a TestSuiteFilter for the given class.
	 * 
	 * @param theClass - class to construct from
	 * @see TestSuite#TestSuite(Class)
	 */
	public TestSuiteFilter(Class<?> theClass) {
		super(theClass);
	}

	/**
	 * Adds a test to the suite by filtering the test possibly (that is, removing some
	 * tests of a test suite based on certain criterias).
	 */
	public void addTest(Test test) {
		// insert test
		TestSuite org;
		if (test instanceof TestSuite) {
			org = (TestSuite)test;
		} else if (m_filteredMethods == null) {
			// No filter is loaded (construction from a class), so the test is added as it is.
			super.addTest(test);
			return;
		} else {
			org = new TestSuite();
			org.addTest(test);
		}
		Enumeration<Test> e1 = org.tests(); 

		// Create a test case for all tests that passed the filter
		// Create a new TestSuite for organizing the test cases
		TestSuite ts;
		ts = new TestSuite(org.getName());

		// Run the default command filters
		TestEnvironment defaultEnvironment = processTests(null);
		
		while (e1.hasMoreElements()) {
			Test t = e1.nextElement();
			if (t instanceof TestSuite) {
				// Nested suites are handed back to this method and are added at top level, not
				// inside ts.
				addTest(t);
			} else {
				TestCase tc = (TestCase) t;
				String name = getFullMethodNameFromTestCase(tc);
				// Keys are "<class>.<method>". The entry is removed on first use, so leftovers are
				// exactly the entries strictChecking reports. A second test with the same name
				// falls back to the default environment.
				TestEnvironment env = m_filteredMethods.get(name);
				if (env == null) {
					// Method has not been specificly filtered - add it with the default filter
					env = defaultEnvironment;
				} else {
					// Remove the method from the list of filtered methods, since it has now encountered one
					m_filteredMethods.remove(name);
				}
				if (env.getRunStatus()) {
					ts.addTest(tc);
				}
			}
		}
		// Suites left empty by filtering are dropped.
		if (ts.countTestCases() > 0) {
			super.addTest(ts);
		}
	}

	/**
	 * Get the test properties
	 * @return test properties
	 */
	public TestProperties getTestProperties() {
		return m_testProperties;
	}

	/**
	 * Sets whether the test filter XML should be validated against the DTD or not.
	 * 
	 * @param validate
	 */
	public void setValidateFilterFile(boolean validate) {
		m_validate = validate;
	}
	
	/**
	 * Set the filename and path of the filter file.
	 * 
	 * @param filename
	 */
	public void setExcludeFilename(String filename) {
		m_excludeFilename = filename;
	}

	/**
	 * Get the filename of the filter file
	 * 
	 * @return name of filter file
	 */
	public String getExcludeFilename() {
		return m_excludeFilename;
	}

	/**
	 * Get the test commands
	 * 
	 * @return test commands
	 */
	public String[] getTestCommandLines() {
		return m_testCommands;
	}

	/**
	 * Get the full name of a test case (Java convention).
	 * 
	 * @param tc Test case
	 * @return the full name of a test case
	 */
	public String getFullMethodNameFromTestCase(TestCase tc) {
		return((tc).getClass().getName() + '.' + tc.getName());
	}

	/**
	 * Process all test commands in a certain context (e.g. specific class or method)
	 * @param testAttributes Attributes
	 * @return Returns a test environment
	 */
	private TestEnvironment processTests(org.w3c.dom.NamedNodeMap testAttributes) {
		TestEnvironment env = new TestEnvironment(); 
		for (int i=0; i<m_testCommands.length; ++i) {
			ArrayList<Object> argumentList = parseCommandLine(m_testCommands[i]);
			if (argumentList.size()>0) {
				// executeMethod strips the command name at index 0, so the attributes become the
				// first method argument. "removeif quarantine" becomes [removeif, attrs,
				// quarantine], which calls RemoveIf(attrs, "quarantine").
				argumentList.add(1, testAttributes); // Add second argument to the function to be executed
				if (!executeMethod(env, argumentList)) {
					System.err.println("Unknown command: " + m_testCommands[i]);
					// Blanking the line makes it parse to an empty list later. The command is
					// therefore reported once and skipped in every later processTests call.
					m_testCommands[i] = "";
				}
			}
		}	
		return env; 
	}

	/**
	 * Process the settings of the system in a test suite (this is done prior to any test is executed).
	 *
	 * @param args Different kind of settings
	 * @return Returns a list of commands (lines) that were not executed by the settings environment
	 */
	private ArrayList<String> processSettings(String[] args) {
		// Execute all possible commands (statements) in the settings environement
		ArrayList<String> notExecutedLines = new ArrayList<String>();
		SettingsEnvironment env = new SettingsEnvironment();
		for (String arg:args) {
			ArrayList<Object> argumentList = parseCommandLine(arg);
			if (!executeMethod(env, argumentList)) {
				notExecutedLines.add(arg);
			}
		}
		return notExecutedLines;
	}

	/**
	 * Perform textual replacement of the first occurrence of a target in a string
	 * @param s Source string
	 * @param target Target string inside source string
	 * @param replacement Replacement string
	 */
	public String replace( String s, String target, String replacement )
	{
		// If any argument is empty, s is returned unchanged. Only the first match is replaced:
		// replace("a<b<c", "<", " < ") gives "a < b<c".
		if (s.length() >0 && target.length() >0 && replacement.length() > 0) {
			int i  = s.indexOf( target );
			if( i != -1 ) // target string found?
			{
				return s.substring( 0,i ) + replacement + s.substring( i + target.length() ); //replace it.
			}
		}
		return s;
	}

	/**
	 * Tokenize a command argument string by using Java StreamTokenizer
	 * @param commandline
	 * @return Returns a list of parsed tokens
	 */
	private ArrayList<Object> parseCommandLine(String commandline) {
		ArrayList<Object> argumentList = new ArrayList<Object>();
		try {
			// Operators must stand alone to become separate tokens. Because '!' through 255 are
			// word characters, "level==high" would otherwise be one word; spaced, it gives [level,
			// ==, high]. Only the first occurrence of each operator is spaced.
			commandline = replace(commandline, "==", " == ");  // hack to be able to split the string
			commandline = replace(commandline, "!=", " != ");  // hack to be able to split the string
			
			commandline = replace(commandline, "<", " < ");  // hack to be able to split the string
			commandline = replace(commandline, ">", " > ");  // hack to be able to split the string
			
			StreamTokenizer st = new StreamTokenizer(new InputStreamReader(new ByteArrayInputStream(commandline.getBytes())));
			for (int ch = '0'; ch <= '9'; ++ch)
				st.ordinaryChar(ch);
			st.ordinaryChar('-');
			st.quoteChar('\"');
			// This runs last, and wordChars adds the word flag to '!' through 255. Digits, '-' and
			// '"' therefore all read as word characters. Numbers come back as words, not
			// TT_NUMBER, and a quote stays inside its word.
			st.wordChars('!', 255);
			int type;
			while ((type = st.nextToken())!= StreamTokenizer.TT_EOF) {
				if (type == StreamTokenizer.TT_WORD) {
					// replace drops only the first quote in the word.
					argumentList.add(replace(st.sval, "\"", ""));
				}	
			}
		} 
		catch (IOException e) {
			System.err.println(ERROR_COMMAND_PARSING);
		}
		return argumentList;
	}

	/**
	 * Execute a method with a given set of arguments in the environment of a certain class
	 *
	 * @param environment Test or Settings environment
	 * @param argumentList The method name (first argument in list), and possibly remaining arguments
	 * @return True if the method was called, false if it was not called
	 */
	private boolean executeMethod(Object environment, ArrayList<Object> argumentList) {
		if (argumentList.size()>0) {
			String methodName = argumentList.get(0).toString();
			// This removes the name from the caller's list.
			argumentList.remove(0);
			Method[] methods = environment.getClass().getMethods();
			for (Method method : methods) {
				// Names match case-insensitively, and overloads are chosen by argument count
				// alone. "removeif x" (attrs plus one argument) picks RemoveIf(NamedNodeMap,
				// String).
				if (method.getName().equalsIgnoreCase(methodName) &&
						method.getParameterTypes().length == argumentList.size()) {
					try {
						// Arguments are passed as they are, so a String landing on a NamedNodeMap
						// parameter throws. Any exception, including one from the called method,
						// moves on to the next candidate with the same name and arity.
						method.invoke(environment, argumentList.toArray());
					} catch (Exception e) {
						continue;
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Extends TestSuite.run to report excluded tests that could not be found
	 * before running the tests.
	 */
	public void run(TestResult result) {
		// Do a bit of last minute checking to double check that we've identified correct functions to exclude
		strictChecking();		
		// Run as in base class
		Enumeration<Test> e = tests();
		while (e.hasMoreElements()) {
			// Stop between tests once the result asks to stop.
			if (result.shouldStop() ) {
				break;
			}
			Test test = e.nextElement();
			runTest(test, result);
		}
	}
	
	/**
	 * Check to see if we have any invalid test entries in the exclude list.
	 * If so, state this as an error to the user BEFORE running.
	 */
	public void strictChecking() {
		// A suite built from a class has no filter to report on.
		if (m_filteredMethods == null) {
			return;
		}
		// Report all remaining entries
		Iterator<String> i = m_filteredMethods.keySet().iterator();
		// This only reports; entries stay in the map, so every run reports them again.
		while (i.hasNext()) {
			String testName = i.next();
			System.err.println("Could not find test " + testName + " in test suite.");
		}
	}

	/**
	 * Parse an XML file (verify a test filter XML file using a DTD)
	 *
	 * @param filename Filename of the XML filter file
	 * @param validate Should the input xml be validated against the DTD
	 * @return A document (with validation messages when testing)
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	protected Document parseXML(String filename, boolean validate)
			throws ParserConfigurationException, SAXException,
			IOException {		
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validate);
			// Do not resolve external general entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			File file = new File(getExcludeFilename());
			// An unreadable file yields null. In getFilteredTestMethods that ends in the
			// NullPointerException handler, and the map is returned empty.
			if (!file.canRead()) {
				return null;
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// All three callbacks only print. Fatal errors still end the parse with a
			// SAXException, which the caller catches.
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException exception) {
					System.err.println(exception.getMessage());
				}

				public void error(SAXParseException exception) {
					System.err.println(exception.getMessage());
				}

				public void fatalError(SAXParseException exception) {
					System.err.println(exception.getMessage());
				}
			});
			return builder.parse(file);
		}

	/**
	 * Parse an XML file to fetch all methods that are disabled from executing
	 * @return A list of disabled methods
	 */
	public HashMap<String, TestEnvironment> getFilteredTestMethods() {
		HashMap<String, TestEnvironment> filterMethods = new HashMap<String, TestEnvironment>();
		try {
			Document document;
			document = parseXML(getExcludeFilename(), m_validate);
			// The first parse only sends validation messages to the error handler. The document
			// actually walked is this second, non-validating parse, so validation problems are
			// reported but never stop filtering.
			document = parseXML(getExcludeFilename(), false); // Do an extra spin to ignore validation
			NodeList documentChildNodes = document.getChildNodes();
			for (int i = 0; i < documentChildNodes.getLength(); i++) {
				// Find excludetests
				Node possibleRoot = documentChildNodes.item(i);
				if (possibleRoot.getNodeName().equalsIgnoreCase(EXCLUDETESTS_TAG)) {
					NodeList rootChildNodes = possibleRoot.getChildNodes();
					// Find classes
					for (int n = 0; n < rootChildNodes.getLength(); n++) {
						Node node = rootChildNodes.item(n);
						if (node.getNodeName().equalsIgnoreCase(CLASS_TAG)) {
							// A class element without a name attribute throws
							// NullPointerException. Processing stops there, but entries collected
							// so far are kept.
							String className = node.getAttributes().getNamedItem(NAME_ATTRIBUTE).getNodeValue();
							// Find methods
							for (int m = 0; m < node.getChildNodes().getLength(); m++) {
								Node methodNode = node.getChildNodes().item(m);
								if (methodNode.getNodeName().equalsIgnoreCase(METHOD_TAG)) {
									extractAndProcessMethod(filterMethods, methodNode,
											className);
								}
							}
						} else if (node.getNodeName().equalsIgnoreCase(
								METHOD_TAG)) {
							// A method element directly under the root uses its name as the whole
							// key, so that name must already be fully qualified.
							extractAndProcessMethod(filterMethods, node, "");
						}
					}
				}
			}
		} catch (NullPointerException npe) {
			System.err.println(ERROR_XML_PARSING + " (when finding filtered tests in class " + this.getClass().getName() + ')');
		}
		catch (SAXException sxe) {
            // Error generated during parsing)
            Exception  x = sxe;
            // Unwrap an exception the parser wrapped, so the real cause is printed.
            if (sxe.getException() != null) {
                x = sxe.getException();

            }
            x.printStackTrace();
            

        } catch (ParserConfigurationException pce) {
            // Parser with specified options can't be built
            pce.printStackTrace();

        } catch (IOException ioe) {
            // I/O error
            ioe.printStackTrace();
        }
		return filterMethods;
	}

	/**
	 * Extract the method name and creates an instance of the test commands (test environment ) to be executed with the given method.
	 * @param filterMethods - list of filtered methods (should contain class name)
	 * @param methodNode - the method containing the test environment
	 * @param className Class name
	 */
	private void extractAndProcessMethod(HashMap<String, TestEnvironment> filterMethods, Node methodNode, String className) {
		NamedNodeMap method_attributes = methodNode.getAttributes();
		String methodName = method_attributes.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
		// For class "a.B" and method "testX" the key is "a.B.testX"; for an empty class name it is
		// "testX".
		String key = className + (className.length() == 0 ? "" : ".") + methodName;
		// store test environment in the method map, making it contain information about how the test shall be filtered
		filterMethods.put(key, processTests(method_attributes)); 
	}
}
