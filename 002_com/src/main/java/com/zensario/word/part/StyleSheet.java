package com.zensario.word.part;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.domain.render.RendererFactory;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.WordMaker;
import com.zensario.word.part.body.BodyWriter;
import com.zensario.word.part.render.Renderer;
import com.zensario.word.parts.StreamedPart;

import java.io.File;
import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;

/**
 * The main document part (word/document.xml): every chapter of the book, each starting on a new
 * page with its title, followed by its elements as their renderers add them to the body. The
 * title chapter has no title (its title page element gives the title page), and the table of
 * contents chapter gives the table of contents.
 */
public final class StyleSheet {

    private final Book book;
    private final BodyWriter body;

    /**
     * The styles come from the renderer, which the body writer already uses.
     */
    public StyleSheet(Book book, WordMaker maker, Renderer renderer, BodyWriter body) {
        this.book = book;
        this.body = body;
    }

    public final File writeTo(File directory) throws IOException {
        // The element renderers number through the current numbering context, released when done.
        NumberingContext numbering = NumberingContext.current();
        try {
            numbering.setBook(book);
            BookExport export = new BookExport(book, ExportType.WORD);
            numbering.setNavigation(NavigatorFactory.getInstance().createNavigation(export));
            boolean first = true;
            for (Chapter chapter : export.getChapters()) {
                numbering.setChapter(chapter);
                if (!first) {
                    body.addPageBreak();
                }
                first = false;
                if (chapter.getType() == ChapterType.TOC) {
                    body.addToc(chapter);
                    continue;
                } else if (chapter.getType() != ChapterType.TITLE) {
                    body.addTitle(titleStyle(chapter), StringEscapeUtils.escapeHtml4(chapter.getTitle()), chapter.getId());
                }
                for (ChapterElement element : export.getChapterElements(chapter)) {
                    RendererFactory.createRenderer(element).addToDocument(body);
                }
            }
        } finally {
            NumberingContext.release();
        }
        DocumentPart part = new DocumentPart(directory);
        part.write(body);
        return part.writeTo(directory);
    }

    /**
     * word/document.xml, streamed to its file with the namespaces that the body's runs use.
     */
    private static final class DocumentPart extends StreamedPart {

        DocumentPart(File directory) {
            super(directory, "w:document", "word/document.xml");
        }

        @Override
        protected void writeNamespaces() {
            addAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
            addAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            addAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }

        @Override
        protected void writeBody(HtmlBuilder html) {
        }

        void write(BodyWriter body) {
            writeWith(() -> applyBody(body::writeBody));
        }
    }

    private static StyleType titleStyle(Chapter chapter) {
        if (chapter.isPart()) {
            return StyleType.PART_TITLE;
        }
        if (chapter.isAppendix()) {
            return StyleType.APPENDIX_TITLE;
        }
        return StyleType.CHAPTER_TITLE;
    }
}
