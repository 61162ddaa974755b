/*
 * Renders the search option block: a case-sensitive checkbox, one checkbox per search type with
 * only ALL enabled, and, when built with a search page, cancel and option links plus one checkbox
 * per document from that page. The no-argument constructor leaves the search page null, which
 * drops the element id, the links and the document section.
 */
package com.zensario.book.library;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.SearchOption;
import com.zensario.book.domain.SearchOption.Type;
import com.zensario.base.tool.text.HtmlBuilder;

public final class SearchOptionPanel {
	private LibrarySearchPage searchPage;
	
	public SearchOptionPanel() {
		
	}
	
	public SearchOptionPanel(LibrarySearchPage searchPage) {
		this.searchPage = searchPage;
	}

	public final void render(HtmlBuilder b) {
		// Every optional part below depends on this flag.
		boolean isSearch = this.searchPage != null;
		b.openTag("div", "id", isSearch ? "search_option" : null, "class", "r_search_option");
		if (isSearch) {
			b.openTag("p");
			b.openTag("a", "href", "#", "data-type", "cancel").localizedText("label.cancel").openTag("/a");
			b.openTag("a", "href", "#", "data-type", "option").localizedText("label.option").openTag("/a");
			b.openTag("/p");
		}
		b.openTag("div");
		
		b.openTag("fieldset");
		b.openTag("legend").localizedText("label.option").openTag("/legend");
		b.openTag("ul");
		b.openTag("li");
		b.openTag("label");
		b.emptyTag("input", "name", "case_sensitive", "value", "true", "type", "checkbox");
		b.localizedText("label.case_sensitive");
		b.openTag("/label");
		b.openTag("/ul");
		b.openTag("/fieldset");
		
		b.openTag("fieldset");
		b.openTag("legend").localizedText("label.type").openTag("/legend");
		
		b.openTag("div");
		b.openTag("ul");
		
		for (Type type : SearchOption.Type.values()) {
			b.openTag("li");
			b.openTag("label");
			// Every type other than ALL gets a disabled attribute, so only ALL can be toggled.
			b.emptyTag("input", "type", "checkbox", "name", "type",
					"value", type.toString(), "disabled",
					type != Type.ALL ? "disabled" : null)
					.appendText(type.getName());
			b.openTag("/label");
		}
		
		b.openTag("/ul");
		b.openTag("/div");
		
		b.openTag("/fieldset");
		if (isSearch) {
			b.openTag("fieldset");
			b.openTag("legend").localizedText("label.document").openTag("/legend");
			b.openTag("div");
			b.openTag("ul");
			b.openTag("li");
			b.openTag("label");
			// ALL is checked and enabled while each document box is checked and disabled, so a
			// search starts across all documents.
			b.emptyTag("input", "type", "checkbox", "name", "document",
					"value", "ALL", "checked", "checked").localizedText("label.all");
			b.openTag("/label");
			for (BookExport item : this.searchPage.getItems()) {
				b.openTag("li");
				b.openTag("label");
				b.emptyTag("input", "type", "checkbox", "name", "document",
						"value", item.getId(),
						"checked", "checked", "disabled", "disabled").appendText(item.getBook().getEscapedTitle(EscapeMode.MD));
				b.openTag("/label");
			}
			b.openTag("/ul");
			b.openTag("/div");
			b.openTag("/fieldset");
		}

		b.openTag("/div");
		b.openTag("/div");
	}
}
