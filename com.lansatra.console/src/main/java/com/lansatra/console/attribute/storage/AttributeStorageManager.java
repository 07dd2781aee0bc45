/*
 * Keeps one storage manager per connector model and installs, for each attribute, the storage that
 * its subscription writes events into. getInstance looks up or creates the manager in a static map
 * and drops the entry once the connector reports the disconnected state.
 * updateStoragesForAttributes picks buffered persisting storage when the connection's writable
 * aggregator enables persistence for the attribute. Otherwise it uses plain in-memory buffering,
 * which includes the case where the aggregator cannot be obtained. Loading the class creates the
 * persistence directory.
 */
package com.lansatra.console.attribute.storage;

import com.lansatra.console.attribute.AttributeInfo;
import com.lansatra.console.attribute.AttributeSubscription;
import com.lansatra.console.attribute.AttributeSubscriptionFactory;
import com.lansatra.console.model.StateChangeEvent;
import com.lansatra.console.model.StateChangeListener;
import com.lansatra.console.persistence.PersistentDataAggregator;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.console.util.PreferencesKeys;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AttributeStorageManager {

	private static Map connectorToManagerMap = new HashMap();
	
	
	private RJMXConnectorModel connectorModel;
	public static final String XML_ELEMENT_PERSISTENCE_PATH = "persistence_path"; 
	

	public AttributeStorageManager(final RJMXConnectorModel model) {
		connectorModel = model;
	}
	
	public static AttributeStorageManager getInstance(RJMXConnectorModel model) {
		AttributeStorageManager manager = (AttributeStorageManager) connectorToManagerMap.get(model);
		if (manager == null) {
			manager = new AttributeStorageManager(model);
			connectorToManagerMap.put(model, manager);			
			// The listener removes itself and the map entry on disconnect, so a later getInstance
			// for the same model builds a fresh manager.
			model.addStateChangeListener(new StateChangeListener() {
                public void stateChanged(StateChangeEvent event) {
                    if(event.getNewState().equals("disconnected")){
                        RJMXConnectorModel connectorModel = (RJMXConnectorModel) event.getSource();
                        connectorModel.removeStateChangeListener(this);
						connectorToManagerMap.remove(connectorModel);
                    }
                }});

		}
		return manager;
	}
	
	static {
		createPersistenceDirectory();
	}

	public static void createPersistenceDirectory() {
		// The system property overrides the default path, and mkdirs also creates any missing
		// parent directories.
		String directory = System.getProperty("com.lansatra.console.preferences.persistence_path",
				PreferencesKeys.DEFAULT_PERSISTENCE_PATH);
		File f = new File(directory);
		if (!f.isDirectory())
			f.mkdirs();
	}
	
	public void updateStoragesForAttributes(AttributeInfo infos[]) {
		
		for (int i = 0; i < infos.length; i++) {
			AttributeSubscription subscription = AttributeSubscriptionFactory.getAttributeSubscription(infos[i], connectorModel);
			
			try 
			{
				PersistentDataAggregator persistence = PersistentDataAggregator.getWritableAggregatorForConnection(connectorModel);
				
				boolean persistenceEnabledForAttribute = persistence.isPersistenceEnabledFor(infos[i]);
				AttributeStorage storage;
				if (persistenceEnabledForAttribute) 
				{
					storage = new BufferedPersistingAttributeStorage();				
				} 
				else 
				{
					storage = new BufferingAttributeStorage();
				}
				
				// The storage is attached to the subscription before being associated with it,
				// keeping the interface rule that association comes after construction and before
				// isOpen or addAttributeEvent.
				subscription.setAttributeStorage(storage);
				
				storage.setAssociatedAttributeSubscription(subscription);
				
			} 
			catch (IllegalAccessException e) 
			{
				// This fallback also covers an IllegalAccessException thrown while associating a
				// persisting storage, and it replaces the storage already set on the subscription
				// with a plain buffer.
				AttributeStorage storage = new BufferingAttributeStorage();
				subscription.setAttributeStorage(storage);
				
				((BufferingAttributeStorage)storage).setAssociatedAttributeSubscription(subscription);
			}				
		}		
	}

	public boolean isPersistenceEnabled(AttributeInfo attributeInfo) 
	{
		try {
			return PersistentDataAggregator.getWritableAggregatorForConnection(connectorModel).isPersistenceEnabledFor(attributeInfo);
			
		} catch (IllegalAccessException e) {
			// A writable aggregator that cannot be obtained is reported as persistence being off.
			return false;
		}		
	}

}
