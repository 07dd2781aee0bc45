package cachecluster;

/**
 * Stand-in for the cluster MBean of a cache cluster server: the members of the cluster.
 */
public interface ClusterMBean {
	int[] getMemberIds();

	/**
	 * @return the id of the member the MBean server belongs to
	 */
	int getLocalMemberId();
}
