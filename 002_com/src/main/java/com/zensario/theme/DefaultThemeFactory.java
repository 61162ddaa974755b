/*
 * Builds a Theme in which heading levels one to five and image and table captions carry numbering
 * templates; each heading template repeats the counters of all higher levels.
 */
package com.zensario.theme;


public final class DefaultThemeFactory {

    public static Theme createDefaultTheme() {
        Theme theme = new Theme();
        applyNumbering(theme, StyleType.HEADING1, "${h1_n}.");
        applyNumbering(theme, StyleType.HEADING2, "${h1_n}.${h2_n}.");
        applyNumbering(theme, StyleType.HEADING3, "${h1_n}.${h2_n}.${h3_n}.");
        applyNumbering(theme, StyleType.HEADING4, "${h1_n}.${h2_n}.${h3_n}.${h4_n}.");
        applyNumbering(theme, StyleType.HEADING5, "${h1_n}.${h2_n}.${h3_n}.${h4_n}.${h5_n}.");
        applyNumbering(theme, StyleType.IMAGE_CAPTION, "Figure ${n}.");
        applyNumbering(theme, StyleType.TABLE_CAPTION, "Table ${n}.");

        return theme;
    }

    private static void applyNumbering(Theme theme,
            StyleType elementType, String numbering) {
        Style elementStyle = theme.addJoined(elementType);
        StyleProperty numberingFormat = elementStyle.getProperty(PropertyType.NUMBERING_FORMAT);
        // When the style has no numbering format yet, DECIMAL list style is set with it; an
        // existing format only gets its value replaced, leaving list style type as it was.
        if (numberingFormat == null) {
            elementStyle.setProperty(PropertyType.NUMBERING_FORMAT, numbering);
            elementStyle.setProperty(PropertyType.LIST_STYLE_TYPE, "DECIMAL");
        } else {
            numberingFormat.setValue(numbering);
        }
    }

    private DefaultThemeFactory() {
    }
}
