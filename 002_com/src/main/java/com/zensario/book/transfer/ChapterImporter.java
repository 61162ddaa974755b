/*
 * Rebuilds chapters and their elements from an exported book XML, in one of two ways: as detached
 * Chapter objects that keep their exported ids (parseChapters), or as new chapters added to a Book
 * (importChapters). On import, every exported chapter and element id is recorded in the shared
 * ReferenceResolver against its new id. Chapters and elements whose references must be settled
 * later are registered with the resolver too. Image ids in element content are swapped for the ids
 * the shared ImageImporter assigned, so its images have to be loaded first for that swap to take
 * effect.
 */
package com.zensario.book.transfer;

import com.zensario.book.imports.ReferenceResolver;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.model.executor.NavigationNode;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ChapterImporter
{
    private Logger log = Logger.getLogger(ChapterImporter.class.getName());

    /**
     * Receives old-to-new id mappings and the chapters and elements whose references are resolved
     * later.
     */
    private ReferenceResolver idMapper;
    private ImageImporter imageImporter;

    ChapterImporter(ReferenceResolver idMapper, ImageImporter imageImporter) {
        this.idMapper = idMapper;
        this.imageImporter = imageImporter;
    }

    /**
     * Builds chapters with their exported ids, properties and timestamps but without elements, and
     * without touching a Book, the resolver or the images. getElementsByTagName also matches
     * nested chapter elements, in document order.
     */
    final List parseChapters(Element root) {
        List chapterList = new ArrayList();

        NodeList chapterNodes = root.getElementsByTagName("chapter");
        for (int i = 0; i < chapterNodes.getLength(); i++) {
            chapterList.add(parseChapter((Element) chapterNodes.item(i), true));
        }

        return chapterList;
    }

    final void importChapters(Book book, Element root) {
        NodeList chapterNodes = root.getElementsByTagName("chapter");
        List importedChapterIds = new ArrayList();

        for (int i = 0; i < chapterNodes.getLength(); i++) {
            Element chapterNode = (Element) chapterNodes.item(i);

            Chapter c = parseChapter(chapterNode, false);
            // SORT is the 1-based document position, so the third chapter element gets 3.
            c.setAttribute("SORT", i + 1);
            book.addChapter(c);
            log.fine("chapter: " + c.getTitle() + " " + c.getId() + " is imported.");
            // The new id is read after addChapter, and the mapping lets references to the exported
            // id be redirected to it.
            idMapper.putMapping(chapterNode.getAttribute("id"), c.getId());
            importedChapterIds.add(c.getId());

            // Elements are imported only after the chapter is in place, because each element
            // copies chapter.getId() into its CHAPTER_ID.
            importElements(c, chapterNode);
        }

        // Reorders the book's chapters to match the document order of the ids just imported.
        book.sortChaptersById((String[]) importedChapterIds.toArray(new String[0]));
    }

    /**
     * keepId picks the detached form (exported id, raw reference id, timestamps) or the import
     * form (no id set here, deferred reference, no timestamps).
     */
    private Chapter parseChapter(Element chapterNode, boolean keepId) {
        Chapter chapter = new Chapter();
        if (keepId) {
            chapter.setId(chapterNode.getAttribute("id"));
        }

        // A properties element is required: without one, item(0) returns null and the next line
        // fails.
        Element propertiesElem = (Element) chapterNode.getElementsByTagName("properties").item(0);
        NodeList propertyList = propertiesElem.getElementsByTagName("property");

        for (int i = 0; i < propertyList.getLength(); i++) {
            Element propertyNode = (Element) propertyList.item(i);

            String key = propertyNode.getAttribute("name");
            // Values are XML-unescaped a second time after the parser has decoded the attribute,
            // so an attribute written as &amp;lt; yields <.
            String value = StringEscapeUtils.unescapeXml(propertyNode.getAttribute("value"));

            if (key.equals("title")) {
                chapter.setTitle(value);
            } else if (key.equals("subtitle")) {
                chapter.setSubtitle(value);
            } else if (key.equals("author")) {
                chapter.setAuthor(value);
            } else if (key.equals("alias")) {
                chapter.setAlias(value);
            } else if (key.equals("type")) {
                // ChapterType.valueOf throws IllegalArgumentException for a name that is not a
                // constant, which stops the import.
                chapter.setType(ChapterType.valueOf(value));
            } else if (key.equals("always_top") && "true".equals(value)) {
                chapter.setAlwaysTop(1);
            } else if (key.equals("config")) {
                chapter.setAttribute("CONFIG", value);
            } else if (key.equals("creator")) {
                chapter.setCreator(value);
            } else if (key.equals("ref_chapter_id")) {
                if (keepId) {
                    chapter.setAttribute("REF_CHAPTER_ID", value);
                } else {
                    // On import the exported target id goes under a separate attribute and the
                    // chapter is queued with the resolver, because a later chapter's new id is not
                    // mapped yet.
                    chapter.setAttribute("NA_REF_CHAPTER_ID", value);
                    idMapper.addRefChapter(chapter);
                }
            }

            // Timestamps are restored only for detached chapters. Values are epoch milliseconds,
            // and a non-numeric value throws NumberFormatException.
            if (keepId) {
                if (key.equals("create_time")) {
                    chapter.setCreateTime(new Timestamp(Long.parseLong(value)));
                } else if (key.equals("update_time")) {
                    chapter.setUpdateTime(new Timestamp(Long.parseLong(value)));
                }
            }
        }

        return chapter;
    }

    /**
     * Gives each element a new id, records the mapping, and hands the chapter's elements over in
     * one list.
     */
    private void importElements(Chapter chapter, Element elementsNode) {
        NodeList elementNodes = elementsNode.getElementsByTagName("element");
        List chapterElementList = new ArrayList();

        for (int i = 0; i < elementNodes.getLength(); i++) {
            Element elementNode = (Element) elementNodes.item(i);

            ChapterElement ce = parseChapterElement(chapter, elementNode);
            // Every element gets a fresh random id whatever its exported id was; the exported id
            // is mapped to it on the next line.
            String newId = AppUtils.randomHexToken();
            ce.setId(newId);
            idMapper.putMapping(elementNode.getAttribute("id"), newId);

            // INCLUDE elements are also registered with the resolver for later handling.
            if (ce.getStyleType() == StyleType.INCLUDE) {
                idMapper.addListElement(ce);
            }

            chapterElementList.add(ce);
        }

        // All elements of the chapter are passed together in a single call.
        NavigationNode.saveLinkedModels(chapterElementList, true);
    }

    private ChapterElement parseChapterElement(Chapter chapter, Element elementNode) {
        ChapterElement chapterElement = new ChapterElement();

        Element propertiesElem = (Element) elementNode.getElementsByTagName("properties").item(0);
        NodeList propertyList = propertiesElem.getElementsByTagName("property");

        for (int i = 0; i < propertyList.getLength(); i++) {
            Element propertyNode = (Element) propertyList.item(i);

            String key = propertyNode.getAttribute("name");
            String value = StringEscapeUtils.unescapeXml(propertyNode.getAttribute("value"));

            if (key.equals("type")) {
                chapterElement.setType(value);
            } else if (key.equals("alias")) {
                // The alias property is stored as the element's value.
                chapterElement.setValue(value);
            } else if (key.equals("config")) {
                chapterElement.setAttribute("CONFIG", value);
            } else if (key.equals("creator")) {
                chapterElement.setCreator(value);
            }
        }

        chapterElement.setAttribute("CHAPTER_ID", chapter.getId());

        Element contentElem = (Element) elementNode.getElementsByTagName("content").item(0);
        String content = contentElem.getTextContent();

        // Restore the CDATA markers that are stored escaped in the content
        if (content != null && "single_design_page".equals(chapterElement.getType())) {
            content = content.replaceAll(Pattern.quote("<![RDATA["), "<![CDATA[");
            content = content.replaceAll(Pattern.quote("}})"), "]]>");
        }

        // In file mode the content's first line is an exported image id and is replaced by the
        // imported one. For example, a1, a newline, then Caption becomes the new id for a1, a
        // newline, then Caption.
        if (chapterElement.isImage() && "file".equals(chapterElement.getConfigValue("mode"))) {
            if (content != null) {
                int pos = content.indexOf("\n");
                if (pos == -1) {
                    content = imageImporter.resolveId(content);
                } else {
                    String origin = imageImporter.resolveId(content.substring(0, pos));
                    content = origin + "\n" + content.substring(pos + 1);
                }
            }
        } else if (content != null && "single_design_page".equals(chapterElement.getType())) {
            content = content.replaceAll(Pattern.quote("<![RDATA["), "<![CDATA[");
            content = content.replaceAll(Pattern.quote("}})"), "]]>");
        } else {
            // Each image descendant's exported id is replaced by its imported id throughout the
            // content. Ids without a mapping are left as they are.
            NodeList imageNodes = elementNode.getElementsByTagName("image");
            for (int i = 0; i < imageNodes.getLength(); i++) {
                Element ie = (Element) imageNodes.item(i);
                String originalId = ie.getAttribute("id");
                String importedId = imageImporter.resolveId(originalId);
                if (importedId != null) {
                    content = content.replaceAll(originalId, importedId);
                }
            }

            // Reference descendants are passed to the resolver together with this element.
            NodeList referenceNodes = elementNode.getElementsByTagName("reference");
            if (referenceNodes.getLength() > 0) {
                idMapper.addElementIds(chapterElement, referenceNodes);
            }
        }

        chapterElement.setContent(content);

        return chapterElement;
    }
}
