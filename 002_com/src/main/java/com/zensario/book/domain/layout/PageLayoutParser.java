/*
 * Turns a page-layout XML string into its list of items through PageLayoutXmlReader. Null or empty
 * input returns an immutable empty list without any parsing.
 */
package com.zensario.book.domain.layout;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PageLayoutParser {

	public static List<LayoutItem> parseItems(String pageLayout) {
		if (StringUtils.isNotEmpty(pageLayout)) {
			PageLayoutXmlReader pageLayoutReader = new PageLayoutXmlReader();
			PdfPageLayout layout = pageLayoutReader.read(new StringReader(pageLayout));
			return layout.getItems();
		}
		else
			return Collections.emptyList();
	}

	private PageLayoutParser() {
	}

}
