/*
 * Navigation node for a table, built from an element item; its kind is table.
 */
package com.zensario.book.domain.navigation;

public final class TableNode extends Node {

    TableNode(ElementItem item, String caption, String number) {
        super(item, caption, number);
    }

    @Override
    public final String getKind() {
        return "table";
    }

}
