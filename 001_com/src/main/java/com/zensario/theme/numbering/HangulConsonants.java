package com.zensario.theme.numbering;

/**
 * Korean consonant numbering as in the CSS list style "hangul-consonant": ㄱ, ㄴ, ㄷ, ... ㅎ, then ㄱㄱ, ...
 */
public final class HangulConsonants {

    private static final String[] CONSONANTS = { "ㄱ", "ㄴ", "ㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅅ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ",
            "ㅍ", "ㅎ" };

    private HangulConsonants() {
    }

    /**
     * Numbers below 1 give an empty string.
     */
    public static String toConsonant(long n) {
        return HangulNumerals.alphabetic(n, CONSONANTS);
    }
}
