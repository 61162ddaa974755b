/*
 * Parses page-layout XML into a PdfPageLayout. The root name and the properties block are bound
 * onto a new layout bean, and then each item element becomes a LayoutItem added to that bean. The
 * layout field is shared between parseDocument and readItem, so it must be set before any item is
 * read. read closes the input in every case, and any parse or binding failure is rethrown as a
 * RuntimeException.
 */
package com.zensario.book.domain.layout;

import com.zensario.base.tool.binding.BeanBinder;
import com.zensario.util.AppEnvironment;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class PageLayoutXmlReader {

	private PdfPageLayout layout;

	/**
	 * The finally block closes the reader even when parsing throws.
	 */
	public final PdfPageLayout read(Reader in) {
		try {
			return parseDocument(new InputSource(in));
		}
		finally {
			AppEnvironment.context.closeQuietly(in);
		}
	}

	private PdfPageLayout parseDocument(InputSource source) {
		try {
			Document document = AppEnvironment.text.parseInputSource(source);
			Element layoutElement = AppEnvironment.text.getFirstElementByTagName(document, "page-layout");
			// This must be assigned before the loop, because readItem adds each item to this
			// field.
			layout = parseLayoutElement(layoutElement);
			// getElementsByTagName searches all descendants in document order.
			NodeList itemElements = layoutElement.getElementsByTagName("item");
			for (int i = 0; i < itemElements.getLength(); i++) {
				Element itemElement = (Element) itemElements.item(i);
				readItem(itemElement);
			}

			return layout;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The root name attribute and every property name/value pair go into one map. A later property
	 * with the same name overwrites an earlier one. Without a properties element, only the name is
	 * bound.
	 */
	private static PdfPageLayout parseLayoutElement(Element layoutElement) {
		Map<String, String> beanData = new HashMap<String, String>();
		beanData.put("name", layoutElement.getAttribute("name"));
		Element propertiesElement = AppEnvironment.text.getFirstElementByTag(layoutElement, "properties");
		if (propertiesElement != null) {
			NodeList propertyElements = propertiesElement.getElementsByTagName("property");
			for (int j = 0; j < propertyElements.getLength(); j++) {
				Element propertyElement = (Element) propertyElements.item(j);
				beanData.put(propertyElement.getAttribute("name"), propertyElement.getAttribute("value"));
			}
		}
		BeanBinder layoutBinder = new BeanBinder();
		PdfPageLayout pageLayout = (PdfPageLayout) BeanBinder.bindMap(PdfPageLayout.class, beanData);
		return pageLayout;
	}

	private void readItem(Element itemElement) {
		// The type is uppercased, so "start_content_here" becomes START_CONTENT_HERE. An unknown
		// type makes valueOf throw, and parseDocument wraps that failure.
		LayoutItem item = LayoutItem.create(LayoutItemType.valueOf(itemElement.getAttribute("type").toUpperCase()), itemElement.getAttribute("page"),
				AppEnvironment.text.getTextByTag(itemElement, "content"));
		NodeList propertyElements = itemElement.getElementsByTagName("property");
		for (int i = 0; i < propertyElements.getLength(); i++) {
			Element propertyElement = (Element) propertyElements.item(i);
			// Values go through setProperty, so names are lowercased and border shorthands are
			// split, just as they are when items are built elsewhere.
			item.setProperty(propertyElement.getAttribute("name"), propertyElement.getAttribute("value"));
		}

		layout.addItem(item);
	}

}
