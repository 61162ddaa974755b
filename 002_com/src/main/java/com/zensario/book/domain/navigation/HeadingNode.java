/*
 * Heading entry in a chapter's navigation tree, nested by the number in its HEADINGn level.
 * addChild walks down the last branch until it reaches the node one level above the new heading,
 * and inserts placeholder headings with "#" as target and parent id wherever a level is skipped.
 */
package com.zensario.book.domain.navigation;

import com.zensario.theme.ElementStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Heading navigation node with nested sub-headings.
 */
public final class HeadingNode extends NavigationItem
{
    private ElementStyle level;
    private List children;
    private int cachedLevel;

    /**
     * Creates a node for an element snapshot.
     */
    HeadingNode(ElementSnapshot e, String parentId, String target, ElementStyle level)
    {
        super(e, parentId, target);
        this.level = level;
    }

    /**
     * Creates a node from plain values, used for placeholder headings.
     */
    HeadingNode(String target, String label, String parentId, String id, ElementStyle level)
    {
        super(target, null, parentId, id);
        this.level = level;
    }

    @Override
    public final String getType()
    {
        // Returns the lower-cased level name, so HEADING2 yields "heading2".
        return level.toString().toLowerCase();
    }

    final ElementStyle getPlainHeading()
    {
        return level;
    }

    public final List getChildren()
    {
        if( children == null )
        {
            return Collections.emptyList();
        }
        return children;
    }

    /**
     * Adds a heading below this one at its level, creating placeholder parents where needed.
     */
    final void addChild(HeadingNode c)
    {
        HeadingNode parent = this;
        // Example: adding a HEADING3 to a HEADING1 with no children creates a HEADING2 placeholder
        // and attaches the heading to it; if the HEADING1 already has children, the walk moves to
        // its last child and checks again. ChapterNavigation passes only headings other than
        // HEADING1 here.
        while( true )
        {
            if( parent.children == null )
            {
                parent.children = new ArrayList();
            }
            if( parent.isNextLevel(c) )
            {
                parent.children.add(c);
                return;
            }
            else
            if( parent.children.isEmpty() )
            {
                HeadingNode spec = new HeadingNode("#", null, "#", "", ElementStyle.valueOf("HEADING"+(parent.getDepth()+1)));
                parent.children.add(spec);
                spec.addChild(c);
                return;
            }
            else
            {
                parent = (HeadingNode)parent.children.get(parent.children.size()-1);
            }
        }
    }

    private boolean isNextLevel(HeadingNode c)
    {
        return c.getDepth() - this.getDepth() == 1;
    }

    private int getDepth()
    {
        // Zero means the level is not parsed yet; the digits after "HEADING" are parsed once, so
        // HEADING3 gives 3, and any other level name makes parseInt throw.
        if( cachedLevel == 0 )
        {
            cachedLevel = Integer.parseInt( level.toString().replace("HEADING","") );
        }
        return cachedLevel;
    }
}
