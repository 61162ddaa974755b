/*
 * Reads a page layout XML document, in the form PdfPageLayoutWriter produces, back into a
 * PdfPageLayout. The root page-layout element's name and its properties block are collected into a
 * string map and bound onto a new PdfPageLayout. Then every item element becomes a
 * PdfPageLayoutItem added to that layout. The layout field is shared state, so parseLayout must
 * set it before parseItem runs.
 */
package com.zensario.book.domain.layout;

import com.zensario.base.tool.binding.MapBinder;
import com.zensario.util.AppUtils;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class PdfPageLayoutReader {
    /**
     * Overwritten by each read, so one reader instance keeps only the last layout.
     */
    private PdfPageLayout layout;

    public final PdfPageLayout read(Reader reader) {
        try {
            return this.parseLayout(new InputSource(reader));

        } finally {
            // The reader is closed whether parsing succeeds or throws.
            AppUtils.configHelper.closeAll(reader);
        }
    }

    private PdfPageLayout parseLayout(InputSource source) {
        try {
            Document document = AppUtils.dataHelper.parseDocument(source);
            Element element = AppUtils.dataHelper.getFirstElementByTag(document, "page-layout");

            Map<String, String> properties = new HashMap<>();
            // DOM getAttribute returns an empty string for a missing attribute, so an unnamed
            // layout binds "" rather than null.
            properties.put("name", element.getAttribute("name"));

            Element subElement;
            if ((subElement = AppUtils.dataHelper.getFirstElementByTag(element, "properties")) != null) {
                NodeList nl = subElement.getElementsByTagName("property");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element propertyElement = (Element) nl.item(i);
                    // A repeated property name overwrites the earlier value.
                    properties.put(propertyElement.getAttribute("name"), propertyElement.getAttribute("value"));
                }
            }

            this.layout = new MapBinder().create(PdfPageLayout.class, properties);

            // getElementsByTagName matches item elements at any depth, so items are found without
            // checking for an enclosing items element.
            NodeList nl = element.getElementsByTagName("item");
            for (int i = 0; i < nl.getLength(); i++) {
                Element itemElement = (Element) nl.item(i);
                this.parseItem(itemElement);
            }

        } catch (Exception ex) {
            // Any parse or binding failure, including an unknown item type in valueOf, surfaces
            // unchecked.
            throw new RuntimeException(ex);
        }

        return this.layout;
    }

    private void parseItem(Element itemElement) {
        //@formatter:off
        PdfPageLayoutItem item = PdfPageLayoutItem.create(
                    PdfPageLayoutItemType.valueOf(itemElement.getAttribute("type").toUpperCase()),
                    itemElement.getAttribute("page"),
                    AppUtils.dataHelper.getElementText(itemElement, "content"));

        //@formatter:on
        NodeList nl = itemElement.getElementsByTagName("property");
        // Properties replay through setProperty, so names are lowercased and shorthands expanded
        // as they load.
        for (int i = 0; i < nl.getLength(); i++) {
            Element propertyElement = (Element) nl.item(i);
            item.setProperty(propertyElement.getAttribute("name"), propertyElement.getAttribute("value"));
        }

        this.layout.addItem(item);
    }
}
