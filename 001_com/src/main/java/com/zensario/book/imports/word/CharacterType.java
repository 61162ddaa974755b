/*
 * Lists the three character formats, each a distinct bit, so a mix of them fits in one long mask.
 */
package com.zensario.book.imports.word;

import com.zensario.util.AppUtils;

public enum CharacterType {

    BOLD(1),
    ITALIC(1 << 1),
    UNDERLINE(1 << 2);

    private final long flag;

    CharacterType(long flag) {
        this.flag = flag;
    }

    public long getType() {
        return flag;
    }

    public static boolean include(long type, CharacterType charType) {
        return AppUtils.hasAllFlags(type, charType.flag);
    }

    /**
     * Matches the constant name ignoring case; returns null when none matches.
     */
    public static CharacterType get(String type) {
        for (CharacterType value : values()) {
            if (value.toString().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return null;
    }
}
