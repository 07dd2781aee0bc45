package targetjvm;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Stand-in for a target JVM of the vendor's own make: registers the MBeans that only that JVM
 * has (runtime, profiler, JRA recording, console helper, flight recorder) in the platform MBean
 * server and runs a workload for them to observe. Start it with the JMX agent options, for
 * instance -Dcom.sun.management.jmxremote.port=N; it runs until it is killed.
 */
public class TargetJvm {
	public static void main(String[] args) throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		Profiler profiler = new Profiler();
		server.registerMBean(new RuntimeInfo(), new ObjectName("bea.jrockit.management:type=Runtime")); //$NON-NLS-1$
		server.registerMBean(profiler, new ObjectName("bea.jrockit.management:type=Profiler")); //$NON-NLS-1$
		server.registerMBean(new JRARecorder(), new ObjectName("bea.jrockit.management:type=JRA")); //$NON-NLS-1$
		server.registerMBean(new ConsoleHelper(), new ObjectName("bea.jrockit.management:type=JRockitConsole")); //$NON-NLS-1$
		server.registerMBean(new FlightRecorder(), new ObjectName("com.oracle.jrockit:type=FlightRecorder")); //$NON-NLS-1$
		for (int i = 0; i < 2; i++) {
			new Thread(new Workload(profiler), "Workload " + i).start(); //$NON-NLS-1$
		}
		System.out.println("Target JVM running"); //$NON-NLS-1$
	}
}
