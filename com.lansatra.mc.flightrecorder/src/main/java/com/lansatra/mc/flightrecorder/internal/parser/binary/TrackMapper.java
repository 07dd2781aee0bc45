/*
 * Maps event types to Tracks in a Repository, creating each on first use and caching it. Global
 * tracks live in one top-level group. Thread tracks live in a per-thread group, nested under a
 * group per thread-group name inside a second top-level group. Tracks are cached by track id and
 * event type id through one reusable TrackKey, which is copied before storing. CPU events are
 * routed as thread events on a synthetic FLRThread per CPU.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.PathDescriptor;
import com.lansatra.mc.flightrecorder.internal.PathDescriptorRepository;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Repository;
import com.lansatra.mc.flightrecorder.provider.Track;
import com.lansatra.mc.flightrecorder.provider.TrackGroup;
import com.lansatra.mc.flightrecorder.spi.IEventType;

import java.util.HashMap;
import java.util.Map;

public final class TrackMapper {
	private final TrackGroup m_globalGroup;
	private final TrackGroup m_threadSystem;
	private final Map<TrackKey, Track> m_trackLookup = new HashMap<TrackKey, Track>();
	/**
	 * Overwritten on every lookup; only copies made by createNew are stored in m_trackLookup.
	 */
	private final TrackKey m_trackKey = new TrackKey();

	private final HashMap<Integer, TrackGroup> m_threads = new HashMap<Integer, TrackGroup>();
	private final Map<String, TrackGroup> m_threadGroup = new HashMap<String, TrackGroup>();

	public TrackMapper(Repository repository) {
		m_globalGroup = repository.createGroup("globalEvents"); //$NON-NLS-1$
		m_globalGroup.setName("Global Events");
		m_threadSystem = repository.createGroup("threadEvents"); //$NON-NLS-1$
		m_threadSystem.setName("Threads");
	}

	public Track getGlobalTrack(IEventType eventType) {
		// Global tracks always use track id 0.
		m_trackKey.trackIdentifier = 0;
		m_trackKey.eventTypeIdentifier = eventType.getId();
		Track flobalTrack = m_trackLookup.get(m_trackKey);
		if(flobalTrack == null) {
			flobalTrack = createGlobalTrack(eventType);
			m_trackLookup.put(m_trackKey.createNew(), flobalTrack);
		}
		return flobalTrack;
	}

	public Track getThreadTrack(IEventType eventType, FLRThread flrThread) {
		// A null thread uses track id -1 and, through createThreadTrack, gets a global-style track
		// cached under that key.
		m_trackKey.trackIdentifier = flrThread != null ? flrThread.getPlatformId() : -1;
		m_trackKey.eventTypeIdentifier = eventType.getId();
		Track thread = m_trackLookup.get(m_trackKey);
		if(thread == null) {
			thread = createThreadTrack(eventType, flrThread);

			m_trackLookup.put(m_trackKey.createNew(), thread);
		}
		return thread;
	}

	private Track createThreadTrack(IEventType eventType, FLRThread flrThread) {
		// events without a thread go to the global track
		TrackGroup thread = flrThread != null ? getThreadTrackGroup(flrThread) : null;
		if(thread != null) {
			// A thread track is identified by the parent of the event path; for example, "a/b/c"
			// gives "a/b".
			String withoutlastSegment = removeLastSegment(eventType.getPath());
			Track t = thread.createTrack(withoutlastSegment);
			PathDescriptor pd = PathDescriptorRepository.getDefault().createPathDescriptor(withoutlastSegment, null);
			t.setName(pd.getName());
			return t;
		} else {
			return createGlobalTrack(eventType);
		}

	}

	/**
	 * Groups are cached per platform id, so the first FLRThread seen for an id fixes that group's
	 * name and "thread" property. Thread-group groups are cached by name, with "Unknown Thread
	 * Group" used when the name is null.
	 */
	public TrackGroup getThreadTrackGroup(FLRThread flrThread) {
		Integer platformId = flrThread.getPlatformId();
		
		TrackGroup thread = m_threads.get(platformId);
		if(thread != null) {
			return thread;
		} else {
			// if no name is found, provide default group.
			String tName = (flrThread.getThreadGroup() == null) ? "Unknown Thread Group" : flrThread.getThreadGroup(); //$NON-NLS-1$
			
			
			// Has this group been created?
			TrackGroup threadGroup = m_threadGroup.get(tName);
			if(threadGroup == null) {
				threadGroup = m_threadSystem.createGroup(tName);
				threadGroup.setName(tName);
				m_threadGroup.put(tName, threadGroup);
			}
			// The per-thread group id is the platform id as text.
			thread = threadGroup.createGroup(""+platformId); //$NON-NLS-1$
			thread.setProperty("thread", flrThread);
			thread.setName(flrThread.getName());
			m_threads.put(platformId, thread);
		}
		return thread;
	}

	private Track createGlobalTrack(IEventType eventType) {
		PathDescriptor pds = PathDescriptorRepository.getDefault().createPathDescriptor(eventType.getPath(), eventType.getName());
		// hook up the global track
		Track track = m_globalGroup.createTrack(String.valueOf(eventType.getId()));
		track.setName(pds.getName());
		track.setSymbolicName(eventType.getPath());
		return track;
	}

	/**
	 * Returns the text before the last slash, or an empty string when the path has no slash or is
	 * null or empty; for example, "x" gives "".
	 */
	private String removeLastSegment(String path) {
		if(path != null && path.length() != 0) {
			int index = path.lastIndexOf("/");
			if(index == -1) {
				return "";
			} else {
				return path.substring(0, index);
			}
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	/**
	 * One synthetic FLRThread per CPU id, kept so repeated calls reach the same cached group and
	 * tracks.
	 */
	private final HashMap<Integer, FLRThread> m_cpuThreads = new HashMap<Integer, FLRThread>();
	/**
	 * Each CPU appears as a thread named "CPU n" in the "CPUs" thread group, using the CPU id as
	 * its platform id.
	 */
	public Track getCPUTrack(EventType eventType, Integer cpuIdentifier) {
		FLRThread cpu = m_cpuThreads.get(cpuIdentifier);
		if(cpu == null) {
			cpu = new FLRThread();
			cpu.setPlatformId(cpuIdentifier);
			cpu.setName("CPU "+cpuIdentifier); //$NON-NLS-1$
			cpu.setThreadGroupName("CPUs"); //$NON-NLS-1$
			m_cpuThreads.put(cpuIdentifier, cpu);
		}
		return getThreadTrack(eventType, cpu);
	}
}
