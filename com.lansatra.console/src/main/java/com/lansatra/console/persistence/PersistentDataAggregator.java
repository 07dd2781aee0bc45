package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeInfo;
import com.lansatra.console.attribute.AttributeInfoManager;
import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.attribute.storage.AttributeStorageManager;
import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.model.StateChangeEvent;
import com.lansatra.console.model.StateChangeListener;
import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.console.util.Range;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

/**
 * Holds one aggregator per connection descriptor in a static map. Only one connector model at a
 * time may write through a given aggregator.
 */
public class PersistentDataAggregator {
	
	/**
	 * A single shared listener. On "disconnected" it closes that connection's aggregator and
	 * unregisters itself from the model.
	 */
	private static StateChangeListener connectorDisconnectedListener = new StateChangeListener(){
		public void stateChanged(final StateChangeEvent event) {
			if(event.getNewState().equals("disconnected")){
				RJMXConnectorModel model = (RJMXConnectorModel) event.getSource();
				closeAggregatorForConnection(model);
				model.removeStateChangeListener(this);
			}
		}
	};
	private static HashMap connectorToAggregatorMap = new HashMap();
	private PersistenceWriteManager writeManager;
	private Set persistentAttributeInfos = new HashSet();
	private RJMXConnectorModel registeredModel;
	private HashSet persistedBundles = new HashSet();
	
	private PersistentDataAggregator(final ConnectionDescriptor desc){
		writeManager = new PersistenceWriteManager(desc.getUID(), PersistenceSettings.getDefault());
	}
	
	private void setRegisteredConnectorModel(final RJMXConnectorModel model){
		registeredModel = model;
	}
	
	private RJMXConnectorModel getRegisteredConnectorModel(){
		return registeredModel;
	}
	
	/**
	 * When disconnecting the connection, this method is called to clean up the resources.
	 * It writes the meta data to disk and closes the writer of the attribute data.
	 * @param model - connectorModel being closed.
	 */
	public static void closeAggregatorForConnection(final RJMXConnectorModel model){
		// Errors are logged rather than thrown, so a failed close does not propagate out of the
		// state change listener.
		try{
			closeAggregatorForConnection(model.getConnectionDescriptor());
		} catch (IOException e){
			ConsoleModel.getLogger().log(Level.WARNING, "Could not close the persistence logs.", e);
		}
	}
	
	static void closeAggregatorForConnection(final ConnectionDescriptor desc) throws IOException{
		// The aggregator is removed from the map first, so a later lookup creates a fresh one.
		// Metadata is written before the writer closes, and the null writer makes
		// addAttributeEvent throw from then on.
		PersistentDataAggregator aggregator;
		synchronized (PersistentDataAggregator.class) {
			aggregator = (PersistentDataAggregator) connectorToAggregatorMap.remove(desc);
		}
		if(aggregator != null){
			try{
				aggregator.persistMetaData();
			} finally {
				aggregator.writeManager.close();
				aggregator.writeManager = null;
			}
		}
		
	}
	
	/**
	 * Get the aggregator to write events to and set the registered model. Only one rjmx connection
	 * at a time is allowed to write persistence information to a specific server. If the current 
	 * registered model for the aggregator is different than the sent in one, IllegalAccessException will
	 * be thrown.
	 * @param model - connector model to write persistence information for
	 * @return aggregator to write events to
	 * @throws IllegalAccessException - if different model is registered for the model.
	 */
	public static PersistentDataAggregator getWritableAggregatorForConnection(final RJMXConnectorModel model) throws IllegalAccessException{
		PersistentDataAggregator aggregator = getAggregatorForConnection(model.getConnectionDescriptor());
		// The first model to ask claims the aggregator. The same model asking again is accepted,
		// and any other model is rejected. The listener is only added when the request is
		// accepted.
		if(aggregator.getRegisteredConnectorModel() == null || aggregator.getRegisteredConnectorModel() == model){
			aggregator.setRegisteredConnectorModel(model);
			model.addStateChangeListener(connectorDisconnectedListener);
		} else {
			throw new IllegalAccessException("Persistence already active on the connection in another console.");
		}
		return aggregator;
	}
	
	static synchronized PersistentDataAggregator getAggregatorForConnection(final ConnectionDescriptor desc){
		PersistentDataAggregator aggregator = (PersistentDataAggregator) connectorToAggregatorMap.get(desc);
		if(aggregator == null){
			aggregator = new PersistentDataAggregator(desc);
			connectorToAggregatorMap.put(desc, aggregator);
		} 
		return aggregator;
	}

	/**
	 * Enable or disable the attribute bundle to be persisted. If <b>true</b> the attribute bundles will
	 * be added to the list of bundles to be stored, and <b>false</b> will remove it from the list. The 
	 * list will update the persistence settings for the attributes of the bundles per bundle basis, ie
	 * attributes in this bundle will always be persisted until all bundles containing the attribute have
	 * it disabled. 
	 * @param bundle - bundles whose persistence should be set.
	 * @param persistenceEnabled - true to enable persistence false to disable.
	 * @throws IOException
	 */
	public synchronized void setPersistenceEnabled(ExportableAttributeBundle bundle, boolean persistenceEnabled) throws IOException{
		AttributeInfoManager manager = AttributeInfoManager.getInstance(getRegisteredConnectorModel());
		if(persistenceEnabled){
			persistedBundles.add(bundle);
		} else {
			persistedBundles.remove(bundle);
		}
		
		// The persisted set is rebuilt from all enabled bundles. An attribute therefore stays
		// persisted while any enabled bundle still contains it.
		HashSet changedAttributeInfos = updateAttributesPersistence(manager);
		if(changedAttributeInfos.size() > 0){
			AttributeStorageManager.getInstance(registeredModel).updateStoragesForAttributes((AttributeInfo[]) changedAttributeInfos.toArray(new AttributeInfo[changedAttributeInfos.size()]));
		}
		// Metadata is rewritten on every call, even when no attribute changed.
		persistMetaData();
	}
	
	/**
	 * Update the enable and disabled attributes in the write manager. This method will go through
	 * all attributes and check if it is currently disabled in a bundle but enabled in the write 
	 * manager and vice versa.
	 * 
	 * @param infoManager - the info manager for the connection
	 * @return HashSet of changed AttributeInfos
	 * @throws IOException
	 */
	private HashSet updateAttributesPersistence(final AttributeInfoManager infoManager) throws IOException{
		HashSet attributeNamesInAllBundles = new HashSet();
		for(Iterator iter = persistedBundles.iterator(); iter.hasNext(); ){
			ExportableAttributeBundle aBundle = (ExportableAttributeBundle) iter.next();
			attributeNamesInAllBundles.addAll(Arrays.asList(aBundle.getAttributesInTable()));
		}
		HashSet changedAttributeInfos = new HashSet();
		// Disabling runs before enabling, and the returned set is the union of both changes.
		changedAttributeInfos.addAll(disableAttributesNotInSet(attributeNamesInAllBundles));
		changedAttributeInfos.addAll(enableNotAlreadyEnabledAttributes(attributeNamesInAllBundles, infoManager));
		return changedAttributeInfos;
	}

	/**
	 * Disable any attributes registered to be persisted that are not in the attributeNameSet, which is a
	 * set of valid names.
	 * @param attributeNameSet - valid attributes names to exclude from disabling.
	 * @return HashSet of changes attribute infos
	 * @throws IOException
	 */
	private HashSet disableAttributesNotInSet(HashSet attributeNameSet) throws IOException{
		HashSet infosToDisable = new HashSet();
		// Infos are collected first and removed afterwards. Removing from persistentAttributeInfos
		// during this iteration would throw ConcurrentModificationException.
		for(Iterator iter = persistentAttributeInfos.iterator(); iter.hasNext();){
			AttributeInfo info = (AttributeInfo) iter.next();
			if(!attributeNameSet.contains(info.getAttributeName())){
				infosToDisable.add(info);
			}
		}
		if(infosToDisable.size() > 0){
			setPersistenceEnabled((AttributeInfo[])infosToDisable.toArray(new AttributeInfo[infosToDisable.size()]), false);
		}
		return infosToDisable;
	}

	/**
	 * Enable any attributes in the attributeNamesInBundle that are not already enabled in the aggregator.
	 * @param attributeNamesInBundles - to be enabled.
	 * @param infoManager - info manager for all attribute infos in the connection
	 * @return the HashSet of changed AttributeInfos
	 * @throws IOException
	 */
	private HashSet enableNotAlreadyEnabledAttributes(HashSet attributeNamesInBundles, final AttributeInfoManager infoManager) throws IOException{
		HashSet attributeInfosToEnable = new HashSet();
		for(Iterator iter = attributeNamesInBundles.iterator(); iter.hasNext(); ){
			AttributeInfo info = infoManager.getAttributeInfo((AttributeName) iter.next());
			if(!isPersistenceEnabledFor(info)){
				attributeInfosToEnable.add(info);
			}
		}
		if(attributeInfosToEnable.size() > 0){
			setPersistenceEnabled((AttributeInfo[])attributeInfosToEnable.toArray(new AttributeInfo[attributeInfosToEnable.size()]), true);
		}
		
		return attributeInfosToEnable;
	}

	public void persistMetaData() throws IOException{
		writeManager.writeMetaData((ExportableAttributeBundle[]) persistedBundles.toArray(new ExportableAttributeBundle[persistedBundles.size()]));
	}
	
	public static void initializePersistedAttributeBundles(Long connectionUid, File directory, AttributeBundleImporter factory) throws IOException{
		new PersistenceReadManager(connectionUid, directory).initializePersistedAttributeBundles(factory);
	}
	
	synchronized void setPersistenceEnabled(AttributeInfo info, boolean enabled) throws IOException{
		setPersistenceEnabled(new AttributeInfo[]{info}, enabled);
	}
	
	private synchronized void setPersistenceEnabled(AttributeInfo[] infos, boolean enabled) throws IOException{
		
		//Ensure log directory exists
		File persistenceDirectory = PersistenceSettings.getDefault().getPersistenceDirectory();
		if(!persistenceDirectory.exists()){
			//Try to recreate the directory if it is missing
			if(!persistenceDirectory.mkdir()){
				throw new IOException("Persistence directory does not exists and could not be created " + persistenceDirectory.getAbsolutePath());
			}
		}
		
		if(!persistenceDirectory.isDirectory()){
			throw new IOException("A file exists with the same name as the persistence directory " + persistenceDirectory.getAbsolutePath());
		}
		boolean persistenceSetChanged = false;
		for (int i = 0; i < infos.length; i++) {
			if (enabled) {
				persistenceSetChanged |= persistentAttributeInfos.add(infos[i]);
			} else {
				persistenceSetChanged |= persistentAttributeInfos.remove(infos[i]);
			}
		}
		
		// The writer is only updated on a real change, because setAttributesToPersist forces a log
		// rotation. Ids follow the HashSet's iteration order.
		if(persistenceSetChanged){
			writeManager.setAttributesToPersist((AttributeInfo[])persistentAttributeInfos.toArray(new AttributeInfo[persistentAttributeInfos.size()]));
		}
	}

	public synchronized boolean isPersistenceEnabledFor(AttributeInfo info) {
		return persistentAttributeInfos.contains(info);
	}

	public synchronized void addAttributeEvent(AttributeEvent e) throws IOException {
		if(writeManager == null) throw new IOException("Persistence aggregator has been closed."); 
		// Events for attributes that are not persisted are silently dropped.
		if(isPersistenceEnabledFor(e.getSource().getAttributeInfo())){
			writeManager.writeAttributeEvent(e);
		}
	}

	public static PersistedData readNumericalPersistentData(Long uid, File directory, long from, long to, long resolution) throws IOException {
		return new PersistenceReadManager(uid, directory).readPersistedData(from, to, resolution);
	}

	public void clear() throws IOException {
		writeManager.clear();
	}
	
	public static Range readPersistedRange(Long connectionUid, final File directory) throws IOException {
		return new PersistenceReadManager(connectionUid, directory).readPersistedRange();
	}

	public static Range readPersistedRangeForAttributes(Long connectionUid, File directory, AttributeName[] attributes) {
		HashMap attributeToRangeMap = new PersistenceReadManager(connectionUid, directory).readRangesForAllAttributes();
		Range totalRange = null;
		for(int i = 0; i < attributes.length; i++){
			Range rangeForAttribute = (Range) attributeToRangeMap.get(attributes[i]);
			if(rangeForAttribute == null){
				// No range found for the attribute, skip it.
				continue;
			}
			// The first range found is copied, and later ones widen it. Returns null when none of
			// the attributes has a range.
			if(totalRange == null){
				totalRange = new Range();
				totalRange.setMinValue(rangeForAttribute.getMinValue());
				totalRange.setMaxValue(rangeForAttribute.getMaxValue());
			} else {
				totalRange.update(rangeForAttribute.getMinValue());
				totalRange.update(rangeForAttribute.getMaxValue());
			}
		}
		return totalRange;
	}
}
