/*
 * Builds the web viewer Page for a book export from a layout XML resource named after the style's
 * layout, filling it with the style's layout options, the book, its publishing and request data.
 * The constructor reads the request once: the base URL, the "_l" library id and whether it is an
 * ajax or crawler request. It also resolves the library. createPage opens the resource and hands
 * it to buildPage. For preview requests buildPage makes a reduced page, and otherwise it adds
 * styles, scripts, body attributes, header, sidebar and main sections built from the XML's header,
 * sidebar, main and footer elements. loadSection fills ${key} placeholders from the options.
 */
package com.zensario.html.layout;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.RequestChecks;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.feedback.FeedbackPanel;
import com.zensario.book.library.Library;
import com.zensario.book.page.WebPage;
import com.zensario.book.viewer2.ContentPanel;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.book.viewer2.Noscript;
import com.zensario.book.viewer2.OpenGraph;
import com.zensario.book.viewer2.TocListBuilder;
import com.zensario.book.webviewer.style.WebViewerCssBuilder;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.html.Web;
import com.zensario.json.JsonObject;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;
import com.zensario.util.XmlUtils;
import com.zensario.viewer.html.UISearch;
import com.zensario.viewer.html.UIWebViewerButtons;
import com.zensario.viewer.html.UIWebViewerSidebarButtons;
import com.zensario.viewer.html.UIWebViewrPreviousNext;
import com.zensario.wp.export.PageRenderer;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WebViewerLayoutLoader {
	private BookExport context;
	private Book book;
	private String baseUrl;
	/**
	 * Value of the "_l" request parameter, null when absent. It feeds style resolution, the
	 * library lookup and the data-current-library-id attribute.
	 */
	private String libraryId;
	/**
	 * When null, the library panel, library CSS, menu class and library colour are all skipped.
	 */
	private Library library;
	/**
	 * True for ajax or crawler requests; it selects the reduced page in buildPage.
	 */
	private boolean isPreview;

	/**
	 * The request is only read here and is not kept after construction.
	 */
	public WebViewerLayoutLoader(BookExport context, HttpServletRequest request) {
		this.context = context;
		this.book = context.getBook();
		this.baseUrl = WebUtils.getBrowser(request);
		this.libraryId = request.getParameter("_l");

		// simple page for ajax request
		this.isPreview = WebUtils.isAjaxRequest(request) || RequestChecks.isCrawler(request);
		this.library = Library.findForBookAndBuild(book, true, libraryId);
	}

	/**
	 * The layout name picks the resource, e.g. layout "abc" loads "wv_abc.xml" relative to this
	 * class. The stream is closed in finally whether building succeeds or throws.
	 */
	public final Page createPage() {
		WebViewerStyle style = book.resolveWebViewerStyle(libraryId);
		InputStream resourceAsStream = null;
		try {
			resourceAsStream = getClass().getResourceAsStream("wv_" + style.getLayout() + ".xml");
			return buildPage(style, new InputSource(resourceAsStream));
		} finally {
			StreamUtils.closeAll(resourceAsStream);
		}
	}

	/**
	 * Any exception while parsing or building is rethrown wrapped in a RuntimeException, so
	 * createPage's callers face no checked exceptions.
	 */
	private Page buildPage(WebViewerStyle style, InputSource source) {
		JsonObject layoutOptions = style.getLayoutOptions();

		try {
			// load xml and layout option
			Document document = XmlUtils.parseDocument(source);
			Element layout = XmlUtils.getFirstElementByTag(document, "layout");

			// page title
			String title = layoutOptions.getString("title");
			// A blank title option falls back to the "${title}" template, which is then passed to
			// getPublishedName with the publishing.
			if (StringUtils.isBlank(title)) {
				title = "${title}";
			}
			title = book.getPublishedName(title, context.getPublishing());
			// create page

			Page page = new Page(title, book.getLocale());
			page.setOpenGraph(new OpenGraph(context));

			// Ajax and crawler requests get only the TOC list as main content plus the footer
			// section, with no styles, scripts, header or sidebar.
			if (isPreview) {
				page.setMain(new Main(new TocListBuilder(context).toString()));

				String footerHtml = loadSection(layout, "footer", layoutOptions);
				if (footerHtml != null) {
					page.setFooter(new Footer(footerHtml));
				}
			} else {
				String pageTitle = title;
				new PageImages();
				PageImages.applyFavicon(page, layoutOptions, library);
				page.addCss(context.getTheme().getWebFont());
				// The upper-cased layout name selects a Web constant, e.g. layout "abc" needs
				// WVTABC. A missing constant makes valueOf throw, and the outer catch wraps that.
				page.addStyles(baseUrl, Web.ANY, Web.LAYOUT, Web.WV, Web.valueOf("WVT" + style.getLayout().toUpperCase()), Web.WP2);

				page.addCssResource(new WebViewerCssBuilder(context).buildCss());

				// The analytics script is added only when a tracking id is configured and the
				// export has a publishing.
				if (SystemSettings.googleAnalyticsTrackingId.isSet() && context.hasPublishing()) {
					page.addHeadScript(WebUtils.getAnalyticsScript(true));
				}

				// style page
				WebPage webPage = style.getJavascriptPage();
				if (webPage != null) {
					page.addScriptCode(webPage.getCode());
				}

				page.addScripts("jquery3", "layout", "wv", "wp2", "any");

				// article has special display
				if (book.isArticle()) {
					page.setAttribute("class", "r_article");
				}
				// library books
				if (library != null) {
					page.setAttribute("class", "r_has_menu_library");
				}

				// theme based design or layout based
				page.setAttribute("class", "theme_" + style.getLayout());
				// These option keys are the same ones WebViewerLayoutOptionForm renders as
				// checkboxes.
				if (layoutOptions.isNull("hide_author_and_update_time"))
					page.setAttribute("class", "r_hide_author_and_update_time");
				if (layoutOptions.isNull("hide_chapter_toc"))
					page.setAttribute("class", "r_hide_chapter_toc");
				if (layoutOptions.isNull("align_content_to_browser"))
					page.setAttribute("class", "r_align_content_to_browser");
				if (layoutOptions.isNull("align_image_to_content"))
					page.setAttribute("class", "r_align_image_to_content");
				if (layoutOptions.getString("section_mode") != null)
					page.setAttribute("class", "r_section_enabled");
				if (layoutOptions.isNull("hide_logo"))
					page.setAttribute("class", "r_hide_logo");

				page.setAttribute("data-id", context.getId());
				page.setAttribute("data-book-id", book.getId());
				page.setAttribute("data-book-title", book.getEscapedTitle(EscapeMode.MD));
				page.setAttribute("data-book-update-time", book.getUpdateTimeInMillis());
				page.setAttribute("data-current-library-id", libraryId);

				// Each of these attributes always receives the literal string "true" or "false".
				page.setAttribute("data-disable-chapter-transition-animation",
						layoutOptions.isNull("disable_chapter_transition_animation") ? "true" : "false");
				page.setAttribute("data-disable-figure-overlay", layoutOptions.isNull("disable_figure_overlay") ? "true" : "false");
				page.setAttribute("data-disable-content-copy", layoutOptions.isNull("disable_content_copy") ? "true" : "false");
				page.setAttribute("data-open-link-in-current", layoutOptions.isNull("open_link_in_current") ? "true" : "false");

				// i18n of public
				page.setAttribute("data-i18n-menu", I18n.translateCurrent("label.navigation_panel"));
				page.setAttribute("data-i18n-to-top", I18n.translateCurrent("label.to_top"));
				page.setAttribute("data-i18n-close", I18n.translateCurrent("label.close"));
				page.setAttribute("data-i18n-next", I18n.translateCurrent("label.next"));
				page.setAttribute("data-i18n-previous", I18n.translateCurrent("label.previous"));
				page.setAttribute("data-i18n-maximize", I18n.translateCurrent("label.maximize"));
				page.setAttribute("data-i18n-copy-code", I18n.translateCurrent("label.copy_code"));
				page.setAttribute("data-i18n-submit", I18n.translateCurrent("label.submit"));
				page.setAttribute("data-i18n-send-change-request", I18n.translateCurrent("label.send_change_request"));
				page.setAttribute("data-i18n-setting", I18n.translateCurrent("label.setting"));
				page.setAttribute("data-i18n-take-out", I18n.translateCurrent("label.take_out"));

				// special data for public
				page.setAttribute("data-layout-id", style.getLayout());
				page.setAttribute("data-sidebar-width", layoutOptions.getString("sidebar_width"));

				if (library != null) {
					page.setAttribute("data-library-color", library.getThemeColorType());
				}

				ColorType themeColor = ColorType.get(layoutOptions.getString("theme_color"));
				ColorType accentColor = ColorType.get(layoutOptions.getString("accent_color"));
				page.setAttribute("data-theme-color", themeColor);
				page.setAttribute("data-accent-color", accentColor);

				// swipe de theme color cho meta (phan thanh browser)
				if (library != null) {
					page.setThemeColor(library.getThemeColorType());
				} else {
					page.setThemeColor(themeColor);
				}
				// data-first-chapter-id is left out for an export with no chapters.
				Chapter firstChapter = null;
				List<Chapter> chapters = context.getChapters();

				if (!chapters.isEmpty()) {
					firstChapter = chapters.get(0);
				}

				if (firstChapter != null) {
					page.setAttribute("data-first-chapter-id", firstChapter.getContextId());
				}

				// ban muon mo chuong nao dau
				String defaultChapterId = book.getConfigText("default_chapter_id");
				if (StringUtils.isNotBlank(defaultChapterId)) {
					Chapter defaultChapter = Chapter.findChapter(defaultChapterId);
					if (defaultChapter != null)
						page.setAttribute("data-default-chapter-id", defaultChapter.getContextId());
				}

				// logo
				if (layoutOptions.getString("logo_url") != null)
					page.setAttribute("data-logo-url", StringEscapeUtils.escapeHtml4(layoutOptions.getString("logo_url")));

				// noscript
				page.setNoscriptHtml(new Noscript(context, pageTitle).toHtml());

				// Each option element's name must match a LayoutOption constant exactly, because
				// an unknown name makes valueOf throw and the whole build fails.
				NodeList options = layout.getElementsByTagName("option");
				for (int i = 0; i < options.getLength(); i++) {
					Element option = (Element) options.item(i);
					page.setLayout(LayoutOption.valueOf(option.getAttribute("name")));
				}
				// hide numbering
				if (layoutOptions.isNull("hide_numbering")) {
					page.setLayout(LayoutOption.HIDE_NUMBERING);
				}

				if (library != null) {
					Top top = new Top((new LibraryPanel(book.getId(), library, book)).toHtml());
					page.setTop(top);
					page.addCss(library.getCssPage());
				}

				String headerHtml = AppUtils.dataHelper.getElementText(layout, "header");
				Publishing publishing;
				// The title is escaped before the tag span is appended. Only the publishing name
				// inside the span needs its own escaping, and the span markup stays intact.
				pageTitle = StringEscapeUtils.escapeHtml4(pageTitle);
				if ((publishing = context.getPublishing()) != null && publishing.isTimeTag()) {
					pageTitle += "<span class=\"tag\">" + StringEscapeUtils.escapeHtml4(publishing.getName()) + "</span>";
				}
				if (headerHtml != null) {
					// Only the first ${logo} occurrence is replaced.
					headerHtml = headerHtml.replaceFirst(Pattern.quote("${logo}"), layoutOptions.getString("logo"));
					try {
						// Pattern.quote makes each placeholder literal, and quoteReplacement keeps
						// $ or \ in the title or translations from being read as group references,
						// e.g. the title "Cost $5" is inserted unchanged.
						headerHtml = headerHtml.replaceAll(Pattern.quote("${book_title}"), Matcher.quoteReplacement(pageTitle));
						headerHtml = headerHtml.replaceAll(Pattern.quote("${i18n_menu}"), Matcher.quoteReplacement(I18n.translateCurrent("label.navigation_panel")));
						headerHtml = headerHtml.replaceAll(Pattern.quote("${i18n_home}"), Matcher.quoteReplacement(I18n.translateCurrent("label.home")));
						headerHtml = headerHtml.replaceAll(Pattern.quote("${i18n_search}"), Matcher.quoteReplacement(I18n.translateCurrent("label.search")));
						headerHtml = headerHtml.replaceAll(Pattern.quote("${i18n_download}"), Matcher.quoteReplacement(I18n.translateCurrent("label.download")));
						headerHtml = headerHtml.replaceAll(Pattern.quote("${i18n_more}"), Matcher.quoteReplacement(I18n.translateCurrent("label.related_documents")));
					} catch (Exception e) {
					}
					page.setHeader(new Header(headerHtml));
				}

				// sidebar
				String sidebarHtml = loadSection(layout, "sidebar", layoutOptions);
				// This is read before the null check but used only when the layout has a sidebar
				// section.
				boolean closeSidebarWhenOpening = layoutOptions.isNull("close_sidebar_when_opening");
				if (sidebarHtml != null) {
					sidebarHtml = sidebarHtml.replaceFirst(Pattern.quote("${logo}"), layoutOptions.getString("logo"));
					// Unlike the header, the sidebar has already had every layout option
					// substituted by loadSection before these fixed placeholders are filled.
					sidebarHtml = sidebarHtml.replaceAll(Pattern.quote("${book_title}"), Matcher.quoteReplacement(pageTitle))
							.replaceAll(Pattern.quote("${i18n_close}"), I18n.translateCurrent("label.close"))
							.replaceAll(Pattern.quote("${search_panel}"), new UISearch(library).toHtml());

					// Sidebar buttons go after the template content, and the sidebar gets a
					// resizer.
					sidebarHtml += new UIWebViewerSidebarButtons(context).toHtml();
					page.setSidebar(new Sidebar(sidebarHtml, closeSidebarWhenOpening).enableResizer());
				}

				String mainHtml = AppUtils.dataHelper.getElementText(layout, "main");
				if (mainHtml != null) {
					// article chi co mot chuong, chen no vao
					if (book.isArticle()) {
						// For articles, the first chapter's content panel is inserted before the
						// first closing div, e.g. "<div id=m></div>" becomes "<div
						// id=m>CONTENT</div>". Without a closing div nothing is inserted.
						int pos = mainHtml.indexOf("</div>");
						if (pos != -1) {
							mainHtml = mainHtml.substring(0, pos)
									+ new ContentPanel(context, book.getChapters().get(0)).toHtml()
									+ mainHtml.substring(pos);
						}
					}
					// Optional parts are appended in a fixed order: sharing, feedback, comments,
					// previous/next navigation, then the footer wrapped in r_footer.
					if (book.isSharingSupported()) {
						mainHtml += new SharingPanel().toHtml();
					}
					if (book.isFeedbackSupported()) {
						mainHtml += new FeedbackPanel(book.getId()).toString();
					}
					if (book.isCommentSupported()) {
						mainHtml += "<div id=\"wv_comment_panel\" class=\"r_comment\"></div>";
					}
					mainHtml += new UIWebViewrPreviousNext().toHtml();
					// In the full page the footer sits inside main, whereas the preview path sets
					// it as a separate Footer.
					String footerHtml = loadSection(layout, "footer", layoutOptions);
					if (footerHtml != null) {
						mainHtml += "<div class=\"r_footer\">" + footerHtml + "</div>";
					}
					page.setMain(new Main(mainHtml));
				}

				ExportType exportType = ExportType.WEB;

				page.addBodyText(new UIWebViewerButtons().toHtml());

				// The style's own CSS page is added after the built viewer CSS.
				WebPage cssPage = style.getCssPage();
				if (cssPage != null)
					page.addCssResource(cssPage.getCss());

				PageRenderer renderer = new PageRenderer();
				PageRenderer.export(page, book.getWebViewerMainPage(), null, ExportType.WEB);
			}
			return page;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null when the tag is absent. Otherwise each ${key} is replaced with that option's
	 * string value, e.g. with sidebar_width "300" the text "w=${sidebar_width}" becomes "w=300".
	 */
	private static String loadSection(Element layoutXml, String tag, JsonObject layoutOptions) {
		String html = AppUtils.dataHelper.getElementText(layoutXml, tag);

		if (html != null) {
			for (String option : layoutOptions.keys()) {
				String value = layoutOptions.getString(option);
				html = html.replaceAll(Pattern.quote("${" + option + "}"), value == null ? null : Matcher.quoteReplacement(value));
			}
		}
		return html;
	}
}
