/*
 * Exports a book as a Word document for writers with owner, collaborator or reviewer access. form
 * reports whether a Word export already exists. build and buildForPublishing apply the chosen Word
 * theme and run a WordMaker whose progress is registered through putBuildStatus. download sends
 * the finished file.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.WordMaker;

@Route(path = "/word")
public class WordController extends FileOutputController {
    
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void form() {
        String bookId = getPathSegment(2);
        Book book = BookRepository.findBook(bookId);
        
        // already_build is set only when an export file exists; otherwise the attribute is absent.
        boolean complete = ExportFile.exists(bookId, ExportType.WORD);
        if (complete) {
            request.setAttribute("already_build", Boolean.TRUE);
        }
        request.setAttribute("book", book);
        forward("/book/export_word.jsp");
    }
    
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void build() {
        String bookId = getPathSegment(2);
        Book book = BookRepository.findBook(bookId);
        WordMaker wordMaker = null;
        try {
            updateWordTheme(book);
            wordMaker = new WordMaker(book);
            // Build status is keyed by book id here, while buildForPublishing keys it by export
            // alias.
            putBuildStatus(bookId, wordMaker);
            wordMaker.makeDocument(newDocumentLink(bookId));
            
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown before the WordMaker exists can only be printed; later ones are
            // also reported through the maker.
            if (wordMaker != null) {
                wordMaker.reportError(new ErrorReport(e));
            }
            
        } finally {
            // Released in finally, so the numbering context is cleared after every attempt,
            // whether it succeeds or fails.
            NumberingContext.release();
        }
    }
    
    /**
     * Accepts the build word document request.
     */
    @AccessControl2(roles = Role.WRITER,
            handler = BookAccessHandler.class,
            tags = {"owner", "collaborator",
                    "reviewer"})
    public void buildForPublishing() {
        String bookId = getPathSegment(2);
        String exportAlias = getPathSegment(3);
        String targetAlias = getPathSegment(4);
        Book book = BookRepository.findBook(bookId);
        updateWordTheme(book);
        // Path segments 3 and 4 are the export and target aliases that choose the output file
        // name.
        String wordFile = chooseFileName(bookId, exportAlias, targetAlias);
        final WordMaker wordMaker = new WordMaker(book, wordFile);
        
        try {
            LocaleSwitcher switcher = new LocaleSwitcher();
            // The document is built under the locale that LocaleSwitcher derives from the user and
            // the book's locale.
            switcher.runWithUserLocale(getUser(), book.getLocale(), () -> {
                putBuildStatus(exportAlias, wordMaker);
                wordMaker.makeDocument(newDocumentLink(exportAlias));
            });
            
        } catch (Exception e) {
            e.printStackTrace();
            wordMaker.reportError(new ErrorReport(e));
            
        } finally {
            NumberingContext.release();
        }
    }
    
    private void updateWordTheme(final Book book) {
        String themeId = getParameter("word_theme");
        // The book is saved only when the requested theme differs from the stored WORD_THEME_ID.
        if (!themeId.equals(book.getAttribute("WORD_THEME_ID"))) {
            book.setAttribute("WORD_THEME_ID", themeId);
            book.save();
        }
    }
    
    @AccessControl3(handler = ViewerAccessHandler.class)
    public void download() {
        sendExportFile(ExportType.WORD);
    }
    
}
