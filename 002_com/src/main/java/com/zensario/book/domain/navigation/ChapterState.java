/*
 * Holds a detached copy of one chapter's values for a NavigationTree, plus snapshots of its
 * heading, image, table and code elements and the include elements it contains. markDirty
 * invalidates the state, and the next rebuild clears the element lists and hands the state to a
 * NavigationTreeBuilder to load them again. Unless the tree is time-tagged, change listeners are
 * registered with the NavigatorFactory singleton: one keyed by the chapter id when applyInsertHook
 * is true, and one per include element keyed by its random unique id. rebuild and refresh remove
 * these listeners again.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.OutputFormat;
import com.zensario.model.ParamMap;
import com.zensario.theme.ElementStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * The chapter state keeps a copy of the chapter values, not a reference to the chapter object,
 * together with the element snapshots and include elements of the chapter.
 */
class ChapterState extends NavigationLabel
{
    private String id;
    private String alias;
    private String title;
    private String subtitle;
    private String author;
    private boolean alwaysTop;
    private ChapterType type;
    private ParamMap attributes;
    private boolean pdfEnabled;
    private boolean webEnabled;
    private boolean epubEnabled;
    private boolean sections;
    private boolean hasSectionsFlag;
    private boolean appendix;
    private List elements = new ArrayList();
    private List includes = new ArrayList();
    private List elementIds = new ArrayList();
    private boolean dirty;
    private NavigationTree tree;

    /**
     * Initialize the chapter state and add listener for the actual chapter.
     */
    ChapterState(NavigationTree tree, Chapter chapter)
    {
        this.tree = tree;
        load(chapter);
        if( !tree.isTimeTagged() && chapter.applyInsertHook() )
        {
            // The key is the chapter id, which refresh later uses to remove this same listener.
            NavigatorFactory.getInstance().addChapterChangeListener(chapter.getId(), this, chapter.getActualChapter());
        }
    }

    /**
     * Loads or refreshes the chapter state.
     */
    final void load(Chapter chapter)
    {
        this.id = chapter.getId();
        this.alias = chapter.getAlias();
        this.title = chapter.getTitle();
        this.subtitle = chapter.getSubtitle();
        this.author = chapter.getAuthor();
        this.alwaysTop = chapter.isAlwaysTop();
        this.type = chapter.getType();
        this.attributes = chapter.getAttributes();
        // The three output flags come from the chapter's hook methods as they stand and are read
        // back by isEnabledFor.
        this.pdfEnabled = chapter.applyPreSaveHook();
        this.webEnabled = chapter.applySaveHook();
        this.epubEnabled = chapter.applyPreDeleteHook();
        this.sections = chapter.doUpdate();
        // Keeps the applyInsertHook value, so that refresh removes the listener only under the
        // same condition that registered it.
        this.hasSectionsFlag = chapter.applyInsertHook();
        this.appendix = chapter.isAppendixPart();
    }

    @Override
    final String label()
    {
        return id;
    }

    /**
     * Returns a new chapter built from the stored state.
     */
    final Chapter toChapter()
    {
        Chapter chapter = new Chapter();
        chapter.setId(id);
        chapter.setAlias(alias);
        chapter.setTitle(title);
        chapter.setSubtitle(subtitle);
        chapter.setAuthor(author);
        // Only identity, texts, the top flag (true becomes 1, false 0), type and attributes are
        // copied back; the output, section and appendix flags are not.
        chapter.setAlwaysTop( alwaysTop ? 1 : 0 );
        chapter.setType(type);
        for( Map.Entry entry : (Set<Map.Entry>)attributes.entrySet() )
        {
            chapter.setAttribute((String)entry.getKey(),entry.getValue());
        }
        return chapter;
    }

    final ChapterType getType()
    {
        return type;
    }

    final boolean isEnabledFor(OutputFormat format)
    {
        if( format == OutputFormat.WEB )
        {
            return webEnabled;
        }
        else
        if( format == OutputFormat.PDF )
        {
            return pdfEnabled;
        }
        else
        if( format == OutputFormat.EPUB )
        {
            // EPUB also needs a referenceable chapter type, and any format other than WEB, PDF and
            // EPUB is disabled.
            return epubEnabled && type.isReferenceable();
        }
        else
        {
            return false;
        }
    }

    final boolean hasSections()
    {
        return sections;
    }

    final void addElement(ChapterElement e)
    {
        // Every element's id is recorded, including elements that become neither a snapshot nor an
        // include, so indexOfElement counts positions over all added elements.
        elementIds.add(e.getId());
        // Headings, images, tables and code are kept as element snapshots
        if( e.isHeading() || e.isImage() || e.isTable() || e.isCode() )
        {
            elements.add( new ElementSnapshot(e) );
        }
        else
        if( e.getStyleType() == ElementStyle.INCLUDE )
        {
            IncludeElement include = new IncludeElement(e);
            includes.add(include);
            if( !tree.isTimeTagged() )
            {
                // The listener is keyed by the include's unique id rather than the chapter id, so
                // rebuild can remove exactly these listeners.
                NavigatorFactory.getInstance().addChapterChangeListener(include.getUniqueId(), this, include.getReferencedChapter());
            }
        }
    }

    /**
     * Rebuilds a dirty chapter state, so that its elements are updated.
     */
    final synchronized List rebuild()
    {
        if( dirty )
        {
            this.elementIds.clear();
            this.elements.clear();
            // then we remove the include listeners
            if( !tree.isTimeTagged() )
            {
                for( IncludeElement include : (List<IncludeElement>)includes )
                {
                    // Listeners are removed before includes is cleared, because the unique ids
                    // used as keys are read from that list.
                    NavigatorFactory.getInstance().removeChapterChangeListener(include.getUniqueId());
                }
            }
            this.includes.clear();
            // On exception we don't set the flag to false, so the call will be retried.
            NavigationTreeBuilder builder = new NavigationTreeBuilder();
            builder.loadElements(this);
            this.dirty = false;
        }
        return elements;
    }

    final void setElements(List elements)
    {
        this.elements = elements;
    }

    final void markDirty()
    {
        this.dirty = true;
    }

    final boolean isDirty()
    {
        return dirty;
    }

    final int indexOfElement(String elementId)
    {
        // Returns -1 when the id was not added since the last rebuild.
        return elementIds.indexOf(elementId);
    }

    final boolean isAppendix()
    {
        return appendix;
    }

    final void refresh()
    {
        if( !tree.isTimeTagged() && this.hasSectionsFlag )
        {
            NavigatorFactory factory = NavigatorFactory.getInstance();
            factory.removeChapterChangeListener(this.id);
        }
    }
}
