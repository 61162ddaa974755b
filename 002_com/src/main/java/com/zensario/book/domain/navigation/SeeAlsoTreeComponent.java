/*
 * Builds a tree panel that lists a book's pages or navigation headings and returns it as HTML
 * text. A visual book becomes a flat list of its non-group pages. Any other book is walked
 * recursively from the navigation root, and the display mode decides which children each chapter
 * contributes. A flag records whether any node was added, and getText returns an empty string when
 * none was.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.web.html.TreePanel;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.theme.ElementStyle2;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SeeAlsoTreeComponent extends WebComponent
{
    private TreePanel panel;
    /**
     * Chooses what a chapter contributes: figures, tables or code listings in those modes, and
     * headings in any other mode. At the root and part levels, image and table modes also drop
     * chapters that have no matching items.
     */
    private ElementStyle2 displayMode = ElementStyle2.HEADING;
    /**
     * Set by the first node added; both hasEntries and getText depend on it.
     */
    private boolean populated;

    // constructors ----------------------------------------------------------------------------------------------------

    public SeeAlsoTreeComponent(NavigationRoot root, Book book)
    {
        panel = new TreePanel("document");
        panel.setLinkStyle("");
        if(book.isVisual())
        {
            addVisualPages(book);
        }
        else
        {
            // Articles start at depth -1, so the root's top-level items are walked but not shown,
            // and their children appear at depth 0. Other books show their top-level items at
            // depth 0.
            addTreeItems(root, book.isArticle() ? -1 : 0);
        }
    }

    // public methods --------------------------------------------------------------------------------------------------

    public final boolean hasEntries()
    {
        return populated;
    }

    @Override
    public String getText()
    {
        return populated ? panel.toString() : "";
    }

    // private methods -------------------------------------------------------------------------------------------------

    private void addVisualPages(Book book)
    {
        for(VisualPage page : (List<VisualPage>)VisualPage.findByBook(book))
        {
            // Group pages are left out; every other page is added at depth 0 with its id and
            // title.
            if(!page.isGroup())
            {
                populated = true;
                panel.addNode(page.getId(), page.getTitle(), 0);
            }
        }
    }

    private void addTreeItems(NavigationItem item, int depth)
    {
        List children;
        if(item instanceof NavigationRoot)
        {
            NavigationRoot root = (NavigationRoot)item;
            children = root.getPlainHeading();
            // Only the image and table modes filter here. In any other mode, code included, all
            // top-level items are kept.
            if(displayMode == ElementStyle2.IMAGE)
            {
                children = filterByDisplayMode(children);
            }
            else if(displayMode == ElementStyle2.TABLE)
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
            }
            else if(displayMode == ElementStyle2.TABLE)
            {
                children = filterByDisplayMode(children);
            }
        }
        else if(item instanceof ChapterNavigation)
        {
            ChapterNavigation chapter = (ChapterNavigation)item;
            // A chapter lists its figures, tables or code listings in the matching mode, and its
            // headings otherwise.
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
        // Each child is added before its own children are walked, so the panel receives nodes in
        // pre-order together with their depth.
        if(children.size() > 0)
        {
            for(int index = 0; index < children.size(); index++)
            {
                NavigationItem child = (NavigationItem)children.get(index);
                // Items at a negative depth are walked but not added to the panel.
                if(depth >= 0)
                {
                    populated = true;
                    panel.addNode(child.getId(), child.getHeading(), depth);
                }
                addTreeItems(child, depth + 1);
            }
        }
    }

    /**
     * Returns the child list that addTreeItems walks for an item under the current display mode,
     * using the same rules for each item type.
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
        }
        else if(item instanceof NavigationPart)
        {
            NavigationPart part = (NavigationPart)item;
            children = part.getChildren();
            if(displayMode == ElementStyle2.IMAGE)
            {
                children = filterByDisplayMode(children);
            }
            else if(displayMode == ElementStyle2.TABLE)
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
        // Filters a copy, so the navigation tree's own lists are not changed.
        List filtered = new ArrayList(children);
        Iterator iterator = filtered.iterator();
        while(iterator.hasNext())
        {
            // Each item must be a ChapterNavigation, or this cast throws ClassCastException. At
            // most one mode test can match per item, so remove runs no more than once per step, as
            // Iterator requires.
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
}
