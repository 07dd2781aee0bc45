package com.lansatra.mc.flightrecorder.internal.parser.text.input;

/**
 * A character chunk.
 */
public final class CharacterChunk {
	public static final int STOP_READ_BEFORE_END = 500;

	public final char[] characters;
	public int index = STOP_READ_BEFORE_END;
	private int end;
	private int overlapBegin;

	/**
	 * @param characters the characters
	 * @param start start index for the characters to read in the character array
	 * @param left the index in the array where the overlap begins
	 * @param end the end of characters in the array
	 */
	public CharacterChunk(char[] characters, int start, int left, int end) {
		this.characters = characters;
		this.index = start;
		this.end = end;
		this.overlapBegin = left;
	}

	public boolean isInOverlap() {
		if (index >= overlapBegin) {
			return true;
		}
		return false;
	}

	public int nextTokenStart() {
		while (index < end) {
			char c = characters[index];
			if (!isBreakCharacter(c)) {
				return index;
			}
			index++;
		}
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public static boolean isBreakCharacter(char c) {
		if (((c == ' ') || (c == '\n') || (c == '\u0000') || (c == '\r'))) {
			return true;
		}
		return false;
	}

	public int nextTokenEnd() {
		while (index < end) {
			if (isBreakCharacter(characters[index])) {
				return index;
			}
			index++;
		}
		return index;
	}

	public int getOverlap() {
		return index - overlapBegin;
	}

	public void copyLeftOvers(CharacterChunk next) {

		int overlap = getOverlap();
		next.index = overlap;
		while (index < end) {
			char ct = characters[index++];
			next.characters[next.index++] = ct;
		}
		next.index = overlap;

	}

	public String readLine() {
		int i = index;
		int start = index;
		while (i < end && characters[i] != '\n') {
			i++;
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
			}
			index++;
		}
	}

	public void removeOverlap() {
		overlapBegin = end - 1;

	}

	public int nextLine() {
		while (index < end) {
			if (characters[index] == '\n') {
				return index;
			}
			index++;
		}
		return -1;
	}

}
