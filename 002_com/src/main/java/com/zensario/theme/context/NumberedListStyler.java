package com.zensario.theme.context;

import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleValue;
import com.zensario.theme.Theme;

/**
 * Builds the style for list numbering markers from the matching list style and registers it with
 * the theme.
 */
public final class NumberedListStyler {
    // Instance Variables -----------------------------------------------------
    private Theme theme;
    // Constructors -----------------------------------------------------------
    public NumberedListStyler(Theme theme) {
        this.theme = theme;
    }
    // Public Instance Methods ------------------------------------------------
    public final ElementStyle numberedListStyle(ElementStyle2 type) {
        // The base style is the list style without the "_N" suffix. Its NUMBERING_* values take
        // precedence over its plain ones.
        ElementStyle base = baseStyle(type);
        ElementStyle yes = new ElementStyle(type);
        // Only the unordered-list marker styles are shifted vertically; see numberingOffset.
        if (type == ElementStyle2.UNORDERED_LIST1_N || type == ElementStyle2.UNORDERED_LIST2_N || type == ElementStyle2.UNORDERED_LIST3_N)
            yes.addProperty(new StyleValue(StyleProperty.VERTICAL_ALIGN, "" + numberingOffset(base) + "pt"));
        StyleProperty[] properties = {StyleProperty.COLOR, StyleProperty.FONT_FAMILY, StyleProperty.FONT_SIZE, StyleProperty.FONT_STYLE};
        for (StyleProperty property: properties) {
            // Each listed property needs a NUMBERING_ constant, or valueOf throws
            // IllegalArgumentException.
            StyleProperty numberingProperty = StyleProperty.valueOf("NUMBERING_" + property.toString());
            // With no numbering font size, the marker uses 1em, the size of the list text.
            if (base.hasProperty(numberingProperty))
                yes.setProperty(property, base.getProperty(numberingProperty).getValue());
            else if (property == StyleProperty.FONT_SIZE)
                yes.setProperty(StyleProperty.FONT_SIZE, "1em");
            else
                yes.addProperty(base.getProperty(property));
        }
        yes.addProperty(base.getProperty(StyleProperty.NUMBERING_POSITION));
        yes.addProperty(base.getProperty(StyleProperty.NUMBERING_ALIGNMENT));
        yes.addProperty(base.getProperty(StyleProperty.NUMBERING_TEXT_INDENT));
        theme.addStyle(yes);
        return yes;
    }
    // Private Instance Methods -----------------------------------------------
    private ElementStyle baseStyle(ElementStyle2 type) {
        // replaceAll removes every "_N", so UNORDERED_LIST1_N becomes UNORDERED_LIST1.
        return theme.addJoined(ElementStyle2.valueOf(type.toString().replaceAll("_N", "")));
    }
    /**
     * Half the gap between text and marker font sizes in points, less one when non-zero. Example:
     * 12pt text with a 0.5em marker gives (12 - 6) / 2 - 1 = 2.
     */
    private double numberingOffset(ElementStyle style) {
        double outerFontSize;
        StyleValue fontSizeValue = style.getProperty(StyleProperty.FONT_SIZE);
        // Without its own size, or with an em size, the list text is measured against GENERAL.
        if (fontSizeValue == null) {
            ElementStyle main = theme.addJoined(ElementStyle2.GENERAL);
            outerFontSize = main.getDoubleProperty(StyleProperty.FONT_SIZE);
        } else {
            outerFontSize = fontSizeValue.getDoubleValue();
            if ( fontSizeValue.isEmUnit() ) {
                ElementStyle main = theme.addJoined(ElementStyle2.GENERAL);
                outerFontSize = main.getDoubleProperty(StyleProperty.FONT_SIZE) * outerFontSize;
            }
        }
        double innerFontSize;
        StyleValue numberingFontSizeValue = style.getProperty(StyleProperty.NUMBERING_FONT_SIZE);
        // No marker size means no shift.
        if (numberingFontSizeValue == null)
            return 0.0;
        innerFontSize = numberingFontSizeValue.getDoubleValue();
        if ( numberingFontSizeValue.isEmUnit() )
            innerFontSize = outerFontSize * innerFontSize;
        double value = (outerFontSize - innerFontSize) / 2;
        if (value != 0.0)
            value = value - 1;
        return value;
    }
}
