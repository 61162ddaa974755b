/*
 * Builds the library search page in two modes. For HTML export it references stylesheets and
 * scripts by relative resource paths and embeds a search-content script per accessible book plus
 * i18n data. Other export types use the shared style and script helpers, analytics, the sidebar
 * flag and the search option panel. Both modes add the theme CSS, a hidden sidebar list of
 * documents carrying data attributes for the client scripts, a search form and the initial
 * document list.
 */
package com.zensario.book.library;

import com.zensario.base.controller.I18nController;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.page.WebPage;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.css.CssTheme;
import com.zensario.html.Web;
import com.zensario.html.component.UIKeywordSuggestion;
import com.zensario.html.layout.Page;
import com.zensario.html.layout.PageImages;
import com.zensario.html.layout.Sidebar;
import com.zensario.theme.Theme;

import java.util.List;

/**
 * Render library search page.
 */
public final class LibrarySearchPage {
	private Library library;
	private String resourceName;
	/**
	 * Selects the mode; the resource-name constructor fixes it to WEB.
	 */
	private ExportType exportType;

	public LibrarySearchPage(Library library, String resourceName) {
		this(library, resourceName, ExportType.WEB);
	}

	public LibrarySearchPage(Library library, ExportType exportType) {
		// resourceName stays null here; it is only passed to addStyles in the non-HTML branch.
		this(library, null, exportType);
	}

	private LibrarySearchPage(Library library, String resourceName, ExportType exportType) {
		this.library = library;
		this.resourceName = resourceName;
		this.exportType = exportType;
	}

	public final Page buildPage() {
		try {
			Page page = new Page(library.getName(), library.getLocale());
			if (exportType != ExportType.HTML) {
				// Show sidebar if the library asks for it
				if (library.isShowSidebar()) {
					page.setAttribute("data-show-sidebar", "true");
				}
			}

			final Theme theme = library.getWebTheme();
			page.addCss(theme.getWebFont());
			if (exportType == ExportType.HTML) {
				page.addStylesheet("resource/style/any.css");
				page.addStylesheet("resource/style/layout.css");
				page.addStylesheet("resource/style/librarysearch.css");
				page.addStylesheet("resource/style/html.css");
				page.addStylesheet("resource/style/wp2.css");
			} else {
				page.addStyles(this.resourceName, Web.ANY, Web.LAYOUT, Web.LIBRARYSEARCH, Web.WP2);
			}
			// Stylesheets are added in order: theme, locale theme, library CSS, then the banner
			// CSS when one exists.
			page.addCssResource(theme.export(false));
			page.addCssResource(new CssTheme(library.getLocale()).buildStylesheet());
			page.addCss(library.getCssPage());

			WebPage banner = WebPage.getBannerCss();
			if (banner != null) {
				page.addCssResource(banner.getCss());
			}
			page.setThemeColor(library.getThemeColorType());

			// Add scripts.
			if (exportType != ExportType.HTML) {
				if (SystemSettings.googleAnalyticsTrackingId.hasValue()) {
					page.addHeadScript(WebUtils.buildAnalyticsScript(true, true));
				}
			}
			if (exportType == ExportType.HTML) {
				page.addScript(String.format("resource/script/%s.js", "jquery3"));
				page.addScript("resource/script/any.js");
				page.addScript("resource/script/layout.js");
				page.addScript("resource/script/librarysearch.js");
				page.addScript("resource/script/librarysearch_html.js");
				page.addScript("resource/script/search_helper.js");
				page.addScript("resource/script/wp2.js");
				User currentUser = RequestContext.getCurrentUser();
				// Add script according to id.
				for (LibraryItem item : library.getAllItems()) {
					// Access is checked against the current request user, so the HTML export only
					// embeds search scripts for books that user may see.
					if (item.isAccessibleBy(currentUser)) {
						Book book = item.getBook();
						if (book != null) {
							if (book.isBook() || book.isArticle()) {
								// Add script for found books
								page.addScript(String.format("resource/script/search_content_%s.js", item.getBookHolder().getId()));
							}
						}
					}
				}

				// Add i18n script code
				page.addScriptCode(I18nController.parseJsonBody());
			} else {
				page.addScripts("jquery3", "any", "layout", "librarysearch", "wp2");
			}

			// Add library favicon
			new PageImages().applyImage(page, library.getProperty("favicon"), exportType);

			// Style library type
			if (library.isAll()) {
				page.setAttribute("class", "r_all_mode");
			}

			// Setup data
			page.setAttribute("data-library-id", library.getId());
			page.setAttribute("data-export-type", exportType.toString().toLowerCase());
			page.setAttribute("data-keep-library", library.isKeepLibrary());
			page.setAttribute("data-library-color", library.getThemeColorType());

			if (library != null) {
				page.setTop(b -> new LibraryPanel(library, exportType).render(b));
			}

			HtmlBuilder menuBuilder = new HtmlBuilder();
			menuBuilder.openTag("ul", "id", "documents", "style", "display: none;");
			// Each document becomes a hidden list entry read by the client scripts; its data-url
			// already carries the library parameter.
			for (BookExport item : library.getDocuments(exportType)) {
				Book book = item.getBook();
				String url = BookRepository.buildPublishingUrl(book, item.getPublishing(), exportType);
				if (exportType == ExportType.HTML) {
					// Replace '/' with '@' in the url for HTML export
					url = url.replaceAll("/", "@");
				}
				// Check if is hide numbering for html
				WebViewerStyle webViewerStyle = exportType == ExportType.HTML
						? book.getWebViewerStyleFor(library)
						: book.resolveWebViewerStyleFor(library);
				menuBuilder.openTag("li", "data-id", item.getId(),
						"data-type", book.getType().toString().toLowerCase(),
						"data-url", library.appendLibraryParam(url),
						"data-hide-numbering", webViewerStyle != null && webViewerStyle.isHideNumbering());
				if (exportType != ExportType.HTML) {
					// Display expand icon for books
					menuBuilder.openTag("i",
							"data-icon", item.getBook().isBook() ? "expand_more" : null)
							.openTag("/i");
				}
				menuBuilder.openTag("a", "href", "#", "class", "r_library_item")
						.appendText(book.getEscapedTitle(EscapeMode.MD))
						.openTag("span").openTag("/span")
						.openTag("/a");

				menuBuilder.openTag("/li");
			}
			menuBuilder.openTag("/ul");
			page.setSidebar(new Sidebar(menuBuilder.toString(), false));

			// Render actual body.
			page.setMain(c -> {
				c.openTag("form", "id", "search_form", "method", "post");
				c.openTag("div");
				c.openTag("input", "id", "keyword", "name", "keyword", "type", "search",
						"placeholder", I18n.translateCurrent("label.search"));
				c.openTag("button", "title", I18n.translateCurrent("label.search"), "data-icon", "search").openTag("/button");
				c.openTag("/div");

				if (exportType != ExportType.HTML) {
					// The option panel reads its document checkboxes back through getItems.
					new SearchOptionPanel(this).render(c);
				}

				c.openTag("/form");

				new UIKeywordSuggestion().render(c);

				c.openTag("div", "id", "search_result").openTag("/div");

				// Render initial document list.
				c.appendText(new LibraryViewPanel(page, this.library,
						this.library.getDocuments(exportType), exportType).toHtml());
			});
			return page;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Documents of the library for the export type.
	 */
	public final List<BookExport> getItems() {
		// Uses the page's export type, so HTML and WEB pages can list different documents.
		return library.getDocuments(exportType);
	}
}
