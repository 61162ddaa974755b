package com.zensario.theme;

import com.zensario.base.tool.style.numbering.ThemeNumbering;

public final class DefaultThemeFactory {

    public static Theme createDefaultTheme() {
        Theme theme = new Theme();
        // Each heading pattern repeats the counters of every level above it, so a deeper heading's
        // number carries the numbers of its parent headings.
        ThemeNumbering.applyNumbering(theme, ElementStyle2.HEADING1, "${h1_n}.");
        ThemeNumbering.applyNumbering(theme, ElementStyle2.HEADING2, "${h1_n}.${h2_n}.");
        ThemeNumbering.applyNumbering(theme, ElementStyle2.HEADING3, "${h1_n}.${h2_n}.${h3_n}.");
        ThemeNumbering.applyNumbering(theme, ElementStyle2.HEADING4, "${h1_n}.${h2_n}.${h3_n}.${h4_n}.");
        ThemeNumbering.applyNumbering(theme, ElementStyle2.HEADING5, "${h1_n}.${h2_n}.${h3_n}.${h4_n}.${h5_n}.");
        ThemeNumbering.applyNumbering(theme, ElementStyle2.IMAGE_CAPTION, "Figure ${n}.");
        ThemeNumbering.applyNumbering(theme, ElementStyle2.TABLE_CAPTION, "Table ${n}.");

        return theme;
    }

    /**
     * An existing format keeps its other settings and only its value is replaced; LIST_STYLE_TYPE
     * is set to DECIMAL only when no format existed.
     */
    private static void applyNumbering(Theme theme,
            ElementStyle2 elementStyle2, String numbering) {
        ElementStyle elementStyle = theme.addJoined(elementStyle2);
        StyleValue numberingFormat = elementStyle.getProperty(StyleProperty.NUMBERING_FORMAT);
        if (numberingFormat == null) {
            elementStyle.setProperty(StyleProperty.NUMBERING_FORMAT, numbering);
            elementStyle.setProperty(StyleProperty.LIST_STYLE_TYPE, "DECIMAL");
        } else {
            numberingFormat.setValue(numbering);
        }
    }

    private DefaultThemeFactory() {
    }
}
