package cachecluster;

import java.lang.management.MemoryUsage;

/**
 * Stand-in for the platform memory MBean a cache cluster server registers per node.
 */
public interface NodeMemoryMXBean {
	MemoryUsage getHeapMemoryUsage();
}
