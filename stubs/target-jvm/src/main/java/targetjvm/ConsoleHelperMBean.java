package targetjvm;

/**
 * Stand-in for the interface of the vendor JVM's console helper MBean: questions about the
 * classes loaded in this JVM.
 */
public interface ConsoleHelperMBean {
	/**
	 * @return true if the class named second can be assigned to the class named first
	 */
	boolean isAssignableFrom(String className, String otherClassName) throws ClassNotFoundException;
}
