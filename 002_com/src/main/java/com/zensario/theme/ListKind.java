/*
 * Six list nesting levels, each giving a class name made of its lowercase name plus "_indent",
 * such as "ordered_list2_indent".
 */
package com.zensario.theme;

public enum ListKind {
    ORDERED_LIST1,
    ORDERED_LIST2,
    ORDERED_LIST3,
    UNORDERED_LIST1,
    UNORDERED_LIST2,
    UNORDERED_LIST3;

    private String indentName() {
        return toString().toLowerCase()+"_indent";
    }

    // The name other callers use for indentName.

    public final String getClassName() {
        return indentName();
    }
}
