/*
 * Defines layout switches as single-bit flags, each a distinct power of two, so several can be
 * combined into one long mask.
 */
package com.zensario.html.layout;

import com.zensario.util.AppUtils;

public enum LayoutOption {

    SIDEBAR_TO_RIGHT(1),
    SIDEBAR_ON_HEADER(1 << 1),
    SIDEBAR_ON_FOOTER(1 << 2),

    HEADER_FIXED(1 << 3),
    FOOTER_FIXED(1 << 4),
    SIDEBAR_FIXED(1 << 5),
    WIDTH_FIXED(1 << 6),
    HIDE_NUMBERING(1 << 7),

    NAVIGATOR_CLOSE_OPENED(1 << 8),
    NAVIGATOR_TYPE_01(1 << 9),
    NAVIGATOR_TYPE_02(1 << 10),
    NAVIGATOR_TYPE_03(1 << 11),
    NAVIGATOR_TYPE_04(1 << 12),
    NAVIGATOR_TYPE_05(1 << 13),
    NAVIGATOR_TYPE_06(1 << 14),
    NAVIGATOR_TYPE_07(1 << 15);

    private final long type;


    LayoutOption(long type) {
        this.type = type;
    }

    public final long getType() {
        return type;
    }

    /**
     * Passes the mask and this option's bit to AppUtils.hasAllFlags; e.g. mask 9 is 1 plus 8,
     * combining SIDEBAR_TO_RIGHT and HEADER_FIXED.
     */
    public static boolean hasOption(long options, LayoutOption option) {
        return AppUtils.hasAllFlags(options, option.type);
    }

    /**
     * Matches constant names ignoring case and returns null when nothing matches, including for a
     * null name.
     */
    public static LayoutOption get(String name) {
        for (LayoutOption option : values()) {
            if (option.toString().equalsIgnoreCase(name)) {
                return option;
            }
        }
        return null;
    }

}
