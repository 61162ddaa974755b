/*
 * Recreates categories and their category maps from an exported document and attaches them to one
 * given book. Each saved category and map records its exported id in the shared ReferenceResolver.
 * Map targets are translated through the mappings present when this runs, and BookXmlImporter
 * calls it only after every book of a file has been imported.
 */
package com.zensario.book.exporter;

import com.zensario.book.domain.Book;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;

import java.util.logging.Logger;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CategoryImporter {
    private Logger logger = Logger.getLogger(CategoryImporter.class.getName());
    private ReferenceResolver idMapper;

    CategoryImporter(ReferenceResolver idMapper) {
        this.idMapper = idMapper;
    }

    final void importCategories(Book book, Document document) {
        // Searches the whole document rather than one book element, so every category in the file
        // goes to the given book.
        NodeList categoryNodes = document.getElementsByTagName("category");

        for(int i = 0; i < categoryNodes.getLength(); ++i) {
            Element categoryElement = (Element)categoryNodes.item(i);
            Category category = new Category();
            // Only the first <properties> element is read, and without one a NullPointerException
            // follows. Properties other than name and creator are ignored.
            NodeList propertyNodes = ((Element)categoryElement.getElementsByTagName("properties").item(0)).getElementsByTagName("property");

            for(int j = 0; j < propertyNodes.getLength(); ++j) {
                Element property = (Element)propertyNodes.item(j);
                String name = property.getAttribute("name");
                String value = property.getAttribute("value");
                value = StringEscapeUtils.unescapeXml(value);
                if (name.equals("name")) {
                    category.setName(value);
                } else if (name.equals("creator")) {
                    category.setCreator(value);
                }
            }

            category.setAttribute("SUBJECT", book.getId());
            category.save();
            this.idMapper.putMapping(categoryElement.getAttribute("id"), category.getId());
            NodeList mapNodes = categoryElement.getElementsByTagName("categoryMap");

            for(int j = 0; j < mapNodes.getLength(); ++j) {
                Element mapElement = (Element)mapNodes.item(j);
                CategoryMap map;
                (map = new CategoryMap()).setAttribute("CATEGORY_ID", category.getId());
                // Scans every property under the map and stops at the first target one; a map with
                // no target is saved without TARGET_ID.
                NodeList mapPropertyNodes = mapElement.getElementsByTagName("property");

                for(int k = 0; k < mapPropertyNodes.getLength(); ++k) {
                    Element mapProperty;
                    if ((mapProperty = (Element)mapPropertyNodes.item(k)).getAttribute("name").equals("target")) {
                        // the target id refers to the exported object, so translate it to the imported one
                        map.setAttribute("TARGET_ID", this.idMapper.mapId(StringEscapeUtils.unescapeXml(mapProperty.getAttribute("value"))));
                        break;
                    }
                }

                map.save();
                this.idMapper.putMapping(mapElement.getAttribute("id"), map.getId());
            }

            this.logger.fine((new StringBuilder("category: ")).append(category.getName()).append(" ")
                    .append(category.getId()).append(" is imported.").toString());
        }

    }
}
