/*
 * Collects old-to-new id mappings together with the imported objects that still hold old ids, then
 * rewrites and saves those objects. Callers register books, mappings, chapters, span ids and list
 * elements first, then call rewriteReferences or processBooks; both read the maps filled by
 * registerMapping and putMapping. LinkRewriter and ListRewriter receive this instance and call
 * hasMapping and mapId back on it, and LinkRewriter also reads the copy type.
 */
package com.zensario.book.imports;

import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookCopyType;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Model;
import com.zensario.theme.StyleType;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ReferenceResolver {

    private List<Book> books = new ArrayList<>();
    /**
     * Full ids, legacy ORIGINAL_ID values and 33-character id tails map here; mapId checks this
     * map before shortIdMap.
     */
    private Map<String,String> idMap = new HashMap<>();
    /**
     * Holds the parts after the first underscore of legacy ids.
     */
    private Map<String,String> shortIdMap = new HashMap<>();
    private LinkRewriter linkRewriter = new LinkRewriter(this);
    private List<ElementIds> elementIds = new ArrayList<>();
    private List<Chapter> chapterRefs = new ArrayList<>();
    private List<Chapter> parentRefs = new ArrayList<>();
    private List<ChapterElement> listElements = new ArrayList<>();

    /**
     * Read by LinkRewriter: with TAG_2_BOOK any mapped '#id' is rewritten whatever its length.
     */
    private BookCopyType copyType;

    public BookCopyType getCopyType() {
        return copyType;
    }

    public void setCopyType(BookCopyType type) {
        copyType = type;
    }

    public boolean hasBooks() {
        return (!books.isEmpty());
    }

    public void addBook(Book book) {
        books.add(book);
    }

    public boolean hasMapping(String oldId) {
        return idMap.containsKey(oldId) || shortIdMap.containsKey(oldId);
    }

    /**
     * Returns null when neither map knows the id.
     */
    public String mapId(String oldId) {
        return (idMap.containsKey(oldId) ? idMap.get(oldId) : shortIdMap.get(oldId));
    }

    /**
     * Ignores null models or ids. For example, fromId X with ORIGINAL_ID 'a_b_c' maps X and
     * 'a_b_c' through idMap, and 'b' and 'c' through shortIdMap, to toId; 'a' alone is not mapped.
     */
    public void registerMapping(Model fromModel, Model toModel) {
        if (fromModel == null || toModel == null) {
            return;
        }

        String fromId = fromModel.getId();
        String toId = toModel.getId();
        if (fromId == null || toId == null) {
            return;
        }

        idMap.put(fromId, toId);
        String legacyId = fromModel.getConfigText("ORIGINAL_ID");
        if (StringUtils.isNotBlank(legacyId)) {
            putMapping(legacyId, toId);
            if (legacyId.contains("_")) {
                String[] ids = legacyId.split("_");
                for (int i = 1; i < ids.length; i++) {
                    shortIdMap.put(ids[i], toId);
                }
            }
        }
        // a 33-character id is also mapped by its last 16 characters
        if (fromId.length() == 33) {
            String subId = fromId.substring(17);
            putMapping(subId, toId);
        }
    }

    public void putMapping(String fromId, String toId) {
        idMap.put(fromId, toId);
    }

    public void addRefChapter(Chapter chapter) {
        chapterRefs.add(chapter);
    }

    public void addParentChapter(Chapter chapter) {
        parentRefs.add(chapter);
    }

    /**
     * Records the id attribute of every span node; each node is cast to Element, so the list must
     * hold only elements.
     */
    public void addElementIds(ChapterElement element, NodeList spans) {
        ElementIds bookmarks = new ElementIds(element);
        for (int i = 0; i < spans.getLength(); i++) {
            Element span = (Element)spans.item(i);
            String id = span.getAttribute("id");
            bookmarks.ids.add(id);
        }
        elementIds.add(bookmarks);
    }

    public void addListElement(ChapterElement element) {
        listElements.add(element);
    }

    public void rewriteReferences() {
        for (ElementIds bookmarks : elementIds) {
            ChapterElement element = bookmarks.element;
            String content = element.getContent();
            for (String key : bookmarks.ids) {
                String replace;
                // A key found in the maps is replaced whole; otherwise each underscore-separated
                // part that maps is replaced. replaceAll treats the key as a regular expression
                // and replaces every occurrence.
                if ((replace = mapId(key)) != null) {
                    content = content.replaceAll(key, replace);
                    continue;
                }
                for (String part : key.split("_")) {
                    if ((replace = mapId(part)) != null) {
                        content = content.replaceAll(part, replace);
                    }
                }
            }
            element.setContent(content);
            // Every element is saved, even when no key mapped.
            element.save();
        }

        for (Chapter chapter : chapterRefs) {
            // The id stored under NA_REF_CHAPTER_ID is copied to REF_CHAPTER_ID, mapped when
            // possible and unchanged otherwise.
            String id = (String)chapter.getAttribute("NA_REF_CHAPTER_ID");
            if (hasMapping(id)) {
                id = mapId(id);
            }
            chapter.setAttribute("REF_CHAPTER_ID", id);
            chapter.save();
        }

        for (Chapter chapter : parentRefs) {
            // Same copy-and-map step, from NA_PARENT_ID to PARENT_ID.
            String id = (String)chapter.getAttribute("NA_PARENT_ID");
            if (hasMapping(id)) {
                id = mapId(id);
            }
            chapter.setAttribute("PARENT_ID", id);
            chapter.save();
        }

        rewriteLists();
        rewriteVisualBooks();
    }

    /**
     * Rewrites anchor links in the chapters of every non-visual book, which also queues
     * include-style list elements, then rewrites the queued lists.
     */
    public void processBooks() {
        for (Book book : books) {
            if (book.isVisual()) {
                continue;
            }
            for (Chapter chapter : book.getChapters()) {
                rewriteChapterElements(chapter);
            }
        }
        rewriteLists();
    }

    /**
     * Images get their caption links rewritten, and elements of non-built-in page types get their
     * content links rewritten; a built-in type with the INCLUDE style is queued for rewriteLists.
     */
    public void rewriteChapterElements(Chapter chapter) {
        for (ChapterElement element : chapter.getElements()) {
            if (element.isImage()) {
                rewriteImageCaption(element);
            } else if (!BookRepository.isBuiltinPageName(element.getType())) {
                rewriteContent(element);
            } else if (element.getStyleType() == StyleType.INCLUDE) {
                addListElement(element);
            }
        }
    }

    private void rewriteImageCaption(ChapterElement element) {
        String caption;
        if ((caption = linkRewriter.rewriteLinks(element.getConfigText("caption"))) != null) {
            element.setConfig("caption", caption);
            element.save();
        }
    }

    private void rewriteContent(ChapterElement element) {
        String content;
        if ((content = linkRewriter.rewriteLinks(element.getContent())) != null) {
            element.setContent(content);
            element.save();
        }
    }

    /**
     * A list element is saved only when ListRewriter changed its content.
     */
    public void rewriteLists() {
        ListRewriter listRewriter = new ListRewriter(this);
        for (ChapterElement listElement : listElements) {
            ChapterElement rewritten;
            if ((rewritten = listRewriter.rewriteList(listElement)) != null) {
                rewritten.save();
            }
        }
    }

    /**
     * Visual books are skipped by processBooks and handled here through their VisualPage records.
     */
    public void rewriteVisualBooks() {
        for (Book book : books) {
            if (book.isVisual()) {
                rewriteVisualBook(book);
            }
        }
    }

    private void rewriteVisualBook(Book book) {
        for (VisualPage page : VisualPage.findByBook(book)) {
            rewriteVisualPage(page);
        }
    }

    /**
     * LAYOUT_ID and PARENT_ID are each mapped only when a mapping exists; the page is saved after
     * each change, so up to twice.
     */
    private void rewriteVisualPage(VisualPage page) {
        String layoutId;
        if (StringUtils.isNotBlank(layoutId = (String)page.getAttribute("LAYOUT_ID"))) {
            String mapped;
            if ((mapped = mapId(layoutId)) != null) {
                page.setAttribute("LAYOUT_ID", mapped);
                page.save();
            }
        }

        String parentId;
        if (StringUtils.isNotBlank(parentId = (String)page.getAttribute("PARENT_ID"))) {
            String mapped;
            if ((mapped = mapId(parentId)) != null) {
                page.setAttribute("PARENT_ID", mapped);
                page.save();
            }
        }
    }
}
