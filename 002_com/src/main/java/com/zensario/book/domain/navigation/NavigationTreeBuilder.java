/*
 * Creates NavigationTrees from a book's chapters, either fresh from a book and an optional
 * publishing, or by re-reading the book named by an existing tree. Each chapter's elements come
 * from a ChapterFlattener over all output formats. The publishing's time tag limits them unless
 * the publishing is absent or always present.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.Publishing;
import com.zensario.model.EntityDao;

import java.util.Iterator;
import java.util.List;

/**
 * Builds or rebuilds a navigation tree from persisted chapter data.
 */
final class NavigationTreeBuilder {
    private Book book;
    private Publishing publishing;
    private ChapterFlattener elementFilter;

    NavigationTreeBuilder() {
    }

    NavigationTreeBuilder(final Book book, final Publishing publishing) {
        this.book = book;
        this.publishing = publishing;
    }

    /**
     * Loads all chapters of this navigator's {@code Book} and creates the corresponding tree.
     */
    final NavigationTree build() {
        final String bookId = book.getId();
        // A tree is time tagged exactly when a publishing exists that is not always present.
        NavigationTree tree = new NavigationTree(bookId, !isAlwaysPresent());

        // A visual book yields a tree with no chapters.
        if (!book.isVisual()) {
            List chapters = book.getChapters();
            for (final Iterator i = chapters.iterator(); i.hasNext();) {
                Chapter chapter = (Chapter) i.next();
                tree.addChapter(chapter);

                List elements = elementsOf(chapter);
                for (final Iterator e = elements.iterator(); e.hasNext();) {
                    tree.addElement((ChapterElement) e.next());
                }
            }
        }
        return tree;
    }

    /**
     * Rebuilds a navigation tree using an existing tree as a data source.
     */
    static NavigationTree rebuild(final NavigationTree src) {
        // The book is loaded again by id so the rebuild sees the current chapters. The old tree
        // only supplies element lists, through findNode.
        final Book book = (Book) EntityDao.findFirstById(Book.class, src.getBookId());
        final NavigationTree tree = new NavigationTree(book.getId(), src.isTimeTagged());

        List chapters = book.getChapters();
        for (final Iterator i = chapters.iterator(); i.hasNext();) {
            Chapter chapter = (Chapter) i.next();
            ChapterState prev = src.findNode(chapter);
            tree.addChapterFrom(chapter, prev);
        }
        return tree;
    }

    final void loadElements(final ChapterState node) {
        // Loads the chapter whose id is the node's label() and appends its flattened elements.
        // With the no-argument constructor, publishing is null, so no time tag applies.
        Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class, node.label());
        List elements = elementsOf(chapter);
        for (final Iterator i = elements.iterator(); i.hasNext();) {
            node.addElement((ChapterElement) i.next());
        }
    }

    private List elementsOf(final Chapter chapter) {
        // Created once per builder and reused for all its chapters, with include markers switched
        // on.
        if (elementFilter == null) {
            Long timeTag = isAlwaysPresent()
                    ? null
                    : Long.valueOf(publishing.getTimeTagInMillis());
            elementFilter = new ChapterFlattener(
                    OutputFormat.ALL,
                    timeTag);
            elementFilter.enableIncludeMarkers(true);
        }
        return elementFilter.flattenChapter(chapter);
    }

    private boolean isAlwaysPresent() {
        return publishing == null || publishing.isAlwaysPresent();
    }
}
