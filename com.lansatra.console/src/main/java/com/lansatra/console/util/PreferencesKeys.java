/*
 * Defines the system-property keys and string defaults for the console preferences, plus directory
 * paths that are computed once, when this interface is initialized. CONSOLE_HOME_DIR depends on
 * whether the settings property is set, and DATA_BASEDIR and DEFAULT_PERSISTENCE_PATH are built on
 * top of it. The settings property must therefore be set before any of these fields is first read;
 * later changes to it do not move these paths.
 */
package com.lansatra.console.util;

import java.io.File;

/**
 * Keys for preferences and shared utilities between all preferences types
 */
public interface PreferencesKeys {
	
	/**
	 * Holds the path of the settings XML file; Settings.getSettingsFileName reads this property
	 * and falls back to its default file when it is unset.
	 */
	public static String PROPERTY_SETTINGS = "com.lansatra.console.settings";
	public static final String PROPERTY_SMTP_SERVER = "com.lansatra.console.preferences.smtpserver"; //$NON-NLS-1$
	public static final String PROPERTY_EMAIL = "com.lansatra.console.preferences.email"; //$NON-NLS-1$
	public static final String PROPERTY_MODUS_OPERANDI = "com.lansatra.console.preferences.expert_mode"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_FILE = "com.lansatra.console.preferences.log_file"; //$NON-NLS-1$
	public static final String PROPERTY_PERSISTENCE_PATH = "com.lansatra.console.preferences.persistence_path"; //$NON-NLS-1$
	public static final String PROPERTY_JDP_PORT = "com.lansatra.console.preferences.jdp.port";
	public static final String PROPERTY_JDP_ADDRESS = "com.lansatra.console.preferences.jdp.address";
	public static final String PROPERTY_UPDATE_INTERVAL = "com.lansatra.console.preferences.updateinterval";
	public static final String PROPERTY_LOG_ROTATION_LIMIT = "com.lansatra.console.preferences.logrotationlimit";
	public static final String PROPERTY_LOG_MAX_SIZE = "com.lansatra.console.preferences.logmaxsize";
	public static final String PROPERTY_BLOCK_AUTO_DISCOVERY = "com.lansatra.console.preferences.blockautordiscovery";

	public static final String DEFAULT_VALUE_SMTP_SERVER = "mail.example.com"; //$NON-NLS-1$
	public static final String DEFAULT_VALUE_EMAIL = "email@example.com"; //$NON-NLS-1$
	public static final String DEFAULT_VALUE_MODUS_OPERANDI = "developer"; //$NON-NLS-1$
	public static final String DEFAULT_VALUE_LOG_FILE = "default.log"; //$NON-NLS-1$
	public static final String DEFAULT_VALUE_ENABLED = "enabled"; //$NON-NLS-1$
	public static final String DEFAULT_VALUE_DISABLED = "disabled"; //$NON-NLS-1$
	
	public static final String DEFAULT_BLOCK_AUTO_DISCOVERY = "false";
	public static final String DEFAULT_UPDATE_INTERVAL = "1000";
	
	/**
	 * With the property set to /opt/c/settings.xml this gives /opt/c/ (the file's parent directory
	 * plus a separator); without it, it gives the .ManagementConsole folder in the user's home
	 * directory. Either way the value ends with a separator.
	 */
	public static String CONSOLE_HOME_DIR
		= System.getProperty(PROPERTY_SETTINGS) == null ?
				System.getProperty("user.home") + File.separator + ".ManagementConsole" + File.separator //$NON-NLS-1$
				: new File(System.getProperty(PROPERTY_SETTINGS)).getAbsoluteFile().getParent() + File.separator;
				
	/**
	 * Continuing the example above, this becomes /opt/c/data/ with a trailing separator, ready for
	 * file names to be appended.
	 */
	public static String DATA_BASEDIR = CONSOLE_HOME_DIR +"data"+File.separator;
	
	public static String DEFAULT_PERSISTENCE_PATH = DATA_BASEDIR; 

}
