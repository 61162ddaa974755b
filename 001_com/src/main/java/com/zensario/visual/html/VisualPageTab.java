/*
 * Renders page tabs, either one tab for a single page or a tab strip for a book. In book mode the
 * open tabs come from a preference named VISUAL_PAGES_ plus the book id, holding page ids
 * separated by semicolons.
 */
package com.zensario.visual.html;

import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.visual.domain.VisualPage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class VisualPageTab extends WebComponent {
	private Book book;
	private VisualPage page;
	
	public VisualPageTab(Book book) {
		this.book = book;
	}
	public VisualPageTab(VisualPage page) {
		this.page = page;
	}
	
	@Override
	public String getText() {
		HtmlBuilder builder = new HtmlBuilder();
		if (book != null) {
			String firstPageId = null;
			Map<String, VisualPage> pages = new LinkedHashMap<>();
			// Only non-group pages can become tabs; firstPageId keeps the first one in query
			// order.
			for (VisualPage page : VisualPage.findByBookId(book.getId())) {
				if (!page.isGroup()) {
					if (firstPageId == null) {
						firstPageId = page.getId();
					}
					pages.put(page.getId(), page);
				}
			}
			PreferenceSetting setting = new PreferenceSetting("VISUAL_PAGES_" + book.getId());
			// no stored tabs: open the first page
			if (StringUtils.isBlank(setting.getValue()) && firstPageId != null) {
				setting.setAndSave(firstPageId);
			}
			builder.openTag("ul", "id", "page_tab", "style", "visibility: hidden;");
			boolean selected = false;
			// A null setting becomes "" and splits into one empty id; stored ids that no longer
			// match a non-group page are skipped, so "a;gone;b" yields tabs a and b.
			for (String id : StringUtils.defaultString(setting.getValue()).split(";")) {
				VisualPage page = pages.get(id);
				if (page != null) {
					appendTab(builder, page, selected);
					selected = true;
				}
			}
			builder.openTag("li", "class", "overflow");
			builder.openTag("/ul");
		} else {
			appendTab(builder, page, false);
		}
		return builder.toString();
	}
	
	private static void appendTab(HtmlBuilder builder, VisualPage page, boolean selected) {
		// The first tab written is passed selected=false and gets the class "selected
		// visual_page"; every later tab gets only "visual_page".
		builder.openTag("li", "class", selected ? "visual_page" : "selected visual_page", "data-id", page.getId(), "data-version", page.getVersion(), "data-background-color", page.getBackgroundColor());
		builder.openTag("label").appendText(page.getTitleHtml()).openTag("/label");
		builder.openTag("span", "class", "remove", "title", I18n.translateCurrent("label.close")).openTag("/span");
	}
}
