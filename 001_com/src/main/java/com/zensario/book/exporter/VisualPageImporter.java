/*
 * Reads page elements from an exported book and builds a VisualPage from each one. Image ids that
 * appear as "image" values in the content are swapped for the ids chosen by the ImageImporter, so
 * images must be loaded first. Each page is given its 1-based position and the book id, then
 * saved. Its exported id is mapped to the saved id, and the book is finally sorted using the new
 * ids in document order.
 */
package com.zensario.book.exporter;

import com.zensario.book.domain.Book;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.visual.domain.VisualPage;
import com.zensario.visual.domain.PageType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Import visual pages into a {@link Book}.
 */
class VisualPageImporter {

    private Logger logger = Logger.getLogger(VisualPageImporter.class.getName());

    private ReferenceResolver importRegistry;
    private ImageImporter imageRegistry;

    VisualPageImporter(ReferenceResolver importRegistry, ImageImporter imageRegistry) {
        this.importRegistry = importRegistry;
        this.imageRegistry = imageRegistry;
    }

    final void importVisualPages(Book book, Element element) {
        NodeList nodes = element.getElementsByTagName("page"); // $NON-NLS-1$
        List idList = new ArrayList();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element pageElement = (Element)nodes.item(i);
            VisualPage page = parseVisualPage(pageElement, false);
            // SORT is the 1-based position in document order, so the first page gets 1.
            page.setAttribute("SORT", i + 1);
            page.setAttribute("BOOK_ID", book.getId());
            page.save();
            logger.fine("visual_page: " + page.getTitle() + " " + page.getId() + " is imported.");

            importRegistry.putMapping(pageElement.getAttribute("id"), page.getId());
            idList.add(page.getId());
        }

        // The page ids, in document order, are passed to the book's sortChapters.
        book.sortChapters((String[])idList.toArray(new String[0]));
    }

    private VisualPage parseVisualPage(Element element, boolean justCheckSort) {
        VisualPage page = new VisualPage();

        Element props = (Element)element.getElementsByTagName("properties").item(0); // $NON-NLS-1$

        NodeList nodes = props.getElementsByTagName("property"); // $NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++) {
            Element propElement = (Element)nodes.item(i);
            String propName = propElement.getAttribute("name"); // $NON-NLS-1$
            String propValue = StringEscapeUtils.unescapeXml(propElement.getAttribute("value")); // $NON-NLS-1$

            if (propName.equals("title")) { // $NON-NLS-1$
                page.setTitle(propValue);
            } else if (propName.equals("type")) { // $NON-NLS-1$
                // A blank type leaves the page's default; a non-blank name that is not a PageType
                // constant makes valueOf throw IllegalArgumentException.
                if (StringUtils.isNotBlank(propValue)) {
                    page.setType(PageType.valueOf(propValue));
                }
            } else if (propName.equals("layout_id")) { // $NON-NLS-1$
                // Blank layout and parent ids are skipped, so no empty attribute is stored.
                if (StringUtils.isNotBlank(propValue)) {
                    page.setAttribute("LAYOUT_ID", propValue);
                }
            } else if (propName.equals("parent_id")) { // $NON-NLS-1$
                if (StringUtils.isNotBlank(propValue)) {
                    page.setAttribute("PARENT_ID", propValue);
                }
            } else if (propName.equals("config")) { // $NON-NLS-1$
                // Config is stored after unescaping, like every other property here.
                page.setAttribute("CONFIG", propValue);
            } else if (propName.equals("creator")) { // $NON-NLS-1$
                page.setCreator(propValue);
            }
        }

        Element contentElement = (Element)element.getElementsByTagName("content").item(0); // $NON-NLS-1$
        String content = contentElement.getTextContent();

        // Replace referenced image id
        List<String> imageIds = new ArrayList<>();
        // The end of the previous value; the next search for an "image" key starts from it.
        int tail;
        // Finds each "image": key, then takes the string between the next pair of quotes. For
        // {"image": "ab12"}, start is the quote before ab12, tail is the quote after it, and
        // "ab12" is collected. The 8 skips the key text, which is 8 characters long.
        for (int head = content.indexOf("\"image\":"); head != -1; head = content.indexOf("\"image\":", tail)) {
            int start = content.indexOf("\"", head + 8);
            // The scan stops when no opening quote follows the key.
            if (start == -1) {
                break;
            }
            tail = content.indexOf("\"", start + 1);
            imageIds.add(content.substring(start + 1, tail));
        }

        // String.replace swaps every literal occurrence of the old id; ids with no mapping are
        // left as they are.
        for (String oldId : imageIds) {
            String newId = imageRegistry.getMappedId(oldId);
            if (newId != null) {
                content = content.replace(oldId, newId);
            }
        }

        // The rewritten content is stored on the page; it is saved together with the page in
        // importVisualPages.
        page.setContent(content);

        return page;
    }
}
