package targetjvm;

/**
 * Stand-in for the interface of the vendor JVM's runtime MBean: the process id.
 */
public interface RuntimeInfoMBean {
	int getProcessID();
}
