/*
 * Builds the HTML for one chapter element at a requested version, always through the image
 * renderer with figure margins. A blank id or an id that matches no element yields the empty
 * builder output.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

/**
 * render requested image in requested state
 */
public final class ElementHtmlRenderer {

	public static String renderElement(final String contextId, final int version) {
		final HtmlBuilder hb = new HtmlBuilder();
		if (StringUtils.isBlank(contextId)) {
			return hb.toString();
		}
		ChapterElement ce;
		// An id containing underscores is looked up by its last segment, e.g. "r_42" loads element
		// "42". The full id is then set as the element's id before rendering.
		int pos = contextId.indexOf("_");
		if (pos == -1) {
			ce = ModelDao.findById(ChapterElement.class, contextId);
		} else {
			pos = contextId.lastIndexOf("_");
			ce = ModelDao.findById(ChapterElement.class, contextId.substring(pos + 1));
		}
		if (ce == null) {
			return hb.toString();
		}
		if (version != ce.getVersion()) {
			ce = (ChapterElement) ce.getRevisionByVersion(version);
		}
		if (pos != -1) {
			ce.setId(contextId);
		}

		final ImageRenderer ie = new ImageRenderer();
		ie.applyMarginStyle(ExportType.FIGURE, ce);
		ie.writeImage(ce, hb);
		return hb.toString();
	}
}
