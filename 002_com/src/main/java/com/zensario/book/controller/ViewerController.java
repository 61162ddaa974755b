/*
 * Serves the "/viewer" routes that show a published book. It resolves a path segment to a
 * Publishing and a Book, then either redirects short IDs to the book URL with a fragment, forwards
 * to a JSP view, or writes an HTML or JSON fragment for navigation tabs, search, index, figures,
 * options and downloads. Four handlers first call parseMultipartParameters, which replays bytes
 * from a NamedBuffer keyed by servlet path, Ajax flag and locale instead of rendering. When a
 * publishing exists, ensureWriter replaces the shared response field with a
 * CapturingResponseWrapper under the same key, so it must run before any output. content and the
 * replay path both append a comment panel to the raw stream for non-Ajax requests.
 */
package com.zensario.book.controller;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.RequestContext;
import com.zensario.base.controller.Access;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.UserCache;
import com.zensario.base.html.CommentPanel;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.CapturingResponseWrapper;
import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.domain.SeeAlso;
import com.zensario.book.domain.element.ReferenceRenderer;
import com.zensario.book.domain.navigation.LinkResolver;
import com.zensario.book.domain.navigation.NavigationBuilder;
import com.zensario.book.domain.navigation.NavigationRoot;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.domain.navigation.PageContent;
import com.zensario.book.domain.navigation.WebTreeComponent;
import com.zensario.book.html.ViewerContentPanel;
import com.zensario.book.index.IndexBuilder;
import com.zensario.html.Anchor;
import com.zensario.html.InfoSpan;
import com.zensario.html.ListItem;
import com.zensario.html.UnorderedList;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import java.net.SocketException;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponseWrapper;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

@Route(path = "/viewer")
public class ViewerController extends BaseController {
	
	/**
	 * Base of redirect URLs: a publishing ID and a "#" fragment are appended to it.
	 */
	private static String bookPath = "/r/viewer/book";
	private static String mainPath = "/r/viewer/main";
	/**
	 * Matched as a prefix of the cache key in writeCommentPanel; its 17 characters are part of the
	 * fixed offset used there.
	 */
	private static String contentPath = "/r/viewer/content";
	/**
	 * Inserted into the cache key for non-Ajax requests, so Ajax and full-page output are buffered
	 * under different keys.
	 */
	private static String notAjaxPath = "/not_ajax";

	private Logger logger;
	
	public ViewerController() {
		logger = Logger.getLogger(ViewerController.class.getName());
	}

	/**
	 * 本表示のルートエンドポイント。
	 * ロングパラメータに指定したアドレス(/viewer/book/long_parameter)にアクセスした場合にリダイレクト。
	 */
	@Access(name = "/", handler = ViewerAccessHandler.class)
	public void book() {
		String param = getPathSegment(2);//パスパラメータの取得
		String redirectPath;
		// A publishing link takes priority over every other lookup: when one exists, the client
		// goes to "/" plus that link and nothing else runs.
		if (Objects.nonNull((redirectPath = getLongParameter(param)))) {
			redirect(redirectPath);
			return;
		}

		// 本のリダイレクト
		if (AppEnvironment.hasBookProduct()) {
			// _を含む場合は先頭16文字をIDとして取得
			String id = (param.indexOf("_") == -1) ? param : param.substring(0, Math.min(16, param.length()));
			// The id above is the whole segment when it has no "_"; otherwise it is its first 16
			// characters, e.g. "abcdefghijklmnopq_x" gives "abcdefghijklmnop", whatever the
			// underscore's position.
			Chapter chapter = null;
			ChapterElement element = null;
			// A chapter is tried before a chapter element; the chapter case uses the chapter's
			// context ID as fragment, while the element case reuses the raw segment.
			if (Objects.nonNull((chapter = StringDiffer.loadChapter(id)))) {
				// チャプターに属する本のアドレスを取得
				String publishingId = (String) chapter.getValue("BOOK_ID");
				// The book's BOOK_ID value goes through the same link lookup, so a book with a
				// linked publishing redirects to that link instead of bookPath.
				String longParameter = getLongParameter(publishingId);
				if (Objects.isNull(longParameter)) {
					redirect(bookPath + "/" + publishingId + "#" + chapter.getContextId());
				} else {
					redirect(longParameter + "#" + chapter.getContextId());
				}
			} else if (Objects.nonNull((element = StringDiffer.loadChapterElement(id)))) {
				String publishingId = (String) element.getChapter().getValue("BOOK_ID");
				String longParameter = getLongParameter(publishingId);
				// チャプターエレメントに属する本のアドレスを取得
				if (Objects.isNull(longParameter)) {
					redirect(bookPath + "/" + publishingId + "#" + param);
				} else {
					redirect(longParameter + "#" + param);
				}
			} else {
				// With no chapter or element matching, the same request is rendered as the viewer
				// top page.
				main();
			}
		} else {
			main();
		}
	}


	/**
	 * ロングパラメータ指定でのリダイレクト用path取得
	 * @param param パスパラメータ
	 * @return String redirectPath (なければnull)
	 */
	private static String getLongParameter(String param) {
		// Two lookups: first the parameter as a publishing ID, then the ALWAYS_PRESENT publishings
		// whose BOOK_ID equals it. A non-blank link "guide" yields "/guide"; a blank link or no
		// match yields null.
		String redirectPath = null;
		Publishing publishing = StringDiffer.loadPublishing(param);
		if (Objects.isNull(publishing)) {
			WhereCondition whereCondition = new WhereCondition();
			whereCondition.equalTo("TYPE", PublishingType.ALWAYS_PRESENT);
			whereCondition.equalTo("BOOK_ID", param);
			List<Publishing> publishingList = EntityDao.findByCondition(Publishing.class, whereCondition);
			// When several publishings match, only the first in the returned list is used.
			if (publishingList.size() > 0) {
				//ロングパラメータが入力されている場合はそのアドレスへリダイレクトする
				if (StringUtils.isNotBlank(publishingList.get(0).getLink())) {
					redirectPath = "/" + publishingList.get(0).getLink();
				}
			}

		} else {
			//ロングパラメータが入力されている場合はそのアドレスへリダイレクトする
			if (StringUtils.isNotBlank(publishing.getLink())) {
				redirectPath = "/" + publishing.getLink();
			}
		}

		return redirectPath;
	}


	/**
	 * 本表示トップページ。
	 */
	@Access(handler = ViewerAccessHandler.class)
	public void main() {
		// True means buffered output was already sent, so the handler must stop before writing
		// anything.
		if (parseMultipartParameters()) {
			return;
		}

		String publishingId = getPathSegment(2);
		Publishing publishing = StringDiffer.loadPublishing(publishingId);//セグメントのIDからPublishingを取得
		Book book = StringDiffer.findBook(publishingId, publishing);

		if (Objects.nonNull(publishing)) {
			// Caching only wraps responses for requests that resolve to a publishing.
			ensureWriter();
			if (publishing.isPublicAccessible()) {
				WebUtils.markPublicViewer(request);
			}
		}
		request.setAttribute("book", book);
		request.setAttribute("viewer_id", publishingId);

		// The book type picks the view in this order; only articles record a visit here, passing
		// the book as both book and page.
		if (book.isArticle()) {
			new VisitRecorder().recordBook(book, book, request, response);
			forward("/book/article.jsp");
		} else if (book.isVisual()) {
			forward("/visual/visual_view.jsp");
		} else if (book.isBlog()) {
			redirect("/r/blog/" + book.getId());
		} else {
			forward("/book/web_viewer.jsp");
		}
	}

	/**
	 * タブナビゲーション取得。
	 */
	@Access(handler = ViewerAccessHandler.class)
	public void navigation() {
		if (parseMultipartParameters()) {
			return;
		}

		String publishingId = getPathSegment(2);
		Publishing publishing = StringDiffer.loadPublishing(publishingId);//セグメントのIDからPublishingを取得
		Book book = StringDiffer.findBook(publishingId, publishing);

		if (Objects.nonNull(publishing)) {
			ensureWriter();
			// A time-tagged publishing is applied to the book before the navigator is built, so
			// the tabs reflect that publishing.
			if (publishing.isTimeTag()) {
				publishing.applyToBook(book);
			}
		}
		NavigatorFactory navigatorFactory = NavigatorFactory.getInstance();
		NavigationRoot navigationRoot = navigatorFactory.getNavigator(book, publishing);

		HtmlWriter writer = new HtmlWriter();
		// The TOC and search-result tabs are always written; figure, table, code and index tabs
		// depend on the navigation root's flags.
		writer.openTag("ul", "id", "navigation_tab");
		writer.openTag("li").openTag("a", "class", "toc", "href", "#").appendRaw(I18n.getText("label.toc")).openTag("/a");
		if (navigationRoot.isListOfFigures()) {
			writer.openTag("li").openTag("a", "class", "figure", "href", "#").appendRaw(I18n.getText("label.figure")).openTag("/a");
		}
		if (navigationRoot.isListOfTables()) {
			writer.openTag("li").openTag("a", "class", "table", "href", "#").appendRaw(I18n.getText("label.table")).openTag("/a");
		}
		if (navigationRoot.isListOfCodes()) {
			writer.openTag("li").openTag("a", "class", "code", "href", "#").appendRaw(I18n.getText("label.code")).openTag("/a");
		}
		if (navigationRoot.isIndex()) {
			writer.openTag("li").openTag("a", "class", "index", "href", "#").appendRaw(I18n.getText("label.index")).openTag("/a");
		}
		writer.openTag("li").openTag("a", "class", "search_result", "href", "#").appendRaw(I18n.getText("label.search_result")).openTag("/a");
		writer.openTag("/ul");
		// Only the TOC panel starts visible. Figure, table and code panels are written even when
		// their tab is absent, and the index and search panels are empty placeholders.
		writer.openTag("div", "id", "navigation_content");
		{	//TOC
			writer.openTag("div", "id", "navigation_toc", "class", "navigation_list");
			// Only the TOC tree receives the book's unfold level.
			WebTreeComponent toc = new WebTreeComponent(navigationRoot, ElementStyle2.HEADING, book.applyPreSaveHook(), book.getUnfoldTocLevel());
			writer.appendRaw(toc.getText());
			writer.openTag("/div");
			//FIGURE
			writer.openTag("div", "id", "navigation_figure", "class", "navigation_list", "style", "display: none;");
			WebTreeComponent figure = new WebTreeComponent(navigationRoot, ElementStyle2.IMAGE, book.applyPreSaveHook());
			writer.appendRaw(figure.getText());
			writer.openTag("/div");
			//TABLE
			writer.openTag("div", "id", "navigation_table", "class", "navigation_list", "style", "display: none;");
			WebTreeComponent table = new WebTreeComponent(navigationRoot, ElementStyle2.TABLE, book.applyPreSaveHook());
			writer.appendRaw(table.getText());
			writer.openTag("/div");
			//CODE
			writer.openTag("div", "id", "navigation_code", "class", "navigation_list", "style", "display: none;");
			WebTreeComponent code = new WebTreeComponent(navigationRoot, ElementStyle2.CODE, book.applyPreSaveHook());
			writer.appendRaw(code.getText());
			writer.openTag("/div");
			//INDEX
			if (navigationRoot.isIndex()) {
				writer.openTag("div", "id", "navigation_index", "style", "display: none;");
				writer.openTag("/div");
			}
			//SEARCH_RESULT
			writer.openTag("div", "id", "navigation_search_result", "style", "display: none;");
			writer.openTag("/div");
		}
		writer.openTag("/div");
		
		writeDocument(writer);
		response.flushBuffer();
	}

	/**
	 * ページ描画。
	 */
	@Access(handler = ViewerAccessHandler.class)
	public void content() {
		// Publishing and book are looked up before the buffer check, unlike main, because a page
		// visit is recorded even when the response is replayed.
		String publishingId = getPathSegment(2);
		Publishing publishing = StringDiffer.loadPublishing(publishingId);//セグメントのIDからPublishingを取得
		Book book = StringDiffer.findBook(publishingId, publishing);
		String pageId = getPathSegment(3);	//パスからChapterIDの取得
		if (parseMultipartParameters()) {
			new VisitRecorder().recordPage(book, pageId, request, response);
			return;
		}
		ViewerContentPanel contentPanel = new ViewerContentPanel(book, WebUtils.isAjax(request));	//本の表示用
		// Default URL is bookPath plus book ID. A public publishing replaces it with "/" plus its
		// link; otherwise the publishing ID is appended, e.g. "/r/viewer/book/B/P".
		String viewerUrl = bookPath + "/" + book.getId(); 
		// Stays true unless a chapter of a time-tagged publishing matched, in which case no
		// database lookup is needed.
		boolean pageLoad = true;

		if (Objects.nonNull(publishing)) {
			ensureWriter();
			if (publishing.isPublicAccessible()) {
				viewerUrl = "/" + publishing.getLink(); 
			}
			else {
				viewerUrl += "/" + publishing.getId(); 
			}
			if (publishing.isTimeTag()) {
				publishing.applyToBook(book);
				contentPanel.setPublishing(publishing);
				for(Chapter c: book.getChapters()) {
					// Matches by ID, or by alias when the chapter's create hook holds; the first
					// match wins.
					if (c.getId().equals(pageId) || (c.applyCreateHook() && c.getAlias().equals(pageId))) {
						pageLoad = false;
						request.setAttribute("chapter", c);
						contentPanel.setChapter(c);
						break;	//対象のチャプターが有れば終了
					}
				}
			}
		}
		//対象がない場合、IDまたはエイリアスからChapterを検索
		if (pageLoad) {
			Chapter chapter = null;
			// Fallback lookup: by primary key, then the first chapter of this book whose ALIAS
			// equals the segment. The chapter may remain null and is still set on the request and
			// panel.
			if (Objects.isNull((chapter = EntityDao.findFirstById(Chapter.class, pageId)))) {
				WhereCondition whereCondition = new WhereCondition();
				whereCondition.equalTo("BOOK_ID", book.getId());
				whereCondition.equalTo("ALIAS", pageId);
				List<Chapter> list = EntityDao.findByCondition(Chapter.class, whereCondition);
				if (!list.isEmpty()) {
					chapter = list.get(0);
				}
			}

			request.setAttribute("chapter", chapter);
			contentPanel.setChapter(chapter);
		}

		// The content path must be set before render, which builds the page output.
		contentPanel.setContentPath(publishingId);
		contentPanel.render();

		request.setAttribute("book", book);
		request.setAttribute("viewer_url", viewerUrl); 
		request.setAttribute("renderer", contentPanel);
		// The finally block appends the comment panel and releases the numbering context even when
		// recording or forwarding throws.
		try {
			new VisitRecorder().recordBook(book, contentPanel.getChapter(), request, response);
			forward("/book/web_viewer_content.jsp");
		}
		finally {
			// The panel goes to the wrapped response's own stream, not through the response field.
			if (!WebUtils.isAjax(request) && response instanceof ServletResponseWrapper) {
				ServletResponseWrapper wrapper = (ServletResponseWrapper) response;
				ServletOutputStream stream = wrapper.getResponse().getOutputStream();
				writeCommentPanel(stream, getRequestParameters());
			}
			NumberingContext.release();
		}
	}

	/**
	 * 図表の挿入。
	 */
	@Access(handler = ViewerAccessHandler.class)
	public void getFigure() {
		// The whole query string is parsed as the figure number, e.g. "?12" gives 12; a
		// non-numeric string throws NumberFormatException.
		int figureId = Integer.valueOf(request.getQueryString());//図表のID取得
		String tagTime;
		// A tag_time parameter is set as the request time in RequestContext before the figure is
		// rendered.
		if (Objects.nonNull((tagTime = getParameter("tag_time")))) {
			RequestContext.setRequestTime(Long.valueOf(tagTime));
		}
		ReferenceRenderer renderer = new ReferenceRenderer();
		writeText(renderer.renderFigure(getPathSegment(3), getParameter("chapter_id"), figureId));//戻り値で図表をクライアントに返す
	}


	/**
	 * 検索機能。
	 */
	@Access(handler = ViewerAccessHandler.class)
	public void search() {
		String publishingId = getPathSegment(2);
		Publishing publishing = StringDiffer.loadPublishing(publishingId);//セグメントのIDからPublishingを取得
		Book book = StringDiffer.findBook(publishingId, publishing);
		String keyword = getParameter("keyword");
		NavigationBuilder builder = new NavigationBuilder();
		List<PageContent> result = builder.build(book, publishing, keyword);

		HtmlWriter writer = new HtmlWriter();
		// Totals hits over all pages. For pages with 3 and 2 hits, the header is {"count": "5"},
		// with the number as a string; it is added before the body is flushed.
		int i = 0;
		for (PageContent page: result) {
			i += page.getCount();
		}
		response.addHeader("X-JSON", String.format("{\"count\": \"%d\"}", i));
		writer.openTag("div", "class", "list");
		if (i == 0) {
			writer.openTag("div", "class", "warning").appendRaw(I18n.getText("label.string_not_found")).openTag("/div");
		}
		else {
			boolean first = true;
			for (PageContent page: result) {
				// Only the first page is rendered with first set to true.
				page.render(writer, first);
				first = false;
			}
		}
		writer.openTag("/div");
		writeDocument(writer);
		response.flushBuffer();
		// The search is recorded after the response is flushed to the client.
		new VisitRecorder().recordSearch(book, keyword, request, response);
	}

	/**
	 * 索引の取得。
	 */
	@Access(handler = ViewerAccessHandler.class)
	public void index() {
		if (parseMultipartParameters()) {
			return;
		}

		String publishingId = getPathSegment(2);
		Publishing publishing = null;
		// The if has no braces, so only ensureWriter depends on the publishing; the book is looked
		// up either way.
		if ((Objects.nonNull((publishing = StringDiffer.loadPublishing(publishingId)))))//セグメントのIDからPublishingを取得
			ensureWriter();
		Book book = StringDiffer.findBook(publishingId, publishing);
		// The index is rendered in WEB format for the segment ID, whether or not it named a
		// publishing.
		IndexBuilder builder = new IndexBuilder(OutputFormat.WEB);
		writeDocument(builder.renderForPublishing(book, publishingId));
		response.flushBuffer();
	}

	private void ensureWriter() {
		if (AppSettings.webPageCacheEnabled.getBoolean()) {
			response = new CapturingResponseWrapper(response, getRequestParameters());
		}
	}

	/**
	 * Three outcomes. With no buffer under the key it returns false. For the current writer, it
	 * drops every buffer whose key contains the key without its locale, e.g. "/x/not_ajax/ja"
	 * clears all keys containing "/x/not_ajax", and returns false so the page is rebuilt. Anyone
	 * else gets the buffered bytes plus the comment panel, and the method returns true.
	 */
	private boolean parseMultipartParameters() {
		String requestParameters = getRequestParameters();
		if (NamedBuffer.hasInstance(requestParameters)) {
			if (UserCache.isCurrentWriter(request, response)) {
				String key2 = requestParameters.substring(0, StringUtils.lastIndexOf(requestParameters, "/")); 
				NamedBuffer.removeInstancesContaining(key2);
				return false;
			}
			else {
				try {
					ServletOutputStream stream = response.getOutputStream();
					byte[] byteArray = NamedBuffer.getInstance(requestParameters).toByteArray();
					stream.write(byteArray);
					writeCommentPanel(stream, requestParameters);
					return true;
				}
				catch (Exception e) {
					// A SocketException root cause is only logged at fine level; any other failure
					// is rethrown wrapped in a RuntimeException.
					Throwable ex = ExceptionUtils.getRootCause(e);
					if (ex instanceof SocketException) {
						logger.fine(ex.toString() + " web viewer download is cancled");
					}
					else {
						throw new RuntimeException(e);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds the cache key: servlet path, "/not_ajax" for non-Ajax requests, then "/" and the
	 * locale, e.g. "/x" + "/not_ajax" + "/ja".
	 */
	private String getRequestParameters() {
		StringBuilder builder = new StringBuilder();
		builder.append(request.getServletPath());
		if (!WebUtils.isAjax(request)) {
			builder.append(notAjaxPath);
		}
		builder.append("/").append(RequestContext.getLocale());
		return builder.toString();
	}

	@SneakyThrows
	private void writeCommentPanel(ServletOutputStream stream, String requestParameters) {
		if (WebUtils.isAjax(request)) {
			return;
		}
		if (!requestParameters.startsWith(contentPath)) {
			return;
		}
		// 先頭35文字の後に続く16文字をチャプターIDとして取得
		int start = 17 + 18;
		int end = start + 16;
		// Needs at least 52 characters, one more than the ID's end, so a key ending right after
		// the ID gets no panel.
		if (requestParameters.length() < end + 1) {
			return;
		}
		String chapterId = requestParameters.substring(start, end);
		// The panel HTML is encoded as UTF-8 and written straight to the given stream.
		stream.write(new CommentPanel(chapterId).getText().getBytes("UTF-8"));
	}
	
	public void getIds() {
		response.setContentType("application/json; charset=UTF-8");
		// Builds the resolver from segment 3, resolves segment 2, and sends the result's string
		// form as JSON.
		LinkResolver resolver = new LinkResolver(getPathSegment(3));
		Object ids = resolver.resolveLink(getPathSegment(2));
		writeText(ids.toString());
	}

	/**
	 * リクエストされた本のオプションを取得。
	 */
	public void getOptions() {
		String publishingId = getPathSegment(2);
		Publishing publishing;
		Book book;
		// Without a publishing, the segment is taken as a book ID; otherwise the book is found
		// through the publishing's book ID.
		if (Objects.isNull(publishing = StringDiffer.loadPublishing(publishingId)))//セグメントのIDからPublishingを取得
			book = StringDiffer.loadBook(publishingId);
		else
			book = StringDiffer.findBook(publishing.getBookId(), publishing);
			// Editable when the book passes the owner or collaborator access check.
			boolean edit = new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR).accessible();
			boolean download = false;
			// For a publishing that is not always present, either hook being false makes it
			// downloadable without checking files. Otherwise a PDF export must exist when the
			// create hook is false, or an EPUB export when the insert hook is false.
			if (Objects.nonNull(publishing) && !publishing.isAlwaysPresent()) {
				publishing.applyToBook(book);
				if (!book.applyCreateHook() || !book.applyInsertHook())
					download = true;
			}
			else {
				if (!book.applyCreateHook())
					download = ExportFile.existsFor(book.getId(), OutputFormat.PDF);
				if (!download && !book.applyInsertHook())
					download = ExportFile.existsFor(book.getId(), OutputFormat.EPUB);
			}
			// Editors always see related documents; others see them only when SeeAlso entries
			// exist for the book ID.
			boolean relatedDocuments = edit;
			if (!edit && !SeeAlso.listByChapterId(book.getId()).isEmpty()) {
				relatedDocuments = true;
			}
			response.setContentType("application/json; charset=UTF-8");
			Attributes attributes = new Attributes("browser", WebUtils.getBrowserName(request),
												   "editable", edit ? "true" : "false",
												   "downloadable", download ? "true" : "false",
												   "hasRelatedDocuments", relatedDocuments ? "true" : "false");
			writeText(attributes.toString());
		}
	/**
	 * リクエストされた本のダウンロードオプションを取得。
	 */
	public void getDownloadables() {
		String publishingId = getPathSegment(2);
		Publishing publishing = StringDiffer.loadPublishing(publishingId);//セグメントのIDからPublishingを取得
		Book book = StringDiffer.findBook(publishingId, publishing);
		// Always-present publishings use the book ID for both the export lookup and the download
		// URLs.
		if (Objects.nonNull(publishing) && publishing.isAlwaysPresent())//常時公開の場合は本のIDを使用
			publishingId = publishing.getBookId();
		UnorderedList options = new UnorderedList();
		// A PDF entry appears only when the create hook is false and an export exists. It holds a
		// download link and a nested list with size and creation time.
		if (!book.applyCreateHook()) {
			ExportFile file = ExportFile.findFor(publishingId, OutputFormat.PDF);
			if (file != null) {
				ListItem option = options.addItem();
				option.addChild(new Anchor(file.getFileName(), "/r/pdf/download/" + publishingId, "pdf"));
				UnorderedList info = new UnorderedList();
				option.addChild(info);
				ListItem item = info.addItem();
				item.addChild(InfoSpan.ofSize(file.getSize()));
				item.addChild(InfoSpan.ofTime(file.getCreateTimeInMillis()));
			}
		}
		// The EPUB entry follows the same pattern, gated by the insert hook.
		if (!book.applyInsertHook()) {
			ExportFile file = ExportFile.findFor(publishingId, OutputFormat.EPUB);
			if (file != null) {
				ListItem option = options.addItem();
				option.addChild(new Anchor(file.getFileName(), "/r/epub/download/" + publishingId, "epub"));
				UnorderedList info = new UnorderedList();
				option.addChild(info);
				ListItem item = info.addItem();
				item.addChild(InfoSpan.ofSize(file.getSize()));
				item.addChild(InfoSpan.ofTime(file.getCreateTimeInMillis()));
			}
		}
		// With neither export found, an empty list is written.
		writeText(options.toHtml());
	}

}
