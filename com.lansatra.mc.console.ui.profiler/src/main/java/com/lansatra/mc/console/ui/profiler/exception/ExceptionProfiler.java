/*
 * Drives exception counting in a target process through the proxy operations of an MBean service.
 * It gathers the enabled exceptions of enabled templates, switches counting on or off per
 * exception, and polls each count into the exception's invocations value. The availability flag
 * set by enableProfiling gates polling in profile: only exceptions whose flag is exactly FALSE are
 * queried. IOExceptions pass through to the caller, while any other failure marks the exception as
 * not available.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.Profiler;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;
import com.lansatra.mc.rjmx.core.IMBeanService;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExceptionProfiler extends Profiler {
	private TemplateContainer m_templateContainer;
	private IMBeanService m_mbeanService;

	public ExceptionProfiler(IMBeanService service,NotificationSystem notificationSystem) {
		super(notificationSystem);
		// The container starts from an empty Template and shares the notification system with the
		// base profiler.
		m_templateContainer = new TemplateContainer(notificationSystem,new Template());
		m_mbeanService = service;
	}

	public TemplateContainer getTemplateContainer() {
		return m_templateContainer;
	}

	/**
	 * Synchronized so this walk never overlaps another synchronized call on the same profiler.
	 * Results go into a HashSet, so exceptions that are equal under equals appear only once, even
	 * when reached through several templates. A disabled template contributes nothing, even if its
	 * exceptions are enabled.
	 */
	public synchronized Collection getEnabledObjects() {
		Set enabledExceptions = new HashSet();
		for (Iterator templateIterator = m_templateContainer.getTemplates()
				.iterator(); templateIterator.hasNext();) {
			Template template = (Template) templateIterator.next();
			if (template.getEnabled()) {
				for (Iterator packageIterator = template.getAllPackages()
						.iterator(); packageIterator.hasNext();) {
					Package pakkage = (Package) packageIterator.next();
					
					for (Iterator exceptionIterator = pakkage.getExceptions()
							.iterator(); exceptionIterator.hasNext();) {
						ProfiledException exception = (ProfiledException) exceptionIterator
								.next();
						if (exception.getEnabled()) {
							enabledExceptions.add(exception);
						}
					}
				}
			}
		}
		return enabledExceptions;
	}

    private IMBeanService getMBeanService()
    {
        return m_mbeanService;
    }

    /**
     * Only enabled exceptions in enabled templates are reset; all others keep their values.
     */
    public void reset()
    {
        Collection c = getEnabledObjects();
        for (Iterator it = c.iterator(); it.hasNext();) {
            ProfiledException p = (ProfiledException) it.next();
            p.reset();
        }
    }
    
    
	protected boolean enableProfiling(Object object, boolean enable)
    throws IOException
	{
        if (object instanceof ProfiledException) {
            ProfiledException profiledException = (ProfiledException) object;
            try {
                // Success marks the exception as available, which is what later lets profile poll
                // it.
                getMBeanService().getProxyOperations().setExceptionCountEnabled(profiledException.getFullName(),
                        enable, 
                        profiledException.getIncludeSubClasses());
                profiledException.setNotAvailable(Boolean.FALSE);
                return true;
            } catch (Exception t) {
                // An IOException is rethrown. Any other failure marks the exception as not
                // available and returns false.
                if(t instanceof IOException){
           		   throw (IOException)t;
                }
                profiledException.setNotAvailable(Boolean.TRUE);
                return false;
			}

        }
        // Objects of any other type are ignored and reported as false.
        return false;
    }

    protected boolean profile(Object object) throws IOException
    {
        boolean dirty = false;
        if (object instanceof ProfiledException) {
            ProfiledException exception = (ProfiledException) object;
            // A null or TRUE flag skips polling entirely and leaves dirty false.
            if (exception.getNotAvailable() != null && exception.getNotAvailable().equals(Boolean.FALSE)) {
            try {                
                long count = 
                    getMBeanService().getProxyOperations().getExceptionCount(exception.getFullName());
                Long oldCount = exception.getInvocations();
                // Dirty only when the count differs. An old count of 5 and a new count of 5 gives
                // false; an old count of null or 4 and a new count of 5 gives true and stores 5.
                if (oldCount == null || oldCount.longValue() != count) {
                    exception.setInvocations(new Long(count));
                    dirty = true;
                }
            } catch (Exception t) {
            	if(t instanceof IOException){
           		   throw (IOException)t;
                }
                // A failed read is dirty as well, so the switch to not available is reported as a
                // change.
                dirty = true;
                exception.setNotAvailable(Boolean.TRUE);
			}
        }
        }   
        return dirty;
    }

}
