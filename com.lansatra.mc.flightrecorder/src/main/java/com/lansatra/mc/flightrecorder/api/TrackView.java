package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.spi.IRangeHolder;
import com.lansatra.mc.flightrecorder.spi.ITrack;
import com.lansatra.mc.flightrecorder.spi.ITrackDescriptor;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;
import com.lansatra.mc.flightrecorder.spi.ITrackView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 *  View on a collection of tracks described by their track descriptors/views.
 */
public class TrackView extends View implements ITrackView {

	private final ITrackRepository m_repository;
	/**
	 * Starts empty, so a view used before setTracks yields no holders.
	 */
	private Set<ITrackDescriptor> m_tracks = new HashSet<ITrackDescriptor>();

	/**
	 * Create a view from a track repository. Set the tracks after construction.
	 * @param rep the repository from which to retrieve the tracks
	 * @see #setTracks(Collection)
	 */
	public TrackView(ITrackRepository  rep) {
		m_repository = rep;
	}

	public void setTracks(Collection<ITrackDescriptor> tracks) {
		// Copies the given tracks, so later changes to the caller's collection don't affect the
		// view. Duplicates collapse.
		m_tracks = new HashSet<ITrackDescriptor>(tracks);
	}

	public Collection<ITrackDescriptor> getTracks() {
		// Returns the internal set itself. Changing it changes which tracks the view includes.
		return m_tracks;
	}

	@Override
	protected ArrayList<IRangeHolder> createHolderList() {
		ArrayList<IRangeHolder> holders = new ArrayList<IRangeHolder>();
		// Walks the repository's descriptors in the repository's order, so holders follow that
		// order. Selected descriptors missing from the repository are skipped.
		for (ITrackDescriptor t : m_repository.getAllTrackDescriptors()) {
			if (m_tracks.contains(t)) {
				ITrack track = m_repository.getTrack(t);
				holders.add(track.getRangeHolder());
			}
		}
		return holders;
	}
}
