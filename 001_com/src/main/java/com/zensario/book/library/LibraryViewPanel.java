/*
 * Renders a library's dashboard into a div by exporting its main web page through a PageLayout,
 * then adds the layout's style and script to the surrounding page. Libraries that are themselves
 * web pages render nothing. When no main page exists, an unsaved page is built on the fly and the
 * div is also marked as not configured.
 */
package com.zensario.book.library;

import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.ExportType;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;
import com.zensario.html.layout.Page;
import com.zensario.wp.export.LayoutOptions;
import com.zensario.wp.export.PageLayout;

import java.util.List;

public class LibraryViewPanel extends Html {

	private Page page;
	
	private Library library;
	private List<BookExport> bookHolders;
	private ExportType exportType;
	
	public LibraryViewPanel(Page page, Library library, List<BookExport> bookHolders, ExportType exportType) {
		this.page = page;
		this.library = library;
		this.bookHolders = bookHolders;
		this.exportType = exportType;
	}

	@Override
	public final void render(HtmlBuilder builder) {
		if (library.isWebPage()) {
			return;
		}

		String klass = "r_library_dashboard";
		WebPage mainPage = library.getMainPage();
		if (mainPage == null) {
			mainPage = new WebPage();
			mainPage.setAttribute("LIBRARY_ID", library.getId());
			mainPage.setType(WebPageType.PAGE);
			mainPage.setName(library.getName());
			
			HtmlBuilder hb = new HtmlBuilder();
			int row = 0;
			// The "all" library gets an empty generated page. Otherwise each BOOK-type export gets
			// one r-doc tag in column 1, with rows counting up from 1, so the third such book gets
			// row 3.
			if (!"all".equals(library.getId())) {
				for (BookExport holder : bookHolders) {
					if (holder.getBook().getType() == DocumentType.BOOK) {
						hb.emptyTag("r-doc", "id", holder.getBook().getId(), 
								"view", "column3", "column", "1", "row", ++row);
					}
				}
			}
			mainPage.setContent(hb.toString());
			
			klass += " r_web_page_not_configured";
		}
		
		builder.openTag("div", "class", klass);
		PageLayout pageLayout = new PageLayout(exportType);
		LayoutOptions layoutOptions = pageLayout.getContext();
		// The default color goes on the layout context before exportPage runs, and style and
		// script are read from it only after the export.
		layoutOptions.setDefaultColor(library.getThemeColorType());
		pageLayout.exportPage(mainPage);
		builder.appendText(pageLayout.getOutput());
		
		if (layoutOptions.hasStyle()) {
			page.addStyle(layoutOptions.getStyle());
		}
		if (layoutOptions.hasScript()) {
			page.addScript(layoutOptions.getScript());
		}
		builder.openTag("/div");
	}
}
