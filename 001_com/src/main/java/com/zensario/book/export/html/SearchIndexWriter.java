/*
 * Generates a per-book script that fills window['search_content_<book id>'] with one record per
 * searchable chapter. Each record holds the chapter id, its numbered title, an optional part title
 * and an element list. The title is the first element, followed by each chapter element's export
 * text. Titles are numbered through the current NumberingContext, which is set to the book and
 * reset first. Element text goes through rewriteImageLinks, so images it references are registered
 * with the exporter.
 */
package com.zensario.book.export.html;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.library.Library;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class SearchIndexWriter {

    private BookExport book;
    private Library library;
    private HtmlExporter exporter;

    public SearchIndexWriter(BookExport book, Library library, HtmlExporter exporter) {
        super();
        this.book = book;
        this.library = library;
        this.exporter = exporter;
    }

    public final void writeSearchIndex(File outputDir) {
        new ScriptFileWriter().writeFile(new File(outputDir, String.format("resource/script/search_content_%s.js", book.getId())), out -> {
            try {
                NumberingContext context = NumberingContext.current();
                context.setBook(book.getBook());
                context.resetTopLevel();

                out.write("var contents = [];");
                out.write(String.format("window['search_content_%s'] = contents;", book.getId()));

                Theme htmlTheme = book.getBook().getHtmlTheme();

                String partTitle = null;
                boolean appendixPartFound = false;
                for (Chapter chapter : book.getChapters()) {

                    // Parts for which applyPostSaveAnnotation returns true restart chapter
                    // numbering.
                    if (chapter.isPart() && chapter.applyPostSaveAnnotation()) {
                        context.resetChapterNumber();
                    }
                    context.setChapter(chapter);

                    String number = "";
                    // No number is shown without an HTML theme, or when numbering is hidden for
                    // this library, with null meaning no library. Otherwise parts, main chapters
                    // and appendices each take their number from the theme's matching title style,
                    // and other chapters stay unnumbered.
                    if (htmlTheme != null && !book.isNumberingHidden((library == null) ? null : library.getId())) {
                        if (chapter.isPart()) {
                            number = new HeadingNumbering(htmlTheme.getStyleByType(StyleType.PART_TITLE)).renderAdvancing();
                        } else if (chapter.isMain()) {
                            number = new HeadingNumbering(htmlTheme.getStyleByType(StyleType.CHAPTER_TITLE)).renderAdvancing();
                        } else if (chapter.isAppendix()) {
                            number = new HeadingNumbering(htmlTheme.getStyleByType(StyleType.APPENDIX_TITLE)).renderAdvancing();
                        }
                    }
                    // For example, number 2 and title Setup give "2 Setup"; the result is then
                    // escaped to fit a single-quoted JavaScript string.
                    String chapterTitle = StringUtils.isBlank(number)
                            ? chapter.getEscapedTitle(EscapeMode.FALSE)
                                    : number + " " + chapter.getEscapedTitle(EscapeMode.FALSE);
                    String escapedTitle = StringEscapeUtils.escapeEcmaScript(chapterTitle);

                    // partTitle carries the last part's title to the chapters after it. Always-top
                    // chapters and back matter clear it, and appendices clear it unless an
                    // appendix part came before.
                    if (chapter.isPart()) {
                        partTitle = escapedTitle;
                        if (chapter.isAppendixPart()) {
                            appendixPartFound = true;
                        }
                    } else if (chapter.isAlwaysTop()) {
                        partTitle = null;
                    } else if (chapter.isAppendix()) {
                        if (!appendixPartFound) {
                            partTitle = null;
                        }
                    } else if (chapter.isBackMatter()) {
                        partTitle = null;
                    }

                    // Excluded chapters are skipped only after numbering and part tracking ran, so
                    // later numbers and part titles are unaffected; clearEntries is skipped for
                    // them.
                    if (chapter.isExcludedFromSearch()) {
                        continue;
                    }

                    out.write("var content = {id: '" + chapter.getContextId()
                    + "', title: '" + escapedTitle + "', elements: []");
                    if (!chapter.isPart() && partTitle != null) {
                        out.write(", partTitle: '" + partTitle + "'");
                    }
                    out.write("};");
                    if (escapedTitle != null) {
                        out.write("content.elements[content.elements.length] = {id: '" + chapter.getContextId()
                        + "', text: '" + escapedTitle + "', plain: '" + AppUtils.stripHtmlTags(escapedTitle).toLowerCase() + "'};");
                    }
                    for (ChapterElement element : book.getChapterElements(chapter)) {
                        String text = element.getExportText(htmlTheme, book.getExportType());
                        text = exporter.rewriteImageLinks(text);

                        // Null export text stays null through both calls and adds no element.
                        text = StringEscapeUtils.escapeEcmaScript(text);
                        if (text != null) {
                            out.write("content.elements[content.elements.length] = {id: '" + element.getContextId()
                            + "', text: '" + text + "', plain: '" + AppUtils.stripHtmlTags(text).toLowerCase() + "'};");
                        }
                    }
                    out.write("contents[contents.length] = content;");

                    context.clearEntries();
                }
            } catch (Throwable t) {
                // ContentWriter.write declares no checked exception, so every throwable is
                // rethrown unchanged; ScriptFileWriter catches an IOException among them and wraps
                // it.
                throw sneakyThrow(t);
            }
        });
    }

    // rethrows checked exceptions from the writer unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates without
        // wrapping.
        throw (T) thrown;
    }
}
