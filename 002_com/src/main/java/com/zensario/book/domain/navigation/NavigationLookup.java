/*
 * Resolves a link qualifier to a navigation item inside the chapter that the thread's
 * NumberingContext is currently numbering. It first finds that chapter's entry in the top-level
 * item list, either directly or as a child of a part. It then gathers the headings, figures,
 * tables and codes whose id ends with the qualifier. When several match, it uses the
 * NavigationTree to pick the one closest after the current source element. An inactive context, a
 * missing current chapter or no match yields null.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Finder for resolving links.
 */
final class NavigationLookup {
    /**
     * Top-level items as kept by NavigationRoot: plain chapter sections or NavigationPart
     * containers whose children are chapter sections.
     */
    private List info;
    private NavigationTree tree;

    NavigationLookup(final List info, final NavigationTree tree) {
        this.info = info;
        this.tree = tree;
    }

    /** Returns the NavigationItem of the current chapter whose id ends with the qualifier. */
    final NavigationItem findLink(final String qualifier) {
        // Without an active numbering context there is no current chapter to scope the search, so
        // nothing is resolved.
        if (!NumberingContext.isActive()) {
            return null;
        }

        NumberingContext ctx = NumberingContext.current();
        Chapter chapter = ctx.getChapter();
        if (chapter == null) {
            return null;
        }

        String id = chapter.getId();
        ChapterNavigation p = findSection(id);

        // Candidates are collected in the order headings, figures, tables, codes. This order
        // decides which item is the default when no candidate lies after the current position.
        List links;
        if (p == null) {
            links = Collections.emptyList();
        }
        else {
            links = new ArrayList();

            for (final Iterator i = p.getHeadings().iterator(); i.hasNext();) {
                NavigationItem item = (NavigationItem) i.next();
                if (item.getId().endsWith(qualifier)) {
                    links.add(item);
                }
            }

            for (final Iterator i = p.getFigures().iterator(); i.hasNext();) {
                NavigationItem item = (NavigationItem) i.next();
                if (item.getId().endsWith(qualifier)) {
                    links.add(item);
                }
            }

            for (final Iterator i = p.getTables().iterator(); i.hasNext();) {
                NavigationItem item = (NavigationItem) i.next();
                if (item.getId().endsWith(qualifier)) {
                    links.add(item);
                }
            }

            for (final Iterator i = p.getCodes().iterator(); i.hasNext();) {
                NavigationItem item = (NavigationItem) i.next();
                if (item.getId().endsWith(qualifier)) {
                    links.add(item);
                }
            }
        }

        // A single suffix match is returned as is, without consulting the tree.
        if (links.size() == 1) {
            return (NavigationItem) links.get(0);
        }
        else if (tree != null && links.size() > 1) {
            ChapterState st = tree.findNode(chapter);
            // Index of the element being processed; every candidate is measured relative to it.
            int current = st.indexOfElement(NumberingContext.current().getCurrentSource());
            int pos = Integer.MAX_VALUE;
            NavigationItem nav = (NavigationItem) links.get(0); // DEFAULT

            for (final Iterator i = links.iterator(); i.hasNext();) {
                // Pick the nearest match after the current position
                NavigationItem link = (NavigationItem) i.next();
                int otherPos = st.indexOfElement(link.getId());

                // Only matches strictly after the current position count, and the smallest
                // distance wins. Example: with current 4 and candidates at 2, 7 and 5, the
                // distances are none, 3 and 1, so the item at 5 is chosen. If none lies after, the
                // first collected item is returned.
                if (otherPos > current && (otherPos - current) < pos) {
                    nav = link;
                    pos = otherPos - current;
                }
            }
            return nav;
        }
        else {
            return null;
        }
    }

    /** Returns the navigation items of the given chapter whose ids end with the qualifier. */
    private List collectLinks(final String qualifier, final String incId) {
        List list;
        ChapterNavigation p = findSection(incId);
        if (p == null) {
            list = Collections.emptyList();
        }
        else {
            list = new ArrayList();

            for (final Iterator i = p.getHeadings().iterator(); i.hasNext();) {
                NavigationItem item = (NavigationItem) i.next();
                if (item.getId().endsWith(qualifier)) {
                    list.add(item);
                }
            }

            for (final Iterator i = p.getFigures().iterator(); i.hasNext();) {
                NavigationItem item = (NavigationItem) i.next();
                if (item.getId().endsWith(qualifier)) {
                    list.add(item);
                }
            }

            for (final Iterator i = p.getTables().iterator(); i.hasNext();) {
                NavigationItem item = (NavigationItem) i.next();
                if (item.getId().endsWith(qualifier)) {
                    list.add(item);
                }
            }

            for (final Iterator i = p.getCodes().iterator(); i.hasNext();) {
                NavigationItem item = (NavigationItem) i.next();
                if (item.getId().endsWith(qualifier)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Matches a part by its own id, then any chapter section among its children; plain chapters
     * are matched directly. Only one level below a part is searched, and the first match in list
     * order wins.
     */
    private ChapterNavigation findSection(final String id) {
        for (final Iterator i = info.iterator(); i.hasNext();) {
            NavigationItem itm = (NavigationItem) i.next();
            if (itm instanceof NavigationPart) {
                if (id.equals(itm.getId())) {
                    return (ChapterNavigation) itm;
                }

                List items = ((NavigationPart) itm).getChildren();
                for (final Iterator e = items.iterator(); e.hasNext();) {
                    NavigationItem cn = (NavigationItem) e.next();
                    if (cn instanceof ChapterNavigation && id.equals(cn.getId())) {
                        return (ChapterNavigation) cn;
                    }
                }
            }
            else if (itm instanceof ChapterNavigation && id.equals(itm.getId())) {
                return (ChapterNavigation) itm;
            }
        }
        return null;
    }
}
