/*
 * Holds a navigation-side copy of one chapter's fields, plus the ids and summaries of its
 * elements, and keeps NavigatorFactory chapter listeners in step with that copy. load fills the
 * fields from a Chapter, both at construction and when ChapterTitleChange reloads a node, and
 * toChapter builds a new Chapter from them. Elements arrive through addElement; markDirty makes
 * the next takeElements drop them, unregister the include listeners and refill the model through
 * NavigationTreeBuilder. Listener registration and removal are skipped whenever the owning tree is
 * time-tagged.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ExportType;
import com.zensario.model.ValueMap;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ChapterModel is a class that represents a chapter in a book's navigation structure.
 * It extends the KeyValueRule class.
 * This class is responsible for managing chapter elements and their relationships.
 */
class ChapterModel extends KeyValueRule {

    private NavigationTree owner;
    /**
     * Only headings, images, tables and code blocks end up here; include elements go to includes
     * instead.
     */
    private List<ElementItem> elements = new ArrayList<>();
    private List<ElementLink> includes = new ArrayList<>();
    /**
     * Ids of every element passed to addElement, in arrival order, including elements kept in
     * neither list.
     */
    private List<String> elementIds = new ArrayList<>();
    /**
     * Set by markDirty and cleared only after takeElements has rebuilt the lists.
     */
    private boolean needsRefresh;
    private String alias;
    private String title;
    private String subtitle;
    private String subject;
    private String author;
    private boolean alwaysTop;
    private ChapterType type;
    private ValueMap attributes;
    private boolean pdfVisible;
    private boolean htmlVisible;
    private boolean epubVisible;
    private boolean wordVisible;
    private boolean collapsible;
    /**
     * Taken from applyPreSaveAnnotation in load; unregister reads it to decide whether to remove
     * the listener keyed by this chapter's id.
     */
    private boolean registered;
    private boolean appendixPart;

    ChapterModel(NavigationTree owner, Chapter chapter) {
        this.owner = owner;
        load(chapter);
        if (!owner.isTimeTagged() && chapter.applyPreSaveAnnotation()) {
            // Registers this model under the chapter id; unregister removes it under getKey(),
            // which load has just set to the same id.
            NavigatorFactory.getInstance().addChapterListener(chapter.getId(), this, chapter.getActualChapter());
        }
    }

    final void load(Chapter chapter) {
        setKey(chapter.getId());
        setValue(chapter.getRule());
        alias = chapter.getAlias();
        title = chapter.getTitle();
        subtitle = chapter.getSubtitle();
        author = chapter.getAuthor();
        subject = chapter.getSubject();
        alwaysTop = chapter.isAlwaysTop();
        type = chapter.getType();
        attributes = chapter.getAttributes();
        pdfVisible = chapter.isExportedToPdf();
        htmlVisible = chapter.isExportedToWeb();
        epubVisible = chapter.isExportedToEpub();
        wordVisible = chapter.isExportedToPdf();
        collapsible = chapter.applyPostSaveAnnotation();
        registered = chapter.applyPreSaveAnnotation();
        appendixPart = chapter.isAppendixPart();
    }

    final Chapter toChapter() {
        Chapter chapter = new Chapter();
        chapter.setId(getKey());
        chapter.setAlias(alias);
        chapter.setTitle(title);
        chapter.setSubtitle(subtitle);
        chapter.setAuthor(author);
        chapter.setSubject(subject);
        // Stored as 1 or 0 because the setter is called with an int.
        chapter.setAlwaysTop(alwaysTop ? 1 : 0);
        chapter.setType(type);
        // attributes is iterated directly, so it must be non-null; each entry is set one by one on
        // the new chapter.
        for (Map.Entry<String, Object> attr : attributes.entrySet()) {
            chapter.setAttribute(attr.getKey(), attr.getValue());
        }
        return chapter;
    }

    final ChapterType getType() {
        return type;
    }

    final boolean isVisibleIn(ExportType type) {
        boolean isVisible;
        // WEB_INCLUDE_HIDE is tested before isHtmlBased, so it is always visible whatever
        // htmlVisible holds.
        if (type == ExportType.WEB_INCLUDE_HIDE) {
            isVisible = true;
        } else if (type.isHtmlBased()) {
            isVisible = htmlVisible;
        } else if (type == ExportType.PDF) {
            isVisible = pdfVisible;
        } else if (type == ExportType.EPUB) {
            // EPUB and Word also need the chapter type to support the format, e.g. epubVisible
            // true with a type whose supportEpub is false gives false.
            isVisible = epubVisible && this.type.supportEpub();
        } else if (type == ExportType.WORD) {
            isVisible = wordVisible && this.type.supportWord();
        } else {
            isVisible = false;
        }
        return isVisible;
    }

    final boolean isHtmlVisible() {
        return htmlVisible;
    }

    final boolean isCollapsible() {
        return collapsible;
    }

    final void addElement(ChapterElement element) {
        // Every id is recorded, so indexOfElement gives the position among all of the chapter's
        // elements, not just the kept ones.
        elementIds.add(element.getId());
        if (element.isHeading() || element.isImage() || element.isTable() || element.isCode()) {
            elements.add(new ElementItem(element));
        } else if (element.getStyleType() == StyleType.INCLUDE) {
            ElementLink link = new ElementLink(element);
            includes.add(link);
            if (!owner.isTimeTagged()) {
                // Each include gets its own listener keyed by getKey2; takeElements removes these
                // by the same key before rebuilding.
                NavigatorFactory.getInstance().addChapterListener(link.getKey2(), this, link.findChapter());
            }
        }
    }

    /**
     * Synchronized with markDirty, so a markDirty call made during a rebuild waits until it
     * finishes and then leaves the flag set for the next call.
     */
    final synchronized List<ElementItem> takeElements() {
        if (needsRefresh) {
            elementIds.clear();
            elements.clear();
            if (!owner.isTimeTagged()) {
                for (ElementLink link : includes) {
                    NavigatorFactory.getInstance().removeChapterListener(link.getKey2());
                }
            }
            // Cleared only after the loop above, which needs the old links to find the listener
            // keys.
            includes.clear();
            NavigationTreeBuilder builder = new NavigationTreeBuilder();
            builder.fillElements(this);
            // Reset only after fillElements returns; if it throws, the model stays dirty and the
            // next call retries.
            needsRefresh = false;
        }
        // Returns the field itself, so callers share the live list.
        return elements;
    }

    final void setElements(List<ElementItem> elements) {
        this.elements = elements;
    }

    final synchronized void markDirty() {
        needsRefresh = true;
    }

    final boolean needsRefresh() {
        return needsRefresh;
    }

    final int indexOfElement(String elementId) {
        // Gives -1 when the id was never added.
        return elementIds.indexOf(elementId);
    }

    final boolean isAppendixPart() {
        return appendixPart;
    }

    final void unregister() {
        if (!owner.isTimeTagged() && registered) {
            NavigatorFactory.getInstance().removeChapterListener(getKey());
        }
    }

}
