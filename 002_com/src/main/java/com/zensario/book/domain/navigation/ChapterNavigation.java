/*
 * Builds the navigation entry of one chapter and collects the nodes found in it. Headings form a
 * tree: HEADING1 nodes sit in the top list and deeper headings are nested below the latest of
 * them. Figures, tables and code listings are kept in flat lists in the order they are added. Each
 * list is created on its first add, so until then its getter returns an empty list and its has
 * method returns false.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.theme.ElementStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Navigation item of a chapter, with its headings, figures, tables and code listings.
 */
public class ChapterNavigation extends NavigationItem
{
    private Chapter chapter;
    private List headings;
    private List figures;
    private List tables;
    private List codes;

    ChapterNavigation(String target, String label, String parentId, String id)
    {
        super(target, label, parentId, id);
    }

    ChapterNavigation(String target, String label, String parentId, String id, Chapter chapter)
    {
        super(target, label, parentId, id);
        this.chapter = chapter;
        // When applyInsertHook is true, the label passed to the constructor is replaced by the
        // chapter's REF_CHAPTER_ID attribute.
        if( this.chapter.applyInsertHook() )
        {
            setLabel( (String)this.chapter.getAttribute("REF_CHAPTER_ID") );
        }
    }

    public final Chapter getPlainHeading()
    {
        return chapter;
    }

    private ChapterType getType2()
    {
        return chapter.getType();
    }

    @Override
    public String getType()
    {
        return "chapter";
    }

    @Override
    public String getTypeName()
    {
        // Front matter is checked before back matter, so a chapter flagged as both yields "chapter
        // front_matter", and one flagged as neither yields "chapter main_matter".
        String name = "chapter";
        if( chapter.isFrontMatter() )
        {
            name += " front_matter";
        }
        else if( chapter.isBackMatter() )
        {
            name += " back_matter";
        }
        else
        {
            name += " main_matter";
        }
        return name;
    }

    public final List getHeadings()
    {
        if( headings == null )
        {
            return Collections.emptyList();
        }
        return headings;
    }

    final void addHeading(HeadingNode heading)
    {
        if( headings == null )
        {
            headings = new ArrayList();
        }
        // The level is compared by identity with the enum constant, and any other level is nested
        // below a top-level heading instead of being listed at the top.
        if( heading.getPlainHeading() == ElementStyle.HEADING1 )
        {
            headings.add(heading);
        }
        else
        {
            if( headings.isEmpty() )
            {
                // A deeper heading that arrives before any HEADING1 gets a placeholder HEADING1
                // parent with "#" as target and parent id and an empty id, so it still has a
                // top-level ancestor.
                HeadingNode spec = new HeadingNode("#", null, "#", "", ElementStyle.HEADING1);
                headings.add(spec);
                spec.addChild(heading);
            }
            else
            {
                HeadingNode last = (HeadingNode)headings.get(headings.size()-1);
                last.addChild(heading);
            }
        }
    }

    public final List getFigures()
    {
        if( figures == null )
        {
            return Collections.emptyList();
        }
        return figures;
    }

    /**
     * Becomes true as soon as the first figure is added; hasTables and hasCodes follow the same
     * rule.
     */
    public boolean hasFigures()
    {
        return figures != null;
    }

    final void addFigure(FigureNode figure)
    {
        if( figures == null )
        {
            figures = new ArrayList();
        }
        figures.add(figure);
    }

    public final List getTables()
    {
        if( tables == null )
        {
            return Collections.emptyList();
        }
        return tables;
    }

    public boolean hasTables()
    {
        return tables != null;
    }

    final void addTable(TableNavigationNode table)
    {
        if( tables == null )
        {
            tables = new ArrayList();
        }
        tables.add(table);
    }

    public final List getCodes()
    {
        if( codes == null )
        {
            return Collections.emptyList();
        }
        return codes;
    }

    public boolean hasCodes()
    {
        return codes != null;
    }

    final void addCode(CodeNode code)
    {
        if( codes == null )
        {
            codes = new ArrayList();
        }
        codes.add(code);
    }
}
