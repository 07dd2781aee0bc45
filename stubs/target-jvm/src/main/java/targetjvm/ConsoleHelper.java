package targetjvm;

/**
 * Stand-in for the console helper MBean of the vendor JVM; answers from the classes of this JVM.
 */
public class ConsoleHelper implements ConsoleHelperMBean {
	public boolean isAssignableFrom(String className, String otherClassName) throws ClassNotFoundException {
		return Class.forName(className).isAssignableFrom(Class.forName(otherClassName));
	}
}
