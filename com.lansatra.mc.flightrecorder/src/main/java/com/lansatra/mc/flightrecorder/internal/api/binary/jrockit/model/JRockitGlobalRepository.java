/*
 * Builds and indexes the track tree for a recording. A root descriptor holds one child per thread,
 * keyed by the thread's track identifier, plus a shared "global" child for events without a
 * thread; each of those holds one child per event type path. addTrack and
 * getTrack(OptimizedEventType) create descriptors and JRockitTrack objects lazily, register each
 * new track by descriptor, record the (thread, event type) pair in m_tracks, and collect the
 * track's range holder into m_holders. createIterator walks those holders over a range,
 * inOrderIteror merges the tracks' own iterators by start time, and events that a track drops for
 * overlapping are gathered for brokenIterator.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.api.Range;
import com.lansatra.mc.flightrecorder.api.RangeIterator;
import com.lansatra.mc.flightrecorder.api.RangeSelection;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRThread;
import com.lansatra.mc.flightrecorder.internal.api.range.IPriorityProvider;
import com.lansatra.mc.flightrecorder.internal.api.range.PriorityIterator;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.IRangeHolder;
import com.lansatra.mc.flightrecorder.spi.ITrack;
import com.lansatra.mc.flightrecorder.spi.ITrackDescriptor;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class JRockitGlobalRepository implements ITrackRepository {
	
	/**
	 * Composite key of thread track identifier and event type identifier; both fields are public
	 * and mutable, so an instance must not change once it is stored in m_tracks.
	 */
	public static class TrackKey {
		public int trackIdentifier;

		public int eventTypeIdentifier;

		@Override
		public int hashCode() {
			// For event type 5 on track 3 this gives 31 * 5 + 3 = 158, and equal keys give equal
			// hashes because equals compares exactly these two fields.
			return 31 * eventTypeIdentifier + trackIdentifier;
		}

		@Override
		public boolean equals(Object object) {
			if (object instanceof TrackKey) {
				TrackKey that = (TrackKey) object;
				if (this.eventTypeIdentifier == that.eventTypeIdentifier && this.trackIdentifier == that.trackIdentifier)
					return true;
			}
			return false;
		}
	}

	/**
	 * Holds one track per descriptor, so every (thread, type) pair that resolves to the same
	 * descriptor shares that track.
	 */
	private final Map<JRockitTrackDescriptor, JRockitTrack> m_trackbyDescriptor = new HashMap<JRockitTrackDescriptor, JRockitTrack>();
	private final Map<TrackKey, JRockitTrack> m_tracks = new HashMap<TrackKey, JRockitTrack>();

	private final JRockitTrackDescriptor m_root = new JRockitTrackDescriptor("root", null, null, null);
	/**
	 * Holds the range holders of the tracks created by getEventTypeTrack, in creation order, for
	 * createIterator.
	 */
	private final Collection<Object> m_holders = new ArrayList<Object>();

	private JRockitTrackDescriptor m_threadGroup;

	/**
	 * Reused by lookupTrack so a lookup allocates no key; stored keys are always fresh instances,
	 * so changing this one never disturbs the map.
	 */
	private final TrackKey m_lookupKey = new TrackKey();
	/**
	 * Filled only by tracks whose keep-dropped flag is set, with events they rejected for
	 * overlapping.
	 */
	private final List<IEvent> m_broken = new ArrayList<IEvent>();

	public JRockitGlobalRepository() {
		// Added under root at construction, so getTrackDescriptors lists this descriptor next to
		// the thread and global ones.
		m_threadGroup = new JRockitTrackDescriptor("fakedGroup", "Faked Group", Range.INFINITE_RANGE, "threadGroup");
		m_root.add(m_threadGroup);
	}

	public final ITrack getTrack(ITrackDescriptor descriptor) {
		return m_trackbyDescriptor.get(descriptor);
	}

	public Collection<ITrackDescriptor> getTrackDescriptors() {
		return m_root.getChildren();
	}

	/**
	 * Looks up key (type id, -1), the key addTrack builds for a null thread, and on a miss creates
	 * the track under the global descriptor and records it on the type, so later calls find the
	 * existing track. setIdentifier must already have run, because getId() is unboxed here.
	 */
	public JRockitTrack getTrack(OptimizedEventType type) {
		JRockitTrack track = lookupTrack(type.getId(), -1);
		if (track == null) {
			track = addTrack(type, null);
			type.addTrack(track);
		}
		return track;
	}


	/**
	 * Resolves the thread or global descriptor, then the event type child and its track, and
	 * stores the track under (thread id, type id); a repeated call for the same pair finds the
	 * same descriptor and track and just replaces the map entry with it.
	 */
	public JRockitTrack addTrack(IEventType eventType, FLRThread t) {

		JRockitTrackDescriptor threadTrack = getThreadTrack(t);
		TrackKey trackKey = new TrackKey();
		trackKey.trackIdentifier = extractThreadId(t);
		trackKey.eventTypeIdentifier = eventType.getId();
		JRockitTrack eventTypeTrack = getEventTypeTrack(threadTrack, eventType);

		m_tracks.put(trackKey, eventTypeTrack);

		return eventTypeTrack;
	}

	private Integer extractThreadId(FLRThread t) {
		if (t != null)
			return t.getTrackIdentifier();
		return -1;
	}

	/**
	 * Children are keyed by the type's full path, so event types sharing a path under one thread
	 * share a descriptor and track; the track name joins the two identifiers with a space, e.g.
	 * thread 12 and path "a/b" give "12 a/b".
	 */
	private JRockitTrack getEventTypeTrack(JRockitTrackDescriptor parentTrack, IEventType eventType) {
		String path = eventType.getPath();
		JRockitTrackDescriptor desc = (JRockitTrackDescriptor) parentTrack.getChild(path);
		if (desc == null) {
			desc = new JRockitTrackDescriptor(eventType.getPath(), "Track for " + path, IRange.INFINITE_RANGE,
					"eventType");
			desc.getProperties().put("color", eventType.getColor());
			parentTrack.add(desc);
		}

		JRockitTrack track = m_trackbyDescriptor.get(desc);
		if (track == null) {
			track = new JRockitTrack(parentTrack.getIdentifier() + " " + desc.getIdentifier(), desc, this);
			m_trackbyDescriptor.put(desc, track);
			m_holders.add(track.getRangeHolder());
		}
		return track;
	}

	/**
	 * Thread descriptors are keyed by the decimal string of the track identifier, so FLRThread
	 * objects with equal identifiers share one descriptor, and the first one seen is the one kept
	 * in the "thread" property.
	 */
	public JRockitTrackDescriptor getThreadTrack(FLRThread t) {
		JRockitTrackDescriptor desc;
		if (t == null) {
			desc = (JRockitTrackDescriptor) m_root.getChild("global");
			if (desc == null) {
				desc = new JRockitTrackDescriptor("global", "Global", IRange.INFINITE_RANGE, "global");
				m_root.add(desc);
			}
		} else {
			desc = (JRockitTrackDescriptor) m_root.getChild(createJavaThreadId(t));
			if (desc == null) {
				desc = new JRockitTrackDescriptor(createJavaThreadId(t), t.getThreadName(), IRange.INFINITE_RANGE,
						"platformId");
				desc.getProperties().put("thread", t);
				m_root.add(desc);
			}
		}
		return desc;
	}

	private String createJavaThreadId(FLRThread t) {
		return new StringBuilder().append(t.getTrackIdentifier()).toString();
	}

	/**
	 * StringTokenizer skips empty segments, so "a//b/c" gives [a, b] and "c" gives []; a path with
	 * no segment, such as "" or "/", makes remove(-1) throw IndexOutOfBoundsException.
	 */
	protected List<String> split(String path) {
		// Scan for "groups" if seperated by a forward slash...
		List<String> tokenLIst = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreElements())
			tokenLIst.add((String) st.nextElement());
		tokenLIst.remove(tokenLIst.size() - 1);
		return tokenLIst;
	}

	public JRockitTrack lookupTrack(int eventTypeIdentifier, int trackIdentifier) {
		m_lookupKey.eventTypeIdentifier = eventTypeIdentifier;
		m_lookupKey.trackIdentifier = trackIdentifier;
		return m_tracks.get(m_lookupKey);
	}

	public Iterator createIterator(IRange range) {
		return new RangeIterator(m_holders, range, IRangeHolder.ALWAYS_TRUE_FILTER, RangeSelection.NORMAL);
	}
	
	public Collection<ITrackDescriptor> getAllTrackDescriptors() {
		return m_root.getAllChildren();
	}


	/**
	 * Only event type descriptors have tracks, so thread and global descriptors matching the
	 * identifier are skipped.
	 */
	public List<ITrack> getTrack(final String suffix) {
		List<ITrack> tracks = new ArrayList<ITrack>();
		for (ITrackDescriptor trackDescriptor : getTrackDescriptors(suffix)) {
			ITrack t = getTrack(trackDescriptor);
			if (t != null)
				tracks.add(t);
		}
		return tracks;
	}

	public List<ITrackDescriptor> getTrackDescriptors(final String suffix) {
		ArrayList<ITrackDescriptor> desc = new ArrayList<ITrackDescriptor>();
		// Compares the identifier exactly, over the whole tree rather than only root's direct
		// children.
		for (ITrackDescriptor descriptor : getAllTrackDescriptors()) {
			if (suffix.equals(descriptor.getIdentifier()))
				desc.add(descriptor);
		}
		return desc;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (ITrackDescriptor td : getAllTrackDescriptors()) {
			s.append(td.getName());
			s.append(" (");
			s.append(td.getIdentifier());
			s.append(")\n");
		}
		return s.toString();
	}


	/**
	 * Takes one iterator per m_tracks entry, each yielding that track's accepted events, and
	 * PriorityIterator repeatedly takes the one with the earliest start time.
	 */
	public Iterator<IEvent> inOrderIteror() {
		Collection c = m_tracks.values();
		Iterator[] iterators = new Iterator[c.size()];
		int index = 0;
		for (Object t : c) {
			JRockitTrack j = (JRockitTrack) t;
			iterators[index] = j.iterator();
			index++;
		}
		return new PriorityIterator(iterators, IPriorityProvider.ORDER_BY_START_TIME);
	}


	public void addBroken(IEvent event) {
		m_broken.add(event);
	}

	public Iterator<IEvent> brokenIterator(IRange range) {
		return new BrokenIterator(m_broken, range);
	}
}
