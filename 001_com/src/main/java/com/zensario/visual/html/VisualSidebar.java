/*
 * Renders the visual editor's sidebar: a strip of five icon tabs and five panels paired by id,
 * such as v_sidebar_object with v_sidebar_object_panel. The object tab and its panel start
 * selected. Only the object and page panels get content, the shape menu and a VisualPageMenu for
 * the book; the other three are written empty. A resizer holding a toggler follows the panels.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;

public class VisualSidebar extends WebComponent {
	private Book book;
	
	public VisualSidebar(Book book) {
		this.book = book;
	}
	
	@Override
	public String getText() {
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("section", "id", "v_sidebar");
		builder.openTag("ul");
		// Each tooltip is translated at render time with I18n.translateCurrent; the span inside
		// the tab is left empty.
		builder.openTag("li", "id", "v_sidebar_object", "class", "selected", "title", I18n.translateCurrent("label.shape")).openTag("span").openTag("/span");
		builder.openTag("li", "id", "v_sidebar_page", "title", I18n.translateCurrent("label.page")).openTag("span").openTag("/span");
		builder.openTag("li", "id", "v_sidebar_document", "title", I18n.translateCurrent("label.document_list")).openTag("span").openTag("/span");
		builder.openTag("li", "id", "v_sidebar_revision", "title", I18n.translateCurrent("label.revision")).openTag("span").openTag("/span");
		builder.openTag("li", "id", "v_sidebar_comment", "title", I18n.translateCurrent("label.comment")).openTag("span").openTag("/span");
		builder.openTag("/ul");
		builder.openTag("div", "class", "v_sidebar_panels");
		builder.openTag("div", "id", "v_sidebar_object_panel", "class", "v_sidebar_panel selected").appendComponent(new VisualObjectMenu()).openTag("/div");
		builder.openTag("div", "id", "v_sidebar_page_panel", "class", "v_sidebar_panel").appendComponent(new VisualPageMenu(this.book)).openTag("/div");
		builder.openTag("div", "id", "v_sidebar_document_panel", "class", "v_sidebar_panel").openTag("/div");
		builder.openTag("div", "id", "v_sidebar_revision_panel", "class", "v_sidebar_panel").openTag("/div");
		builder.openTag("div", "id", "v_sidebar_comment_panel", "class", "v_sidebar_panel").openTag("/div");
		builder.openTag("/div");
		builder.openTag("div", "id", "v_sidebar_resizer");
		builder.openTag("div", "id", "v_sidebar_toggler").openTag("/div");
		builder.openTag("/div");
		builder.openTag("/section");
		return builder.toString();
	}
}
