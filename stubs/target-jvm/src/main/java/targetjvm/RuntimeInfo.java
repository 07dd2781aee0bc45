package targetjvm;

/**
 * Stand-in for the runtime MBean of the vendor JVM.
 */
public class RuntimeInfo implements RuntimeInfoMBean {
	public int getProcessID() {
		return (int) ProcessHandle.current().pid();
	}
}
