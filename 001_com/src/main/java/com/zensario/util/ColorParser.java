package com.zensario.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Style value helpers: css colors and font styles.
 */
public final class ColorParser
{
    private static final Pattern RGB_PATTERN = Pattern.compile("rgba?\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)");

    /** "rgb(186, 186, 186)" gives {186, 186, 186}; text that is not an rgb color gives null. */
    public static int[] parseRgb(String value)
    {
        if (value == null)
        {
            return null;
        }
        Matcher matcher = RGB_PATTERN.matcher(value.trim());
        if (!matcher.find())
        {
            return null;
        }
        return new int[] { Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)) };
    }

    /**
     * Joins a css font-style and font-weight into one font style: "normal", "bold", "italic" or
     * "bold_italic".
     */
    public static String styleKey(String fontStyle, String fontWeight)
    {
        boolean bold = "bold".equals(fontWeight) || "bolder".equals(fontWeight) || "700".equals(fontWeight);
        boolean italic = "italic".equals(fontStyle) || "oblique".equals(fontStyle);
        if (bold && italic)
        {
            return "bold_italic";
        }
        return bold ? "bold" : italic ? "italic" : "normal";
    }
}
