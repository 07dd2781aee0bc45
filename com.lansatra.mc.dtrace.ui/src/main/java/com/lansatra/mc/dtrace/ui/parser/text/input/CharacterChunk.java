/*
 * A character buffer with a public read cursor, used for scanning line by line. Positions before
 * overlapBegin are processed in this chunk. The tail from the cursor to end is carried into the
 * next chunk by copyLeftOvers. The scanning methods move index forward and stop at end.
 */
package com.lansatra.mc.dtrace.ui.parser.text.input;

public final class CharacterChunk {
	public static final int	STOP_READ_BEFORE_END	= 500;
	final public char[]		characters;
	/**
	 * The constructor replaces this initial value.
	 */
	public int				index					= STOP_READ_BEFORE_END;
	private final int		end;
	private int				overlapBegin;

	public CharacterChunk(char[] characters, int start, int overlap, int end) {
		this.characters = characters;
		index = start;
		this.end = end;
		overlapBegin = overlap;
	}

	public boolean isInOverlap() {
		if (index >= overlapBegin) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Skips spaces, newlines, NUL and carriage returns, and returns the first other position, or
	 * end.
	 */
	public int nextTokenStart() {
		while (index < end) {
			char c = characters[index];
			if (isBreakCharacter(c)) {
				index++;
			} else {
				break;
			}
		}
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public static boolean isBreakCharacter(char c) {
		if (c == ' ' || c == '\n' || c == '\0' || c == '\r') {
			return true;
		} else {
			return false;
		}
	}

	public int nextTokenEnd() {
		while (index < end) {
			char c = characters[index];
			if (isBreakCharacter(c)) {
				break;
			} else {
				index++;
			}
		}
		return index;
	}

	public int getOverlap() {
		return index - overlapBegin;
	}

	/**
	 * For CharacterStreamInput chunks, end - overlapBegin is always 500. The tail therefore lands
	 * at next positions index - overlapBegin through 499, right before the new data at 500.
	 * Example: index 100020, overlapBegin 100000 and end 100500 copy 480 characters to positions
	 * 20..499 and set next.index to 20.
	 */
	public void copyLeftOvers(CharacterChunk next) {
		int overlap = getOverlap();
		next.index = overlap;
		for (int i = index; i < end; i++) {
			char ct = characters[index++];
			next.characters[next.index++] = ct;
		}
		next.index = overlap;
	}

	/**
	 * Does not move index. Returns the text up to the next newline or end, without the newline.
	 */
	public String readLine() {
		int i = index;
		int start = index;
		while (i < end) {
			if (characters[i] == '\n') {
				break;
			} else {
				i++;
			}
		}
		if (start == i) {
			return "";
		}
		return new String(characters, start, i - start);
	}

	public void next(char c) {
		while (index < end) {
			if (characters[index] == c) {
				return;
			} else {
				index++;
			}
		}
	}

	public void removeOverlap() {
		// Lets the final chunk be scanned up to its next-to-last position.
		overlapBegin = this.end - 1;

	}

	/**
	 * Either leaves index on the newline and returns it, or leaves index at end and returns -1.
	 */
	public int nextLine() {
		while (index < end) {
			if (characters[index] == '\n') {
				break;
			} else {
				index++;
			}
		}
		return index < end ? index : -1;
	}

}
