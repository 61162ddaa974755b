/*
 * Renders a navigation tree as nested ul and li HTML for one display mode, with classes that mark
 * each branch as opened or closed. The constructor parses the heading depth to open, then
 * appendTree walks the tree from the root. For each item it asks childrenFor for the children in
 * the chosen mode and decorateClass for the li's class. All output goes into one HtmlWriter during
 * construction.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.WebComponent;
import com.zensario.theme.ElementStyle2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WebTreeComponent extends WebComponent
{
    private HtmlWriter html = new HtmlWriter();
    private ElementStyle2 displayMode;
    private boolean expandCurrent;
    /**
     * When expandCurrent is set and the mode is HEADING, items whose parsed level is below this
     * depth start opened.
     */
    private int openDepth;

    // constructors ----------------------------------------------------------------------------------------------------

    private WebTreeComponent(NavigationRoot root)
    {
        this(root, ElementStyle2.HEADING, false, ElementStyle2.HEADING5.toString());
    }

    public WebTreeComponent(NavigationRoot root, ElementStyle2 displayMode, boolean expandCurrent)
    {
        this(root, displayMode, expandCurrent, ElementStyle2.HEADING5.toString());
    }

    public WebTreeComponent(NavigationRoot root, ElementStyle2 displayMode, boolean expandCurrent, String headingLevel)
    {
        this.displayMode = displayMode;
        this.expandCurrent = expandCurrent;
        // headingLevel must not be null, because it is lowercased before parsing.
        openDepth = parseHeadingLevel(headingLevel.toLowerCase());
        appendTree(root);
    }

    // public methods --------------------------------------------------------------------------------------------------

    @Override
    public String getText()
    {
        return html.toString();
    }

    // private methods -------------------------------------------------------------------------------------------------

    private static int parseHeadingLevel(String value)
    {
        // Maps a level name to a depth: null gives 5, headingN gives N (heading3 gives 3), part
        // gives -1 and anything else gives 0. A bare heading, or a suffix that is not a number,
        // throws NumberFormatException.
        if(value == null)
        {
            return 5;
        }
        else if(value.startsWith("heading"))
        {
            return Integer.parseInt(value.substring(7));
        }
        else
        {
            return value.equals("part") ? -1 : 0;
        }
    }

    private void appendTree(NavigationItem item)
    {
        // Takes the first letter of the mode's string form in lowercase plus an underscore; a mode
        // rendering as TABLE gives t_, which is prefixed to each item key in the li id.
        String prefix = displayMode.toString().toLowerCase().substring(0, 1) + "_";
        List children = childrenFor(item);
        if(children.size() > 0)
        {
            // A ul is written only when there are children, so leaves get no empty list; only the
            // top-level list gets the tree_linked class.
            html.openTag("ul", "class", item instanceof NavigationRoot ? "tree_linked" : null);
            for(int index = 0; index < children.size(); index++)
            {
                NavigationItem child = (NavigationItem)children.get(index);
                String linkVersion = null;
                // Only figure nodes carry a data-version attribute, taken from their plain
                // heading.
                if (child instanceof FigureNode)
                {
                    linkVersion = ((FigureNode) child).getPlainHeading();
                }
                html.openTag(
                    "li", "id", prefix + child.getKey(),
                    "data-id", child.getId(),
                    "data-target", child.getKey(),
                    "data-included", child.getLabel(),
                    "class", decorateClass(child, children, index),
                    "data-version", linkVersion);
                // Unnumbered items still get a link, marked with the disabled class.
                html.openTag("a", "href", "#" + child.getKey(), "class", child.isUnnumbered() ? "disabled" : null);
                html.appendRaw(child.getHeading());
                html.openTag("/a");
                appendTree(child);
                html.openTag("/li");
            }
            html.openTag("/ul");
        }
    }

    /**
     * At the root and part levels, the image, table and code modes drop chapters with no items of
     * that kind. A chapter returns its figures, tables or code listings, or its headings in any
     * other mode.
     */
    private List childrenFor(NavigationItem item)
    {
        List children;
        if(item instanceof NavigationRoot)
        {
            NavigationRoot root = (NavigationRoot)item;
            children = root.getPlainHeading();
            if(displayMode == ElementStyle2.IMAGE)
            {
                children = filterByDisplayMode(children);
            }
            else if(displayMode == ElementStyle2.TABLE)
            {
                children = filterByDisplayMode(children);
            }
            else if(displayMode == ElementStyle2.CODE)
            {
                children = filterByDisplayMode(children);
            }
        }
        else if(item instanceof NavigationPart)
        {
            NavigationPart part = (NavigationPart)item;
            children = part.getChildren();
            if(displayMode == ElementStyle2.IMAGE)
            {
                children = filterByDisplayMode(children);
                // In image mode a part's own figures are placed before its chapters; the insert
                // changes only the filtered copy, not the part's list.
                if(part.hasFigures())
                {
                    children.addAll(0, part.getFigures());
                }
            }
            else if(displayMode == ElementStyle2.TABLE)
            {
                children = filterByDisplayMode(children);
            }
            else if(displayMode == ElementStyle2.CODE)
            {
                children = filterByDisplayMode(children);
            }
        }
        else if(item instanceof ChapterNavigation)
        {
            ChapterNavigation chapter = (ChapterNavigation)item;
            if(displayMode == ElementStyle2.IMAGE)
            {
                children = chapter.getFigures();
            }
            else if(displayMode == ElementStyle2.TABLE)
            {
                children = chapter.getTables();
            }
            else if(displayMode == ElementStyle2.CODE)
            {
                children = chapter.getCodes();
            }
            else
            {
                children = chapter.getHeadings();
            }
        }
        else if(item instanceof HeadingNode)
        {
            HeadingNode heading = (HeadingNode)item;
            children = heading.getChildren();
        }
        else
        {
            children = Collections.emptyList();
        }
        return children;
    }

    private List filterByDisplayMode(List children)
    {
        // Each item must be a ChapterNavigation. At most one mode test matches, so remove runs no
        // more than once per step.
        List filtered = new ArrayList(children);
        Iterator iterator = filtered.iterator();
        while(iterator.hasNext())
        {
            ChapterNavigation entry = (ChapterNavigation)iterator.next();
            if(displayMode == ElementStyle2.IMAGE && !entry.hasFigures())
            {
                iterator.remove();
            }
            if(displayMode == ElementStyle2.TABLE && !entry.hasTables())
            {
                iterator.remove();
            }
            if(displayMode == ElementStyle2.CODE && !entry.hasCodes())
            {
                iterator.remove();
            }
        }
        return filtered;
    }

    /**
     * Builds the li class from the item type plus a state suffix. The last sibling gets
     * last_opened or last_closed when it has children, and last_leaf when it has none. Other
     * siblings get opened or closed when they have children, and no suffix otherwise.
     */
    private String decorateClass(NavigationItem item, List siblings, int index)
    {
        String value = item.getType();
        boolean expand = expandCurrent;
        // In HEADING mode, whether an item opens depends on its level. With openDepth 3, a
        // heading2 item parses to 2 and opens, while a heading3 item stays closed.
        if(expandCurrent && displayMode == ElementStyle2.HEADING)
        {
            expand = openDepth > parseHeadingLevel(value);
        }
        if(expand)
        {
            if(index == siblings.size() - 1)
            {
                value += childrenFor(item).size() > 0 ? " last_opened" : " last_leaf";
            }
            else if(childrenFor(item).size() > 0)
            {
                value += " opened";
            }
        }
        else
        {
            if(index == siblings.size() - 1)
            {
                value += childrenFor(item).size() > 0 ? " last_closed" : " last_leaf";
            }
            else if(childrenFor(item).size() > 0)
            {
                value += " closed";
            }
        }
        return value;
    }
}
