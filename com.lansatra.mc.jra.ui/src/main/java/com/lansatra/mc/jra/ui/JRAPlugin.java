package com.lansatra.mc.jra.ui;

import com.lansatra.mc.ui.MCAbstractUIPlugin;

import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.BundleContext;

/**
 * The plugin class of the JRA UI plugin. It keeps track of the plugin's
 * image resources.
 */

public class JRAPlugin extends MCAbstractUIPlugin { 

    /*================================= Image Resource Fields ================================*/
    public static final String IMAGE_BANNER_START_RECORDING_WIZ = "startjrawiz.gif";
    /**
     * These are image file names. initializeImageRegistry passes each one as both arguments, so
     * the constant is also the lookup key in the image registry.
     */
    public static final String IMAGE_BANNER_IMPORT_WIZ = "import_wiz.gif"; 
    public static final String IMAGE_BANNER_TAB_WIZ = "product_wiz.gif";
    public static final String IMAGE_ROCKET = "jmcbig.gif";
    public static final String ICON_JRA = "jra.gif";
    public static final String ICON_CALLER = "call1.gif";
    public static final String ICON_CALLEE = "callee.gif";
    public static final String ICON_GCPAUSE = "parts.gif";
    public static final String ICON_PAUSEPART = "clock16.gif";
    public static final String ICON_GARBAGE_BIN = "trash.gif";
    
    /*================================ Static plugin fields ==================================*/
    public final static String PLUGIN_ID = "com.lansatra.mc.jra.ui";
    /**
     * Set when the platform constructs the plugin and cleared on stop. After stop, getDefault
     * returns null.
     */
    private static JRAPlugin s_plugin = null;

    public JRAPlugin() {
        super(PLUGIN_ID);
        s_plugin = this;
    }

    /**
     * Gives a reference to the default instance of the JRA UI plugin.
     * 
     * @return The default JRAPlugin instance
     */
    public static JRAPlugin getDefault() {
        return s_plugin;
    }

    /**
     * The tab extension point ("com.lansatra.mc.jra.ui.jraTabs") and the statuses of the plugin
     * are named after this.
     */
    public String getPluginName() {
        return PLUGIN_ID;
    }

    /**
     * Called when the plugin gets stopped. Clears the default instance.
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // Cleared only after super.stop, so code that runs during stopping can still reach
        // getDefault.
        s_plugin = null;
    }

    /**
     * Here all static images should get initialized for usage. Use
     * "JRAPlugin.getDefault().getImageRegistry().get(name);"
     * to reference the different images from components using this Plug-In's images
     * 
     * @param registry
     *            The instance of the Image Registry
     */
    protected void initializeImageRegistry(ImageRegistry registry) {
        // Each image is registered with the same constant as both arguments. Look an image up with
        // that constant in getImageRegistry().get(...).
        registerImage(registry, IMAGE_ROCKET, IMAGE_ROCKET);
        registerImage(registry, ICON_JRA, ICON_JRA);
        registerImage(registry, ICON_CALLER, ICON_CALLER);
        registerImage(registry, ICON_CALLEE, ICON_CALLEE);
        registerImage(registry, ICON_GCPAUSE, ICON_GCPAUSE);
        registerImage(registry, ICON_PAUSEPART, ICON_PAUSEPART);
        registerImage(registry, ICON_GARBAGE_BIN, ICON_GARBAGE_BIN);
        registerImage(registry,IMAGE_BANNER_START_RECORDING_WIZ , IMAGE_BANNER_START_RECORDING_WIZ);
        registerImage(registry,IMAGE_BANNER_IMPORT_WIZ , IMAGE_BANNER_IMPORT_WIZ);
        registerImage(registry,IMAGE_BANNER_TAB_WIZ , IMAGE_BANNER_TAB_WIZ);
    }
}
