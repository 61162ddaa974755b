/*
 * Lists the palette colors a user can choose and maps stored names back to them.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

public enum ColorType {

    RED,
    PINK,
    PURPLE,
    DEEP_PURPLE,
    INDIGO,
    BLUE,
    LIGHT_BLUE,
    CYAN,
    TEAL,
    GREEN,
    LIGHT_GREEN,
    LIME,
    YELLOW,
    AMBER,
    ORANGE,
    DEEP_ORANGE,
    BROWN,
    GREY,
    BLUE_GREY,
    BLACK;

    /**
     * A null or blank name yields LIGHT_BLUE; any other name must match a constant exactly, case
     * included, or valueOf throws IllegalArgumentException.
     */
    public static ColorType get(String color) {
        if (StringUtils.isNotBlank(color)) {
            return valueOf(color);
        }
        return LIGHT_BLUE;
    }

    /**
     * BROWN, GREY, BLUE_GREY and BLACK report no accent variant; every other constant reports one.
     */
    public final boolean hasAccentColor() {
        return switch (this) {
            case BROWN -> false;
            case GREY -> false;
            case BLUE_GREY -> false;
            case BLACK -> false;
            default -> true;
        };
    }

    public final String getName() {
        return TextUtils.toLabel(this);
    }

}
