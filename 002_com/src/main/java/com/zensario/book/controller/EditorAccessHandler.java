/*
 * Decides whether a request may use the editor by resolving an id to a chapter or book and asking
 * BookAccessChecker. authorize takes the id from the request and passes the caller's roles
 * through. The static helpers check chapters and elements against the owner and collaborator
 * roles.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseAccessHandler2;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.EntityDao;

import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles access to the editor.
 */
public class EditorAccessHandler extends BaseAccessHandler2
{
    @Override
    public final boolean authorize(HttpServletRequest request, String[] roles)
    {
        // chapter_id > id > servlet path
        String id = request.getParameter("chapter_id");

        if (StringUtils.isEmpty(id)) {
            id = request.getParameter("id");

            if (StringUtils.isEmpty(id)) {
                String [] segments = request.getServletPath().split("/");
                id = segments[4];
            }
        }

        Chapter chapter = EntityDao.findFirstById(Chapter.class, id);

        // When no chapter matches, the id may name an element, whose chapter is used instead. If
        // there is still no chapter, the id is looked up as a book.
        if (chapter == null) {
            // the id may denote a chapter element
            ChapterElement element = EntityDao.findFirstById(ChapterElement.class, id);
            if (element != null) {
                chapter = element.getChapter();
            }
        }

        Book book;
        if (chapter == null)
        {
            book = EntityDao.findFirstById(Book.class, id);
        }
        else
        {
            // A chapter whose update hook returns true is refused before any role check.
            if (chapter.applyUpdateHook()) {
                // access forbidden by hook
                return false;
            }

            book = chapter.getBook();
        }

        return new BookAccessChecker(book, roles).accessible();
    }

    public static boolean canAccessChapter(String chapterId, String elementId)
    {
        Chapter chapter = null;

        // chapterId takes precedence, and elementId is consulted only when chapterId is null. If
        // no chapter is resolved, the result is false.
        if (chapterId != null) {
            chapter = EntityDao.findFirstById(Chapter.class, chapterId);
        } else if (elementId != null) {
            ChapterElement element = EntityDao.findFirstById(ChapterElement.class, elementId);
            if (element != null) {
                chapter = element.getChapter();
            }
        }

        if (chapter == null) {
            return false;
        }

        return new BookAccessChecker(chapter.getBook(), "owner", "collaborator").accessible();
    }

    public static boolean canAccessElement(ChapterElement element)
    {
        // A null element counts as accessible.
        if (element == null) {
            return true;
        }

        Chapter chapter = element.getChapter();

        return new BookAccessChecker(chapter.getBook(), "owner", "collaborator").accessible();
    }

    @SneakyThrows
    public final void checkElementsAccess(ChapterElement... elements)
    {
        // Elements are checked in order, and the first inaccessible one throws
        // IllegalAccessException. @SneakyThrows lets that checked exception escape without a
        // throws clause.
        for (ChapterElement element : elements) {
            if (!canAccessElement(element)) {
                throw new IllegalAccessException();
            }
        }
    }
}
