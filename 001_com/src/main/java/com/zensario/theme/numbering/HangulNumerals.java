package com.zensario.theme.numbering;

/**
 * Korean syllable numbering as in the CSS list style "hangul": 가, 나, 다, ... 하, then 가가, 가나, ...
 */
public final class HangulNumerals {

    private static final String[] SYLLABLES = { "가", "나", "다", "라", "마", "바", "사", "아", "자", "차", "카", "타",
            "파", "하" };

    private HangulNumerals() {
    }

    /**
     * Numbers below 1 give an empty string.
     */
    public static String toHangul(long n) {
        return alphabetic(n, SYLLABLES);
    }

    static String alphabetic(long n, String[] symbols) {
        StringBuilder sb = new StringBuilder();
        while (n > 0) {
            n--;
            sb.insert(0, symbols[(int) (n % symbols.length)]);
            n /= symbols.length;
        }
        return sb.toString();
    }
}
