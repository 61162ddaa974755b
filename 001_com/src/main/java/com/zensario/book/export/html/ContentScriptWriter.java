/*
 * Writes resource/script/content_<book id>.js, which stores rendered HTML on the .r_main element
 * through jQuery data, keyed by the book id plus a chapter context id. The first page goes under
 * the bare prefix, then each chapter exported to the web goes under its own key. While walking the
 * chapters it also keeps the numbering in step and has the exporter copy clipped images.
 */
package com.zensario.book.export.html;

import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.UIBookFirstPage;
import com.zensario.book.viewer2.ContentPanel;
import com.zensario.theme.numbering.NumberingContext;

import java.io.File;

import org.apache.commons.text.StringEscapeUtils;

public final class ContentScriptWriter {

    private BookExport book;

    private HtmlExporter context;

    public ContentScriptWriter(BookExport book, HtmlExporter context) {
        this.book = book;
        this.context = context;
    }

    public final void writeContentScript(final File dir) {
        new ScriptFileWriter().writeFile(
                new File(dir, String.format("resource/script/content_%s.js", book.getId())),
                writer -> {
                    try {
                        writer.write("var $main = $('.r_main');");
                        writer.write("var bookId = '" + book.getId() + "';");

                        String firstPage = new UIBookFirstPage(book).toHtml();
                        context.getIconCollector().collectIcons(firstPage);
                        // Example: for book id b1 the first page is stored under key "b1-", and a
                        // chapter with context id c3 under "b1-c3". Icons are collected and links
                        // rewritten before the HTML is escaped into the string literal.
                        writer.write("$main.data(bookId + '-', '" +
                                StringEscapeUtils.escapeEcmaScript(
                                        context.rewriteLinks(firstPage)) +
                                "');");

                        // Numbering is reset once per book. A part whose post-save annotation
                        // applies also restarts chapter numbers, and setChapter runs for every
                        // chapter, exported or not, before any rendering.
                        NumberingContext numbering = NumberingContext.current();
                        numbering.resetTopLevel();
                        String content;
                        for (Chapter chapter : book.getChapters()) {
                            if (chapter.isPart() && chapter.applyPostSaveAnnotation()) {
                                numbering.resetChapterNumber();
                            }
                            numbering.setChapter(chapter);

                            if (chapter.isExportedToWeb()) {
                                content = ContentPanel.render(book, chapter, context);
                                writer.write("  $main.data(bookId + '-' + '" + chapter.getContextId() + "', '" +
                                        StringEscapeUtils.escapeEcmaScript(content) +
                                        "');");
                            }

                            // Clip images are copied whether or not their chapter is exported.
                            for (ChapterElement ce : book.getChapterElements(chapter)) {
                                if (ce.isImage() && "clip".equals(ce.getConfigText("mode"))) {
                                    context.copyClip(ce.getContent());
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // The Throwable is rethrown unwrapped because the lambda cannot declare
                        // checked exceptions; the throw keyword only satisfies the compiler, since
                        // sneakyThrow does the throwing itself.
                        throw sneakyThrow(e);
                    }
                });
    }

    // rethrows checked exceptions unchanged from inside the lambda
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
