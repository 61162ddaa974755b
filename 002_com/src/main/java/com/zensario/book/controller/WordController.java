/*
 * Handles Word exports of a book. form shows the export page for a chapter or book reference,
 * build applies the chosen theme and runs a WordMaker for the book, and download sends the
 * finished Word file.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Access;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.OutputFormat;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.theme.context.ReaderNotice;
import com.zensario.word.WordMaker;

import java.util.List;

@Route(path = "/word")
public class WordController extends FileOutputController {

    /**
     * The third path segment is tried first as a chapter id, whose book is then used, and
     * otherwise as a book id. An existing Word ExportFile for that reference sets already_build.
     */
    public void form() {
        String reference;
        Book book;
        Chapter chapter;
        if ((chapter = (Chapter) EntityDao.findFirstById(Chapter.class,reference = getPathSegment(2))) != null) {
            book = chapter.getBook();
        } else {
            book = (Book) EntityDao.findFirstById(Book.class,reference);
        }
        WhereCondition condition;
        (condition = new WhereCondition()).equalTo("REFERENCE", reference);
        condition.equalTo("TYPE",OutputFormat.WORD);
        List files;
        if ((files = EntityDao.findByCondition(ExportFile.class,condition)).size() > 0) {
            request.setAttribute("already_build",Boolean.TRUE);
        }
        request.setAttribute("book",book);
        forward("/book/export_word.jsp");
    }

    /**
     * The maker is registered through putBuildStatus under the reference before export starts. On
     * any failure the stack trace is printed and, if a maker exists, the exception is passed to it
     * as a ReaderNotice.
     */
    public void build() {
        WordMaker wordMaker;
        wordMaker = null;
        try {
            String reference = getPathSegment(2);
            Book book = (Book) EntityDao.findFirstById(Book.class,reference);
            applyWordTheme(book);
            wordMaker = new WordMaker(book);
            putBuildStatus(reference,wordMaker);
            getLongParameter(reference);
            wordMaker.export();

        } catch (Exception w) {
            w.printStackTrace();
            if (wordMaker != null) {
                wordMaker.applyStyle(new ReaderNotice(w));
            }
        }
    }

    @Secured(roles = {Role.WRITER},handler = BookAccessHandler.class, tags = {"owner","collaborator","reviewer"})
    public void buildForPublishing() {

    }

    /**
     * Saves the book only when the word_theme parameter differs from the stored PDF_THEME_ID
     * attribute; the Word theme is kept in that same attribute.
     */
    private void applyWordTheme(Book book) {
        String pdfThemeID;
        if (!(pdfThemeID = getParameter("word_theme")).equals(book.getAttribute("PDF_THEME_ID"))) {
            book.setAttribute("PDF_THEME_ID",pdfThemeID);
            book.save2();
        }
    }

    @Access(handler= ViewerAccessHandler.class)
    public void download() {
        sendExportFile(OutputFormat.WORD);
    }

    private static String downloadPathPrefix = "/r/word/download/";

}
