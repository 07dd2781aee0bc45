package com.lansatra.mc.rjmx.internal;

import java.io.File;

/**
 * Collection of settings currently except for the ServerDescriptor settings.
 * 
 */
public interface PreferencesKeys {
	
	/**
	 * Names the system property that overrides the console home directory, not a key stored in the
	 * settings XML.
	 */
	final static String PROPERTY_SETTINGS="com.lansatra.console.settings";
	
		
	/**
	 * SMTP_SERVER
	 */
	final static String PROPERTY_SMTP_SERVER="com.lansatra.console.preferences.smtpserver";
		
	/**
	 * DEVELOPER EMAIL
	 */
	final static String PROPERTY_EMAIL="com.lansatra.console.preferences.email";
	
	/**
	 * DEVELOPER MODUS OPERANDI
	 */
	final static String PROPERTY_MODUS_OPERANDI="com.lansatra.console.preferences.expert_mode";
	
	/**
	 * LOG FILE
	 */
	final static String PROPERTY_LOG_FILE="com.lansatra.console.preferences.log_file";

	/**
	 * PERSISTENCE PATH
	 */
	final static String PROPERTY_PERSISTENCE_PATH="com.lansatra.console.preferences.persistence_path";
	
		
	/**
	 * JDP PORT
	 */
	final static String PROPERTY_JDP_PORT="com.lansatra.console.preferences.jdp.port";

	/**
	 * JDP ADDRESS
	 */
	final static String PROPERTY_JDP_ADDRESS="com.lansatra.console.preferences.jdp.address";
	
	/**
	 * UPDATE INTERVAL
	 */
	final static String PROPERTY_UPDATE_INTERVAL="com.lansatra.console.preferences.updateinterval";
	
	/**
	 * LOG ROTATION LIMIT
	 */
	final static String PROPERTY_LOG_ROTATION_LIMIT="com.lansatra.console.preferences.logrotationlimit";
	
	/**
	 * LOG MAX SIZE
	 */
	final static String PROPERTY_LOG_MAX_SIZE="com.lansatra.console.preferences.logmaxsize";
	
	/**
	 * BLOCK AUTO DISCOVERY
	 */
	final static String PROPERTY_BLOCK_AUTO_DISCOVERY="com.lansatra.console.preferences.blockautodiscovery";
		

	/**
	 * Default preferences/settings
	 */
	
	final static String DEFAULT_VALUE_SMTP_SERVER="mail.example.com";
	final static String DEFAULT_VALUE_EMAIL="email@example.com";
	final static String DEFAULT_VALUE_MODUS_OPERANDI="developer";
	final static String DEFAULT_VALUE_LOG_FILE="default.log";
	final static String DEFAULT_VALUE_ENABLED="enabled";		
	final static String DEFAULT_VALUE_DISABLED="disabled";		  	
	final static String DEFAULT_BLOCK_AUTO_DISCOVERY="false";
	/**
	 * Defaults are strings because they pass through system properties and XML settings.
	 */
	final static String DEFAULT_UPDATE_INTERVAL="1000";	

	/**
	 * Evaluated once, at class initialization. A value set for com.lansatra.console.settings is
	 * the settings file path, as Settings uses it, and its directory becomes the home directory.
	 * Otherwise, for user.home "/home/u", the data directory is "/home/u/.ManagementConsole/data/".
	 */
	final static String CONSOLE_HOME_DIR=(System.getProperty(PreferencesKeys.PROPERTY_SETTINGS)==null)?
			System.getProperty("user.home")+File.separator+ ".ManagementConsole"+ File.separator:new File(System.getProperty(PreferencesKeys.PROPERTY_SETTINGS)).getAbsoluteFile().getParent()+File.separator;
	
			
	final static String DATA_BASEDIR=PreferencesKeys.CONSOLE_HOME_DIR + "data" + File.separator;
	final static String DEFAULT_PERSISTENCE_PATH=PreferencesKeys.DATA_BASEDIR;
	
		
}
