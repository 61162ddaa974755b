/*
 * A named element that holds child elements instead of a body and renders them nested inside its
 * braces.
 */
package com.zensario.markup;

import java.util.ArrayList;
import java.util.List;

public final class Block extends Element {
    private List children = new ArrayList();

    Block(String name) {
        super(name);
    }

    final void addChild(Element child) {
        this.children.add(child);
    }

    public final List getChildren() {
        return children;
    }

    @Override
    public final String render() {
        return appendTo(new StringBuilder());
    }

    @Override
    public final String appendTo(StringBuilder out) {
        // A block named @g with child b{2} renders as @g{b{2}}; the result is the whole builder's
        // text, including anything already in it.
        out.append(getName() + "{");
        for (Element child : (List<Element>) children) {
            child.appendTo(out);
        }
        out.append("}");
        return out.toString();
    }
}
