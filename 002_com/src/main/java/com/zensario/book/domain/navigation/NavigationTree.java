/*
 * Keeps the chapter structure of one book as a list of ChapterState nodes, in which part nodes
 * hold the chapters that follow them as entries. Each added element is routed to the most recent
 * chapter. The builder fills the tree chapter by chapter, alternating addChapter and addElement.
 * After markDirty, the next getNodes refreshes every node and replaces the list with one rebuilt
 * from freshly loaded chapters, reusing the element lists of nodes that are not dirty.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hierarchical model of the chapters of a book and their elements.
 */
public final class NavigationTree {
    private String bookId;
    /**
     * Copied unchanged into rebuilt trees.
     */
    private boolean timeTagged;
    private boolean dirty;
    private List nodes = new ArrayList();

    NavigationTree(final String bookId, final boolean timeTagged) {
        this.bookId = bookId;
        this.timeTagged = timeTagged;
    }

    final String getBookId() {
        return bookId;
    }

    final boolean isTimeTagged() {
        return timeTagged;
    }

    /**
     * Synchronized so two readers cannot rebuild at once; the rebuild reads the old nodes through
     * findNode before the list is swapped.
     */
    final synchronized List getNodes() {
        if (dirty) {
            for (final Iterator i = nodes.iterator(); i.hasNext();) {
                ChapterState n = (ChapterState) i.next();
                n.refresh();
            }

            NavigationTreeBuilder builder = new NavigationTreeBuilder();
            NavigationTree temp = builder.rebuild(this);
            // temp was just built and is not dirty, so this returns its list directly.
            nodes = temp.getNodes();
            dirty = false;
        }
        return nodes;
    }

    final ChapterState addChapter(final Chapter chapter) {
        ChapterState st;
        // Placement rules, in order: parts, the first chapter and always-top chapters go to the
        // top level. An appendix joins the last node only if that node is a part that is itself an
        // appendix. Back matter stays at the top level. Any other chapter joins a trailing part.
        // Example: part P followed by chapter C puts C inside P.
        if (chapter.isPart()) {
            st = new NavigationSection(this, chapter);
            nodes.add(st);
        }
        else if (nodes.isEmpty() || chapter.isAlwaysTop()) {
            st = new ChapterState(this, chapter);
            nodes.add(st);
        }
        else if (chapter.isAppendix()) {
            st = new ChapterState(this, chapter);
            ChapterState last = (ChapterState) nodes.get(nodes.size() - 1);
            if (last instanceof NavigationSection && last.isAppendix()) {
                ((NavigationSection) last).addEntry(st);
            }
            else {
                nodes.add(st);
            }
        }
        else if (chapter.isBackMatter()) {
            st = new ChapterState(this, chapter);
            nodes.add(st);
        }
        else {
            ChapterState last = (ChapterState) nodes.get(nodes.size() - 1);
            st = new ChapterState(this, chapter);
            if (last instanceof NavigationSection) {
                ((NavigationSection) last).addEntry(st);
            }
            else {
                nodes.add(st);
            }
        }
        return st;
    }

    final void addChapterFrom(final Chapter chapter, final ChapterState existing) {
        ChapterState state = addChapter(chapter);
        // Elements are copied from the old node only if that node exists and is not dirty;
        // otherwise the new node is marked dirty.
        if (existing != null && !existing.isDirty()) {
            state.setElements(existing.rebuild());
        }
        else {
            state.markDirty();
        }
    }

    final void addElement(final ChapterElement element) {
        // Elements must follow at least one chapter.
        if (nodes.isEmpty()) {
            throw new IllegalStateException("chapters_cannot_be_null");
        }

        ChapterState st = (ChapterState) nodes.get(nodes.size() - 1);
        // When the last node is a part with entries, the element goes to its last entry. A part
        // therefore only receives elements added before its first chapter.
        if (st instanceof NavigationSection && ((NavigationSection) st).hasEntries()) {
            st = ((NavigationSection) st).getLastEntry();
        }
        st.addElement(element);
    }

    private ChapterState lastVisibleNode() {
        ChapterState st = (ChapterState) nodes.get(nodes.size() - 1);
        if (st instanceof NavigationSection && ((NavigationSection) st).hasEntries()) {
            st = ((NavigationSection) st).getLastEntry();
        }
        return st;
    }

    /**
     * Marks cached tree as stale so the next access ensures chapter snapshots are refreshed.
     */
    public final void markDirty() {
        dirty = true;
    }

    /**
     * Reloads the node of the given chapter, if present.
     */
    public final void updateChapter(final Chapter chapter) {
        ChapterState n = findNode(chapter);
        if (n != null) {
            n.load(chapter);
        }
    }

    /**
     * Marks the node of the given chapter as dirty, if present.
     */
    public final void finishChapter(final Chapter chapter) {
        ChapterState n = findNode(chapter);
        if (n != null) {
            n.markDirty();
        }
    }

    /**
     * Compares the chapter id with each node's label(), looking one level into parts; returns null
     * when nothing matches.
     */
    final ChapterState findNode(final Chapter chapter) {
        String id = chapter.getId();
        for (final Iterator i = nodes.iterator(); i.hasNext();) {
            ChapterState st = (ChapterState) i.next();
            if (id.equals(st.label())) {
                return st;
            }
            else if (st instanceof NavigationSection) {
                for (final Iterator e = ((NavigationSection) st).getEntries().iterator(); e.hasNext();) {
                    ChapterState entry = (ChapterState) e.next();
                    if (id.equals(entry.label())) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }
}
