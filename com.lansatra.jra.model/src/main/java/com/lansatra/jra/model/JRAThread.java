package com.lansatra.jra.model;

import com.lansatra.mc.common.IMCThread;

import java.util.HashMap;
import java.util.Map;

/**
 * A class representing a Java thread (which is mapped/translated to a OS thread)
 */
public class JRAThread implements IMCThread {

    private Integer platformId;
    private Long javaId;
    private String name;
    /**
     * Both sentinels are halved so that endTime - startTime still fits in a long: (2^62 - 1) -
     * (-2^62) = 2^63 - 1.
     */
    private long startTime = Long.MIN_VALUE >> 1;
    private long endTime = Long.MAX_VALUE >> 1;
    private Integer index;
    /**
     * Long.MIN_VALUE means no allocation figure has been set yet.
     */
    private long allocation = Long.MIN_VALUE;
    private JRAThreadGroup threadGroup;

    /**
     * The getter hands out this live map, so callers' changes show up here.
     */
    private HashMap threadObjectsMap = new HashMap(10);

    private Object m_userdata;

    public JRAThread() {
    }

    /**
     * @return The end time of the thread in milliseconds relative the start
     *         of the JVM
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Sets the end time of the thread in milliseconds relative the start
     * of the JVM
     *
     * @param endTime
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Long getJavaId() {
        return javaId;
    }
   
    public Map getThreadObjectsMap() {
        return threadObjectsMap;
    }

    public void setJavaId(long javaId) {
        // Stored boxed so that getJavaId returns null until this is called. ThreadInfo relies on
        // that null to skip its Java id lookup.
        this.javaId = new Long(javaId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The platform thread id, which is the thread id provided by
     *         the operating system for the underlying thread that the
     *         represented JVM thread is mapped to.
     */
    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    /**
     * @return The start time in milliseconds, relative the start of
     *         the JVM
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Equality uses only the platform id and the start time. Name, Java id and index are ignored.
     * platformId must be set on the argument first, or the call throws. Changing either field
     * while the thread sits in a hash-based set makes it unfindable there.
     */
    public boolean equals(Object obj) {

        if (obj instanceof JRAThread) {
            JRAThread t = (JRAThread)obj;

            if (t.startTime == startTime && t.platformId.equals(platformId)) return true;

            return false;
        }

        return false;
    }

    public int hashCode() {
        // Kept consistent with equals by using the same two fields. For example, platform id 5 and
        // start time 1000 hash to 5 ^ 1000 = 1005, truncated to int.
        return (int)(platformId.longValue() ^ startTime);
    }

    public JRAThreadGroup getThreadGroup() {
        return threadGroup;
    }

    public void setThreadGroup(JRAThreadGroup threadGroup) {
        this.threadGroup = threadGroup;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * The index is the VM internal index of the thread the order
     * of which the threads where started
     *
     * @param index
     */
    public void setIndex(int index) {
        // Boxed so that getIndex returns null until set. ThreadInfo skips the VM index map on
        // null.
        this.index = new Integer(index);
    }

    public String toString() {
        // Never returns null, so the result can be shown as a label directly.
        if (name == null) return "Unknwon name";

        return name;
    }

    /**
     * The number of bytes this thread has allocated
     * (as gotten from the VM after it has exited).
     *
     * @param allocation
     */
    public void setAllocation(long allocation) {
        this.allocation = allocation;
    }

    public long getAllocation() {
        return allocation;
    }

    /**
     * Allows a temporary (while using the model) user data object to be
     * set on this thread. Used as scratchpad during model manipulation.
     *
     * @param userData
     */
    public void setTempUserdata(Object userData) {
        m_userdata = userData;
    }

    public Object getTempUserdata() {
        return m_userdata;
    }

    //BEGIN IMCThread interface implementation
    /**
     * @see com.lansatra.mc.common.IMCThread#getThreadId()
     */
    public Long getThreadId() {
        // Null until setJavaId has been called.
        return getJavaId();
    }

    /**
     * @see com.lansatra.mc.common.IMCThread#getThreadName()
     */
    public String getThreadName() {
        return name;
    }

    /**
     * @see com.lansatra.mc.common.IMCThread#isDeadlocked()
     */
    public Boolean isDeadlocked() {
        // This model keeps no deadlock state, so it answers null.
        return null;
    }

    /**
     * @see com.lansatra.mc.common.IMCThread#getThreadState()
     */
    public String getThreadState() {
        return null;
    }

    //END IMCThread interface implementation

}
