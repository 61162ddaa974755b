/*
 * Decides whether a request may act on the book reached through a chapter, chapter element or book
 * id. It also offers static owner-or-collaborator checks for editing chapters and elements.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessChecker;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks access to the book of the requested chapter, element or book.
 *
 */
public class EditorAccessHandler extends AccessChecker {

    @Override
    public final boolean check(HttpServletRequest request, String[] accessTypes) {
        // The id comes from chapter_id, then id, then the fifth part of the servlet path split on
        // slashes; e.g. /r/editor/edit/abc splits into an empty part, r, editor, edit and abc,
        // giving abc, and a shorter path denies access.
        String identifier = request.getParameter("chapter_id");
        if (StringUtils.isBlank(identifier)) {
            identifier = request.getParameter("id");
        }
        if (StringUtils.isBlank(identifier)) {
            String[] parts = request.getServletPath().split("/");
            if (parts.length < 5) {
                return false;
            }
            identifier = parts[4];
        }

        // The id is tried as chapter, then element (resolved to its chapter), then book; a chapter
        // whose incrementVersion() returns true is denied before any access check.
        var chapter = ModelDao.findById(Chapter.class, identifier);
        if (chapter == null) {
            var element = ModelDao.findById(ChapterElement.class, identifier);
            if (element != null) {
                chapter = element.getChapter();
            }
        }

        Book book;
        if (chapter == null) {
            book = BookRepository.findBook(identifier);
        } else {
            if (chapter.incrementVersion()) {
                return false;
            }
            book = chapter.getBook();
        }
        return new BookAccessChecker(book, accessTypes).accessible();
    }

    /**
     * chapterId wins when both are given; an unknown id, or both ids null, returns false,
     * otherwise owner or collaborator access to the chapter's book decides.
     */
    public static boolean canEditByIds(String chapterId, String elementId) {
        Chapter chapter = null;
        if (chapterId != null) {
            chapter = ModelDao.findById(Chapter.class, chapterId);
        } else if (elementId != null) {
            var element = ModelDao.findById(ChapterElement.class, elementId);
            if (element != null) {
                chapter = element.getChapter();
            }
        }
        if (chapter == null) {
            return false;
        }
        return new BookAccessChecker(chapter.getBook(), "owner", "collaborator").accessible();
    }

    public static boolean canEdit(String chapterId, String elementId) {
        return canEditByIds(chapterId, elementId);
    }

    /**
     * A null element passes, so requireElementAccess ignores null entries.
     */
    public static boolean canEditElement(ChapterElement element) {
        if (element == null) {
            return true;
        }
        var chapter = element.getChapter();
        return new BookAccessChecker(chapter.getBook(), "owner", "collaborator").accessible();
    }

    @SneakyThrows
    public final void requireElementAccess(ChapterElement... elements) {
        for (var element : elements) {
            if (!canEditElement(element)) {
                throw new IllegalAccessException();
            }
        }
    }
}
