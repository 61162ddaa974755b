/*
 * Navigation item for one code listing element, typed "code" and built from its snapshot, parent
 * id, target and numeric index.
 */
package com.zensario.book.domain.navigation;

public final class CodeNode extends NavigationItem
{
    private int index;

    CodeNode(ElementSnapshot e, String parentId, String target, int index)
    {
        super(e, parentId, target);
        this.index = index;
    }

    @Override
    public final String getType()
    {
        return "code";
    }

    private String getPlainHeading()
    {
        return String.valueOf(index);
    }
}
