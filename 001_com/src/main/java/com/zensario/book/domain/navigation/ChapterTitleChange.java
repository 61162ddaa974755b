package com.zensario.book.domain.navigation;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

/**
 * ChapterTitleChange is a class that extends NavigatorVisitor to handle changes in chapter titles.
 * It provides a mechanism to update the navigation tree when a chapter's title is modified.
 */
public final class ChapterTitleChange extends NavigatorVisitor {

    private Book book;
    private Chapter chapter;

    public ChapterTitleChange(Book book, Chapter chapter) {
        this.book = book;
        this.chapter = chapter;
    }

    @Override
    protected final void visit(NavigatorFactory navigatorFactory) {
        // Nulls are rejected when the visitor is applied, not when it is constructed.
        if (book == null || chapter == null) {
            throw new IllegalArgumentException("book_and_chapter_cannot_be_null");
        }

        // Only books have navigation trees to update. For anything else this visit does nothing.
        if (!book.isBook()) {
            return;
        }

        // A missing tree is not built here. Only a cached tree's existing node is reloaded.
        if (navigatorFactory.hasTree(book)) {
            NavigationTree navTree = navigatorFactory.getTree(book);
            ChapterModel chapterNode = navTree.findNode(chapter);
            if (chapterNode != null) {
                chapterNode.load(chapter);
            }
        }
    }

    @Override
    public final String toString() {
        return "chapter_title_changed_" + chapter.getId() + "(" + chapter.getEscapedTitle(EscapeMode.FALSE) + ")";
    }

}
