/*
 * Serves the web book viewer: entry page, navigation, chapter content, figures, index, in-book
 * search, options and downloads, each keyed by the book or publishing id in the path. The entry
 * page, content and index HTML go through LocaleResolver.cachedBytes with a key built from the
 * servlet path, the request kind, the locale and _l. search registers its builder in a static
 * synchronized map under the client's uuid. getSearchProgressRate can then poll that builder from
 * a separate request; the entry is removed when search ends or when a poll reads 100.
 */
package com.zensario.book.controller;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.RequestChecks;
import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.Banner;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessor;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.KeywordSearchIndex;
import com.zensario.book.domain.SearchOption;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.LinkResolver;
import com.zensario.book.domain.navigation.NavigationBuilder;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.domain.navigation.SearchResultItem;
import com.zensario.book.domain.navigation.WebTreeComponent;
import com.zensario.book.domain.render.ElementHtmlRenderer;
import com.zensario.book.html.UIBookFirstPage;
import com.zensario.book.index.IndexBuilder;
import com.zensario.book.library.Library;
import com.zensario.book.viewer2.ChapterLinkResolver;
import com.zensario.book.viewer2.ContentPanel;
import com.zensario.book.viewer2.DownloadPanel;
import com.zensario.book.viewer2.LinkMapCache;
import com.zensario.book.viewer2.NavigatorPanel;
import com.zensario.html.component.UIKeywordSuggestion;
import com.zensario.html.layout.Page;
import com.zensario.html.layout.WebViewerLayoutLoader;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.rule.RuleContext;
import com.zensario.rule.RuleRegistry;
import com.zensario.theme.numbering.BookExporter;
import com.zensario.theme.numbering.NumberingContext;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/viewer")
public class ViewerController extends RequestController {

	/**
	 * 搜索请求（key:请求标识，value：检索构建器）
	 */
	private static Map<String, NavigationBuilder> searchRequests = Collections.synchronizedMap(new HashMap<String, NavigationBuilder>());

	@AccessControl3(handler = ViewerAccessHandler.class, description = "/")
	public void book() {
		// A link target that resolves is redirected; otherwise the book's main page is rendered in
		// this same request.
		String linkTarget = getPathSegment(2),
				link = new ChapterLinkResolver(linkTarget).resolveLink();
		if (link == null) { // 无链接时显示首页
			main();
			return;
		}
		sendRedirect(link);
	}

	@AccessControl3(handler = ViewerAccessHandler.class)
	public void main() {
		BookExport bookExport = BookExport.forBookId(getPathSegment(2));
		Book book = bookExport.getBook();
		// A missing book and a restricted crawler request both get 404.
		if (book == null || isRestricted(book)) {
			sendNotFound();
			return;
		}
		request.setAttribute("book", book);
        if(book.isVisual()) {
            forward("/visual/visual_view.jsp");
            return;
        }

        // 专题重定向
		if (book.isTopicDocument()) {
			// Topic, blog and video books are served by other routes. _l is carried over so the
			// redirect keeps the interface language, e.g. /r/topic/load/<id>?_l=en.
			String uri = String.format("/r/topic/load/%s", book.getId());
			String language = getParameter("_l");
			if (language != null) {
				uri += "?_l=" + language;
			}
			sendRedirect(uri);
			return;
		}

		// 博客内容重定向获取
		if (book.isBlog() || book.isVideo()) {
			String uri = String.format("/r/%s/%s", book.getType().toString().toLowerCase(), book.getId());
			String language = getParameter("_l");
			if (language != null) {
				uri += "?_l=" + language;
			}
			sendRedirect(uri);
			return;
		}

		// The exporter is opened only inside the supplier, so it is created and closed only when
		// cachedBytes actually calls the supplier.
		writeBytes(getLocaleResolver().cachedBytes((Supplier<String>) () -> {
			try (BookExporter exporter = BookExporter.forBook(bookExport)) {
				Page page = new WebViewerLayoutLoader(bookExport, request).createPage();
				return page.toHtml();
			}
		}));

		// 统计文章访问次数
		if (book.isArticle()) {
			// Recorded after the bytes are written, and only for articles.
			new VisitRecorder().recordVisitById(book, book, request, response);
		}
	}

	@AccessControl3(handler = ViewerAccessHandler.class)
	public void navigation() {
		try {
			BookExport requestContext = BookExport.forBookId(getPathSegment(2));
			// Refreshes the shared link map for this book before the panel renders; getChapter
			// reads from the same map.
			LinkMapCache.getInstance().refresh(requestContext);

			String html = new NavigatorPanel(requestContext).toHtml();
			writeText(html);
		} finally {
			// Released only when active, since this path may never have opened a numbering
			// context.
			if (NumberingContext.isActive()) {
				NumberingContext.release();
			}
		}
	}

	@AccessControl3(handler = ViewerAccessHandler.class)
	public void navigationDetail() {
		ContainerNode container = NavigatorFactory.getInstance()
				.createNavigation(BookExport.forBookId(getPathSegment(2)));
		WebTreeComponent component = new WebTreeComponent(container.findNode(getPathSegment(3)));
		write3(component);
	}

	@AccessControl3(handler = ViewerAccessHandler.class)
	public void getChapter() {
		String linkId = getPathSegment(3),
				chapterId = LinkMapCache.getInstance()
						.lookupContextId(BookExport.forBookId(getPathSegment(2)), linkId);
		if (chapterId != null) {
			// An id whose chapter is not stored is still returned. An existing chapter is withheld
			// only when it is not exported to the web and nobody is logged in.
			Chapter chapter = Chapter.findChapter(chapterId);
			// 未公开发布的章节不能被非用户访问
			if (chapter == null || chapter.isExportedToWeb() || getUser() != null) {
				writeJson(new JsonObject("chapter", chapterId));
				return;
			}
		}
		// Unmapped link ids and withheld chapters both answer with chapter null.
		writeJson(new JsonObject("chapter", null));
	}

	@AccessControl3(handler = ViewerAccessHandler.class)
	public void getProgressRate() {
		writeJsonObject((json) -> {
			NavigatorFactory navigatorFactory = NavigatorFactory.getInstance();
			BookExport bookExport = BookExport.forBookId(getPathSegment(2));
			json.put("rate", navigatorFactory.getProgress(bookExport));
		});
	}

	@AccessControl3(handler = ViewerAccessHandler.class)
	public void content() {
		BookExport bookExport = BookExport.forBookId(getPathSegment(2));
		Book book = bookExport.getBook();
		if (isRestricted(book)) {
			sendNotFound();
			return;
		}

		String cid = getPathSegment(3);
		Chapter chapter = bookExport.findChapter(cid);
		// A blank cid means the book's first page; a non-blank cid that matches no chapter gets
		// 404.
		if (chapter == null && StringUtils.isNotBlank(cid)) {
			sendNotFound();
			return;
		}

		// Rule filtering applies only when the system setting is on; the chapter's rule is checked
		// against the publishing's rule context.
		if (chapter != null && SystemSettings.supportRuleFilter.isTrue()) {
			RuleRegistry reg = RuleRegistry.getInstance();
			RuleContext context = bookExport.getPublishingRule();
			if (!reg.isAllowedFor(chapter.getRule(), context)) { // 章节不可见
				sendNotFound();
				return;
			}
		}

		writeBytes(getLocaleResolver().cachedBytes((Supplier<String>) () -> {
			// The content panel is told whether the request is AJAX or a crawler, the same flags
			// that shape the cache key, so each variant is cached apart.
			if (chapter == null) {
				return new UIBookFirstPage(bookExport, request).toString();
			}
			ContentPanel panel = new ContentPanel(bookExport, chapter, WebUtils.isAjaxRequest(request), RequestChecks.isCrawler(request));
			return panel.toHtml();
		}));

		// 章节不为空，说明访问章节内容
		if (chapter != null) {
			new VisitRecorder().recordVisitById(book, chapter, request, response);
		}
	}

	private boolean isRestricted(Book book) {
		// All three must hold: the book disables crawler access, nobody is logged in, and the
		// request looks like a crawler. A logged-in crawler is not restricted.
		return book.isCrawlerAccessDisabled() && getUser() == null && RequestChecks.isCrawler(request);
	}

	/**
	 * 图形详细内容加载处理
	 */
	@AccessControl3(handler = ViewerAccessHandler.class)
	public void getFigure() {
		// The whole query string must be a plain integer, e.g. "?3" gives 3; anything else makes
		// Integer.valueOf throw NumberFormatException.
		int figureIndex = Integer.valueOf(request.getQueryString()); // 查询串为图形序号
		String tagTimeValue = getParameter("tag_time");
		if (tagTimeValue != null) {
			RequestContext.setSequence(Long.valueOf(tagTimeValue));
		}
		new ElementHtmlRenderer();
		writeText(ElementHtmlRenderer.renderElement(getPathSegment(3), figureIndex));
	}

	/**
	 * 书内检索
	 */
	@SneakyThrows
	@AccessControl3(handler = ViewerAccessHandler.class)
	public void search() {
		String bid = getPathSegment(2);
		BookExport bookExport = BookExport.forBookId(bid);
		String keyword = getKeyword();
		String requestId = getParameter("uuid");
		try {
			NavigationBuilder builder = new NavigationBuilder(new SearchOption(request));
			// Registered before build so a progress poll can find it while the search runs; a
			// second search with the same uuid replaces this entry.
			searchRequests.put(requestId, builder);
			List<SearchResultItem> results = builder.build(bookExport, keyword);
			HtmlBuilder html = new HtmlBuilder();
			int count = 0;
			// Hits are summed over all items and sent as a string in X-JSON, e.g. items with 2 and
			// 5 hits give {"count": "7"}.
			for (SearchResultItem item: results) {
				count += item.getCount();
			}
			response.addHeader("X-JSON", String.format("{\"count\": \"%d\"}", count));
			html.openTag("div", "class", "list");
			// 检索建议
			new UIKeywordSuggestion(KeywordSearchIndex.getInstance().findAlternativeKeywords(bookExport.getBook(), keyword)).render(html);
			// 图书馆检索建议
			Library library;
			// The library suggestion needs both a non-blank keyword and a library found for the
			// book and the _l language.
			if (StringUtils.isNotBlank(keyword) && (library = Library.findForBook(bookExport.getBook(), request.getParameter("_l"))) != null) {
				html.openTag("div", "class", "r_library_search_suggestion")
						.openTag("a", "href", library.getSearchLink() + "?q=" + URLEncoder.encode(keyword, "UTF-8"),
								"target", "_blank", "rel", "noopener")
						.localizedFormat("label.search_library_by_keyword", keyword)
						.openTag("/a");
				html.openTag("/div");
			}
			if (count == 0) {
				html.openTag("div", "class", "warning").appendText(I18n.translateCurrent("label.string_not_found")).openTag("/div");
			} else {
				// Only the first item is written with loading set to true.
				boolean loading = true;
				for (SearchResultItem item : results) {
					item.writeHtml(html, loading);
					loading = false;
				}
			}
			html.openTag("/div");
			write(html);
			// The results are flushed to the client before the cache and statistics are saved, so
			// those writes come after the page is already sent.
			response.flushBuffer();
			// An explicit transaction: commit on success, rollback and rethrow wrapped on any
			// failure, and end in every case.
			TransactionManager tm = RequestContext.getTransaction();
			try {
				tm.begin();
				PreferenceSetting cache = builder.getCachedContent();
				if (cache != null) {
					cache.save();
				}
				// 检索统计
				new VisitRecorder().recordSearch(bookExport.getBook(), keyword, request, response);
				tm.commit();
			} catch (Exception e) {
				tm.rollback();
				throw new RuntimeException(e);
			} finally {
				tm.end();
			}
		} finally {
			// Removed however the search ends, so finished builders do not stay in the shared map.
			searchRequests.remove(requestId);
		}
	}

	public void getSearchProgressRate() {
		String identity = getPathSegment(2);
		NavigationBuilder builder = searchRequests.get(identity);
		// An unknown or already removed id reports 0, so a poll after the search has finished
		// reads 0, not 100.
		int percent = builder == null ? 0 : builder.getProgressPercent();
		// Reaching 100 removes the entry, so one poll sees 100 and later polls see 0.
		if (percent == 100) {
			searchRequests.remove(identity);
		}
		writeJsonObject((json) -> json.put("rate", percent));
	}

	/**
	 * 索引动态加载处理
	 */
	@AccessControl3(handler = ViewerAccessHandler.class)
	public void index() {
		BookExport bookExport = BookExport.forBookId(getPathSegment(2));
		// defaultString turns a null index result into an empty body.
		writeBytes(getLocaleResolver().cachedBytes((Supplier<String>) () -> StringUtils.defaultString(new IndexBuilder().buildIndexHtml(bookExport))));
	}

	private LocaleResolver getLocaleResolver() {
		return new LocaleResolver(buildCacheKey(), AppHelper.getLoginUser(request, response));
	}

	/**
	 * 构建缓存关键字Key。
	 * @return 缓存关键字Key
	 */
	private String buildCacheKey() {
		// For servlet path P, a browser page request in locale en with _l=fr gives
		// "P/not_ajax/en?_l=fr". AJAX requests and non-AJAX crawler requests leave out /not_ajax
		// and share the key "P/en?_l=fr".
		StringBuilder b = new StringBuilder();
		b.append(request.getServletPath());
		if (!WebUtils.isAjaxRequest(request)) {
			if (!RequestChecks.isCrawler(request)) {
				b.append("/not_ajax");
			}
		}
		b.append("/").append(RequestContext.getLocale());
		String language = getParameter("_l"); // 当前界面语言由参数传入
		if (language != null) {
			b.append("?_l=" + language);
		}
		return b.toString();
	}

	public void getOptions() {
		BookExport context = BookExport.forBookId(getPathSegment(2));
		writeJsonObject((json) -> {
			json.put("browser", WebUtils.getBrowser(request));
			json.putBoolean("editable", context.isAccessible()); // 能否编辑
			User user = getUser();
			json.putBoolean("logined", user != null);
			if (user != null) {
				json.put("userid", user.getUserid());
				json.put("username", user.getName());
			}
			JsonArray array = new JsonArray();
			json.put("banners", array);
			for (Banner banner : BookAccessor.getBannersForBook(context)) {
				// Each banner carries its update time in milliseconds along with its closable and
				// modal flags and rendered HTML.
				array.add(new JsonObject("id", banner.getId(), "time", banner.getUpdateTimeInMillis(),
						"closable", banner.isClosable(), "modal", banner.isModal(),
						"html", banner.toHtml()));
			}
		});
	}

	/**
	 * 获取附件列表。
	 */
	public void getDownloadables() {
		DownloadPanel panel = new DownloadPanel().addDownloads(BookExport.forBookId(getPathSegment(2)));
		writeText(panel.toHtml());
	}

	public void getIds() {
		response.setContentType("application/json; charset=UTF-8");
		// The segments are used in reverse order: the fourth builds the resolver, and the third is
		// passed to resolveLink.
		writeText(new LinkResolver(getPathSegment(3)).resolveLink(getPathSegment(2)).toString());
	}
}
