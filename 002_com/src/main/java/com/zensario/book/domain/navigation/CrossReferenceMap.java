/*
 * Emits one JavaScript statement per navigation item that registers the item's key with the
 * viewer, along with the id and key of the chapter that contains it, or of the part when there is
 * no chapter. A depth-first walk from the root keeps the nearest enclosing part and chapter in two
 * fields. The output is built once, in the constructor, and getText returns it unchanged.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.web.html.WebComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class CrossReferenceMap extends WebComponent
{
    private StringBuilder text = new StringBuilder();
    /**
     * Walk context: the last part and chapter met. Entering a part clears the chapter, so items
     * directly under a part map to that part.
     */
    private NavigationPart currentPart;
    private ChapterNavigation currentChapter;

    // constructors ----------------------------------------------------------------------------------------------------

    public CrossReferenceMap(NavigationRoot root)
    {
        appendReferences(root);
    }

    // public methods --------------------------------------------------------------------------------------------------

    @Override
    public String getText()
    {
        return text.toString();
    }

    // private methods -------------------------------------------------------------------------------------------------

    private void appendReferences(NavigationItem item)
    {
        // childrenOf reads currentPart or currentChapter, which are set to this item just before
        // the recursive call, so the set-then-recurse order below must be kept.
        List children = childrenOf(item);
        if(children.size() > 0)
        {
            for(int index = 0; index < children.size(); index++)
            {
                NavigationItem child = (NavigationItem)children.get(index);
                if(child instanceof NavigationPart)
                {
                    currentPart = (NavigationPart)child;
                    currentChapter = null;
                }
                else if(child instanceof ChapterNavigation)
                {
                    currentChapter = (ChapterNavigation)child;
                }
                // Items met before any part or chapter emit nothing. Example: root > part P >
                // chapter C > heading H maps P to P, C to C and H to C's id and key.
                if(currentPart != null || currentChapter != null)
                {
                    String id = (currentChapter != null) ? currentChapter.getId() : currentPart.getId();
                    String contextId = (currentChapter != null) ? currentChapter.getKey() : currentPart.getKey();
                    // Each value is escaped with escapeEcmaScript because it is placed inside a
                    // single-quoted JavaScript string literal.
                    text.append("_viewer.addCrossReference('" + StringEscapeUtils.escapeEcmaScript(child.getKey()) + "', {id: '" + StringEscapeUtils.escapeEcmaScript(id) + "'" + ", contextId: '" + StringEscapeUtils.escapeEcmaScript(contextId) + "'});");
                }
                appendReferences(child);
            }
        }
    }

    private List childrenOf(NavigationItem item)
    {
        if(item instanceof NavigationRoot)
        {
            NavigationRoot root = (NavigationRoot)item;
            return root.getPlainHeading();
        }
        else if(item instanceof NavigationPart)
        {
            return currentPart.getChildren();
        }
        else if(item instanceof ChapterNavigation)
        {
            // A chapter's children are visited in this order: headings, figures, tables, then code
            // listings.
            List list = new ArrayList();
            list.addAll(currentChapter.getHeadings());
            list.addAll(currentChapter.getFigures());
            list.addAll(currentChapter.getTables());
            list.addAll(currentChapter.getCodes());
            return list;
        }
        else if(item instanceof HeadingNode)
        {
            HeadingNode heading = (HeadingNode)item;
            return heading.getChildren();
        }
        else
        {
            return Collections.emptyList();
        }
    }
}
