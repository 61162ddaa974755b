/*
 * Names the theme style properties, grouped by area such as background, border, font, margin,
 * numbering, padding and paragraph. Two predicates classify them: isBorderRadius by an explicit
 * list, isForNumbering by the constant name, so renaming a NUMBERING_ constant changes its result.
 */
package com.zensario.theme;

public enum PropertyType {

    // 배경
    BACKGROUND_COLOR,
    BACKGROUND_IMAGE,
    BACKGROUND_POSITION,
    BACKGROUND_REPEAT,

    // 테두리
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
    BORDER_RADIUS,
    BORDER_RADIUS_BOTTOM,
    BORDER_RADIUS_LEFT,
    BORDER_RADIUS_RIGHT,
    BORDER_RADIUS_TOP,

    BOX_SHADOW,

    // 캡션
    CAPTION_SIDE,

    // 글꼴
    COLOR,
    DISPLAY,
    FLOAT,
    FONT_FAMILY,
    FONT_HEADING_FAMILY,
    FONT_MONOSPACE_FAMILY,
    FONT_SIZE,
    FONT_STYLE,
    LINE_HEIGHT,
    LETTER_SPACING,
    WORD_SPACING,

    HEIGHT,
    LABEL,

    // 여백
    MARGIN_BOTTOM,
    MARGIN_LEFT,
    MARGIN_RIGHT,
    MARGIN_TOP,

    // 번호 매기기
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

    // 두께
    THICKNESS,

    // 패딩
    PADDING_BOTTOM,
    PADDING_LEFT,
    PADDING_RIGHT,
    PADDING_TOP,

    SEPARATOR,

    // 문단
    TEXT_ALIGN,
    TEXT_DECORATION,
    TEXT_INDENT,
    HYPHENS,
    LINE_BREAK,
    WORD_BREAK,

    WIDTH,
    COLUMN_COUNT,
    NUMBERING_WIDTH,
    PAGE_NUMBER_WIDTH,
    VERTICAL_ALIGN,
    SECTION_INDENT,
    TABLE_FOOTNOTE,
    RIGHT_BORDER_OF_LAST_CELL;

    /**
     * Only the four per-corner constants qualify; BORDER_RADIUS and the side groups
     * BORDER_RADIUS_TOP, _RIGHT, _BOTTOM and _LEFT return false.
     */
    public final boolean isBorderRadius() {
        return this == BORDER_TOP_LEFT_RADIUS
                || this == BORDER_TOP_RIGHT_RADIUS
                || this == BORDER_BOTTOM_RIGHT_RADIUS
                || this == BORDER_BOTTOM_LEFT_RADIUS;
    }

    /**
     * Matches by name prefix, so NUMBERING_WIDTH, declared outside the numbering group, counts,
     * while LIST_STYLE_TYPE and LIST_STYLE_POSITION in that group do not.
     */
    public final boolean isForNumbering() {
        return toString().startsWith("NUMBERING_");
    }
}
