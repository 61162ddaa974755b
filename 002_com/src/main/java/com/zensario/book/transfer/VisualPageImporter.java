/*
 * Recreates the visual pages of an exported book. Each page element is parsed into a VisualPage,
 * given its book and 1-based position, and saved, and its exported id is mapped to the new id in
 * the shared ReferenceResolver. Image ids found in a page's content are replaced by the ids the
 * ImageImporter assigned. Finally the book's order is set from the imported ids in document order.
 */
package com.zensario.book.transfer;

import com.zensario.book.imports.ReferenceResolver;
import com.zensario.book.domain.Book;
import com.zensario.visual.domain.PageType;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class VisualPageImporter
{
    private Logger log = Logger.getLogger(VisualPageImporter.class.getName());

    private ReferenceResolver idMapper;
    private ImageImporter imageImporter;

    VisualPageImporter(ReferenceResolver idMapper, ImageImporter imageImporter) {
        this.idMapper = idMapper;
        this.imageImporter = imageImporter;
    }

    final void importPages(Book book, Element root) {
        NodeList pageNodes = root.getElementsByTagName("page");
        List importedPageIds = new ArrayList();

        for (int i = 0; i < pageNodes.getLength(); i++) {
            Element pageNode = (Element) pageNodes.item(i);

            VisualPage p = parseVisualPage(pageNode, false);

            p.setAttribute("SORT", i + 1);
            p.setAttribute("BOOK_ID", book.getId());
            // The page is saved before its id is read for the mapping and the order list.
            p.save2();

            log.fine("visual_page: " + p.getTitle() + " " + p.getId() + " is imported.");
            
            idMapper.putMapping(pageNode.getAttribute("id"), p.getId());
            importedPageIds.add(p.getId());
        }

        // The ids are in document order, the same order as the SORT values set above.
        book.sortChaptersById((String[]) importedPageIds.toArray(new String[0]));
    }

    private VisualPage parseVisualPage(Element pageNode, boolean keepId) {
        VisualPage page = new VisualPage();

        Element propertiesElem = (Element) pageNode.getElementsByTagName("properties").item(0);
        NodeList propertyList = propertiesElem.getElementsByTagName("property");

        for (int i = 0; i < propertyList.getLength(); i++) {
            Element propertyNode = (Element) propertyList.item(i);

            String key = propertyNode.getAttribute("name");
            String value = StringEscapeUtils.unescapeXml(propertyNode.getAttribute("value"));

            if (key.equals("title")) {
                page.setTitle(value);
            } else if (key.equals("type")) {
                // Blank type, layout and parent values are skipped: PageType.valueOf throws on an
                // empty name, and empty attributes would otherwise be stored.
                if (StringUtils.isNotBlank(value)) {
                    page.setType(PageType.valueOf(value));
                }
            } else if (key.equals("layout_id")) {
                if (StringUtils.isNotBlank(value)) {
                    page.setAttribute("LAYOUT_ID", value);
                }
            } else if (key.equals("parent_id")) {
                if (StringUtils.isNotBlank(value)) {
                    page.setAttribute("PARENT_ID", value);
                }
            } else if (key.equals("config")) {
                page.setAttribute("CONFIG", value);
            } else if (key.equals("creator")) {
                page.setCreator(value);
            }
        }

        String content = resolveContentImages(pageNode);

        page.setContent(content);

        return page;
    }


    /**
     * Finds the quoted value after each "image": key. For {"image":"abc"}, pos1 is 1, the search
     * for the opening quote starts at 9 and finds it there, the closing quote is at 13, and abc is
     * collected.
     */
    private String resolveContentImages(Element pageNode) {
        Element contentElem = (Element) pageNode.getElementsByTagName("content").item(0);
        String content = contentElem.getTextContent();

        // Collect the quoted values of all "image" keys in the content
        List<String> images = new ArrayList();
        int pos1 = content.indexOf("\"image\":");
        while (pos1 != -1) {
            // 7 + 1 is the length of "image":, so the search starts just after the colon.
            int pos2 = content.indexOf("\"", pos1 + 7 + 1);
            int pos3 = content.indexOf("\"", pos2 + 1);
            images.add(content.substring(pos2 + 1, pos3));

            pos1 = content.indexOf("\"image\":", pos3);
        }

        for (String id : images) {
            String importedId = imageImporter.resolveId(id);
            if (importedId != null) {
                // String.replace is literal and replaces every occurrence of the id in the
                // content, not only the ones inside image values.
                content = content.replace(id, importedId);
            }
        }

        return content;
    }
}
