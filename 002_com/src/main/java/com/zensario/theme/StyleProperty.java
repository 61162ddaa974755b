/*
 * Lists the style keys that ElementStyle uses for its property map. StyleValue turns each key into
 * output text: lower-cased with underscores changed to hyphens for CSS, so MARGIN_TOP becomes
 * "margin-top", and lower-cased with a "style_" prefix for attributes, as in "style_margin_top".
 * The two helper methods group keys so that toCss can route corner radii and suppress numbering
 * keys.
 */
package com.zensario.theme;

public enum StyleProperty
{
           BACKGROUND_COLOR,
           BACKGROUND_IMAGE,
           BACKGROUND_POSITION,
           BACKGROUND_REPEAT,
           BORDER_TOP,
           BORDER_RIGHT,
           BORDER_BOTTOM,
           BORDER_LEFT,
           BORDER_TOP_COLOR,
           BORDER_TOP_WIDTH,
           BORDER_TOP_STYLE,
           BORDER_RIGHT_COLOR,
           BORDER_RIGHT_WIDTH,
           BORDER_RIGHT_STYLE,
           BORDER_BOTTOM_COLOR,
           BORDER_BOTTOM_WIDTH,
           BORDER_BOTTOM_STYLE,
           BORDER_LEFT_COLOR,
           BORDER_LEFT_WIDTH,
           BORDER_LEFT_STYLE,
           BORDER_TOP_LEFT_RADIUS,
           BORDER_TOP_RIGHT_RADIUS,
           BORDER_BOTTOM_RIGHT_RADIUS,
           BORDER_BOTTOM_LEFT_RADIUS,
           BORDER_RADIUS_BOTTOM,
           BORDER_RADIUS_LEFT,
           BORDER_RADIUS_RIGHT,
           BORDER_RADIUS_TOP,
           CAPTION_SIDE,
           COLOR,
           DISPLAY,
           FLOAT,
           FONT_FAMILY,
           /**
            * Read by child styles through toMergedCss and removeInheritedDefaults;
            * ElementStyle.toCssDeclarations never writes this key or FONT_MONOSPACE_FAMILY.
            */
           FONT_HEADING_FAMILY,
           FONT_MONOSPACE_FAMILY,
           FONT_SIZE,
           FONT_STYLE,     // italic | bold
           LINE_HEIGHT,
           LETTER_SPACING,
           WORD_SPACING,
           HEIGHT,
           LABEL,
           MARGIN_BOTTOM,
           MARGIN_LEFT,
           MARGIN_RIGHT,
           MARGIN_TOP,
           LIST_STYLE_TYPE,
           LIST_STYLE_POSITION,

           NUMBERING_ALIGNMENT,
           NUMBERING_COLOR,
           NUMBERING_FONT_FAMILY,
           NUMBERING_FONT_SIZE,
           NUMBERING_FONT_STYLE,
           NUMBERING_FORMAT,
           NUMBERING_POSITION,
           NUMBERING_TEXT_INDENT,

           OPACITY,
           THICKNESS,
           PADDING_BOTTOM,
           PADDING_LEFT,
           PADDING_RIGHT,
           PADDING_TOP,
           SEPARATOR,
           TEXT_ALIGN,
           TEXT_DECORATION,
           TEXT_INDENT,
           HYPHENS,
           /**
            * When unset, ElementStyle.getPropertyValue derives a value for this key from HYPHENS
            * and from code types.
            */
           LINE_BREAK,
           WIDTH,

           COLUMN_COUNT,
           NUMBERING_WIDTH,
           PAGE_NUMBER_WIDTH,
           VERTICAL_ALIGN,

           SECTION_INDENT,
           TABLE_FOOTNOTE;

    /**
     * Covers only the four per-corner keys, not the BORDER_RADIUS_* side keys.
     */
    public final boolean isBorderRadius() {
        return ((this == BORDER_TOP_LEFT_RADIUS)     ||
                (this == BORDER_TOP_RIGHT_RADIUS)    ||
                (this == BORDER_BOTTOM_RIGHT_RADIUS) ||
                (this == BORDER_BOTTOM_LEFT_RADIUS));
    }

    /**
     * Matches by name prefix, so every key starting with NUMBERING_ counts, including
     * NUMBERING_WIDTH.
     */
    public final boolean isNumbering()
    {
        return (toString().startsWith("NUMBERING_"));
    }
}
