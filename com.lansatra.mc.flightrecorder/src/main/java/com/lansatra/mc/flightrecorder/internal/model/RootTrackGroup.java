/*
 * Sorts event storages into tracks. Global events use their full type path under "globalEvents".
 * Thread events go under threadEvents, then the thread group, then the platform id, with the type
 * path minus its last segment. The last thread and event type are cached to skip lookups for
 * consecutive storages.
 */
package com.lansatra.mc.flightrecorder.internal.model;

import com.lansatra.mc.flightrecorder.provider.EventStorage;
import com.lansatra.mc.flightrecorder.provider.Track;
import com.lansatra.mc.flightrecorder.provider.TrackGroup;
import com.lansatra.mc.flightrecorder.spi.IEventType;

/**
 * Root track organization. Primary collector for event storages.
 * 
 */
public final class RootTrackGroup extends TrackGroup {

	private TrackGroup globalGroup = this.getSubGroup("globalEvents"); //$NON-NLS-1$
	private TrackGroup threadSystem;
	private FLRThread lastThread;
	private IEventType lastEventType;
	private Track track;

	public RootTrackGroup() {
		super(null, null);
		globalGroup.setName("Global Events");
		threadSystem = this.getSubGroup("threadEvents"); //$NON-NLS-1$
		threadSystem.setName("Threads");
	}

	public void addEventStorage(FLRThread thread, IEventType eventType, EventStorage storage) {
		if (thread == null) {
			globalGroup.getTrack(eventType.getPath()).addStorage(storage);
		} else {
			// Identity comparison: consecutive calls with the same thread and type reuse the
			// cached track. A change of either resolves the track again and resets the group's
			// properties.
			if (lastThread != thread || eventType != lastEventType) {
				TrackGroup trackGroup = threadSystem.getSubGroup(thread.getThreadGroup()).getSubGroup(thread.getPlatformId() + ""); //$NON-NLS-1$
				trackGroup.setProperty("thread", thread);
				trackGroup.setName(thread.getName());
				trackGroup.setRange(thread);
				track = trackGroup.getTrack(removeLastSegment(eventType.getPath()));
				lastThread = thread;
				lastEventType = eventType;
			}
			track.addStorage(storage);
		}
	}

	/**
	 * "a/b/c" becomes "a/b". A path with no slash, or an empty or null one, becomes "".
	 */
	private static String removeLastSegment(String path) {
		if (path == null || path.length() == 0) {
			return ""; //$NON-NLS-1$
		}
		int index = path.lastIndexOf("/"); //$NON-NLS-1$
		if (index == -1) {
			return ""; //$NON-NLS-1$
		}
		return path.substring(0, index);
	}
}
