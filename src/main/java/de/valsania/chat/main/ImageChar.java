/*
 * Enumerates the drawable glyphs; BLOCK holds U+2588, the Unicode full block character, returned
 * by getChar.
 */
package de.valsania.chat.main;

public enum ImageChar {
	BLOCK('\u2588');

	private char c;

	ImageChar(char c) {
		this.c = c;
	}

	public char getChar() {
		return c;
	}
}
