/*
 * Reads exported chapter XML back into Chapter objects, either only to inspect them or to import
 * them into a Book. readChapters keeps each chapter's exported id, parent and reference ids and
 * timestamps, and persists nothing. importChapters attaches each chapter to the book, records
 * old-to-new id mappings in the ReferenceResolver, and imports the chapter's "element" children
 * under fresh random ids. Image ids inside element content are rewritten through the
 * ImageImporter, so that importer's images must already be loaded; otherwise every lookup returns
 * null. getElementsByTagName matches descendants at any depth, so nested matching tags are picked
 * up too.
 */
package com.zensario.book.exporter;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.model.executor.NavigationNode;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports chapters and chapter elements into a {@link Book}.
 */
class ChapterImporter {

    private Logger logger = Logger.getLogger(ChapterImporter.class.getName());

    /**
     * Shared with the other importers; collects id mappings plus parent, reference, include and
     * element-reference links.
     */
    private ReferenceResolver importRegistry;
    /**
     * Consulted only for image id lookups; this class never loads images itself.
     */
    private ImageImporter imageRegistry;

    ChapterImporter(ReferenceResolver importRegistry, ImageImporter imageRegistry) {
        this.importRegistry = importRegistry;
        this.imageRegistry = imageRegistry;
    }

    /**
     * Reads the chapters without importing them, keeping their original ids.
     */
    final List<Chapter> readChapters(Element element) {
        // Returns chapters in document order; nothing is attached to a book or saved.
        List chapters = new ArrayList();
        NodeList nodes = element.getElementsByTagName("chapter"); // $NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++) {
            Element chapterElement = (Element)nodes.item(i);
            Chapter chapter = parseChapter(chapterElement, true);
            chapters.add(chapter);
        }
        return chapters;
    }

    final void importChapters(Book book, Element element) {
        NodeList nodes = element.getElementsByTagName("chapter"); // $NON-NLS-1$
        List idList = new ArrayList();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element chapterElement = (Element)nodes.item(i);
            Chapter chapter = parseChapter(chapterElement, false);
            // SORT is the 1-based position in document order, so the third chapter gets 3.
            chapter.setAttribute("SORT", i + 1);
            book.attachChapter(chapter);
            logger.fine("chapter: " + chapter.getEscapedTitle(EscapeMode.FALSE) + " " + chapter.getId() + " is imported.");

            // In import mode parseChapter sets no id, so the id mapped here is the one the chapter
            // holds after attachChapter.
            importRegistry.putMapping(chapterElement.getAttribute("id"), chapter.getId());
            idList.add(chapter.getId());

            // Runs after attachChapter so that each element can copy the chapter's id into
            // CHAPTER_ID.
            importChapterElements(chapter, chapterElement);
        }

        // Passes the new ids in document order, so the book's chapter order follows the XML.
        book.sortChapters((String[])idList.toArray(new String[0]));
    }

    /**
     * With justCheckSort true, the exported id, raw parent and reference ids and both timestamps
     * are kept. With false, no id is set, and parent and reference ids go under NA_ keys while the
     * chapter is handed to the import registry.
     */
    private Chapter parseChapter(Element element, boolean justCheckSort) {
        Chapter chapter = new Chapter();
        if (justCheckSort) {
            chapter.setId(element.getAttribute("id")); // $NON-NLS-1$
        }

        // Only the first properties element is read; a chapter without one makes item(0) return
        // null.
        Element props = (Element)element.getElementsByTagName("properties").item(0); // $NON-NLS-1$

        NodeList nodes = props.getElementsByTagName("property"); // $NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++) {
            Element propElement = (Element)nodes.item(i);
            String propName = propElement.getAttribute("name"); // $NON-NLS-1$

            // Every value is XML-unescaped once before dispatch, config included; element
            // properties treat config differently.
            String propValue = StringEscapeUtils.unescapeXml(propElement.getAttribute("value")); // $NON-NLS-1$
            if (propName.equals("title")) {
                chapter.setTitle(propValue);
            } else if (propName.equals("subtitle")) {
                chapter.setSubtitle(propValue);
            } else if (propName.equals("author")) {
                chapter.setAuthor(propValue);
            } else if (propName.equals("subject")) {
                chapter.setSubject(propValue);
            } else if (propName.equals("alias")) {
                chapter.setAlias(propValue);
            } else if (propName.equals("type")) {
                // valueOf throws IllegalArgumentException for a name that is not a ChapterType
                // constant.
                chapter.setType(ChapterType.valueOf(propValue));
            } else if (propName.equals("always_top") && "true".equals(propValue)) { // $NON-NLS-1$
                chapter.setAlwaysTop(1);
            } else if (propName.equals("config")) {
                chapter.setAttribute("CONFIG", propValue);
            } else if (propName.equals("creator")) {
                chapter.setCreator(propValue);
            } else if (propName.equals("ref_chapter_id")) { // $NON-NLS-1$
                if (justCheckSort) {
                    chapter.setAttribute("REF_CHAPTER_ID", propValue);
                } else {
                    chapter.setAttribute("NA_REF_CHAPTER_ID", propValue);
                    importRegistry.addRefChapter(chapter);
                }
            } else if (propName.equals("parent_id")) { // $NON-NLS-1$
                if (justCheckSort) {
                    chapter.setAttribute("PARENT_ID", propValue);
                } else {
                    chapter.setAttribute("NA_PARENT_ID", propValue);
                    importRegistry.addParentChapter(chapter);
                }
            }

            // Timestamps are epoch milliseconds parsed with Long.parseLong; a non-numeric value
            // throws NumberFormatException. Imported chapters take no timestamps from the file.
            if (justCheckSort) {
                if (propName.equals("create_time")) { // $NON-NLS-1$
                    chapter.setCreateTime(new Timestamp(Long.parseLong(propValue)));
                } else if (propName.equals("update_time")) { // $NON-NLS-1$
                    chapter.setUpdateTime(new Timestamp(Long.parseLong(propValue)));
                }
            }
        }

        return chapter;
    }

    /**
     * Each element gets a new random hex id, its exported id is mapped to it, and include-style
     * elements are also registered. All elements are saved together in one call after the loop.
     */
    private void importChapterElements(Chapter chapter, Element element) {
        NodeList references = element.getElementsByTagName("element"); // $NON-NLS-1$

        List elements = new ArrayList();
        for (int i = 0; i < references.getLength(); i++) {
            Element refElement = (Element)references.item(i);
            ChapterElement chapterEl = parseChapterElement(chapter, refElement);

            // A fresh id is generated rather than the exported one reused, so importing the same
            // file twice does not collide.
            String newId = AppUtils.randomHexToken();
            chapterEl.setId(newId);
            importRegistry.putMapping(refElement.getAttribute("id"), newId); // $NON-NLS-1$

            // Only INCLUDE elements are registered as list elements.
            if (chapterEl.getStyleType() == StyleType.INCLUDE) {
                importRegistry.addListElement(chapterEl);
            }

            elements.add(chapterEl);
        }

        NavigationNode.saveLinkedModels(elements, true);
    }

    /**
     * type, alias and creator are unescaped, but config is stored exactly as written in the file.
     * CHAPTER_ID is taken from the chapter, so the chapter needs its id before this runs.
     */
    private ChapterElement parseChapterElement(Chapter chapter, Element element) {
        ChapterElement chapterEl = new ChapterElement();

        Element props = (Element)element.getElementsByTagName("properties").item(0); // $NON-NLS-1$

        NodeList nodes = props.getElementsByTagName("property"); // $NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++) {
            Element propElement = (Element)nodes.item(i);
            String propName = propElement.getAttribute("name"); // $NON-NLS-1$
            String propValue = propElement.getAttribute("value"); // $NON-NLS-1$

            if (propName.equals("type")) {
                chapterEl.setType(StringEscapeUtils.unescapeXml(propValue));
            } else if (propName.equals("alias")) {
                chapterEl.setAlias(StringEscapeUtils.unescapeXml(propValue));
            } else if (propName.equals("config")) {
                chapterEl.setAttribute("CONFIG", propValue);
            } else if (propName.equals("creator")) {
                chapterEl.setCreator(StringEscapeUtils.unescapeXml(propValue));
            }
        }

        chapterEl.setAttribute("CHAPTER_ID", chapter.getId());

        // The first content element is required; its text becomes the element body after the id
        // rewriting below.
        Element contentElement = (Element)element.getElementsByTagName("content").item(0); // $NON-NLS-1$
        String content = contentElement.getTextContent();

        // For single design pages the exported markers are turned back into CDATA delimiters. For
        // example, "<![RDATA[x}})" becomes "<![CDATA[x]]>".
        if (content != null && "single_design_page".equals(chapterEl.getType())) {
            String value = content.replaceAll(Pattern.quote("<![RDATA["), "<![CDATA["); // $NON-NLS-1$ $NON-NLS-2$
            content = value.replaceAll(Pattern.quote("}})"), "]]>"); // $NON-NLS-1$ $NON-NLS-2$
        }

        // Reading the mode setting here makes a config that cannot be read fail early, as an
        // IllegalStateException, before any content is changed.
        try {
            chapterEl.getConfigText("mode");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // Image elements whose mode is "file" take the else branch; every other element either
        // gets the design-page marker replacement or has its image ids and references handled.
        if (!chapterEl.isImage() || !"file".equals(chapterEl.getConfigText("mode"))) {
            if (content != null && "single_design_page".equals(chapterEl.getType())) {
                String value = content.replaceAll(Pattern.quote("<![RDATA["), "<![CDATA["); // $NON-NLS-1$ $NON-NLS-2$
                content = value.replaceAll(Pattern.quote("}})"), "]]>"); // $NON-NLS-1$ $NON-NLS-2$
            } else { // replace imported image ids and register references
                // Each image tag under this element names an exported id; an id that has a mapping
                // is replaced everywhere in the content, and unmapped ids are left as they are.
                nodes = element.getElementsByTagName("image"); // $NON-NLS-1$

                for (int i = 0; i < nodes.getLength(); i++) {
                    Element imgElement = (Element)nodes.item(i);
                    String oldId = imgElement.getAttribute("id"); // $NON-NLS-1$
                    String newId = imageRegistry.getMappedId(oldId);
                    if (newId != null) {
                        content = content.replaceAll(oldId, newId);
                    }
                }

                nodes = element.getElementsByTagName("reference"); // $NON-NLS-1$
                // References are handed to the import registry only when at least one reference
                // tag exists.
                if (nodes.getLength() > 0) {
                    importRegistry.addElementIds(chapterEl, nodes);
                }
            }
        } else { // image in file mode
            if (content != null) {
                // Only the first line is the image id. For example, "abc\ncaption" with abc mapped
                // to def becomes "def\ncaption".
                int idx = content.indexOf("\n");
                if (idx == -1) {
                    // When the content is a single line, it is replaced by the mapped id, or by
                    // null when that id was not loaded.
                    content = imageRegistry.getMappedId(content);
                } else { // only the first line holds the image id
                    content =
                        imageRegistry.getMappedId(content.substring(0, idx)) + "\n" + content.substring(idx + 1);
                }
            }
        }

        chapterEl.setContent(content);

        return chapterEl;
    }
}
