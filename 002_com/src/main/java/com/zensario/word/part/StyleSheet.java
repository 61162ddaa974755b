package com.zensario.word.part;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.render.RendererFactory;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.WordMaker;
import com.zensario.word.part.body.BodyWriter;
import com.zensario.word.part.render.Renderer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The main document part (word/document.xml): every chapter of the book, each starting on a new
 * page with its title, followed by its elements as their renderers add them to the body.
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
            body.addParagraph(StyleType.FRONT_MATTER_TITLE, StringEscapeUtils.escapeHtml4(book.getTitle()), false);
            for (Chapter chapter : export.getChapters()) {
                numbering.setChapter(chapter);
                body.addPageBreak();
                body.addParagraph(titleStyle(chapter), StringEscapeUtils.escapeHtml4(chapter.getTitle()), false);
                for (ChapterElement element : export.getChapterElements(chapter)) {
                    RendererFactory.createRenderer(element).addToDocument(body);
                }
            }
        } finally {
            NumberingContext.release();
        }
        File file = new File(directory, "word/document.xml");
        FileUtils.writeStringToFile(file, body.toXml(), StandardCharsets.UTF_8);
        return file;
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
