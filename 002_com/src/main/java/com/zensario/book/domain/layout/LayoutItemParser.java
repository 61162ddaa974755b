/*
 * Builds LayoutItems from three parallel arrays, one entry per item: a class-list description in
 * the form toHtml writes, an inline style string, and the content.
 */
package com.zensario.book.domain.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class LayoutItemParser {

	private String[] descriptions;
	private String[] styles;
	private String[] contents;

	public LayoutItemParser(String[] descriptions, String[] styles, String[] contents) {
		this.descriptions = descriptions;
		this.styles = styles;
		this.contents = contents;
	}

	public final List<LayoutItem> createItems() {
		List<LayoutItem> items = new ArrayList<LayoutItem>();
		// Null descriptions yield an empty list. Otherwise styles and contents must be at least as
		// long as descriptions.
		for (int i = 0; descriptions != null && i < descriptions.length; i++)
			items.add(parseItem(descriptions[i], styles[i], contents[i]));
		return items;
	}

	private static LayoutItem parseItem(String str, String data, String content) {
		// For example, "pdf_page_layout_item text left_page selected" gives type TEXT and page
		// "left_page".
		String[] parts = str.replaceAll("selected", "").split(" ");
		LayoutItem userData = LayoutItem.create(LayoutItemType.valueOf(parts[1].toUpperCase()), parts[2], content);
		String[] dataItems = data.split(";");
		for (String dataString : dataItems)
			if (dataString.indexOf(':') != -1) {
				String valueString;
				String property = dataString.substring(0, dataString.indexOf(':')).trim();
				valueString = dataString.substring(dataString.indexOf(':') + 1).trim();
				String value = valueString.replaceAll(Pattern.quote("\""), "");
				if (!property.equals("display"))
					userData.setProperty(property, value);
			}
		return userData;
	}

}
