/*
 * Turns a book's marked index terms into back-of-book index HTML. renderForPublishing may first
 * apply a stored publishing to the book. collectEntries then walks each chapter's flattened
 * elements, takes every marked term from text, table and image-caption content, and files it with
 * a locator into the shared IndexGroupMap. An element of type index stops the walk and supplies
 * the sort order and see/see-also lines. The groups field lives as long as the builder, so
 * collecting twice on one instance adds to the same map.
 */
package com.zensario.book.index;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.model.ModelDao;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class IndexBuilder
{
    private IndexGroupMap groups = new IndexGroupMap();

    private LocatorFactory linkFactory;

    private ExportType mode;

    /**
     * Matched character for character, so a span with extra classes or a different attribute order
     * is not found as a marker.
     */
    private static String markOpenTag = "<span class=\"mark index\">";
    private static String markCloseTag = "</span>";

    /**
     * Stays null until an index element is reached; IndexGroup reads null as letter-by-letter.
     */
    private SortOrder sortOrder;

    public IndexBuilder()
    {
        this(new LocatorFactory(), ExportType.EDIT);
    }

    public IndexBuilder(ExportType mode)
    {
        this(new LocatorFactory(), mode);
    }

    private IndexBuilder(LocatorFactory linkFactory)
    {
        this(linkFactory, ExportType.EDIT);
    }

    public IndexBuilder(LocatorFactory linkFactory, ExportType mode)
    {
        this.linkFactory = linkFactory;
        this.mode = mode;
    }

    public final String buildIndexHtml(BookExport bookExport)
    {
        Publishing publishing = bookExport.getPublishing();
        StringBuilder html = renderForPublishing(bookExport.getBook(), publishing == null ? null : publishing.getId());
        return html == null ? null : html.toString();
    }

    public final StringBuilder render(Book book)
    {
        return renderForPublishing(book, (String) null);
    }

    /**
     * Returns null rather than an empty builder when no group was collected, so callers must check
     * before appending.
     */
    public final StringBuilder renderForPublishing(Book book, String publishingId)
    {
        Publishing publishing = null;
        if (StringUtils.isNotEmpty(publishingId))
        {
            publishing = ModelDao.findById(Publishing.class, publishingId);
            // An unknown id, or a publishing flagged always-present, counts as no publishing: the
            // book is indexed as is, with no time cutoff.
            if (publishing == null || publishing.isAlwaysPresent())
            {
                publishing = null;
            }
            else
            {
                publishing.applyToBook(book);
            }
        }

        IndexGroupMap grpMap = collectEntries(book, publishing);
        List groups = grpMap.getGroups();
        if (groups.isEmpty())
        {
            return null;
        }

        StringBuilder b = new StringBuilder();


        // The group list comes first. Its links point at the ig_ ids that IndexGroupPanel writes
        // from the same group objects, so they match.
        b.append(new IndexGroupListPanel(groups).getText());
        b.append("<div id=\"index_entries\">");


        for (Iterator gs = groups.iterator(); gs.hasNext();)
        {
            IndexGroup group = (IndexGroup) gs.next();
            b.append(new IndexGroupPanel(group, this.sortOrder).getText());
        }

        b.append("</div>");
        return b;
    }

    public final IndexGroupMap collectEntries(Book book)
    {
        return collectEntries(book, (Publishing) null);
    }


    public final IndexGroupMap collectEntries(Book book, Publishing publishing)
    {
        // The publishing's time tag, in milliseconds, becomes the flattener's cutoff.
        Long until = (publishing == null) ? null : Long.valueOf(publishing.getTimeTagInMillis());

        ChapterFlattener flattener = new ChapterFlattener(until);

        for (Iterator itc = book.getChapters().iterator(); itc.hasNext(); )
        {
            Chapter chapter = (Chapter) itc.next();

            // In WEB mode a chapter is skipped when applySaveHook returns false, and an element
            // when doUpdate returns false; in EPUB mode applyPreDeleteHook decides for chapters
            // instead.
            if (this.mode == ExportType.WEB && !chapter.applySaveHook())
            {
                continue;
            }

            if (this.mode == ExportType.EPUB && !chapter.applyPreDeleteHook())
            {
                continue;
            }

            List elements = flattener.flattenChapter(chapter);
            for (Iterator its = elements.iterator(); its.hasNext(); )
            {
                ChapterElement element = (ChapterElement) its.next();

                if (this.mode == ExportType.WEB && !element.doUpdate())
                {
                    continue;
                }

                // The index element ends the collection: it carries the sort order and the see/see-also lines.
                if ("index".equals(element.getType()))
                {
                    // Markers in any element or chapter after this one are not collected.
                    setSortOrder(element);
                    parseSeeEntries(element);
                    return this.groups;
                }

                addMarkedEntries(chapter, element);
            }
        }

        return this.groups;
    }

    private void setSortOrder(ChapterElement element)
    {
        this.sortOrder = "word_by_word".equals(element.getAttribute("index_sort")) ? SortOrder.WORD_BY_WORD : SortOrder.LETTER_BY_LETTER;
    }

    /**
     * Lines after #see_also set see-also targets; earlier lines set see targets, with or without a
     * #see header. Each line reads name=target: 'Java: Streams=Collections' looks up entry 'Java:
     * Streams' and points it at 'Collections'. A line without exactly one '=' is skipped.
     */
    private void parseSeeEntries(ChapterElement element)
    {
        String content = element.getContent();

        if (StringUtils.isEmpty(content))
        {
            return;
        }

        boolean isSee = true;
        for (String t : content.split("\n"))
        {
            if (!StringUtils.isEmpty(t) && !t.equals("#see"))
            {
                if (t.equals("#see_also"))
                {
                    isSee = false;
                }
                else
                {
                    String[] pair = t.split("=");
                    if (pair.length == 2)
                    {
                        IndexEntry entry = this.groups.findEntry(pair[0].trim());
                        if (entry != null)
                        {
                            if (isSee)
                            {
                                entry.setSee(pair[1].trim());
                            }
                            else
                            {
                                entry.setSeeAlso(pair[1].trim());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The name is the raw text between the opening tag and the first closing tag after it, so a
     * marker holding 'Java:Streams' files 'Java:Streams'. A marker with no closing tag ends the
     * scan for this element. Each marker gets its own locator built from the same chapter and
     * element.
     */
    private void addMarkedEntries(Chapter chapter, ChapterElement element)
    {
        String markedText = getIndexableText(element);
        if (markedText == null)
        {
            return;
        }

        int pos = 0;
        while ((pos = markedText.indexOf(markOpenTag, pos)) != -1)
        {
            pos += markOpenTag.length();
            int end = markedText.indexOf(markCloseTag, pos);
            if (end == -1)
            {
                break;
            }

            String entryName = markedText.substring(pos, end);
            if (StringUtils.isNotEmpty(entryName))
            {
                this.groups.addLocator(entryName, this.linkFactory.createLocator(chapter, element));
            }
        }
    }

    /**
     * Images yield nothing when omit_caption is exactly "true", and any other element type yields
     * null, so it is never scanned.
     */
    private static String getIndexableText(ChapterElement element)
    {
        if (element.isText() || element.isTable())
        {
            return element.getContent();
        }

        if (element.isImage())
        {
            if (!"true".equals(element.getConfigText("omit_caption")))
            {
                return element.getConfigText("caption");
            }
        }

        return null;
    }
}
