/*
 * Builds the style for a list level's number or bullet marker from the matching base list style,
 * registers it with the theme and returns it. For color, font family, font size and font style, a
 * NUMBERING_ variant on the base overrides the plain property. A missing numbering font size falls
 * back to 1em, and the other missing values are copied from the base. For the three unordered-list
 * marker types, a vertical-align offset in points is added to shift a marker whose size differs
 * from the list text.
 */
package com.zensario.theme.context;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;

public final class NumberedListStyler {
    // Instance Variables -----------------------------------------------------
    private Theme theme;
    // Constructors -----------------------------------------------------------
    public NumberedListStyler(Theme theme) {
        this.theme = theme;
    }
    // Public Instance Methods ------------------------------------------------
    public final Style numberedListStyle(StyleType type) {
        Style base = baseStyle(type);
        Style yes = new Style(type);
        // "" + double gives text such as "2.0pt".
        if (type == StyleType.UNORDERED_LIST1_N || type == StyleType.UNORDERED_LIST2_N || type == StyleType.UNORDERED_LIST3_N)
            yes.addProperty(new StyleProperty(PropertyType.VERTICAL_ALIGN, "" + numberingOffset(base) + "pt"));
        PropertyType[] properties = {PropertyType.COLOR, PropertyType.FONT_FAMILY, PropertyType.FONT_SIZE, PropertyType.FONT_STYLE};
        for (PropertyType property: properties) {
            // valueOf throws IllegalArgumentException unless each listed property has a NUMBERING_
            // counterpart constant.
            PropertyType numberingProperty = PropertyType.valueOf("NUMBERING_" + property.toString());
            if (base.hasProperty(numberingProperty))
                yes.setProperty(property, base.getProperty(numberingProperty).getValue());
            else if (property == PropertyType.FONT_SIZE)
                yes.setProperty(PropertyType.FONT_SIZE, "1em");
            else
                yes.addProperty(base.getProperty(property));
        }
        // The position, alignment and text indent of the numbering are copied from the base
        // without any fallback.
        yes.addProperty(base.getProperty(PropertyType.NUMBERING_POSITION));
        yes.addProperty(base.getProperty(PropertyType.NUMBERING_ALIGNMENT));
        yes.addProperty(base.getProperty(PropertyType.NUMBERING_TEXT_INDENT));
        // The marker style is registered with the theme before it is returned, so later theme
        // lookups can find it.
        theme.addStyle(yes);
        return yes;
    }
    // Private Instance Methods -----------------------------------------------
    private Style baseStyle(StyleType type) {
        // Removes every "_N" from the constant name, so UNORDERED_LIST1_N maps to UNORDERED_LIST1;
        // the result must name an existing constant, or valueOf throws.
        return theme.addJoined(StyleType.valueOf(type.toString().replaceAll("_N", "")));
    }
    /**
     * Gives half the difference between the list font size and the numbering font size, minus one.
     * An em size is resolved against its outer size: GENERAL's size for the list, the list's size
     * for the numbering. Example: a 12pt list with a 0.5em numbering size gives an inner size of
     * 6, so (12 - 6) / 2 = 3, and 3 - 1 = 2.
     */
    private double numberingOffset(Style style) {
        double outerFontSize;
        StyleProperty fontSizeValue = style.getProperty(PropertyType.FONT_SIZE);
        // With no list font size, the GENERAL style's font size is used as the outer size.
        if (fontSizeValue == null) {
            Style main = theme.addJoined(StyleType.GENERAL);
            outerFontSize = main.getDoubleProperty(PropertyType.FONT_SIZE);
        } else {
            outerFontSize = fontSizeValue.getDoubleValue();
            if ( fontSizeValue.isEmUnit() ) {
                Style main = theme.addJoined(StyleType.GENERAL);
                outerFontSize = main.getDoubleProperty(PropertyType.FONT_SIZE) * outerFontSize;
            }
        }
        double innerFontSize;
        StyleProperty numberingFontSizeValue = style.getProperty(PropertyType.NUMBERING_FONT_SIZE);
        // With no numbering font size the marker has no offset, so 0.0 is returned.
        if (numberingFontSizeValue == null)
            return 0.0;
        innerFontSize = numberingFontSizeValue.getDoubleValue();
        if ( numberingFontSizeValue.isEmUnit() )
            innerFontSize = outerFontSize * innerFontSize;
        double value = (outerFontSize - innerFontSize) / 2;
        // The subtraction of one is skipped when the sizes are equal, so equal sizes give exactly
        // 0.0 rather than -1.
        if (value != 0.0)
            value = value - 1;
        return value;
    }
}
