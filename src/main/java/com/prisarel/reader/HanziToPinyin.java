package com.prisarel.reader;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Splits text into tokens and gives each Chinese character its pinyin (upper case, no tones),
 * using Android's ICU transliterator.
 */
public class HanziToPinyin {
	private static HanziToPinyin instance;
	private final Transliterator transliterator;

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

	private HanziToPinyin() {
		transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	/**
	 * One PINYIN token per Chinese character, one LATIN token per run of characters below U+0100,
	 * one UNKNOWN token per other character; white space only separates tokens.
	 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (TextUtils.isEmpty(input)) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c < 256 && !Character.isWhitespace(c)) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
				latin.setLength(0);
			}
			if (Character.isWhitespace(c)) {
				continue;
			}
			String source = String.valueOf(c);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				tokens.add(new Token(Token.PINYIN, source, transliterator.transliterate(source).trim()));
			} else {
				tokens.add(new Token(Token.UNKNOWN, source, source));
			}
		}
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
