/*
 * Checks the text that each numbering style prints for a given number. Each assertion pairs one
 * style with one input and its expected label, so a change to any style's formatting rule shows up
 * here.
 */
package com.zensario.theme.numbering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The numbers that headings, lists and page labels print in each numbering style of a theme. */
class NumberStyleTest
{
    @Test
    void eachStyleFormatsItsNumbers()
    {
        assertEquals("MCMXCIV", NumberStyle.UPPER_ROMAN.format(1994));
        assertEquals("iv", NumberStyle.LOWER_ROMAN.format(4));
        assertEquals("xl", NumberStyle.LOWER_ROMAN.format(40));
        assertEquals("C", NumberStyle.UPPER_ALPHA.format(3));
        // Alphabetic numbering wraps past 26 and starts again at one letter, rather than growing
        // to two letters.
        assertEquals("A", NumberStyle.UPPER_ALPHA.format(27));
        assertEquals("z", NumberStyle.LOWER_ALPHA.format(26));
        // The number is padded to two digits. Wider numbers such as 123 pass through unchanged.
        assertEquals("07", NumberStyle.DECIMAL_LEADING_ZERO.format(7));
        assertEquals("123", NumberStyle.DECIMAL_LEADING_ZERO.format(123));
        // With the Hangul style, 15 already takes two syllables.
        assertEquals("가가", NumberStyle.HANGUL.format(15));
        assertEquals("十五", NumberStyle.CJK_IDEOGRAPHIC.format(15));
        // The zero character marks the empty tens place in 305. Fifteen, above, has no leading
        // one.
        assertEquals("三百零五", NumberStyle.CJK_IDEOGRAPHIC.format(305));
        // Bullet styles ignore the number.
        assertEquals("\u25CF", NumberStyle.DISC.format(9));
        assertEquals("", NumberStyle.NONE.format(3));
    }
}
