package com.zensario.pdf.special;

/**
 * Types of non-textual blocks.
 */
public enum BlockKind {
    IMAGE,
    TABLE,
    CODE;

    /**
     * Return the equivalent theme block kind
     * @return kind
     */
    final com.zensario.theme.context.BlockKind toThemeKind() {
        if (this == IMAGE) {
            return com.zensario.theme.context.BlockKind.IMAGE;
        }
        if (this == TABLE) {
            return com.zensario.theme.context.BlockKind.TABLE;
        }
        if (this == CODE) {
            return com.zensario.theme.context.BlockKind.CODE;
        }
        return null;
    }
}
