/*
 * Serves the book pages and endpoints: opening a document, the dashboard list with sorting, paging
 * and filters, creating, editing, copying and removing books, and small JSON and CSS responses.
 * Each list filter lives in a user preference (book_page, book_sort_mode, book_sort_column and the
 * book_q_* keys). The sort, page and search handlers write these preferences, and buildBookList
 * reads them back to query, filter and slice the list. buildBookList also refreshes the labelPanel
 * field, which list() then places in the request. create and update share applyBookFields to copy
 * the form's project, theme, CSS and option values onto a book.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserPreferenceType;
import com.zensario.base.domain.Users;
import com.zensario.base.domain.WatchType;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.ListPanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookInitializer;
import com.zensario.book.domain.BookLabels;
import com.zensario.book.domain.BookOwnershipEnforcer;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterBuilder;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.PublishingJsonBuilder;
import com.zensario.book.exporter.LabelConfigurator;
import com.zensario.book.html.BookTable;
import com.zensario.html.component.UILabelPanel;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.quota.LicenseChecker;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.project.html.ProjectListPanel;
import com.zensario.search.SearchResult;
import com.zensario.search.SearchResultPanel;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeStyleSheet;
import com.zensario.theme.loader.XmlThemeLoader;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route("/book")
public class BookController extends RequestController {

	/**
	 * Records copy and removal events with the book title, its id and the acting user's id.
	 */
	private Logger log = Logger.getLogger(BookController.class.getName());
	/**
	 * Replaced on every buildBookList call with labels gathered from that call's queried books,
	 * and read by list() right after the build.
	 */
	private UILabelPanel labelPanel;

	@NoTransaction
	public void setLabels() {
		// Reads no request data and writes nothing to the response; the work is done entirely by
		// LabelConfigurator.
		LabelConfigurator updater = new LabelConfigurator();
		updater.configure();
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER, Role.VISUAL }, handler = BookAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	@QueryTimeout(timeout = 1)
	public void view() {
		// The book is loaded by the id in path segment 2, and its type picks the JSP. Blog, video
		// and memo are checked before the license test, so the 401 can only reach topic documents
		// when the book license is unusable; every other type falls through to book.jsp.
		String bookId = getPathSegment(2);
		Book book = ModelDao.findById(Book.class, bookId);
		request.setAttribute("book", book);

		if (book.isBlog()) {
			forward("/blog/blog.jsp");
		} else if (book.isVideo()) {
			forward("/video/video.jsp");
		} else if (book.isMemo()) {
			forward("/book/memo.jsp");
		} else if (book.isTopicDocument() && !AppUtils.isBookLicenseUsable()) {
			sendUnauthorized();
		} else {
			forward("/book/book.jsp");
		}
	}

	@Override
	@AccessControl2(roles = { Role.WRITER, Role.READER, Role.VISUAL })
	@QueryTimeout(timeout = 1)
	public void load() {
		// The default route shows the same dashboard as list().
		list();
	}
	
	@AccessControl2(roles = { Role.WRITER, Role.READER, Role.VISUAL })
	@QueryTimeout(timeout = 1)
	public void list() {
		// A path segment of project, project_expanded or document is saved as the new dashboard
		// mode, and any other value is ignored. For example, /book/list/project stores "project",
		// so a later bare /book/list still opens the project view.
		PreferenceSetting mode = new PreferenceSetting(UserPreferenceType.DASHBOARD_MODE);
		
		String path = null;
		if ((path = getPathSegment(2)) != null) {
			if (path.equals("project") || path.equals("project_expanded") || path.equals("document")) {
				mode.setAndSave(path);
			}
		}
		
		String dashboardMode = mode.getValue();
		// Both project modes share ProjectListPanel, and the expanded flag is true only for
		// project_expanded. Any other value, including "document" or no saved mode, shows the flat
		// book list.
		if ("project".equals(dashboardMode) || "project_expanded".equals(dashboardMode)) {
			ProjectListPanel panel = new ProjectListPanel(getPathSegment(3), "project_expanded".equals(dashboardMode));
			request.setAttribute("project_list_panel", panel.getText());
			request.setAttribute("project_expanded", panel.isExpanded());
		} else {
			// buildBookList must run before labelPanel is read on the next line, because it is
			// what sets that field.
			request.setAttribute("book_list", buildBookList());
			request.setAttribute("label_panel", labelPanel);
			// Set to FALSE so the JSP finds the attribute in both modes.
			request.setAttribute("project_expanded", Boolean.FALSE);
		}
		
		forward("/book/books.jsp");
	}
	
	@AccessControl2(roles = { Role.WRITER, Role.READER, Role.VISUAL })
	public void sort() {
		// Sorting returns only the rebuilt list fragment, not a full page.
		User user = getUser();
		
		// A new sort goes back to page 1. The mode is stored raw, and buildBookList treats any
		// value other than "asc" as descending.
		user.setPreference("book_page", "1");
		user.setPreference("book_sort_mode", getParameter("sort_mode"));
		user.setPreference("book_sort_column", getParameter("sort_column"));
		
		writeText(buildBookList().getText());
	}
	
	@AccessControl2(roles = { Role.WRITER, Role.READER, Role.VISUAL })
	public void page() {
		if (getPathSegment(2) != null) {
			// The segment is stored as given. buildBookList clamps the slice, so an out-of-range
			// page shows an empty list rather than failing. With 20 books, page 3 gives start
			// min(20,30)=20 and end 20, which is empty.
			getUser().setPreference("book_page", getPathSegment(2));
		}
		
		writeText(buildBookList().getText());
	}
	
	@AccessControl2(roles = { Role.WRITER, Role.READER, Role.VISUAL })
	public void search() {
		// There are two paths. A content search returns a result panel and changes no preferences.
		// Any other search rewrites the filter preferences and renders the full list page.
		User user = getUser();
		
		String keyword = getKeyword();
		// Content search happens only when search_in_content is "true" and the keyword is not
		// blank. Every book visible to the user, sorted by title, has its id added to the
		// SearchResult. Path segment 2 must be numeric, since Integer.parseInt throws otherwise.
		if ("true".equals(getParameter("search_in_content")) && StringUtils.isNotBlank(keyword)) {
			List<Book> books = BookRepository.findBooksForUser(user, new SortOrder("TITLE"), null);
			SearchResult result = new SearchResult(keyword, Integer.parseInt(getPathSegment(2)));
			for (Book book : books) {
				result.addKeyword(book.getId());
			}
			result.search();

			write3(new SearchResultPanel(result));
			return;
		}

		user.setPreference("book_page", "1");

		if (StringUtils.isNotBlank(keyword)) {
			user.setPreference("book_q_keyword", keyword);
		} else {
			user.removePreference("book_q_keyword");
		}
		
		// A blank project clears the project filter here, but a non-blank value is not stored;
		// only searchByProject sets book_q_project.
		String value = getParameter("q_project");
		if (StringUtils.isBlank(value)) {
			user.removePreference("book_q_project");
		}

		if (StringUtils.isNotBlank(value = getParameter("q_document_type"))) {
			user.setPreference("book_q_document_type", value);
		} else {
			user.removePreference("book_q_document_type");
		}
		
		// Each plain search drops the label filter.
		user.removePreference("book_q_label");
		
		list();
	}
	
	@AccessControl2(roles = { Role.WRITER, Role.READER, Role.VISUAL })
	public void searchByLabel() {
		User user = getUser();
		
		// Like searchByProject, this resets the page, replaces only its own filter, and returns
		// just the list fragment.
		user.setPreference("book_page", "1");
		
		String value = getParameter("q_label");
		if (StringUtils.isNotBlank(value)) {
			user.setPreference("book_q_label", value);
		} else {
			user.removePreference("book_q_label");
		}
		
		writeText(buildBookList().getText());
	}
	
	@AccessControl2(roles = { Role.WRITER, Role.READER, Role.VISUAL })
	public void searchByProject() {
		User user = getUser();
		
		user.setPreference("book_page", "1");
		
		String value = getParameter("q_project");
		if (StringUtils.isNotBlank(value)) {
			user.setPreference("book_q_project", value);
		} else {
			user.removePreference("book_q_project");
		}
		
		writeText(buildBookList().getText());
	}

	private CompositePanel buildBookList() {
		// Keyword, document type and service-mode ownership become database conditions. The
		// project and label filters are applied afterwards in memory to the query result, and that
		// result is then sliced into one page.
		ConditionGroup conditionGroup = new ConditionGroup();
		
		User user = getUser();
		String keyword = user.getPreference("book_q_keyword");
		if (StringUtils.isNotBlank(keyword)) {
			// The keyword matches a book if it is like any one of the four columns.
			Condition condition = new Condition(LogicalOperator.OR);
			condition.addLike("TITLE", keyword);
			condition.addLike("SUBTITLE", keyword);
			condition.addLike("EDITION", keyword);
			condition.addLike("AUTHOR", keyword);
			conditionGroup.addCondition(condition);
		}
		
		String value = user.getPreference("book_q_document_type");
		if (StringUtils.isNotBlank(value)) {
			// "watched" keeps books whose ID appears as SUBJECT in a WATCH row of type BOOK
			// created by the current user. Any other value is a like match on TYPE.
			if ("watched".equals(value)) {
				Condition condition = new Condition();
				condition.addInTable("ID", "SUBJECT", "WATCH", clause -> { 
					clause.addEqual("TYPE", WatchType.BOOK);
					clause.addEqual("CREATOR", getUser().getUserid());
				});
				conditionGroup.addCondition(condition);
			} else {
				Condition condition = new Condition();
				condition.addLike("TYPE", value);
				conditionGroup.addCondition(condition);
			}
		}
		
		// In service mode, users for whom applyPreSaveAnnotation is true see only books they
		// created.
		if (AppUtils.isServiceMode() && user.applyPreSaveAnnotation()) {
			Condition condition = new Condition();
			condition.addEqual("CREATOR", user.getUserid());
			conditionGroup.addCondition(condition);
		}
		
		// Defaults are descending order on UPDATE_TIME.
		String sortMode = user.getPreference("book_sort_mode", "desc");
		SortType sortType = "asc".equals(sortMode) ? SortType.ASC : SortType.DESC;
				
		List<Book> books = BookRepository.findBooksForUser(user, new SortOrder(user.getPreference("book_sort_column", "UPDATE_TIME"), sortType), conditionGroup.toCondition());
		List<Book> bookList = new ArrayList<Book>();
		
		String labelName = user.getPreference("book_q_label");
		
		BookLabels bookLabels = new BookLabels();
		// Labels are collected from the queried books before the project and label filters, so the
		// panel reflects keyword and type filtering but not those two.
		labelPanel = new UILabelPanel(bookLabels.collectLabels(books), labelName);
		
		String projectId = user.getPreference("book_q_project");
		Label filteredLabel = null;
		// When no label name is set, or the registry yields no label, no label filtering is done.
		if (StringUtils.isNotBlank(labelName)) filteredLabel = LabelRegistry.getInstance().getLabel(labelName);
				
		for (Book book : books) {
			/* === CHECK THE PROJECT === */
			boolean includeBook = false;
			
			// A book passes the project check when no project is selected, when its PROJECT_ID
			// equals the selection, or when the selection is "not_in_project" and the book has no
			// PROJECT_ID.
			if (StringUtils.isBlank(projectId) || projectId.equals(book.getAttribute("PROJECT_ID"))) {
				includeBook = true;
			} else if (StringUtils.equals("not_in_project", projectId) && StringUtils.isBlank((String) book.getAttribute("PROJECT_ID"))) {
				includeBook = true;
			}
			
			if (!includeBook) continue;
						
			/* === CHECK THE SELECTED LABEL === */
			if (filteredLabel != null) {
				if (!filteredLabel.hasTarget(book.getId())) {
					includeBook = false;
				}
			}
			
			if (includeBook) bookList.add(book);
			
		} // for books
		
		// There are 15 books per page. Page 2 of 40 books gives indices 15 to 30. The clamping
		// keeps both indices within 0..listSize, so subList cannot throw for any stored page
		// number.
		int page = user.getIntPreference("book_page", 1);
		int listSize = bookList.size();
		int pageSize = 15;
		int startIndex = Math.max(0, Math.min(listSize, (page - 1) * pageSize));
		int endIndex = Math.max(0, Math.min(listSize, page * pageSize));
		
		// PageResult receives only the page slice, plus the page number, the page size and the
		// total count after filtering.
		PageResult pageResult = new PageResult<Book>(bookList.subList(startIndex, endIndex), page, pageSize, listSize);

		PagePanel pagePanel = new PagePanel(pageResult);
		return new CompositePanel("book_list", pagePanel, new BookTable(pageResult, user));
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL })
	@NoTransaction
	public void create() {
		// The type segment decides the quota, the license check and the document type.
		String type = getPathSegment(2);
		
		BookQuota quota = new BookQuota(type);
		// When the quota is exceeded, an inline caution fragment showing both limits is written
		// instead of a page, and nothing is created.
		if (!quota.canCreate()) {
			String message = I18n.formatCurrent("label.book_creation_limit", quota.getBookLimit(), quota.getVisualLimit());
			StringBuilder sb = new StringBuilder();
			sb.append("<div class='rabbitz_caution'>")
			.append("<p style='margin-top: 5px;'>").append(message).append("</p>")
			.append("</div>");
			
			writeText(sb.toString());
			return;
		}
		
		LicenseChecker checker = LicenseChecker.ofType(type);
		// The license check runs only after the quota check passes.
		if (!checker.allowsOneMore()) {
			LicenseManager.showBookLimitPage(request, response);
			return;
		}
		
		User user = getUser();
		
		if (isPost()) {
			// A known type segment sets the document type. Otherwise book[type] is parsed with
			// DocumentType.valueOf, which throws for a name not in the enum, and a blank value
			// means BOOK. Memo is refused with 404 while memos are disabled.
			Book book = bindBean(Book.class, "book");
			
			if ("article".equals(type)) {
				book.setType(DocumentType.ARTICLE);
			} else if ("visual".equals(type)) {
				book.setType(DocumentType.VISUAL);
			} else if ("static".equals(type)) {
				book.setType(DocumentType.STATIC);
			} else if ("memo".equals(type)) {
				if (SystemSettings.supportMemo.isFalse()) {
					sendNotFound();
					return;
				}
				book.setType(DocumentType.MEMO);
			} else {
				String value = null;
				if (StringUtils.isNotBlank(value = getParameter("book[type]"))) {
					book.setType(DocumentType.valueOf(value));
				} else {
					book.setType(DocumentType.BOOK);
				}
			}
			
			/* === Set other Book fields === */
			applyBookFields(book);
			
			// The book is saved before chapters and access entries are attached to it.
			book.save();
			
			if (book.isBook()) {
				// For books, each checked part_of_book choice calls findSpecialChapter in the
				// fixed order below, whatever order the form sent. The set collapses duplicates,
				// and unknown names are ignored.
				ChapterBuilder builder = new ChapterBuilder(book);

				/* Build parts of book */
				Set<String> choices = new HashSet<String>();
				if (request.getParameterValues("part_of_book") != null) {
					for (String choice : request.getParameterValues("part_of_book")) {
						choices.add(choice);
					}
					
					if (choices.contains("title")) {
						builder.findSpecialChapter("title");
					}

					if (choices.contains("toc")) {
						builder.findSpecialChapter("toc");
					}
					
					if (choices.contains("list_of_figures")) {
						builder.findSpecialChapter("list_of_figures");
					}
					
					if (choices.contains("list_of_tables")) {
						builder.findSpecialChapter("list_of_tables");
					}
					
					if (choices.contains("list_of_codes")) {
						builder.findSpecialChapter("list_of_codes");
					}
					
					if (choices.contains("foreword")) {
						builder.findSpecialChapter("foreword");
					}
					
					if (choices.contains("preface")) {
						builder.findSpecialChapter("preface");
					}
					
					if (choices.contains("acknowledgments")) {
						builder.findSpecialChapter("acknowledgments");
					}
					
					if (choices.contains("index")) {
						builder.findSpecialChapter("index");
					}
					
				} // if (request.getParameterValues("part_of_book") != null)
				
			} else if (book.isArticle()) {
				// An article gets exactly one chapter mirroring its title, subtitle and author.
				// update and json rely on it being chapter 0.
				Chapter chapter = new Chapter();
				chapter.setTitle(book.getTitle());
				chapter.setSubtitle(book.getSubtitle());
				chapter.setAuthor(book.getAuthor());
				chapter.setType(ChapterType.CHAPTER);
				book.attachChapter(chapter);
			}
			
			// The creator always receives owner access.
			AccessControl accessControl = new AccessControl();
			accessControl.grantToUser(AccessControlType.BOOK_OWNER, book, user);
			accessControl.save();
			
			// When setAdminAsOwner is on and a non-admin creates a non-memo document, each admin
			// user gets a separate owner entry.
			if (SystemSettings.setAdminAsOwner.getBoolean() && !user.isAdmin() && !book.isMemo()) {
				Iterator<User> it = Users.iterator2();
				while (it.hasNext()) {
					User u = it.next();
					if (u.isAdmin()) {
						accessControl = new AccessControl();
						accessControl.grantToUser(AccessControlType.BOOK_OWNER, book, u);
						accessControl.save();
					}
				}
			}
			
			// The client is sent to the new book's view page.
			addSendToHeader("/r/book/view/" + book.getId());
		} else {
			// On GET, an empty book is typed from the segment. An unknown segment leaves the type
			// unset, and memo still needs memo support enabled.
			Book book = new Book();
			if ("article".equals(type)) {
				book.setType(DocumentType.ARTICLE);
			} else if ("visual".equals(type)) {
				book.setType(DocumentType.VISUAL);
			} else if ("static".equals(type)) {
				book.setType(DocumentType.STATIC);
			} else if ("memo".equals(type)) {
				if (SystemSettings.supportMemo.isFalse()) {
					sendNotFound();
					return;
				}
				
				book.setType(DocumentType.MEMO);
			}
			
			if (!book.isMemo()) {
				// Non-memo forms start with the system-wide default options.
				book.setConfig(
						"disable_pdf_download", SystemSettings.disablePdfDownload.get(),
						"disable_epub_download", SystemSettings.disableEpubDownload.get(),
						"disable_html_download", SystemSettings.disableHtmlDownload.get(),
						"disable_word_download", SystemSettings.disableWordDownload.get(),
						"use_arabic_for_front_matter", SystemSettings.useArabicForFrontMatter.get(),
						"start_chapter_in_odd", SystemSettings.startChapterInOdd.get(),
						"unfold_toc", SystemSettings.unfoldToc.get(),
						"unfold_toc_level", SystemSettings.unfoldTocLevel.get(),
						"indent_after_heading", SystemSettings.indentAfterHeading.get(),
						"prevent_image_resize", SystemSettings.preventImageResize.get(),
						"prevent_image_float_in_pdf", SystemSettings.preventImageFloatInPdf.get(),
						"support_comment", SystemSettings.supportComment.get(),
						"support_feedback", SystemSettings.supportFeedback.get(),
						"support_sharing", SystemSettings.supportSharing.get(),
						"disable_access_of_crawler", SystemSettings.disableAccessOfCrawler.get(),
						"enable_drm", SystemSettings.enableDrm.get()
				);
			}
			
			request.setAttribute("book", book);
			forward("/book/book_form.jsp");
		}
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class, tags = { "owner" })
	@NoTransaction
	public void update() {
		// Only users passing the owner tag may edit. A GET shows the same form prefilled from the
		// loaded book.
		String bookId = getPathSegment(2);
		
		Book book = ModelDao.findById(Book.class, bookId);
		request.setAttribute("book", book);
		
		if (isPost()) {
			/* == Off-the-shelf fields === */
			book.setTitle(getParameter("book[title]"));
			book.setSubtitle(getParameter("book[subtitle]"));
			book.setEdition(getParameter("book[edition]"));
			book.setAuthor(getParameter("book[author]"));
			book.setSubject(getParameter("book[subject]"));
			book.setKeywords(getParameter("book[keywords]"));
			book.setParameters(getParameter("book[parameters]"));
			// new Locale throws on null, so the form must always send book[locale].
			book.setLocale(new Locale(getParameter("book[locale]")));

			/* === Set other Book fields === */
			applyBookFields(book);
			
			// The type is re-read from the form only for book-like documents; articles, visuals,
			// static documents and memos keep their type.
			if (!book.isArticle() && !book.isVisual() && !book.isStatic() && !book.isMemo()) {
				String value = null;
				if (StringUtils.isNotBlank(value = getParameter("book[type]"))) {
					book.setType(DocumentType.valueOf(value));
				} else {
					book.setType(DocumentType.BOOK);
				}
			}
			
			book.save();
			
			if (book.isArticle()) {
				/* Apply the changes to the chapter */
				Chapter chapter = book.getChapters().get(0);
				chapter.setTitle(book.getTitle());
				chapter.setSubtitle(book.getSubtitle());
				chapter.setAuthor(book.getAuthor());
				chapter.save();
			}
			
			BookOwnershipEnforcer enforcer = new BookOwnershipEnforcer(book);
			// Ownership is enforced after the save.
			enforcer.enforceOwner();
			
			String redirectUrl = null;
			// A stored back URL replaces the view path, and the book id is appended to either one.
			// With no back URL and id 42, the target is /r/book/view/42.
			String backUrl = WebUtils.popBackUrl(request);
			if (backUrl != null) {
				redirectUrl = backUrl;
			} else {
				redirectUrl = "/r/book/view/";
			}

			addSendToHeader(redirectUrl + book.getId());
		} else {
			forward("/book/book_form.jsp");
		}
	}
	
	/**
	 * Form values are copied as given, so a missing parameter is passed through as whatever
	 * getParameter returns. Options are written only for non-memo documents.
	 */
	private void applyBookFields(Book book) {
		/* == Project === */
		book.setAttribute("R_PROJECT_ID", getParameter("book[project]"));

		/* === Library === */
		book.setAttribute("R_LIBRARY_ID", getParameter("book[library]"));

		/* === Web Theme === */
		book.setAttribute("WEB_THEME_ID", getParameter("book[web_theme]"));

		/* === Web Viewer Layout === */
		book.setAttribute("WEB_VIEWER_LAYOUT_ID", getParameter("book[web_viewer_layout]"));
		
		/* === Web Viewer Main Area === */
		book.setAttribute("R_WEB_VIEWER_MAIN_TYPE", getParameter("book[web_viewer_main_type]"));
		book.setAttribute("R_WEB_VIEWER_MAIN_PAGE_ID", getParameter("book[web_viewer_main_page]"));

		/* === CSS === */
		book.setAttribute("R_CSS_ID", getParameter("book[css]"));
		
		if (!book.isMemo()) {
			/* === Book Options === */
			book.setConfig(
					"disable_pdf_download", getParameter("book[disable_pdf_download]"),
					"disable_epub_download", getParameter("book[disable_epub_download]"),
					"disable_html_download", getParameter("book[disable_html_download]"),
					"disable_word_download", getParameter("book[disable_word_download]"),
					"use_arabic_for_front_matter", getParameter("book[use_arabic_for_front_matter]"),
					"start_chapter_in_odd", getParameter("book[start_chapter_in_odd]", "false"),
					"hide_toc", getParameter("book[hide_toc]", "false"),
					"hide_toc_level", getParameter("book[hide_toc_level]"),
					"toc_of_main_level", getParameter("book[toc_of_main_level]"),
					"unfold_toc", getParameter("book[unfold_toc]", "false"),
					"unfold_toc_level", getParameter("book[unfold_toc_level]"),
					"indent_after_heading", getParameter("book[indent_after_heading]"),
					"prevent_image_resize", getParameter("book[prevent_image_resize]"),
					"prevent_image_float_in_pdf", getParameter("book[prevent_image_float_in_pdf]"),
					"support_comment", getParameter("book[support_comment]"),
					"support_feedback", Boolean.valueOf("true".equals(getParameter("book[support_feedback]"))),
					"support_sharing", Boolean.valueOf("true".equals(getParameter("book[support_sharing]"))),
					"disable_access_of_crawler", Boolean.valueOf("true".equals(getParameter("book[disable_access_of_crawler]"))),
					"enable_drm", getParameter("book[enable_drm]"),
					"preserve_uuid", getParameter("book[preserve_uuid]")
			);
		} // if (!book.isMemo())
	}
	
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class, tags = { "owner" })
	@NoTransaction
	public void copy() {
		Book book = ModelDao.findById(Book.class, getPathSegment(2));
		
		// Quota and license follow the source book's type. A quota failure answers 401 rather than
		// create's message fragment.
		BookQuota quota = new BookQuota(book.getType());
		if (!quota.canCreate()) {
			sendUnauthorized();
			return;
		}
		
		LicenseChecker checker = LicenseChecker.ofType(book.getType().getAppType().getId());
		if (!checker.allowsOneMore()) {
			LicenseManager.showBookLimitPage(request, response);
			return;
		}
		
		// Only the copying user becomes owner of the copy; no admin grants are added here.
		Book newBook = book.copyDeep(-1L);
		
		AccessControl accessControl = new AccessControl();
		accessControl.grantToUser(AccessControlType.BOOK_OWNER, newBook, getUser());
		accessControl.save();
		
		log.info("book(" + book.getTitle() + "/" + book.getId() + ")_copied_by_" + getUser().getUserid());
		list();
	}
	
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class, tags = { "owner" })
	@NoTransaction
	public void remove() {
		Book book = ModelDao.findById(Book.class, getPathSegment(2));
		
		ListPanel references = null;
		// The reference check runs only when chapter references are enabled. A null result means
		// no other book references this book's chapters.
		if (AppUtils.isChapterReferenceEnabled()) {
			references = collectReferencedChapters(book);
		}
		
		if (references == null) {
			// validate is called on a BookInitializer for this book, and then the list is
			// re-rendered and the removal logged.
			new BookInitializer(book).validate();
			list();
			log.info("book(" + book.getTitle() + "/" + book.getId() + ")_removed_by_" + getUser().getUserid());
		} else {
			// When references exist, the book is left untouched and a confirmation page lists
			// them.
			request.setAttribute("book", book);
			request.setAttribute("chapter_panel", references);
			forward("/book/book_remove_referenced.jsp");
		}
	}
	
	private static ListPanel collectReferencedChapters(Book book) {
		// The result stays null unless some chapter has references. The panel is created on the
		// first non-empty list, before its inner loop adds anything. Each entry reads "chapter:
		// [other book] other chapter", with every title escaped for MD.
		ListPanel references = null;
		for (Chapter chapter : book.getChapters()) {
			List<Chapter> referencedChapters = chapter.getReferencedChapters();
			if (!referencedChapters.isEmpty() && references == null) {
				references = new ListPanel();
			}
			
			for (Chapter refChapter : referencedChapters) {
				references.add(chapter.getEscapedTitle(EscapeMode.MD) + ": [" + refChapter.getBook().getEscapedTitle(EscapeMode.MD) + "] " + refChapter.getEscapedTitle(EscapeMode.MD));
			}
		}
		return references;
	}
	
	/**
	 * This is restricted to writers, unlike remove. Every chapter referencing this book's chapters
	 * is deleted from its own book and logged before the book itself goes through validate.
	 */
	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = { "owner" })
	@NoTransaction
	public void removeWithReferenced() {
		Book book = ModelDao.findById(Book.class, getPathSegment(2));
		for (Chapter chapter : book.getChapters()) {
			for (Chapter referencedChapter : chapter.getReferencedChapters()) {
				Book referencedBook = referencedChapter.getBook();
				log.info("referenced_chapter(" + referencedChapter.getTitle() + "_" + referencedBook.getTitle() + "/" + referencedChapter.getId() + ")_removed_by_" + getUser().getUserid());
				referencedBook.deleteChapter(referencedChapter);
			}
		}
		
		new BookInitializer(book).validate();
		list();
		log.info("book(" + book.getTitle() + "/" + book.getId() + ")_removed_by_" + getUser().getUserid());
	}
	
	public void getCss() {
		response.setContentType("text/css; charset=UTF-8");

		XmlThemeLoader loader = new XmlThemeLoader();
		// The default XML theme is loaded, and font size is stripped from the general, table
		// header cell and table cell styles, so the stylesheet written sets none for them.
		Theme theme = loader.loadDefault();

		theme.getStyleByType(StyleType.GENERAL).removeProperty(PropertyType.FONT_SIZE);
		theme.getStyleByType(StyleType.TABLE_HEADER_CELL).removeProperty(PropertyType.FONT_SIZE);
		theme.getStyleByType(StyleType.TABLE_CELL).removeProperty(PropertyType.FONT_SIZE);
		
		ThemeStyleSheet stylesheet = new ThemeStyleSheet(theme, false);
		writeText(stylesheet.buildStylesheet());
	}
	
	public void json() {
		// The id may belong to a book or a chapter. A chapter resolves to its book, and if neither
		// is found the answer is 404.
		String objectId = getPathSegment(2);
		
		Book book = BookRepository.findBook(objectId);
		if (book == null) {
			Chapter chapter = Chapter.findChapter(objectId);
			if (chapter != null) {
				book = chapter.getBook();
			}
		}
		
		if (book == null) {
			sendNotFound();
			return;
		}
		
		// The lambda needs an effectively final variable, and book is reassigned above, so it is
		// copied here.
		Book bookRef = book;
		writeJsonObject(object -> {
			object.put("id", bookRef.getId());
			object.put("title", bookRef.getEscapedTitle(EscapeMode.JSON_MD));
			object.put("type", bookRef.getType());
			// For articles the single chapter's id is added to the response.
			if (bookRef.isArticle()) {
				object.put("articleChapterId", bookRef.getChapters().get(0).getId());
			}
		});
	}
	
	/**
	 * The book or chapter lookup works as in json(). The role is checked in the order owner,
	 * collaborator, reviewer, the first match wins, and "none" is the fallback.
	 */
	public void getRole() {
		String bookId = getPathSegment(2);
		
		Book book = BookRepository.findBook(bookId);
		if (book == null) {
			Chapter chapter = Chapter.findChapter(bookId);
			if (chapter != null) {
				book = chapter.getBook();
			}
		}
		
		if (book == null) {
			sendNotFound();
			return;
		}
		
		User user = getUser();
		String role = "none";
		
		if (book.hasOwnerAccess(user)) {
			role = "owner";
		} else if (book.hasCollaboratorAccess(user)) {
			role = "collaborator";
		} else if (book.hasReviewerAccess(user)) {
			role = "reviewer";
		}
		
		writeJson(new JsonObject("role", role));
	}
	
	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = { "owner", "collaborator" })
	public void getChapters() {
		Book book = ModelDao.findById(Book.class, getPathSegment(2));
		// The book is built as publishing JSON in EDIT mode with no second argument, and the
		// resulting array is written as the response.
		PublishingJsonBuilder builder = new PublishingJsonBuilder();
		JsonArray root = builder.toJson(book, null, ExportType.EDIT);
		
		writeJson(root);
	}
}
