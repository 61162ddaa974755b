package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.model.EntityDao;
import com.zensario.theme.context.NumberingContext;

import org.apache.commons.lang3.StringUtils;

public final class ReferenceRenderer {

	/**
	 * Renders a referenced image element
	 * 
	 * @param reference element ID, or a reference whose part after the last underscore is the original element ID
	 * @param includeChapterId ID of the chapter where included reference will be rendered
	 * @param version revision to render
	 * @return HTML content
	 */
	public static String renderFigure(String reference, String includeChapterId, int version) {
		HtmlWriter out = new HtmlWriter();
		if (StringUtils.isEmpty(reference)) {
			return out.toString();
		}
		int pos = reference.indexOf("_");
		ChapterElement originalElement = null;
		ChapterElement element = null;
		if (pos == -1) {
			originalElement = (ChapterElement) EntityDao.findFirstById(ChapterElement.class, reference);
			element = originalElement;
		} else {
			pos = reference.lastIndexOf("_");
			originalElement = (ChapterElement) EntityDao.findFirstById(ChapterElement.class, reference.substring(pos + 1));
			element = originalElement;
		}
		if (originalElement == null) {
			return out.toString();
		}
		if (version != originalElement.getVersion()) {
			element = (ChapterElement) originalElement.getRevisionByVersion(version);
		}
		if (pos != -1) {
			element.setId(reference);
		}
		Chapter includeChapter = (Chapter) EntityDao.findFirstById(Chapter.class, includeChapterId);
		if (includeChapter != null && includeChapter.isNumbered()) {
			NumberingContext ctx = NumberingContext.current();
			ctx.setLastChapter(includeChapter);
		}
		ImageRenderer renderer = new ImageRenderer();
		renderer.beforeRender(OutputFormat.FIGURE, element);
		renderer.writeImageContent(element, out);
		return out.toString();
	}

}
