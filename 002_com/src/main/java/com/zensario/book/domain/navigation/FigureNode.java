/*
 * Navigation item for one figure element, typed "figure"; getPlainHeading turns its index into
 * text, so index 3 yields "3".
 */
package com.zensario.book.domain.navigation;

public final class FigureNode extends NavigationItem
{
    private int index;

    FigureNode(ElementSnapshot e, String parentId, String target, int index)
    {
        super(e, parentId, target);
        this.index = index;
    }

    @Override
    public final String getType()
    {
        return "figure";
    }

    public final String getPlainHeading()
    {
        return String.valueOf(index);
    }
}
