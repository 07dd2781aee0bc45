/*
 * Editor input for making a recording over a connection: it wraps a connection descriptor and
 * carries recording options set later. Equality and hash code depend only on the descriptor, so
 * inputs for the same connection are equal whatever their options.
 */
package com.lansatra.mc.jra.ui;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.mc.jra.ui.parameters.JRARecordingOptions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class JRAEditorInput implements IEditorInput {
    public static String EDITOR_ID = "com.lansatra.mc.jra.ui.editors.JRAEditor"; //$NON-NLS-1$
    /**
     * Volatile, so a value set on one thread is seen by reads on another.
     */
    private volatile JRARecordingOptions m_recordingOptions;
    private ConnectionDescriptor m_descriptor;

    
	/**
	 * The descriptor must not be null: hashCode, equals, getName and getToolTipText all
	 * dereference it.
	 */
	public JRAEditorInput(ConnectionDescriptor descriptor) {
		m_descriptor = descriptor;		
	}
    
    public int hashCode() {
        return m_descriptor.hashCode();
    }   
    
    public boolean equals(Object other) {
        if (other instanceof JRAEditorInput) {
            // Anything that is not a JRAEditorInput, null included, is unequal.
            if(equals((JRAEditorInput)other)) {
                return true;
            }
        }
        return false;
    }

    private boolean equals(JRAEditorInput other) {
        return m_descriptor.equals(other.m_descriptor);
    }
    
    public boolean exists() {
        return true;
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        StringBuffer buffer = new StringBuffer("Create JRA-recording on ");
        buffer.append(m_descriptor.getConnectionName()); 
        return buffer.toString();    
    }

    /**
     * A null persistable means the workbench does not restore this input in a later session.
     */
    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return m_descriptor.getConnectionName();
    }

    public Object getAdapter(Class adapter) {
        return null;
    }

    public ConnectionDescriptor getConnectionDescriptor() {
        return m_descriptor;
    }
    
    public void setRecordingOptions(JRARecordingOptions options) {
    	m_recordingOptions = options;
    }
    
    public JRARecordingOptions getJRARecordingOptions() {
    	return m_recordingOptions;
    }
}
