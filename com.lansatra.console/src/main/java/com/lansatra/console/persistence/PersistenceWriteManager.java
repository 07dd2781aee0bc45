/*
 * Writes one connection's attribute events to numbered log files and keeps bundle metadata beside
 * them as XML. The current log always has index 1. Rotation closes it, renames every other log up
 * one index and opens a new index-1 file. Size limits can trigger a rotation, and so can a change
 * to the persisted attribute set or to the settings, which this class observes. Every public
 * method is synchronized. Renaming, scanning and deleting also take the shared file-order lock.
 */
package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeInfo;
import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.rjmx.ConnectionDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PersistenceWriteManager extends PersistenceFileManager implements Observer {
	
	/**
	 * Maps each persisted AttributeInfo to its position as a string ("0", "1", ...). The map is
	 * handed to each new LogFileWriter.
	 */
	private HashMap attributeInfosToIdsMap;
	private LogFileWriter currentFile;
	/**
	 * Log files other than the current one, as last found by findLogFiles and kept up to date
	 * through renames and deletions.
	 */
	private ArrayList nonCurrentLogFiles;
	/**
	 * When set, the next write rotates first, so a new file starts with the new attribute map or
	 * settings.
	 */
	private boolean persistenceSetChanged;
	private boolean directoryChange;
	private final PersistenceSettings persistenceSettings;
	
	public PersistenceWriteManager(Long UID, final PersistenceSettings persistenceSettings){
		super(UID, persistenceSettings.getPersistenceDirectory());
		
		this.persistenceSettings = persistenceSettings;
		persistenceSettings.addObserver(this);
		attributeInfosToIdsMap = new HashMap();
		nonCurrentLogFiles = new ArrayList();
	}
	
	
	/**
	 * Fires on any settings change. The directory switch itself is deferred to the next rotate.
	 */
	public synchronized void update(Observable o, Object arg) {
		persistenceSetChanged = true;
		directoryChange = !(getCurrentPersistenceDirectory().equals(persistenceSettings.getPersistenceDirectory()));
	}
	
	public synchronized void setAttributesToPersist(AttributeInfo[] attributes) {
		persistenceSetChanged = true;
		attributeInfosToIdsMap.clear();
		for(int i = 0; i < attributes.length; i++){
			// Example: attributes {A, B} map to A→"0" and B→"1". Calling this again with {B}
			// remaps B→"0", which is why a rotation must follow.
			attributeInfosToIdsMap.put(attributes[i], Integer.toString(i));
		}
	}
	
	public synchronized void writeAttributeEvent(AttributeEvent e) throws IOException {
		// Rotates when no file is open yet, after close or clear, or after a set or settings
		// change.
		if(currentFile == null || persistenceSetChanged){
			rotate();
			persistenceSetChanged = false;
		}
	
		currentFile.writeEvent(e);
		
		if(persistenceSettings.isLogRotationEnabled() && currentFile.getApproximateSize() > persistenceSettings.getMaxFileSize()){
			rotate();
		}
		if(persistenceSettings.isMaximumLogSizeEnabled()){
			// If deleting every non-current log still leaves the total too large, the current file
			// is the only one left. Rotating turns it into the index-2 log, which the second call
			// can then delete.
			if(!ensureLogFilesFitTotalLogSize()){
				rotate();
				ensureLogFilesFitTotalLogSize();
			}
		}
		
	}
	
	public synchronized void rotate() throws IOException {
		
		//Flush and close old log file
		if(currentFile != null){
			currentFile.close();
		}
		
		//Rename old logs and create a new one
		synchronized(getFileOrderLock()){
			// The directory changes only here, inside the lock, so renames and the new file all
			// use the same directory.
			if(directoryChange){
				setCurrentPersistenceDirectory(persistenceSettings.getPersistenceDirectory());
			}
			
			//Update list of non current files
			nonCurrentLogFiles.clear();
			nonCurrentLogFiles.addAll(Arrays.asList(findLogFiles()));
			
			//Rename non current logs to next generation
			incrementLogFileIndices();
			
			directoryChange = false;
			
			currentFile = new LogFileWriter(connectionUid, createLogFileName(1));
			currentFile.setAttributesInfosToIdsMap(attributeInfosToIdsMap);
		}
	}
	
	private boolean ensureLogFilesFitTotalLogSize() throws IOException{
		// Removes the last list entry each pass and stops at the first delete failure with an
		// IOException. Returns false when only the current file remains and it is still over the
		// limit.
		while(calculateTotalLogSize() > persistenceSettings.getMaxTotalLogSize()){
			if(nonCurrentLogFiles.size() > 0){
				File f = (File)nonCurrentLogFiles.get(nonCurrentLogFiles.size()-1);
				if(f.delete()){
					nonCurrentLogFiles.remove(nonCurrentLogFiles.size()-1);
				} else {
					throw new IOException("Unable to delete log file " + f.getName());
				}
			} else {
				return false;
			}
		}
		return true;
	}
	
	private File createLogFileName(final int index) throws IOException {
		ConnectionDescriptor desc = ConsoleModel.getInstance().
			getDescriptorRepository().getConnectionDescriptorByUID(connectionUid);
		String connectionName = "noConnectionName";
		if(desc != null){
			connectionName = ConsoleModel.getInstance().getDescriptorRepository().getConnectionDescriptorByUID(connectionUid).getConnectionName();
		}
		// Separator characters become dashes. Example: "my host:8080" with index 2 gives
		// prefix_my-host-8080_2 followed by the suffix.
		connectionName = connectionName.trim().replace(':', '-').replace(' ', '-').replace( '/', '-').replace('\\', '-');   
		return new File(getCurrentPersistenceDirectory(), getPrefix() + "_" + connectionName + "_" + Integer.toString(index) + getSuffix());
	}
	
	private void incrementLogFileIndices() throws IOException {
		// Walks from the end of the list and replaces each entry with its renamed File, so later
		// size sums and deletions see the new names.
		for(int i = nonCurrentLogFiles.size()-1; i >= 0; i--){
			File f = (File)nonCurrentLogFiles.get(i);
			int idx = extractFileIndex(f.getName());
			File newFile = createLogFileName(idx+1);
			if(f.renameTo(newFile)){
				nonCurrentLogFiles.set(i, newFile);
			} else {
				throw new IOException("Could not rename file "+f.getName() +" to "+newFile.getName());
			}
		}
	}
	
	
	private long calculateTotalLogSize(){
		long totalSize = 0;
		Iterator iter = nonCurrentLogFiles.iterator();
		while (iter.hasNext()) {
			File file = (File) iter.next();
			totalSize += file.length();
		}
		// Needs an open current file. writeAttributeEvent calls this only after any needed
		// rotation.
		totalSize += currentFile.getApproximateSize();
		return totalSize;
	}
	
	
	public synchronized void  close() throws IOException{
		// Stops listening to settings. A later write would still reopen a file through rotate.
		persistenceSettings.deleteObserver(this);
		
		if(currentFile != null){
			currentFile.close();
			currentFile = null;
		}
	}


	public synchronized void clear() throws IOException {
		synchronized(getFileOrderLock()){
			if(currentFile != null){
				currentFile.close();
				currentFile = null;
			}
			// Searches for files only after the current file is closed, so it is deleted along
			// with the rest. The next write starts fresh at index 1.
			nonCurrentLogFiles.clear();
			nonCurrentLogFiles.addAll(Arrays.asList(findLogFiles()));
			for(Iterator iter = nonCurrentLogFiles.iterator(); iter.hasNext(); ){
				File fileToDelete = (File) iter.next();
				if(fileToDelete.delete()){
					iter.remove();
				} else {
					throw new IOException("Could not delete file: " + fileToDelete);
				}
			}
		}
	}


	public synchronized void writeMetaData(ExportableAttributeBundle[] bundles) throws IOException {
		File metaDataFile;
		File directory = getCurrentPersistenceDirectory();
		String fileName = getMetaDataFileName();
		metaDataFile = new File(directory, fileName);
		boolean writingToTempFile = false;
		
		// An existing file is never overwritten in place. The new XML goes to a temp file in the
		// same directory and replaces the old file only after a full write.
		if(metaDataFile.exists()){
			writingToTempFile = true;
			metaDataFile = File.createTempFile("metadata_" + connectionUid.toString() + "_", ".tmp", directory);
		}
		
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			//Build meta data document and write it to file
			Document d = builder.newDocument();
			Element rootElement = d.createElement("attributeBundles");
			d.appendChild(rootElement);
			for (int i = 0; i < bundles.length; i++) {
				Element bundleElement = d.createElement("attributeBundle");
				rootElement.appendChild(bundleElement);
				// Each attributeBundle element holds a metaData child and then one exported entry
				// for each attribute name in the bundle's table.
				Element metaDataElement = d.createElement("metaData");
				bundleElement.appendChild(metaDataElement);
				bundles[i].exportBundleMetaDataToXml(metaDataElement);
				AttributeName[] attributeNames = bundles[i].getAttributesInTable();
				for (int j = 0; j < attributeNames.length; j++) {
					attributeNames[j].exportToXml(bundleElement);
				}
			}
			FileOutputStream fout = new FileOutputStream(metaDataFile);
			boolean written = false;
			try {
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(fout));
				written = true;
			} finally {
				fout.close();
				// Removes a partly written temp file. A failed write to a new metadata file leaves
				// that file in place.
				if(!written && writingToTempFile){
					metaDataFile.delete();
				}
			}
		} catch (ParserConfigurationException e) {
			// XML configuration and transform failures are rethrown as IOException with the
			// original as cause, so callers handle a single exception type.
			IOException ioe = new IOException("Problem writing meta data.");
			ioe.initCause(e);
			throw ioe;
		} catch (TransformerConfigurationException e) {
			IOException ioe = new IOException("Problem writing meta data.");
			ioe.initCause(e);
			throw ioe;
		} catch (TransformerException e) {
			IOException ioe = new IOException("Problem writing meta data.");
			ioe.initCause(e);
			throw ioe;
		} catch (TransformerFactoryConfigurationError e) {
			IOException ioe = new IOException("Problem writing meta data.");
			ioe.initCause(e);
			throw ioe;
		}
		
		if(writingToTempFile){
			File oldMetaDataFile = new File(directory, fileName);
			// Short-circuit order: if the old file exists but cannot be deleted, the rename is not
			// tried.
			if((oldMetaDataFile.exists() && !oldMetaDataFile.delete()) || !metaDataFile.renameTo(oldMetaDataFile)){
				throw new IOException("Could replace old meta data file " + oldMetaDataFile.getAbsolutePath() + " with new data file " + metaDataFile.getAbsolutePath());
			}
		}
	}
	
	
}
