/*
 * Renders one chapter as an XHTML 1.1 document and writes it as UTF-8 to a file under the target
 * directory. writeChapter builds the outer document, writeHead adds the title, an optional
 * stylesheet link and meta tags, and the overridable writeBody emits the body. The body holds a
 * numbered heading, each chapter element with image sources and reference links rewritten, a short
 * contents list when the chapter is a part, and the footnote panel. Heading numbers come from the
 * NumberingContext returned by NumberingContext.current(), which writeBody updates with the
 * chapter and each element's id and then clears.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ExportType;
import com.zensario.book.html.FootnotePanel;
import com.zensario.book.index.IndexBuilder;
import com.zensario.epub.cache.ChapterLinkResolver;
import com.zensario.epub.cache.IndexLinkFactory;
import com.zensario.epub.cache.ImageRegistry;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;

public class ChapterWriter
{
    private Book book;
    /**
     * Stays null when the book-only constructor is used.
     */
    private Chapter chapter;
    /**
     * Supplies the element list of a chapter and maps chapters and ids to output file names, both
     * here and in the brief contents list.
     */
    private ChapterLinkResolver chapterNames;
    private ImageRegistry resources;
    private ExportType format;

    /**
     * Defaults the format to EPUB, so the file is written under OPS/.
     */
    public ChapterWriter(Chapter chapter, ChapterLinkResolver chapterNames, ImageRegistry resources)
    {
        this(chapter, chapterNames, resources, ExportType.EPUB);
    }

    public ChapterWriter(Chapter chapter, ChapterLinkResolver chapterNames, ImageRegistry resources, ExportType format)
    {
        book = chapter.getBook();
        this.chapter = chapter;
        this.chapterNames = chapterNames;
        this.resources = resources;
        this.format = format;
    }

    /**
     * Leaves chapter null and format EPUB; writeHead then falls back to the book title.
     */
    public ChapterWriter(Book book, ChapterLinkResolver chapterNames, ImageRegistry resources)
    {
        this.book = book;
        this.chapterNames = chapterNames;
        this.resources = resources;
        this.format = ExportType.EPUB;
    }

    /**
     * fileName has no extension; "ch3" becomes OPS/ch3.xhtml for EPUB and ch3.xhtml for any other
     * format. The head must be written before the body, and the closing tags must follow in the
     * reverse order of the opening ones.
     */
    public final void writeChapter(File targetDir, String fileName) throws IOException
    {
        HtmlBuilder writer = new HtmlBuilder();
        writer.appendRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        writer.appendRaw("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n");
        writer.openTag("html",
                "xmlns", "http://www.w3.org/1999/xhtml",
                "xml:lang", book.getLocale().toLanguageTag());

        writeHead(writer);
        writer.openTag("body");
        writer.openTag("div", "id", "content");
        writeBody(writer);
        writer.openTag("/div");
        writer.openTag("/body");
        writer.openTag("/html");

        String elementName = fileName + ".xhtml";
        if (format == ExportType.EPUB)
            elementName = "OPS/" + elementName;
        File chapterFile = new File(targetDir, elementName);
        FileUtils.writeStringToFile(chapterFile, writer.toString(), "UTF-8");
    }

    protected final Book getBook()
    {
        return book;
    }

    private ImageRegistry getResources()
    {
        return resources;
    }

    private void writeHead(HtmlBuilder writer)
    {
        writer.openTag("head");
        // Uses the book title when no chapter was given, and the chapter title otherwise.
        writer.openTag("title").appendEscaped(chapter == null ? book.getTitle() : chapter.getTitle()).openTag("/title");
        // The stylesheet is linked only when the book has an EPUB theme, the same condition under
        // which OpfWriter lists css/book.css in its manifest.
        if (book.getEpubTheme() != null)
        {
            writer.emptyTag("link", "rel", "stylesheet", "href", "css/book.css", "type", "text/css");
        }
        writer.emptyTag("meta", "http-equiv", "Content-Type", "content", "application/xhtml+xml; charset=utf-8");
        writer.emptyTag("meta", "name", "EPB-UUID", "content", AppUtils.identity(book.getId()));
        writer.openTag("/head");
    }

    protected void writeBody(HtmlBuilder writer)
    {
        // The context is shared, so the chapter must be set before any heading number is rendered.
        NumberingContext numbering = NumberingContext.current();
        numbering.setChapter(chapter);

        Theme theme = book.getEpubTheme();
        // The title is escaped here because it is appended raw together with the number. The
        // number stays empty when there is no theme or when the chapter is not a part, a main
        // chapter or an appendix.
        String title = StringEscapeUtils.escapeHtml4(chapter.getTitle());
        String number = "";
        if (theme != null)
        {
            if (chapter.isPart())
            {
                number = new HeadingNumbering(theme.getStyle(StyleType.PART_TITLE)).renderCurrent();
            } else if (chapter.isMain())
            {
                number = new HeadingNumbering(theme.getStyle(StyleType.CHAPTER_TITLE)).renderCurrent();
            } else if (chapter.isAppendix())
            {
                number = new HeadingNumbering(theme.getStyle(StyleType.APPENDIX_TITLE)).renderCurrent();
            }
        }

        // The id "r_" plus the chapter id is the anchor for this heading.
        writer.openTag("h1", "id", "r_" + chapter.getId(), "class", "chapter_title").appendRaw(number + title).openTag("/h1");
        for (Iterator iterator = chapterNames.elementsOf(chapter).iterator(); iterator.hasNext();)
        {
            ChapterElement element = (ChapterElement) iterator.next();

            // Elements whose doUpdate returns false are skipped entirely, and they do not become
            // the current numbering source either.
            if (element.doUpdate())
            {
                numbering.setCurrentSource(element.getId());

                if ("index".equals(element.getType()))
                {
                    // An index element is replaced by an index of the whole book, and continue
                    // skips the image and reference rewriting below.
                    IndexBuilder builder = new IndexBuilder(new IndexLinkFactory(chapterNames), ExportType.EPUB);
                    writer.appendMessage(builder.render(book).toString());
                    continue;
                }

                String elementStr = element.getExportText(book.getEpubTheme(), ExportType.EPUB);
                // replace image sources by their packaged paths and add an empty alt attribute
                int start = elementStr.indexOf("<img src=\"");
                if (start != -1)
                {
                    int last = 0;
                    int end = 0;
                    StringBuilder buf = new StringBuilder();
                    // For x<img src="a.png"/>, start is 1, so the output gets "x" and the new tag
                    // opening. The offset of 10 skips the matched marker, end finds the closing
                    // quote, and a.png is replaced by resources.pathFor("a.png"). The next search
                    // starts at that quote.
                    for (; start != -1; start = elementStr.indexOf("<img src=\"", end))
                    {
                        buf.append(elementStr.substring(last, start) + "<img alt=\"\" src=\"");
                        start += 10;
                        end = elementStr.indexOf("\"", start);
                        String srcFile = elementStr.substring(start, end);
                        buf.append(resources.pathFor(srcFile));
                        last = end;
                    }

                    // Appends the tail starting at the last closing quote, so that quote is kept.
                    buf.append(elementStr.substring(end));
                    elementStr = buf.toString();
                }

                // Both marker spellings of a reference link are rewritten, in turn, on the output
                // of the image step.
                elementStr = rewriteReferences(elementStr, "<a class=\"reference\" href=\"");
                elementStr = rewriteReferences(elementStr, "<a class=\"reference text\" href=\"");

                writer.appendRaw(elementStr);
            }
        }

        // For a part, lists the referenceable chapters that follow it, up to the next boundary.
        if (chapter.isPart())
        {
            writer.openTag("div", "id", "brief_toc");
            writer.openTag("ul");
            // The chapter counter is saved here and put back after the loop, with the sub-counters
            // reset on both sides, so nothing the list does to the shared numbering carries into
            // later chapters.
            int chapterNumber = numbering.getCounter(StyleType.CHAPTER_TITLE);
            NumberingContext.current().resetChapterSubCounters();
            int state = 0;
            boolean lastWasAppendix = false;
            for (Iterator iterator = book.getChapters().iterator(); iterator.hasNext();)
            {
                // This local shadows the field, so the current chapter is reached through
                // this.chapter.
                Chapter chapter = (Chapter) iterator.next();

                // State 0 skips chapters until this part is found. Finding it switches to state 1
                // and records whether the part is an appendix part.
                if (state == 0 && !chapter.getId().equals(this.chapter.getId()))
                    continue;
                if (state == 0)
                {
                    state = 1;
                    lastWasAppendix = chapter.isAppendixPart();
                    continue;
                }

                // An appendix chapter ends the list only when the part is not an appendix part.
                // Any other chapter ends it when it is a part, back matter, or always at top
                // level.
                if (chapter.isAppendix() ? !lastWasAppendix : chapter.isPart() || chapter.isBackMatter() || chapter.isAlwaysTop())
                    break;

                ChapterType type = chapter.getType();
                // Chapters whose type is not referenceable, or whose applyPreDeleteHook returns
                // false, are left out but do not end the list.
                if (type != null && !type.isReferenceable() ||
                    !chapter.applyPreDeleteHook())
                {
                    continue;
                }

                writer.openTag("li").appendRaw(theme == null ? "" : new HeadingNumbering(theme.getStyle(StyleType.CHAPTER_TITLE)).renderCurrent());
                writer.openTag("a", "href", chapterNames.fileNameFor(chapter) + ".xhtml")
                        .appendEscaped(chapter.getTitle())
                        .openTag("/a")
                        .openTag("/li");
            }

            numbering.resetChapterSubCounters();
            numbering.setCounter(StyleType.CHAPTER_TITLE, chapterNumber);
            writer.openTag("/ul");
            writer.openTag("/div");
        }

        // The footnote panel closes the body. clearItems then empties the shared context so its
        // items do not reach the next chapter.
        writer.appendRaw((new FootnotePanel(ExportType.EPUB)).getText());
        NumberingContext.current().clearItems();
    }

    // replaces the target after each marker (skipping its first character) by the chapter file name
    private String rewriteReferences(String elementStr, String marker)
    {
        // start moves past the whole marker, but the id is read from one character later, so that
        // first character is dropped along with the id. For an href value like #a1, the output
        // href becomes fileNameForId("a1"), and the closing quote is kept through last.
        int start = elementStr.indexOf(marker);
        if (start != -1)
        {
            int last = 0;
            int end = 0;
            int len = marker.length();
            StringBuilder buf = new StringBuilder();
            for (; start != -1; start = elementStr.indexOf(marker, end))
            {
                start += len;
                buf.append(elementStr.substring(last, start));
                end = elementStr.indexOf("\"", start);
                String target = elementStr.substring(start + 1, end);
                buf.append(chapterNames.fileNameForId(target));
                last = end;
            }

            buf.append(elementStr.substring(end));
            elementStr = buf.toString();
        }
        return elementStr;
    }

}
