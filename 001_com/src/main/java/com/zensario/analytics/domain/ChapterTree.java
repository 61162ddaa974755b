package com.zensario.analytics.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Arranges a book's chapters in their listed order under a root node. T is the per-element view
 * model attached to chapter nodes.
 */
final public class ChapterTree<T> {
    private Book book;
    private ChapterNode root;
    /**
     * Keyed by chapter id, plus "UNKNOWN_CHAPTER_ID" for elements whose chapter is not in the
     * book.
     */
    private Map nodes;
    
    public ChapterTree(Book book) {
        this.root = new ChapterNode(this);
        this.nodes = new HashMap<>();
        this.book = book;
        ChapterNode node;
        for (Chapter chapter : book.getChapters()) {
            node = null;
            if (chapter == null) {
                // A null entry in the chapter list is rejected.
                throw new NullPointerException();
            }
            if (root.hasChildren()) { // non-first chapter
            	// (condition 1) default, top, prelude, preface, intro, foreword, part, back matter, (condition 2) else
            	// (condition 1-1) add at the root
            	// (condition 1-2) appendix, appendix part: If a parent is ending by appendix part, add at the parent chapter 
            	// (condition 1-3) default: If a parent is ending by part, add to the end of the parent children.
            	// (condition 1-3) else: add at the root
                if (chapter.isAlwaysTop() || chapter.isFrontMatter()        
                        || (chapter.isBackMatter() && !chapter.isAppendix())
                        || chapter.isPart()) {
                    node = root.addChild(new ChapterNode(this, chapter));

                } else if (chapter.isAppendix()) { // condition 1-2
                    // lastChild cannot throw here, because this branch runs only when root already
                    // has children.
                    final ChapterNode lastPart = root.lastChild();
                    if (lastPart.chapter.isAppendixPart()) {
                        node = lastPart.addChild(new ChapterNode(this, chapter));
                    } else {
                        node = root.addChild(new ChapterNode(this, chapter));
                    }                
                } else {
                    final ChapterNode lastPart = root.lastChild();
                    // A nested chapter goes under the part that is root's last child, so
                    // consecutive chapters after a part all end up under that same part. A part
                    // itself is always added at root.
                    if (lastPart.chapter.isPart()) {   // condition 1-3
                        node = lastPart.addChild(new ChapterNode(this, chapter));
                    } else { 
                        node = root.addChild(new ChapterNode(this, chapter));
                    }                
                }
            } else {             // first-chapter : add at the root
                node = root.addChild(new ChapterNode(this, chapter));
            }
            if (node != null) {
                // A repeated chapter id replaces the earlier map entry, but both nodes stay in the
                // tree.
                nodes.put(chapter.getId(), node);
            }
        }       
    }
    
    /**
     * ChapterElement가 속한 chapter 노드에 T-type 객체를 추가하는 함수
     * @param viewModel 추가할 T-type 객체
     * @param element 소속 chapter를 찾기 위한 ChapterElement
     */
    public final void addElement(T viewModel, ChapterElement element) {
        if (viewModel == null || element == null) {
            throw new NullPointerException();
        }
        // Elements whose CHAPTER_ID is missing or unknown share one node. That node is created on
        // first use and appended after all chapters, so it renders last.
        Object chapterId = element.getAttribute("CHAPTER_ID");
        ChapterNode node = (ChapterNode) nodes.get(chapterId);
        if (node == null) { // unknown chapter case
            node = (ChapterNode) nodes.get("UNKNOWN_CHAPTER_ID");
            if (node == null) {
                node = root.addChild(new ChapterNode(this));
                nodes.put("UNKNOWN_CHAPTER_ID", node);
            }
        }
        node.addElement(viewModel);
    }

    /**
     * Clears only the attached elements. The chapter nodes, including any unknown node, stay in
     * place.
     */
    public final void clearAll() {
        for (Object cn : nodes.values()) {
            ((ChapterNode) cn).clearElements();
        }
    }
    
    /**
     * 내용이 있는 chapter 노드만 출력
     * @param htmlBuilder htmlBuilder
     * @param renderer 각 T-type 객체 출력
     */
    public final void renderContents(HtmlBuilder htmlBuilder, Consumer<T> renderer) {
        // Only subtrees holding at least one element are written. With none at all, not even the
        // outer ul is emitted.
        if (!root.hasContent()) {
            return;
        }
        htmlBuilder.openTag("ul", "class", "ui_document_structure");
        ChapterNode chapterNode;
        for (Iterator i = root.children.iterator(); i.hasNext();) {
            chapterNode = (ChapterNode) i.next();
            if (chapterNode.hasContent()) {
                renderNode(chapterNode, htmlBuilder, renderer);
            }
        }
        htmlBuilder.openTag("/ul");
    }
    /**
     * Every level uses h1. A node's own elements come before its child chapters.
     */
    private void renderNode(ChapterNode chapterNode, HtmlBuilder htmlBuilder, Consumer renderer) {
        htmlBuilder.openTag("li", "data-chapter-id", chapterNode.getId());
        htmlBuilder.openTag("h1").appendText(chapterNode.getEscapedTitle()).openTag("/h1");
        if (chapterNode.hasElements()) {
            for (Object viewModel : chapterNode.elements) {
                renderer.accept(viewModel);
            }
        }
        if (chapterNode.hasChildContent()) {
            htmlBuilder.openTag("ul");
            ChapterNode childNode;
            for (Iterator i = chapterNode.children.iterator(); i.hasNext();) {
                childNode = (ChapterNode) i.next();
                if (childNode.hasContent()) {
                    renderNode(childNode, htmlBuilder, renderer);
                }
            }
            htmlBuilder.openTag("/ul");
        }
        htmlBuilder.openTag("/li");
    }
    
    /**
     * 전체 chapter 트리 출력
     * @param htmlBuilder htmlBuilder
     * @param renderer Chapter chapter
     */
    public final void renderTree(HtmlBuilder htmlBuilder, Consumer<Chapter> renderer) {
        // Writes every chapter whether or not it has elements, passing each one to renderer inside
        // its own div.
        htmlBuilder.openTag("ul", "data-id", book.getId());
        if (root.hasChildren()) {
            for (ChapterNode child : (List<ChapterNode>) root.children) {
                renderTreeNode(child, htmlBuilder, renderer);
            }
        }
        htmlBuilder.openTag("/ul");
    }
    private void renderTreeNode(ChapterNode node, HtmlBuilder htmlBuilder, Consumer renderer) {
        final Chapter chapter = node.chapter;
        if (chapter == null) { // unknown chapter node holds no chapter to render
            return;
        }
        htmlBuilder.openTag("li", "data-chapter-id", node.getId(), "data-chapter-type", chapter.getType());
        htmlBuilder.openTag("div");
        renderer.accept(chapter);
        htmlBuilder.openTag("/div");
        if (node.hasChildren()) {
            htmlBuilder.openTag("ul");
            for (ChapterNode childNode : (List<ChapterNode>) node.children) {
                renderTreeNode(childNode, htmlBuilder, renderer);
            }
            htmlBuilder.openTag("/ul");
        }
        htmlBuilder.openTag("/li");
    }
    
}
