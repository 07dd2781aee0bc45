package cachecluster;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a cache cluster: its members and which member owns each partition and its backup.
 */
final class Cluster implements ClusterMBean {
	private final List<Member> m_members = new ArrayList<Member>();

	void add(Member member) {
		m_members.add(member);
	}

	List<Member> getMembers() {
		return m_members;
	}

	Member getOwner(int partition) {
		return m_members.get(partition % m_members.size());
	}

	/**
	 * @return the member holding the backup of the partition, null in a cluster of one member
	 */
	Member getBackup(int partition) {
		if (m_members.size() < 2) {
			return null;
		}
		return m_members.get((partition + 1) % m_members.size());
	}

	public int[] getMemberIds() {
		int[] ids = new int[m_members.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = m_members.get(i).getId();
		}
		return ids;
	}

	/**
	 * The MBean server is the one of the JVM; its first member counts as the local one.
	 */
	public int getLocalMemberId() {
		return m_members.get(0).getId();
	}
}
