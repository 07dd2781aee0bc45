package com.lansatra.jra.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Contains all info about what threads there was in the recording.
 * Threads belong to thread groups and to classes which produce events.
 */
public class ThreadInfo {
    
    /**
     * Uses JRAThread equality, which is platform id plus start time. An equal thread is not added
     * a second time, but the lookup maps below are still updated with the new object.
     */
    private final HashSet threads;
    private final HashMap threadGroups;
    
    // Thread look-up maps used during parsing
    private final HashMap platformThreadIdToThread;
    private final HashMap javaThreadIdToThread;
    private final HashMap vmThreadIdToThread;
    
    private final HashMap producers;
    
    private final Logger logger;
    
    ThreadInfo(Logger logger) {
        threads = new HashSet();
        threadGroups = new HashMap();
        
        platformThreadIdToThread = new HashMap();
        javaThreadIdToThread = new HashMap();
        vmThreadIdToThread = new HashMap();
        producers = new HashMap();
        this.logger = logger;
    }

    /**
     * 
     * @return Set with com.lansatra.jra.model.JRAThread values.
     */
    public Set getThreads() {
        return threads;
    }
    
    public Collection getThreadGroups() {
        return threadGroups.values();
    }
    
    public JRAThreadGroup getThreadGroup(Long id) {
        return (JRAThreadGroup)threadGroups.get(id);
    }
    
    public void addThreadGroup(JRAThreadGroup threadGroup) {
        threadGroups.put(threadGroup.getId(), threadGroup);
    }
    
    /**
     * platformId must be set first, because adding to the set calls hashCode. In each map, a later
     * thread with the same key replaces the earlier one.
     */
    public void addThread(JRAThread thread) {
        
        threads.add(thread);
        
        // -Update look-up maps-
        // Java thread
        if (thread.getJavaId() != null) // Platform threads does not have a java id.
            javaThreadIdToThread.put(thread.getJavaId(), thread);
        
        // VM Thread
        if (thread.getIndex() != null) // The index may not have been set.
            vmThreadIdToThread.put(thread.getIndex(), thread);
        
        // Platform
        platformThreadIdToThread.put(thread.getPlatformId(), thread);
    }
    
    public JRAThread getThread(int platformID) {
        // Boxed to Integer to match the keys stored from getPlatformId. Returns null for an
        // unknown id.
        return (JRAThread) platformThreadIdToThread.get(new Integer(platformID));
    }
    
    /**
     * A repeated id replaces the earlier path; the replacement is only logged at INFO.
     */
    public void addProducer(Short id, String producerPath) {
        String oldPath = (String)producers.get(id);
        
        if( oldPath != null ) {
            logger.info("A path to the producer with id " + id + " has already " +
            		"been defined! Will override the old path (" + oldPath + ") " +
                    		"with the new path " + producerPath + "!");
        }
        
        producers.put(id, producerPath);
    }
	
    /**
	 * 
	 * @return Map with Short id -> producer path values.
	 */
	public Map getProducers()  {
        return producers;
    }
    
    public JRAThread getThreadByJavaId(long id) {
        // Boxed to Long to match JRAThread.setJavaId. Threads without a Java id are never found
        // here.
        return (JRAThread) javaThreadIdToThread.get(new Long(id));
    }
    
    public JRAThread getThreadByVMThreadIndex(int index) {
        return (JRAThread)vmThreadIdToThread.get(new Integer(index));
    }
}
