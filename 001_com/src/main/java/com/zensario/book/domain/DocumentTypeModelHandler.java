/*
 * Supplies document type choices for a selection group, and the filter decides which pair is
 * offered.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Group model handler for {@link com.zensario.book.domain.DocumentType}.
 *
 */
public class DocumentTypeModelHandler extends AbstractGroupModelHandler {

	/**
	 * The handler comes back with the "web_viewer_layout" filter already selected, so getItems
	 * yields book and article.
	 */
	public static DocumentTypeModelHandler createWebViewerLayout() {
		DocumentTypeModelHandler handler = new DocumentTypeModelHandler();
		handler.select("web_viewer_layout");
		return handler;
	}

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> list = new ArrayList<LocalizedText>();
		// The "web_viewer_layout" filter gives BOOK and ARTICLE with label keys. Any other filter,
		// including none, gives BOOK and BLOG, labelled with their raw names.
		if ("web_viewer_layout".equals(getFilter())) {
			list.add(new LabelValue("label.book", DocumentType.BOOK));
			list.add(new LabelValue("label.article", DocumentType.ARTICLE));
		} else {
			list.add(new LabelValue("BOOK", DocumentType.BOOK));
			list.add(new LabelValue("BLOG", DocumentType.BLOG));
		}
		return list;
	}
}
