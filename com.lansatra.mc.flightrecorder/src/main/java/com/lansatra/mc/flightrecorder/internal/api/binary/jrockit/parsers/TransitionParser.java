/*
 * Maps a single byte to a transition: 0 is None, 1 is From, and any other value, including
 * negative bytes, is To.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Transition;

final class TransitionParser implements IParser {
	public int getSize() {
		return 1;
	}

	public Transition read(byte[] data, int offset) {
		int transiotionType = data[offset];
		if (transiotionType == 0) {
			return Transition.None;
		}
		if (transiotionType == 1) {
			return Transition.From;
		}
		return Transition.To;
	}

}
