/*
 * Renders the visual editor sidebar. It starts with a strip of five tab items, each titled by a
 * translated label. Next comes a container holding one panel per tab, paired by id: the tab id
 * followed by "_panel". Only the shape and page panels get content, from VisualObjectMenu and
 * VisualPageMenu; the document, revision and comment panels are empty divs. The shape tab and its
 * panel both carry "selected", so that pair is active on first render. A resizer holding a toggler
 * closes the section.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;

public class VisualSidebar extends WebComponent {
	private Book book;

	public VisualSidebar(Book book) {
		this.book = book;
	}

	@Override
	public String getText() {
		HtmlWriter w = new HtmlWriter();
		w.openTag("section", "id", "v_sidebar");
        w.openTag("ul");
        // Each tab holds an empty span; the tab and its panel are matched only by id.
        w.openTag("li", "id", "v_sidebar_object", "class", "selected", "title", I18n.getText("label.shape")).openTag("span").openTag("/span");
        w.openTag("li", "id", "v_sidebar_page", "title", I18n.getText("label.page")).openTag("span").openTag("/span");
        w.openTag("li", "id", "v_sidebar_document", "title", I18n.getText("label.document_list")).openTag("span").openTag("/span");
        w.openTag("li", "id", "v_sidebar_revision", "title", I18n.getText("label.revision")).openTag("span").openTag("/span");
        w.openTag("li", "id", "v_sidebar_comment", "title", I18n.getText("label.comment")).openTag("span").openTag("/span");
        w.openTag("/ul");
        w.openTag("div", "class", "v_sidebar_panels");
        {
        	// Both menus are built again on every getText call, and the page menu builds the
        	// book's page tree in its constructor.
        	w.openTag("div", "id", "v_sidebar_object_panel", "class", "v_sidebar_panel selected").appendComponent(new VisualObjectMenu()).openTag("/div");
        	w.openTag("div", "id", "v_sidebar_page_panel", "class", "v_sidebar_panel").appendComponent(new VisualPageMenu(book)).openTag("/div");
        	// These three panels are written without content.
        	w.openTag("div", "id", "v_sidebar_document_panel", "class", "v_sidebar_panel").openTag("/div");
        	w.openTag("div", "id", "v_sidebar_revision_panel", "class", "v_sidebar_panel").openTag("/div");
        	w.openTag("div", "id", "v_sidebar_comment_panel", "class", "v_sidebar_panel").openTag("/div");
        }
        w.openTag("/div");
        // The toggler sits inside the resizer, so the resizer is closed only after the toggler.
        w.openTag("div", "id", "v_sidebar_resizer");
        w.openTag("div", "id", "v_sidebar_toggler").openTag("/div");
        w.openTag("/div");
        w.openTag("/section");
        return w.toString();
	}
}
