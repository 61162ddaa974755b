/*
 * Turns memo elements from an exported book into Memo objects, ties each one to the target book
 * through BOOK_ID and saves it. The exported id of each memo is then mapped to the saved id in the
 * ReferenceResolver. Unlike chapters and visual pages, memo content is stored as read, with no
 * image id rewriting.
 */
package com.zensario.book.exporter;

import com.zensario.book.domain.Book;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.memo.model.Memo;

import java.util.logging.Logger;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Import memos into a {@link Book}.
 */
class MemoImporter {

    private Logger logger = Logger.getLogger(MemoImporter.class.getName());

    private ReferenceResolver importRegistry;

    MemoImporter(ReferenceResolver importRegistry, ImageImporter imageRegistry) {
        this.importRegistry = importRegistry;
    }

    final void importMemos(Book book, Element element) {
        NodeList nodes = element.getElementsByTagName("memo"); // $NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++) {
            Element memoElement = (Element)nodes.item(i);
            Memo memo = parseMemo(memoElement);
            memo.setAttribute("BOOK_ID", book.getId());
            // The mapping below is recorded after save, using whatever id the memo holds at that
            // point.
            memo.save();
            logger.fine("memo: " + memo.getTitle() + " " + memo.getId() + " is imported.");

            importRegistry.putMapping(memoElement.getAttribute("id"), memo.getId());
        }
    }

    private Memo parseMemo(Element element) {
        Memo memo = new Memo();

        // The first properties element is required; only title, config and creator are applied,
        // and any other property name is ignored.
        Element props = (Element)element.getElementsByTagName("properties").item(0); // $NON-NLS-1$

        NodeList nodes = props.getElementsByTagName("property"); // $NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++) {
            Element propElement = (Element)nodes.item(i);
            String propName = propElement.getAttribute("name"); // $NON-NLS-1$
            String propValue = StringEscapeUtils.unescapeXml(propElement.getAttribute("value")); // $NON-NLS-1$

            if (propName.equals("title")) { // $NON-NLS-1$
                memo.setTitle(propValue);
            } else if (propName.equals("config")) { // $NON-NLS-1$
                memo.setAttribute("CONFIG", propValue);
            } else if (propName.equals("creator")) { // $NON-NLS-1$
                memo.setCreator(propValue);
            }
        }

        // The text of the first content element is stored unchanged.
        Element contentElement = (Element)element.getElementsByTagName("content").item(0); // $NON-NLS-1$
        String content = contentElement.getTextContent();
        memo.setContent(content);

        return memo;
    }
}
