package cachecluster;

/**
 * Stand-in for the node MBean of a cache cluster server: a member and the packets it sent and
 * received.
 */
public interface NodeMBean {
	int getId();

	String getProcessName();

	String getMachineName();

	long getPacketsSent();

	long getPacketsResent();

	/**
	 * @return the share of the sent packets that needed no resend
	 */
	double getPublisherSuccessRate();

	long getPacketsReceived();

	long getPacketsRepeated();

	/**
	 * @return the share of the received packets that were not repeats
	 */
	double getPacketDeliveryEfficiency();
}
