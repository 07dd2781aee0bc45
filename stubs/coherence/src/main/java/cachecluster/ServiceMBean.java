package cachecluster;

/**
 * Stand-in for the service MBean of a cache cluster server: a cache service on one member.
 */
public interface ServiceMBean {
	/**
	 * @return the partitions this member owns, -1 for a service that is not partitioned
	 */
	int getOwnedPartitionsPrimary();

	/**
	 * @return the partitions this member holds the backup of, -1 for a service that is not
	 *         partitioned
	 */
	int getOwnedPartitionsBackup();

	/**
	 * @return the average time in milliseconds of the requests this member made
	 */
	float getRequestAverageDuration();

	long getRequestPendingCount();

	int getTaskBacklog();

	int getTaskHungCount();
}
