/*
 * Top-level container that the parser fills, in input order, with Element and Block entries.
 */
package com.zensario.markup;

import java.util.ArrayList;
import java.util.List;

public final class Document {
    private List children = new ArrayList();
    final void addChild(Element child) {
        this.children.add(child);
    }

    public final List getChildren() {
        return children;
    }

}
