package com.lansatra.mc.latency.ui;

import com.lansatra.mc.ui.MCAbstractUIPlugin;

import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator for the latency UI. It holds the single shared instance and the value parser
 * factory.
 */
public class LatencyPlugin extends MCAbstractUIPlugin {
	
	public static final String IMAGE_BANNER_EXTRACT_WIZ = "extstr_wiz.gif"; //$NON-NLS-N$
	public static final String IMAGE_BANNER_IMPORT_PREFS = "importpref_wiz.gif"; //$NON-NLS-N$
	
	public static final String ICON_EVENT = "event-general-16.png"; //$NON-NLS-N$
	public static final String ICON_EVENT_PROPERTIES = "event-properties-16.png"; //$NON-NLS-N$
	public static final String ICON_EVENT_TYPE_SELECTOR = "event-selector-16.png"; //$NON-NLS-N$
	public static final String ICON_LATENCY_GRAPH = "latency-graph-16.png"; //$NON-NLS-N$
	public static final String ICON_LATENCY_TRACES = "latency-traces-16.png"; //$NON-NLS-N$
	public static final String ICON_LATENCY_LOG = "latency-table-16.png"; //$NON-NLS-N$
	public static final String ICON_LATENCY_TIMESPAN =  "time-span-16.png"; //$NON-NLS-N$
	
	public static final String FILTER_BANNER = "filter_wiz.png"; //$NON-NLS-N$
	public static final String FILTER_ICON = "filter.gif"; //$NON-NLS-N$
	
	/**
	 * Plugin ID.
	 */
	public static final String PLUGIN_ID = "com.lansatra.mc.latency.ui"; //$NON-NLS-1$
	
	/**
	 * Store the shared instance of this plugin.
	 */	
	private static LatencyPlugin s_plugin;

	private ValueParserFactory m_parserFactory;
	
	/**
	 * Default constructor.
	 */
	public LatencyPlugin() {
		super(PLUGIN_ID);
		// The factory is keyed on PLUGIN_ID, so it reads the extension point
		// "com.lansatra.mc.latency.ui.valueParser".
		m_parserFactory = new ValueParserFactory(PLUGIN_ID);
		// The constructor publishes the shared instance, so getDefault returns null before
		// construction and again after stop.
		s_plugin = this;
	}

	/**
	 * Request the shared plugin object.
	 * 
	 * @return the shared plugin object.
	 */
	public static LatencyPlugin getDefault() {
		return s_plugin;
	}
	
	/**
	 * Stop this plug-in and dereference.
	 * @param context bundle runtime context
	 */		
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Cleared only after super.stop, so code that runs during stop can still reach getDefault.
		s_plugin = null;
	}
	

	/**
	 * Start plugin.
	 * @param context bundle runtime context
	 * @throws Exception on failure
	 */		
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}
	
	public ValueParserFactory getValueParserFactory() {
		return m_parserFactory;
	}
	
	/**
	 * Initialize the image registry with known images.
	 * 
	 * @param registry the registry to fill
	 */
	protected void initializeImageRegistry(ImageRegistry registry) {
		// Each image is registered under its own file name, so callers look it up with the same
		// constant. Only the constants listed here go into the registry.
		registerImage(registry, ICON_EVENT, ICON_EVENT);
		registerImage(registry, ICON_EVENT_PROPERTIES, ICON_EVENT_PROPERTIES);
		
		registerImage(registry, IMAGE_BANNER_EXTRACT_WIZ, IMAGE_BANNER_EXTRACT_WIZ);
		registerImage(registry, IMAGE_BANNER_IMPORT_PREFS, IMAGE_BANNER_IMPORT_PREFS);

		registerImage(registry, ICON_LATENCY_TIMESPAN, ICON_LATENCY_TIMESPAN);
		
		registerImage(registry, FILTER_BANNER, FILTER_BANNER);		
		registerImage(registry, FILTER_ICON, FILTER_ICON);		
	}
}
