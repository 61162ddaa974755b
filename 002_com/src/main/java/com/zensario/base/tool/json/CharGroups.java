package com.zensario.base.tool.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.CharUtils;

/**
 * Gives the group name of a term by its first character.
 * <i>Latin</i>, <i>Hangul</i> and <i>kana</i> letters are grouped; other terms fall into numbers or symbols.
 * Also offers small text helpers.
 */
public final class CharGroups 
{
    private static final int INITIAL_COUNT = 19;
    private static final int MEDIAL_COUNT = 21;
    private static final int FINAL_COUNT = 28;

    /**
     * One entry per initial consonant, 19 in all, in the order the syllable index below expects.
     */
    private static final String[] INITIALS = {
            "\u3131", "\u3132", "\u3134", "\u3137", "\u3138", "\u3139",
            "\u3141", "\u3142", "\u3143", "\u3145", "\u3146", "\u3147",
            "\u3148", "\u3149", "\u314A", "\u314B", "\u314C", "\u314D", "\u314E"};

    private static final Map LATIN_HEADS = new HashMap();

    private static final Map KANA_HEADS = new HashMap();

    private static final Set VOID_TAGS;

    static {
        // Every character in a row maps to the row's first entry, so accented and lower-case forms
        // fall under the plain capital: "é" and "e" both give "E". Only the first char of each
        // string is used as the key.
        String[][] latinCharGroups = {
                {"A", "Á", "À", "Â", "Ä", "Ã", "Å", "a", "á", "à", "â", "ä", "ã", "å", "ª", "ā", "ǎ", "ɑ"},
                {"B", "b"},
                {"C", "Ç", "c", "ç"},
                {"D", "d"},
                {"E", "É", "È", "Ê", "Ë", "e", "é", "è", "ê", "ë", "ě", "ē"},
                {"F", "f", "ƒ"},
                {"G", "g"},
                {"H", "h"},
                {"I", "Í", "Ì", "Î", "Ï", "i", "ì", "í", "î", "ï"},
                {"J", "j"},
                {"K", "k"},
                {"L", "l"},
                {"M", "m"},
                {"N", "Ñ", "n", "ñ"},
                {"O", "Ó", "Ò", "Ô", "Ö", "Õ", "Ø", "o", "ó", "ò", "ô", "ö", "õ", "ø", "º", "ō", "ǒ"},
                {"P", "p"},
                {"Q", "q"},
                {"R", "r"},
                {"S", "s"},
                {"T", "t"},
                {"U", "Ú", "Ù", "Û", "Ü", "u", "ú", "ù", "û", "ü"},
                {"V", "v"},
                {"W", "w"},
                {"X", "x"},
                {"Y", "Ÿ", "y", "ÿ"},
                {"Z", "z"},
        };

        for (String[] group : latinCharGroups) {
            String initialChar = group[0];
            for (String aChar : group) {
                LATIN_HEADS.put((int) aChar.charAt(0), initialChar);
            }
        }

        // Rows are keyed by their first kana, so voiced forms share the row of the unvoiced ones:
        // "が" gives "か".
        String[][] kanaCharGroups = {
                {"あ", "い", "う", "え", "お"},
                {"か", "き", "く", "け", "こ", "が", "ぎ", "ぐ", "げ", "ご"},
                {"さ", "し", "す", "せ", "そ", "ざ", "じ", "ず", "ぜ", "ぞ"},
                {"た", "ち", "つ", "て", "と", "だ", "ぢ", "づ", "で", "ど"},
                {"な", "に", "ぬ", "ね", "の"},
                {"は", "ひ", "ふ", "へ", "ほ", "ば", "び", "ぶ", "べ", "ぼ", "ぱ", "ぴ", "ぷ", "ぺ", "ぽ"},
                {"ま", "み", "む", "め", "も"},
                {"や", "ゆ", "よ"},
                {"ら", "り", "る", "れ", "ろ"},
                {"わ", "を"}
        };


        for (String[] group : kanaCharGroups) {
            String initialChar = group[0];
            for (String aChar : group) {
                KANA_HEADS.put((int) aChar.charAt(0), initialChar);
            }
        }

        VOID_TAGS = new HashSet();
        VOID_TAGS.add("br");
        VOID_TAGS.add("hr");
        VOID_TAGS.add("img");
        VOID_TAGS.add("input");
        VOID_TAGS.add("rootfile");
    }

    /**
     * Only the first character decides, and null or empty gives null. The tables are checked
     * before the range tests. Digits 0-9 give "Numbers" and anything left over gives "Symbols".
     */
    public static String groupOf(String term)
    {
        if (term != null && term.length() != 0) {
            char c = term.charAt(0);
            if (LATIN_HEADS.containsKey((int) c)) {
                return (String) LATIN_HEADS.get((int) c);
            }
            if (KANA_HEADS.containsKey((int) c)) {
                return (String) KANA_HEADS.get((int) c);
            }
            if (isAsciiLetter(c)) {
                char headLetter = term.charAt(0);
                return new Character(headLetter).toString().toUpperCase();
            }
            // Syllables run from 44032 to 55203, which is 19 x 21 x 28 = 11172 in all. Each
            // initial spans 21 x 28 = 588 of them, so 44620 is the first syllable with index 1.
            if (isHangulSyllable(c)) {
                // each initial consonant covers all medial and final combinations
                return INITIALS[(c - 44032) / (MEDIAL_COUNT * FINAL_COUNT)];
            }

            if (CharUtils.isAsciiNumeric(term.charAt(0))) {
                return "Numbers";
            }
            else {
                return "Symbols";
            }
        }
        return null;
    }

    private static boolean isAsciiLetter(int character)
    {
        return (character >= 65 && character <= 90) || (character >= 97 && character <= 122);
    }

    private static boolean isHangulSyllable(int character)
    {
        return (character >= 44032 && character <= 55203);
    }

    /**
     * Compared exactly, so case matters: "BR" is not void.
     */
    public static boolean isVoidTag(String tag)
    {
        return VOID_TAGS.contains(tag);
    }

	/**
	 * split string based on delimiter. anything separated by delimiter is considered as a value.
	 * a back slash escapes a delimiter or another back slash; the escaping back slash itself is not kept.
	 * a delimiter at the end of the string, or one with no value collected before it, is kept as a part of the value.
	 *
	 * @param input            input string
	 * @param delimiter        delimiter character
	 */
	public static List splitEscaped(final String input, final char delimiter)
	{
		// "a,b" gives [a, b] and "a\,b" gives ["a,b"]. "a,,b" gives [a, ",b"] because the second
		// comma has nothing collected before it, and "a," gives ["a,"]. Empty input gives an empty
		// list.
		final List<String> splitValues = new ArrayList();
		final StringBuilder builder = new StringBuilder();
		boolean escaping = false;

		final int size = input.length();
		for (int ii = 0; ii < size; ii++) {
			final char c = input.charAt(ii);

			if (c == delimiter) {
				if (escaping) {
					builder.append(c);
					escaping = false;
				}
				else if (builder.length() != 0 && ii != size - 1) {
					splitValues.add(builder.toString());
					builder.setLength(0);
				}
				else {
					builder.append(c);
				}
			}
			else {
				// A back slash before any other character is dropped and the character kept, so
				// "a\b" gives "ab".
				if (c == '\\') {
					if (escaping) {
						escaping = false;
					}
					else {
						escaping = true;
						continue;
					}
				}
				else {
					escaping = false;
				}

				builder.append(c);
			}
		}

		if (builder.length() > 0) {
			splitValues.add(builder.toString());
		}

		return splitValues;
	}

	/**
	 * split text into a value and a description enclosed in braces. braces and back slashes can be escaped with a back slash.
	 * this is common in I18N messages.
	 * for example, <code>Hello world {desc}</code> will be separated as first -> "Hello world ", second -> "desc"
	 *
	 * @param input      text to split
	 * @param openChars  not used; '{' always opens the block
	 * @param closeChars not used; '}' always closes the block
	 */
	public static TextPair parseBlocks(String input, char openChars, char closeChars)
	{
		// With no '{' the whole text is first and second stays null. Empty input leaves both null.
		// An empty block "{}" sets no second and the block stays open.
		TextPair output = new TextPair();
		final StringBuilder buffer = new StringBuilder();
		boolean escaping = false;
		boolean enclosing = false;

		int size = input.length();
		for (int i = 0; i < size; i++) {
			char ch = input.charAt(i);
			if (ch == '{') {
				if (escaping) {
					// if it is escaped, treat it as a normal character
					buffer.append(ch);
					escaping = false;
				}
				else {
					// if it is not escaped, then original description starts here
					output.setFirst(buffer.toString());
					buffer.setLength(0);
					enclosing = true;
				}
			}
			else if (ch == '}') {
				// A '}' with no open block is plain text.
				if (escaping || !enclosing) {
					// if it is escaped, treat it as a normal character
					buffer.append(ch);
					escaping = false;
				}
				else {
					// end of the description block
					if (buffer.length() > 0) {
						output.setSecond(buffer.toString());
						buffer.setLength(0);
						enclosing = false;
					}
				}
			}
			else if (ch == '\\') {
				if (escaping) {
					buffer.append(ch);
					escaping = false;
				}
				else {
					escaping = true;
				}
			}
			else {
				// A back slash before an ordinary character is dropped, as in splitEscaped.
				escaping = false;
				buffer.append(ch);
			}
		}

		if (buffer.length() > 0) {
			if (enclosing) {
				// the block was never closed, so keep it as a part of the value
				output.setFirst(output.getFirst() + "{" + buffer.toString());
			}
			else {
				output.setFirst(output.getFirst() == null ? buffer.toString() : output.getFirst() + buffer.toString());
			}
		}
		return output;
	}

    /**
     * Joins strings with ";"
     * @param values to be joined
     * @return a string of the values separated by ";", or null if there are no values
     */
    public static String join(String...values)
    {
        return joinWith(";", values);
    }

    /**
     * The separator goes in only after something has been written, so join("", "b") gives "b"
     * while join("a", "b") gives "a;b". A null element is written as "null".
     */
    private static String joinWith(String separator, String...values)
    {
        if (values == null || values.length == 0) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (String s : values) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(s);
        }
        return joined.toString();
    }

    private CharGroups()
    {
    }
}
