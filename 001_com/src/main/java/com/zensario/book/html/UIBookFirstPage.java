/*
 * Renders the landing content of an exported book. Without a web viewer main page it shows the
 * table of contents; otherwise it draws that page according to its type. A servlet request marks a
 * live web view, and without one the output is meant for a static HTML export.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.page.PageRenderer;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.book.viewer2.toc.TableOfContentsPanel;
import com.zensario.html.component.UIComponent;
import com.zensario.wp.export.PageLayout;
import com.zensario.wp.html.UIPage;

import javax.servlet.http.HttpServletRequest;

public class UIBookFirstPage extends UIComponent<UIPage> {
	
	private BookExport book;
	private HttpServletRequest request;
	private ExportType exportType;

	public UIBookFirstPage(BookExport book) {
		this(book, null);
	}

	public UIBookFirstPage(BookExport book, HttpServletRequest request) {
		this.book = book;
		this.request = request;

		// No request means a static HTML export, so the one-argument constructor always gives
		// HTML.
		exportType = request == null ? ExportType.HTML : ExportType.WEB;
	}

	@Override
	public final void render(HtmlBuilder builder) {
		final WebPage webViewerMainPage = book.getBook().getWebViewerMainPage();
		if (webViewerMainPage == null) {
			TableOfContentsPanel component = new TableOfContentsPanel(book);
			component.render(builder);
		} else {
			WebPageType type = webViewerMainPage.getType();

			if (type == WebPageType.FRAGMENT) {
				// A fragment is rendered as a dashboard page with the current request and inserted
				// as raw HTML.
				builder.appendText(new PageRenderer(webViewerMainPage).render(WebPageType.DASHBOARD, request).toHtml(request));
			} else {
				// Only PAGE goes through the page layout, so any other page type adds nothing to
				// the output.
				if (type == WebPageType.PAGE) {
					PageLayout pageLayout = new PageLayout(exportType, book.getId());
					pageLayout.exportPage(webViewerMainPage);
					builder.appendText(pageLayout.getOutput());
				}
			}
		}
	}
}
