/*
 * Escapes the stored text of every element in a book. For each chapter, the load method passes
 * each element's text to XmlEscaper.escape. A non-null result is written back to an image's
 * caption config or to the element's content, and the element is saved. A chapter is saved and
 * notified once, and only if at least one of its elements was stored. A book that is not found
 * gets a not-found response.
 */
package com.zensario.analytics.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.EditorAccessHandler;
import com.zensario.book.controller.ProgressController;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.XmlEscaper;

import java.util.List;

@Route(path = "/escape_doc_content")
public class EscapeDocumentContentController extends ProgressController {
    private XmlEscaper escaper = new XmlEscaper();

    @Override
    @NoTransaction
    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void load() {
        Book book = BookRepository.findBook(getPathSegment(2));
        if (book == null) {
            sendNotFound();
            return;
        }
        List<Chapter> chapters = book.getChapters();
        chapters.forEach(chapter -> {
            boolean doSave = false;
            for (ChapterElement element : chapter.getElements()) {
                // The stored flag feeds doSave, which is set per chapter so that saveAndNotify
                // runs at most once per chapter. For example, a chapter of three elements where
                // only one escapes gives one element save and one chapter save.
                final boolean stored;
                StringBuilder escapedText = XmlEscaper.escape(element.getAnyText());
                // A null result means there is nothing to store, so that element is neither
                // changed nor saved.
                if (escapedText != null) {
                    // The escaped text of an image goes into its "caption" config. For every other
                    // element it replaces the content.
                    if (element.isImage()) {
                        element.setConfig("caption", escapedText.toString());
                    } else {
                        element.setContent(escapedText.toString());
                    }
                    element.save();
                    stored = true;
                } else {
                    stored = false;
                }
                if (stored) {
                    doSave = true;
                }
            }
            if (doSave) {
                chapter.saveAndNotify();
            }
        });
    }
}
