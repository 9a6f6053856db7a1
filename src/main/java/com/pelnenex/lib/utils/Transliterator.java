/*
 * Walks the text one char at a time, gathering chars below 256 into a pending LATIN run that is
 * closed whenever any other char arrives, which then becomes a token of its own. getInstance hands
 * out one shared object, so the ICU transliterator is built once.
 */
package com.pelnenex.lib.utils;

import java.util.ArrayList;

/**
 * Splits a text into tokens: runs of Latin characters (LATIN), single Chinese characters with
 * their pinyin in capitals (PINYIN), and any other single character (UNKNOWN). The pinyin comes
 * from the platform's ICU "Han-Latin" transliterator.
 */
public class Transliterator {

	/**
	 * Created on the first getInstance call; the method is synchronized, so concurrent first calls
	 * still share one object.
	 */
	private static Transliterator instance;

	private final android.icu.text.Transliterator hanToLatin =
			android.icu.text.Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");

	public static synchronized Transliterator getInstance() {
		if (instance == null) {
			instance = new Transliterator();
		}
		return instance;
	}

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	public ArrayList<Token> tokenize(String text) {
		ArrayList<Token> tokens = new ArrayList<>();
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Below 256 covers ASCII and Latin-1, so digits, spaces and punctuation join LATIN
			// runs too.
			if (c < 256) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
				latin.setLength(0);
			}
			String source = String.valueOf(c);
			// Each char is transliterated alone, so the pinyin is per character and never spans a
			// word.
			String target = hanToLatin.transliterate(source);
			// A HAN char that the transliterator returns unchanged counts as UNKNOWN. A char
			// outside the BMP arrives as two surrogate halves, and each half becomes its own
			// UNKNOWN token.
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && !target.equals(source)) {
				tokens.add(new Token(Token.PINYIN, source, target));
			} else {
				tokens.add(new Token(Token.UNKNOWN, source, source));
			}
		}
		// Flushes a trailing LATIN run; empty text gives an empty list.
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
