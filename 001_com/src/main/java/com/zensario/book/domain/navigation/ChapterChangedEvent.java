/*
 * Visitor event for an edited chapter. It first marks the chapter's node dirty in its book's
 * navigation tree, if the factory has that tree and the node is found. It then passes the chapter
 * id to every registered ChapterObserver, and each matching observer marks its own model dirty.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;

public final class ChapterChangedEvent extends NavigatorVisitor {

    private Chapter chapter;

    public ChapterChangedEvent(Chapter chapter) {
        this.chapter = chapter;
    }

    @Override
    protected final void visit(NavigatorFactory factory) {
        if (this.chapter == null) {
            throw new IllegalArgumentException("chapter_cannot_be_null");
        }

        String bookId = (String) this.chapter.getAttribute("BOOK_ID");
        if (factory.hasTree(bookId)) {
            NavigationTree tree = factory.getTree(bookId);
            ChapterModel model = tree.findNode(this.chapter);
            if (model != null) {
                model.markDirty();
            }
        }

        // The loop walks an array copy of the listener collection, so it does not iterate the
        // collection itself while observers run.
        for (ChapterObserver observer : factory.getChapterListeners().toArray(new ChapterObserver[0])) {
            observer.onChapterChanged(this.chapter.getId());
        }
    }

    @Override
    public final String toString() {
        return "chapter_changed_" + chapter.getId() + "(" + chapter.getEscapedTitle(EscapeMode.FALSE) + ")";
    }

}
