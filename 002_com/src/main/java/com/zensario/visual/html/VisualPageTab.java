/*
 * Renders the strip of page tabs. When built from a book, the book's non-group pages are collected
 * and one tab is drawn for each page id saved in the user's preference, in the saved order. When
 * built from a single page, exactly one tab is drawn. The first tab rendered receives the selected
 * class.
 */
package com.zensario.visual.html;

import com.zensario.base.domain.UserPreference;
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
		HtmlBuilder w = new HtmlBuilder();
		if (book != null) {
			String fid = null;
			// LinkedHashMap keeps the lookup order, and fid ends up as the id of the first
			// non-group page returned.
			Map pm = new LinkedHashMap();
			for (VisualPage p: VisualPage.findByBookId(book.getId())) {
				if (!p.isGroup()) {
                	if (fid == null) {
                		fid = p.getId();
                	}
					pm.put(p.getId(), p);
                }
			}
			boolean sel = false;
			// the preference holds the ids of the opened pages, separated by ";"
			UserPreference pref = new UserPreference("VISUAL_PAGES_" + book.getId());
			// An empty preference falls back to the first page so at least one tab shows; a book
			// with no non-group pages leaves it empty and yields only the overflow item.
			if (StringUtils.isEmpty(pref.getValue()) && fid != null) {
				pref.setValue(fid);
			}
			w.openTag("ul", "id", "page_tab", "style", "visibility: hidden;");
			// defaultString makes a null value split into one empty id, which matches no page; for
			// a value "a;b;x" where x is no longer a page, only a and b are drawn.
			for (String pageId: StringUtils.defaultString(pref.getValue()).split(";")) {
				VisualPage p = (VisualPage) pm.get(pageId);
				if (p != null) {
                	renderTab(w, p, sel);
                	// sel starts false and flips after the first drawn tab, so only that tab gets
                	// "selected visual_page" and later tabs get "visual_page".
                	sel = true;
                }
            }
            w.openTag("li", "class", "overflow");
            w.openTag("/ul");
            
		} else {
			renderTab(w, page, false);
		}
		return w.toString();
    }

	private static void renderTab(HtmlBuilder w, VisualPage p, boolean sel) {
        // Version and background color travel as data attributes next to the id.
        w.openTag("li", "class", sel ? "visual_page" : "selected visual_page", "data-id", p.getId(), "data-version", p.getVersion(), "data-background-color", p.getBackgroundColor());
        // The title goes in without escaping, so getTitleHtml must already return HTML.
        w.openTag("label").appendRaw(p.getTitleHtml()).openTag("/label");
        w.openTag("span", "class", "remove", "title", I18n.getText("label.close")).openTag("/span");
    }
	
}
