/*
 * Writes the items of a library as one flat list of links resolved for web export, with one list
 * entry per item that can be linked.
 */
package com.zensario.book.viewer2;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ExportType;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.library.LibraryType;
import com.zensario.html.Html;

public class CrawlerLibraryPanel extends Html {

	private Library library;

	public CrawlerLibraryPanel(Library library) {
		this.library = library;
	}

	@Override
	public final void render(HtmlBuilder writer) {

		writer.openTag(new Object[]{"ul"});
		
		for (LibraryItem item : library.getAllItems()) {
			LibraryType type = item.getType();
			// Link items are always listed, document items only when they have a book, and items
			// of any other type are left out.
			if (type.supportLink()) {
				writer.openTag(new Object[]{"li"});
				writer.openTag(new Object[]{"a", "href", item.resolveLink(ExportType.WEB)})
						.appendEscapedHtml(item.getDisplayName())
						.openTag(new Object[]{"/a"});
				writer.openTag(new Object[]{"/li"});
			} else if (type.supportDocument()) {
				if (item.hasBook()) {
					writer.openTag(new Object[]{"li"});
					writer.openTag(new Object[]{"a", "href", item.resolveLink(ExportType.WEB)})
							.appendEscapedHtml(item.getDisplayName())
							.openTag(new Object[]{"/a"});
					writer.openTag(new Object[]{"/li"});
				}
			}
		}
		
		writer.openTag(new Object[]{"/ul"});
		
	}
}
