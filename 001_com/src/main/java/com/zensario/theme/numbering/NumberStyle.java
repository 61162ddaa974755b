/*
 * Lists the numbering styles for lists, each with a display label and a CSS list-style keyword,
 * and turns an item number into its marker text. format passes roman, Hangul and CJK styles to
 * helper converters, and it builds letters from an ASCII offset. The four bullet styles get a
 * fixed symbol whatever the number. getWordKeyword maps each style to the name of the numbering
 * format used for Word output.
 */
package com.zensario.theme.numbering;

import java.util.HashMap;
import java.util.Map;

/**
 * Possible number styles and their corresponding CSS labels.
 */
public enum NumberStyle {
    NONE("NONE", "none"), DECIMAL("1, 2, 3, ...", "decimal"), DECIMAL_LEADING_ZERO(
            "01, 02, 03, ...", "decimal-leading-zero"), LOWER_ALPHA(
            "a, b, c, ...", "lower-alpha"), UPPER_ALPHA("A, B, C, ...",
            "upper-alpha"), LOWER_ROMAN("ⅰ, ⅱ, ⅲ, ...", "lower-roman"), UPPER_ROMAN(
            "Ⅰ, Ⅱ, Ⅲ, ...", "upper-roman"), HANGUL("가,나, 다,...", "hangul"), HANGUL_CONSONANT(
            "ㄱ, ㄴ, ㄷ,...", "hangul-consonant"), CJK_IDEOGRAPHIC(
            "一, 二, 三, ...", "cjk-ideographic"), DISC("Bullet ●", "disc"), CIRCLE(
            "Bullet ○", "circle"), SQUARE("Bullet ■", "square"), DASH(
            "Dash -", "dash");

    private String label, cssKeyword;
    /**
     * Set one below 'A', so adding a 1-based index gives the letter: 1 gives 'A' and 26 gives 'Z'.
     */
    private static final int upperAlphaBase = "A".charAt(0) - 1;
    private static final int lowerAlphaBase = "a".charAt(0) - 1;

    /**
     * Fixed symbols for the bullet styles: a filled circle, a hollow circle, a filled square and a
     * hyphen.
     */
    private static final Map<NumberStyle, String> bulletSymbols;
    static {
        bulletSymbols = new HashMap<NumberStyle, String>();
        bulletSymbols.put(DISC, "\u25CF");
        bulletSymbols.put(CIRCLE, "\u25CB");
        bulletSymbols.put(SQUARE, "\u25A0");
        bulletSymbols.put(DASH, "-");
    }

    NumberStyle(String label, String cssKeyword) {
        this.label = label;
        this.cssKeyword = cssKeyword;
    }

    public final String getLabel() {
        return label;
    }

    public final String getCssKeyword() {
        return cssKeyword;
    }

    /**
     * Every constant declares a non-null keyword, so this returns true for each of them.
     */
    public final boolean cssSupported() {
        if (getCssKeyword() != null) {
            return true;
        }

        return false;
    }

    public final String format(int number) {
        switch (this) {
        case UPPER_ROMAN:
            return RomanNumerals.toRoman(number);

        case LOWER_ROMAN:
            return RomanNumerals.toRoman(number).toLowerCase();

        case UPPER_ALPHA:
            // Numbers above 26 wrap around, so 27 gives 'A' again, and no multi-letter forms such
            // as AA are produced.
            return Character.toString((char) (upperAlphaBase + alphaIndex(number)));

        case LOWER_ALPHA:
            return Character.toString((char) (lowerAlphaBase + alphaIndex(number)));

        case DISC:

        case DASH:
        case CIRCLE:
        case SQUARE:
            // Bullet styles ignore the number and return the same symbol for every item.
            return bulletSymbols.get(this);

        case DECIMAL:
            return Integer.valueOf(number).toString();

        case DECIMAL_LEADING_ZERO:
            // Pads to two digits only: 7 gives "07", while 123 stays "123".
            return String.format("%02d", number);

        case HANGUL:
            return HangulNumerals.toHangul(number);

        case HANGUL_CONSONANT:
            return HangulConsonants.toConsonant(number);

        case CJK_IDEOGRAPHIC:
            // The int is widened to long for the Chinese converter.
            return ChineseNumerals.toChinese(number);

        case NONE:
            return "";
        }

        // Reached only by a constant that no case above handles, and it gives plain decimal.
        return Integer.toString(number);
    }

    // Wraps the number into the 1..26 range of letters.
    private static int alphaIndex(int number) {
        // 27 gives (26 % 26) + 1 = 1 and 52 gives 26, while any number of 26 or less, zero and
        // negatives included, passes through unchanged.
        return number > 26 ? (number - 1) % 26 + 1 : number;
    }

    public final String getWordKeyword() {
        switch (this) {
        case DISC:

        case DASH:
        case CIRCLE:
        case SQUARE:
            // Both decimal styles map to Word's decimal format, so Word gets no separate
            // leading-zero format.
            return "bullet";

        case DECIMAL:
            return "decimal";

        case DECIMAL_LEADING_ZERO:
            return "decimal";

        case HANGUL:
            return "ganada";

        case HANGUL_CONSONANT:
            return "chosung";

        case UPPER_ALPHA:
            return "upperLetter";

        case LOWER_ALPHA:
            return "lowerLetter";

        case UPPER_ROMAN:
            return "upperRoman";

        case LOWER_ROMAN:
            return "lowerRoman";
        }

        // NONE, and any other style not listed above, maps to none.
        return "none";
    }
}
