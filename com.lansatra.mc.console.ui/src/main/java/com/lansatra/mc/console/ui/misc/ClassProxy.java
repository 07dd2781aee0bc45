/*
 * Holds a snapshot of a remote class's methods, fetched through the MBean service's proxy
 * operations. Instances come only from forName, which fetches the method identifiers once and then
 * stores the class name. The getters return those cached values without contacting the remote
 * side. isThrowable is a static query that creates no proxy.
 */
package com.lansatra.mc.console.ui.misc;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.rjmx.core.IMBeanService;

import java.io.IOException;
import java.io.Serializable;

/**
 * <p>
 * This acts as a proxy for a class on a remote JVM, looked up through the
 * MBean service.
 * </p>
 */
public final class ClassProxy
  implements Serializable
{
  private static final long serialVersionUID = -130261219774069135L;
  private IMBeanService m_mbeanService;
  private String m_className;
  private MethodIdentifier[] m_methodCache;
  
  private ClassProxy(IMBeanService mbeanService)
  {
    m_mbeanService = mbeanService;
  }
  




  public static ClassProxy forName(String className, IMBeanService mbeanService)
    throws IOException, ClassNotFoundException
  {
    ClassProxy newProxy = new ClassProxy(mbeanService);
    // If the lookup throws, the exception propagates and no proxy is returned.
    newProxy.lookUp(className);
    return newProxy;
  }
  





  public static boolean isThrowable(String className, IMBeanService mbeanService)
    throws IOException
  {
    return mbeanService.getProxyOperations().isThrowable(className);
  }
  



  private void lookUp(String className)
    throws IOException, ClassNotFoundException
  {
    // The methods are fetched before the name is stored, so a failed fetch leaves both fields
    // unset.
    m_methodCache = 
      getMBeanService().getProxyOperations().getMethods(className);
    m_className = className;
  }
  



  private IMBeanService getMBeanService()
  {
    return m_mbeanService;
  }
  




  public MethodIdentifier[] getMethodIdentifiers()
  {
    // Returns the cached array itself, not a fresh fetch.
    return m_methodCache;
  }
  




  public String getClassName()
  {
    return m_className;
  }
}
