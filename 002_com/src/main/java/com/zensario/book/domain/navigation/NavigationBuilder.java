/*
 * Runs a text search over a book's chapters and collects, for each chapter with hits, a page of
 * highlighted HTML snippets. build prepares the optional publishing filter, takes the current
 * numbering context and walks each enabled numbered chapter. For each one, createEntry builds a
 * navigation entry with a rendered number, and appendChapter searches the chapter's heading and
 * flattened elements. Numbering state is shared through the context, so chapter and element order
 * shape the numbers shown. The context is released when build ends, even on failure.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.event.EventEntry;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.Publishing;
import com.zensario.book.editor.FindHighlighter;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class NavigationBuilder
{
    private NumberingContext themeContext;
    private Theme webTheme;
    private FindHighlighter editor;
    /**
     * Holds the result: PageContent objects, one for each chapter with at least one match.
     * currentEntry is the page of the chapter being searched and is created on that chapter's
     * first hit.
     */
    private List entries = new ArrayList();
    private PageContent currentEntry;

    // public methods --------------------------------------------------------------------------------------------------

    public final List build(Book book, Publishing publishing, String searchText)
    {
        // A missing publishing, or one that is always present, becomes null, and that null is
        // later passed to the chapter flattener; any other publishing is applied to the book
        // first.
        if(publishing == null || publishing.isAlwaysPresent())
        {
            publishing = null;
        }
        else
        {
            publishing.applyToBook(book);
        }
        themeContext = NumberingContext.current();
        try
        {
            themeContext.resetChapterSubCounters();
            webTheme = book.getWebTheme();
            editor = new FindHighlighter(searchText, false);
            for(Chapter chapter : (List<Chapter>)book.getChapters())
            {
                ChapterType type = chapter.getType();
                // Chapters with no type count as numbered. Disabled chapters and chapters with a
                // non-numbered type get no entry and are not searched.
                if((type == null || type.isNumbered()) && chapter.isEnabled())
                {
                    // The counter reset for a part comes before setChapter so that it applies to
                    // this part.
                    if(chapter.isPart() && chapter.doUpdate())
                    {
                        themeContext.resetChapterCounter();
                    }
                    themeContext.setChapter(chapter);

                    ChapterNavigation entry = createEntry(chapter);
                    appendChapter(chapter, entry, publishing);
                }
            }
            return entries;
        }
        finally
        {
            NumberingContext.release();
        }
    }

    // private methods -------------------------------------------------------------------------------------------------

    private ChapterNavigation createEntry(Chapter chapter)
    {
        // Parts use the part title style; appendices and main chapters use their own styles. Any
        // other chapter gets a null style, so titleFor returns no number for it.
        if(chapter.isPart())
        {
            return new NavigationPart(chapter.getId(), chapter.getAlias(), chapter.getTitle(), titleFor(webTheme, ElementStyle2.PART_TITLE));
        }
        else
        {
            ElementStyle2 titleStyle = null;
            if(chapter.isAppendix())
            {
                titleStyle = ElementStyle2.APPENDIX_TITLE;
            }
            else if(chapter.isMain())
            {
                titleStyle = ElementStyle2.CHAPTER_TITLE;
            }
            return new ChapterNavigation(chapter.getId(), chapter.getAlias(), chapter.getTitle(), titleFor(webTheme, titleStyle));
        }
    }

    private String captionFor(Theme theme, ElementStyle2 style, Chapter chapter)
    {
        // Only main chapters and appendices get a caption; every other chapter gets null.
        boolean numbered = chapter.isMainChapter() || chapter.isAppendix();
        return numbered ? titleFor(theme, style) : null;
    }

    private static String titleFor(Theme theme, ElementStyle2 style)
    {
        // Returns null instead of rendering a number when either the theme or the style is
        // missing.
        return (theme != null && style != null) ? new HeadingNumbering(theme.addJoined(style)).renderCurrent() : null;
    }

    private void appendChapter(Chapter chapter, ChapterNavigation entry, Publishing publishing)
    {
        // Cleared so that hits from the previous chapter are never added to this chapter's page.
        currentEntry = null;
        String html = entry.getHeading();
        String subtitle = chapter.getSubtitle();
        // A non-blank subtitle is appended as a span so that it is searched together with the
        // heading.
        if(StringUtils.isNotBlank(subtitle))
        {
            html += "<span class=\"subtitle\">" + subtitle + "</span>";
        }

        StringBuilder text = editor.markMatches(html);
        int matchCount = editor.getMatchCount();
        // The first hit in a chapter creates its PageContent and adds it to entries; later hits
        // reuse it. The heading line is wrapped in a div that carries the chapter id.
        if(matchCount > 0)
        {
            if(currentEntry == null)
            {
                currentEntry = new PageContent(entry);
                entries.add(currentEntry);
            }
            HtmlWriter writer = new HtmlWriter();
            writer.openTag("div", "id", chapter.getId(), "class", "element chapter");
            writer.appendRaw(text.toString());
            writer.openTag("/div");
            currentEntry.addLine(writer.toString(), matchCount);
            editor.reset();
        }

        // The flattener receives the normalised publishing, which may be null.
        ChapterFlattener flattener = new ChapterFlattener(publishing);
        List elements = flattener.flattenChapter(chapter);
        for(int i = 0; i < elements.size(); i++)
        {
            ChapterElement element = (ChapterElement)elements.get(i);
            if(element.doUpdate())
            {
                if(element.isImage())
                {
                    // A caption is searched unless omit_caption is exactly the string true.
                    if(!"true".equals(element.getConfigValue("omit_caption")))
                    {
                        html = element.getConfigValue("caption");
                        text = editor.markMatches(html);
                        matchCount = editor.getMatchCount();
                        if(matchCount > 0)
                        {
                            // The highlighted caption replaces the stored one, so the rendered
                            // element shows the marks.
                            element.setConfigValues("caption", text.toString());
                            if(currentEntry == null)
                            {
                                currentEntry = new PageContent(entry);
                                entries.add(currentEntry);
                            }
                            currentEntry.addLine(element.toHtml(webTheme, OutputFormat.WEB), matchCount);
                            editor.reset();
                        }
                        else
                        {
                            // no match: the caption numbering is still rendered
                            new HeadingNumbering(webTheme.addJoined(ElementStyle2.IMAGE_CAPTION)).renderCurrent();
                        }
                    }
                    else
                    {
                        // caption omitted: its numbering is still rendered
                        new HeadingNumbering(webTheme.addJoined(ElementStyle2.IMAGE_CAPTION)).renderCurrent();
                    }
                }
                else if(element.isTable() || !BookUtils.isSpecialBlockType(element.getType()))
                {
                    // Tables, and every block type that is not special, are searched by content;
                    // special blocks that are not tables are skipped.
                    text = editor.markMatches(element.getContent());
                    matchCount = editor.getMatchCount();
                    if(matchCount > 0)
                    {
                        element.setContent(text.toString());
                        if(currentEntry == null)
                        {
                            currentEntry = new PageContent(entry);
                            entries.add(currentEntry);
                        }
                        currentEntry.addLine(element.toHtml(webTheme, OutputFormat.WEB), matchCount);
                        editor.reset();
                    }
                    else if(element.isHeading())
                    {
                        // no match: the heading numbering is still rendered
                        html = new HeadingNumbering(webTheme.findStyle(element.getType())).renderCurrent();
                    }
                    else if(element.isTable())
                    {
                        html = new HeadingNumbering(webTheme.addJoined(ElementStyle2.TABLE_CAPTION)).renderCurrent();
                    }
                    else if(element.isCode())
                    {
                        // The code numbering is rendered only when the element has a caption.
                        html = EventEntry.getCaption(element);
                        if(html != null)
                        {
                            html = new HeadingNumbering(webTheme.addJoined(ElementStyle2.CODE_CAPTION)).renderCurrent();
                        }
                    }
                }
            }
        }

        if(currentEntry != null)
        {
            // Footnote items from the numbering context are attached only when the chapter
            // produced a page.
            currentEntry.setFootnotes(themeContext.getItems());
        }
    }
}
