/*
 * One node of a chapter tree, which may hold a chapter, the items attached to it and its child
 * nodes. Both lists are created only on the first add. A node without a chapter stands for the
 * root or for items whose chapter is unknown, and getId and getEscapedTitle return fixed
 * placeholders for it. hasContent walks the subtree, so rendering can skip branches that carry no
 * items.
 */
package com.zensario.analytics.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ChapterNode {
    Chapter chapter;
    /**
     * Raw lists: elements holds attached items and children holds ChapterNode instances; both stay
     * null until the first add.
     */
    List elements;
    List children;

    // Root node or unknown chapter node
    ChapterNode(ChapterTree tree) {}
    
    final String getId() {
        if (chapter == null) {
            return "UNKNOWN_CHAPTER_ID";
        }
        return chapter.getId();
    }
    
    final String getEscapedTitle() {
        if (chapter == null) {
            return "UNKNOWN_CHAPTER";
        }
        return chapter.getEscapedTitle(EscapeMode.ESCAPE_MD);
    }

    /**
     * Neither constructor stores the tree argument.
     */
    ChapterNode(ChapterTree tree, Chapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Callers must check hasChildren first; otherwise an IllegalStateException is thrown.
     */
    final ChapterNode lastChild() {
        if (!hasChildren()) {
            throw new IllegalStateException();
        }
        return (ChapterNode) children.get(children.size() - 1);
    }
    
    final ChapterNode addChild(ChapterNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        return child;
    }
    
    final boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    final void addElement(Object th) {
        if (elements == null) {
            elements = new ArrayList<>();
        }
        elements.add(th);
    }
    
    /**
     * True when this node or any descendant holds an item, so a node with no items still counts if
     * one of its grandchildren has one.
     */
    final boolean hasContent() {
        if (hasElements()) {
            return true;
        }
        return hasChildContent();
    }
    
    final boolean hasElements() {
        return elements != null && !elements.isEmpty();
    }
    
    final boolean hasChildContent() {
        if (children != null) {
            for (Iterator i = children.iterator(); i.hasNext();) {
                if (((ChapterNode) i.next()).hasContent()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties this node only; its children and their items are kept.
     */
    final void clearElements() {
        if (elements == null) {
            return;
        }
        elements.clear();
    }
    
}
