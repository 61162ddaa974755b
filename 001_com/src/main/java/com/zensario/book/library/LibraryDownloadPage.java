/*
 * Builds the library's download page. The head gets the theme font, shared styles and scripts, the
 * library's CSS, an optional analytics script and an optional favicon, and data attributes for
 * client scripts. The body is supplied to the page as a callback that picks one web export per
 * accessible book or article, sorts them by title and renders an ExportLinkComponent for each.
 */
package com.zensario.book.library;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.html.Web;
import com.zensario.html.layout.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class LibraryDownloadPage {
	private Library library;
	private String resourceName;

	public LibraryDownloadPage(Library library, String resourceName) {
		this.library = library;
		this.resourceName = resourceName;
	}

	public final Page buildPage() {
		try {
			Page page = new Page(library.getName());
			page.addCss(library.getWebTheme().getWebFont());
			page.addStyles(this.resourceName, Web.ANY, Web.LAYOUT, Web.LIBRARYSEARCH, Web.WP2);
			page.addCss(library.getCssPage());
			if (SystemSettings.googleAnalyticsTrackingId.hasValue()) {
				page.addHeadScript(WebUtils.buildAnalyticsScript(true, true));
			}
			page.addScripts("jquery3", "layout", "librarysearch", "wp2");

			String favicon = library.getProperty("favicon");
			if (StringUtils.isNotBlank(favicon)) {
				// The favicon value is appended to the image route, so "logo1" gives
				// "/r/image/get/logo1"; a blank value leaves the page's default favicon.
				page.setFavicon(new StringBuilder("/r/image/get/").append(favicon).toString());
			}

			// Setup data
			page.setAttribute("data-library-id", library.getId());
			page.setAttribute("data-export-type", ExportType.WEB.toString().toLowerCase());
			page.setAttribute("data-keep-library", library.isKeepLibrary());
			page.setAttribute("data-library-color", library.getThemeColorType());

			if (library != null) {
				page.setTop(b -> new LibraryPanel(library, ExportType.WEB).render(b));
			}

			page.setMain(b -> {
				b.openTag("div", "class", "r_library_download");

				// Keyed by book id so each book appears once; in getAllItems order, the first
				// accessible item whose book resolves to a web export holder wins.
				Map<String, BookExport> urlMap = new HashMap<String, BookExport>();
				User currentUser = RequestContext.getCurrentUser();
				for (LibraryItem item : library.getAllItems()) {
					if (item.getType().supportDocument() && library.isItemAccessible(item, currentUser)) {
						Book book = item.getBook();
						if (book != null && !urlMap.containsKey(book.getId())) {
							if (book.isBook() || book.isArticle()) {
								// Only books and articles are listed
								BookExport exportHolder = item.resolveBookHolder(ExportType.WEB);
								// An item whose holder is null does not claim the book id, so a
								// later item for the same book can still add it.
								if (exportHolder != null) {
									urlMap.put(book.getId(), exportHolder);
								}
							}
						}
					}
				}

				List<BookExport> items = new ArrayList<BookExport>(urlMap.values());
				// Sorting by book title makes the listing independent of the hash map's iteration
				// order.
				Collections.sort(items, new TitleComparator());
				for (BookExport item : items) {
					new ExportLinkComponent(item).render(b);
				}

				b.openTag("/div");
			});
			return page;
		} catch (Exception e) {
			// Checked exceptions from the setup are rethrown unchecked, so callers need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}
}
