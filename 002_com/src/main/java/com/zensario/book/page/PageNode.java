/*
 * Tree node holding any payload and its child nodes in the order addChild was called; getChildren
 * returns the live list, so changes to it change the node.
 */
package com.zensario.book.page;

import java.util.ArrayList;
import java.util.List;

final class PageNode
{
    private Object payload;

    PageNode(Object payload)
    {
        this.payload = payload;
    }

    private List children = new ArrayList();

    final Object getPayload()
    {
        return payload;
    }

    final List getChildren()
    {
        return children;
    }

    final void addChild(PageNode node)
    {
        children.add(node);
    }

    final boolean hasChildren()
    {
        return !children.isEmpty() ? true : false;
    }
}
