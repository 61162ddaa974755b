/*
 * Renders the editor preview of an include element. It shows a localised include label, then the
 * linked book and chapter when the include's content resolves to one. It then shows the heading
 * adjustment as a localised label, the raw content in a var tag, and an optional description.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.BookAndChapterLink;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public final class IncludeElementExporter extends ElementRenderer {

	@Override
	protected final void appendContent(ChapterElement bean, HtmlBuilder html) {
		html.appendText(I18n.translateCurrent("label.include") + ": ");
		String content = bean.getContent();
		// The content is the include filter; a filter that resolves to no chapter simply leaves
		// out the book and chapter line.
		Chapter chapter = findLinkedChapter(content);
		if (chapter != null) {
			Book book = chapter.getBook();

			html.openTag("strong", "data-book", book.getId(), "data-chapter",
					chapter.getId());

			BookAndChapterLink link = new BookAndChapterLink(book, chapter);
			html.appendText(link.getText());
			html.openTag("/strong");
			html.emptyTag("br");
		}

		String headingAdjustment = bean
				.getConfigText("heading_adjustment");
		html.openTag("span", "class", "heading_adjustment");
		// Only 1, 2, -1 and -2 map to raise or lower labels; any other value, including a missing
		// setting, shows the none label.
		if ("1".equals(headingAdjustment)) {
			headingAdjustment = "heading_adjustment_raise_1";
		} else if ("2".equals(headingAdjustment)) {
			headingAdjustment = "heading_adjustment_raise_2";
		} else if ("-1".equals(headingAdjustment)) {
			headingAdjustment = "heading_adjustment_lower_1";
		} else if ("-2".equals(headingAdjustment)) {
			headingAdjustment = "heading_adjustment_lower_2";
		} else {
			headingAdjustment = "heading_adjustment_none";
		}
		html.appendText(I18n
				.translateCurrent(new StringBuilder("label.")
						.append(headingAdjustment).toString()));
		html.openTag("/span");

		// Keeps the unmapped setting in data-heading-adjustment, next to the raw filter text.
		html.openTag("var", "data-heading-adjustment",
				bean.getConfigText("heading_adjustment"))
				.appendText(content).openTag("/var");

		String description = bean.getConfigText("description");
		if (StringUtils.isNotBlank(description)) {
			html.openTag("br");
			html.openTag("span", "class", "parameter");
			html.appendText(description);
			html.openTag("/span");
		}
	}

	// The filter lists chapter ids (suffix "_chapter"), section ids (suffix
	// "_section") or element ids; the first match decides the chapter.
	private static Chapter findLinkedChapter(String filter) {
		if (filter == null) {
			return null;
		}

		// Entries are tried in order. A _chapter entry returns its lookup result at once, even
		// null. Section and element entries fall through to the next entry when not found. For
		// example, x_section;y_chapter returns x's chapter if element x exists, otherwise chapter
		// y.
		for (String name : filter.split(";")) {
			if (name.endsWith("_chapter")) {
				// replaceAll removes every occurrence of _chapter in the name, not only the
				// suffix.
				return ModelDao.findById(Chapter.class,
						name.replaceAll("_chapter", ""));
			} else if (name.endsWith("_section")) {
				ChapterElement bean = ModelDao.findById(ChapterElement.class,
						name.replaceAll("_section", ""));
				if (bean != null) {
					return bean.getChapter();
				}
			} else {
				ChapterElement bean = ModelDao.findById(ChapterElement.class,
						name);
				if (bean != null) {
					return bean.getChapter();
				}
			}
		}

		return null;
	}
}
