/*
 * Computes text-style values for stylesheet generation. An instance reads the theme's general font
 * size, accepted only in px and otherwise left at 13, and uses it to turn em list margins into
 * pixels when addListIndents writes running-total margin rules for three nesting levels. The
 * static merge methods combine an inherited font style or text decoration with an incoming one and
 * need no instance.
 */
package com.zensario.theme;

import org.apache.commons.lang3.StringUtils;

public class TextStyleHelper {

    private Theme theme;
    private CssWriter css;
    private int baseFontSize;
    private int indent;
    private static String INHERIT = "inherit";
    private static String NONE = "none";
    private static String TOP = "top";
    private static String BOTTOM = "bottom";
    private static String MIDDLE = "middle";
    private static int INDENT_STEP = 10;
    private static String LEFT = "left";
    private static String RIGHT = "right";
    private static String CENTER = "center";
    private static String CENTER_IN_PAGE = "center_in_page";
    private static String JUSTIFY = "justify";
    private static String UNDERLINE = "underline";
    private static String OVERLINE = "overline";
    private static String LINE_THROUGH = "line_through";
    private static String NORMAL = "normal";
    private static String BOLD = "bold";
    private static String ITALIC = "italic";
    private static String BOLD_ITALIC = "bold_italic";

    private TextStyleHelper(Theme theme, CssWriter css) {
        // Default base size in px; only a general FONT_SIZE ending in px replaces it, so "16px"
        // gives 16 while "1.2em" keeps 13.
        baseFontSize = 13;
        indent = 0;
        this.theme = theme;
        this.css = css;
        StyleProperty baseSize = theme.addJoined(StyleType.GENERAL).getProperty(PropertyType.FONT_SIZE);
        if (baseSize != null) {
            String baseFontSizeUnit = baseSize.getValue();
            if (baseFontSizeUnit.endsWith("px")) {
                baseFontSize = baseSize.getIntValue();
            }
        }
    }

    private TextStyleHelper() {
    }

    private void addListIndents(StyleType type) {
        if (type == StyleType.ORDERED_LIST) {
            // indent starts at the list container's own margin, and each addIndentRule call adds
            // one level. With a 20px list margin and 10px per level, the three rules read 30px,
            // 40px and 50px. Any type other than ORDERED_LIST takes the unordered branch.
            indent = indentOf(StyleType.ORDERED_LIST);
            addIndentRule(StyleType.ORDERED_LIST1);
            addIndentRule(StyleType.ORDERED_LIST2);
            addIndentRule(StyleType.ORDERED_LIST3);
        } else {
            indent = indentOf(StyleType.UNORDERED_LIST);
            addIndentRule(StyleType.UNORDERED_LIST1);
            addIndentRule(StyleType.UNORDERED_LIST2);
            addIndentRule(StyleType.UNORDERED_LIST3);
        }
    }

    private int indentOf(StyleType type) {
        StyleProperty value = theme.addJoined(type).getProperty(PropertyType.MARGIN_LEFT);
        if (value != null) {
            String marginUnit = value.getValue();
            if (marginUnit.endsWith("em")) {
                // Margins in em are scaled by the base size and truncated, so 1.5em at 13px gives
                // 19; other values go through getIntValue, and a missing margin counts as 0.
                return (int) (baseFontSize * value.getFloatValue());
            }
            return value.getIntValue();
        }
        return 0;
    }

    private void addIndentRule(StyleType type) {
        indent += indentOf(type);
        // The class is the lower-cased type name plus _indent; !important makes the margin win
        // over ordinary margin-left rules regardless of specificity.
        css.addRule("margin-left: " + indent + "px !important;", "." + type.toString().toLowerCase() + "_indent");
    }

    public static String mergeFontStyle(String originFontStyle, String incomingFontStyle) {
        String fontStyle = originFontStyle;
        if (incomingFontStyle != null) {
            if (StringUtils.isEmpty(fontStyle) || INHERIT.equals(fontStyle)) {
                fontStyle = incomingFontStyle;
            } else if (!incomingFontStyle.equals(originFontStyle)) {
                // bold_italic absorbs everything. bold and italic combine into bold_italic in
                // either order, so (italic, bold) gives bold_italic, and an incoming value outside
                // these three, such as normal, leaves the origin unchanged.
                if (originFontStyle.equals(BOLD_ITALIC)) {
                    // Keep it
                } else if (incomingFontStyle.equals(BOLD_ITALIC)) {
                    fontStyle = BOLD_ITALIC;
                } else if (incomingFontStyle.equals(BOLD)) {
                    if (ITALIC.equals(fontStyle)) {
                        fontStyle = BOLD_ITALIC;
                    } else {
                        fontStyle = BOLD;
                    }
                } else if (incomingFontStyle.equals(ITALIC)) {
                    if (BOLD.equals(fontStyle)) {
                        fontStyle = BOLD_ITALIC;
                    } else {
                        fontStyle = ITALIC;
                    }
                }
            }
        }
        // normal is returned as null, so (null, normal) and (normal, null) both give null.
        if (NORMAL.equals(fontStyle)) {
            fontStyle = null;
        }
        return fontStyle;
    }

    public static String mergeTextDecoration(String originTextDecoration, String incomingTextDecoration) {
        String textDecoration = originTextDecoration;
        if (StringUtils.isEmpty(originTextDecoration)) {
            textDecoration = NONE;
        }
        // Incoming values that are null, none or equal to the whole origin are ignored. Others
        // replace none or are appended after a space, so (underline, overline) gives "underline
        // overline" and (null, underline) gives underline.
        if ((incomingTextDecoration != null) && !NONE.equals(incomingTextDecoration) && !incomingTextDecoration.equals(originTextDecoration)) {
            if (NONE.equals(textDecoration)) {
                textDecoration = incomingTextDecoration;
            } else {
                textDecoration += " " + incomingTextDecoration;
            }
        }
        return textDecoration;
    }
}
