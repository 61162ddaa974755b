/*
 * Serves the book dashboard and book lifecycle under the /book route: listing, sorting, paging and
 * filtering, plus creating, editing, copying and deleting books and emitting a theme stylesheet.
 * Listing state lives in the current user's preferences (book_page, book_sort_*, book_q_*). The
 * sort and filter actions only write those preferences and then rebuild the list through
 * createBookListPanel, which reads them back. Full-page actions forward to a JSP, while partial
 * actions write panel HTML straight into the response. Create and copy both pass a BookQuota check
 * and a QuotaGate check before writing anything, then record an owner AccessControl for the new
 * book.
 */
package com.zensario.book.controller;

import com.zensario.Product;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserPreference;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.label.LabelItem;
import com.zensario.base.tool.label.WebLabelPanel;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.ListPanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookOwnerGuard;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ElementType2;
import com.zensario.book.domain.FrontMatterBuilder;
import com.zensario.book.html.BookTable;
import com.zensario.book.search.IndexManager;
import com.zensario.model.ConditionGroup;
import com.zensario.model.EntityDao;
import com.zensario.model.LogicalOperator;
import com.zensario.model.OrderBy;
import com.zensario.model.PageList;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;
import com.zensario.project.html.ProjectListPanel;
import com.zensario.quota.QuotaGate;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StylesheetBuilder;
import com.zensario.theme.Theme;
import com.zensario.theme.loader.XmlThemeLoader;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/book")
public class BookController extends BaseController {
	// list maximal books for one page
	private static final int PAGE_SIZE = 15;
	private Logger logger = Logger.getLogger(BookController.class.getName());
	/**
	 * Replaced by every createBookListPanel call with the labels of all queried books, and read by
	 * list() for the label_panel attribute, so the list must be built before this field is read.
	 */
	private WebLabelPanel labelPanel;

	@Secured(roles = {Role.WRITER, Role.READER, Role.VISUAL}, handler = BookAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	@QueryTimeout(timeout = 1)
	public void view() {
		// Path segment 2 holds the book id.
		String bookId = getPathSegment(2);
		Book book = EntityDao.findFirstById(Book.class, bookId);
		request.setAttribute("book", book);
		forward("/book/book.jsp");
	}

	@Override
	@Secured(roles = {Role.WRITER, Role.READER, Role.VISUAL})
	@QueryTimeout(timeout = 1)
	public void load() {
		// The default entry shows the same dashboard as list.
		list();
	}

	@Secured(roles = {Role.WRITER, Role.READER, Role.VISUAL})
	@QueryTimeout(timeout = 1)
	public void list() {
		UserPreference pref = new UserPreference("DASHBOARD_MODE");
		String path = getPathSegment(2);
		// A path segment of "project" or "document" overrides the stored DASHBOARD_MODE value; any
		// other segment leaves it unchanged.
		if (path != null && (path.equals("project") || path.equals("document"))) {
			pref.setValue(path);
		}
		// Only the exact value "project" selects the project panel; every other value, including
		// none, shows the book list.
		if ("project".equals(pref.getValue())) {
			ProjectListPanel projectListPanel = new ProjectListPanel();
			request.setAttribute("project_list_panel", projectListPanel.getText());
		} else {
			// Must run before the next line reads labelPanel, because createBookListPanel replaces
			// that field.
			request.setAttribute("book_list", createBookListPanel());
			request.setAttribute("label_panel", labelPanel);
		}
		forward("/book/books.jsp");
	}

	@Secured(roles = {Role.WRITER, Role.READER, Role.VISUAL})
	public void sort() {
		User user = getUser();
		// reset page to 1 when sorting
		user.setPreference("book_page", "1");
		// createBookListPanel treats any sort_mode other than "asc" as descending.
		user.setPreference("book_sort_mode", getParameter("sort_mode"));
		user.setPreference("book_sort_column", getParameter("sort_column"));
		// Writes only the list panel HTML, not the whole page.
		writeText(createBookListPanel().getText());
	}

	@Secured(roles = {Role.WRITER, Role.READER, Role.VISUAL})
	public void page() {
		// Without a page segment the stored page stays the same and that page is rendered again.
		if (getPathSegment(2) != null) {
			getUser().setPreference("book_page", getPathSegment(2));
		}
		writeText(createBookListPanel().getText());
	}

	@Secured(roles = {Role.WRITER, Role.READER, Role.VISUAL})
	public void search() {
		User user = getUser();
		String keyword = getParameter("q_keyword");
		// A content search needs the flag "true" and a keyword with non-whitespace characters;
		// otherwise the keyword is used as a metadata filter.
		if ("true".equals(getParameter("search_in_content")) && StringUtils.isNotBlank(keyword)) {
			// The index result is written straight to the response, and no filter preferences are
			// changed.
			searchIndex(keyword, user);
		} else {
			// reset page to 1 when searching
			user.setPreference("book_page", "1");
			if (StringUtils.isNotEmpty(keyword)) {
				user.setPreference("book_q_keyword", keyword);
			} else {
				user.removePreference("book_q_keyword");
			}
			String project = getParameter("q_project");
			// The project filter is only cleared here and set in searchByProject, so a non-empty
			// q_project keeps whatever project filter is already stored.
			if (StringUtils.isEmpty(project)) {
				user.removePreference("book_q_project");
			}
			// reset label filter when searching by keyword
			user.removePreference("book_q_label");
			// Renders the full dashboard rather than just the panel.
			list();
		}
	}

	@Secured(roles = {Role.WRITER, Role.READER, Role.VISUAL})
	public void searchByLabel() {
		User user = getUser();
		// reset page to 1 when searching
		user.setPreference("book_page", "1");
		String label = getParameter("q_label");
		// An empty label clears the label filter, so every book passes it again.
		if (StringUtils.isNotEmpty(label)) {
			user.setPreference("book_q_label", label);
		} else {
			user.removePreference("book_q_label");
		}
		writeText(createBookListPanel().getText());
	}

	@Secured(roles = {Role.WRITER, Role.READER, Role.VISUAL})
	public void searchByProject() {
		User user = getUser();
		// reset page to 1 when searching
		user.setPreference("book_page", "1");
		String project = getParameter("q_project");
		if (StringUtils.isNotEmpty(project)) {
			user.setPreference("book_q_project", project);
		} else {
			user.removePreference("book_q_project");
		}
		writeText(createBookListPanel().getText());
	}

	private void searchIndex(String keyword, User user) {
		// The ids of the books findBooks returns for this user are passed to the index search as
		// its id set.
		List<Book> bookList = BookUtils.findBooks(user, new OrderBy("TITLE"));
		String[] ids = new String[bookList.size()];
		for (int i = 0; i < bookList.size(); i++) {
			ids[i] = bookList.get(i).getId();
		}
		// Path segment 2 must be an integer here; Integer.parseInt throws NumberFormatException
		// otherwise.
		String result = IndexManager.getInstance().search(keyword, Integer.parseInt(getPathSegment(2)), ids);
		writeText(result);
	}

	/**
	 * Keyword and creator conditions go into the database query, the label and project filters are
	 * applied to its results in memory, and the filtered list is then paged.
	 */
	private CompositePanel createBookListPanel() {
		ConditionGroup conditions = new ConditionGroup();
		User user = getUser();
		String keyword = user.getPreference("book_q_keyword");
		if (StringUtils.isNotEmpty(keyword)) {
			// One OR group, so a book matches when any of TITLE, SUBTITLE, EDITION or AUTHOR
			// contains the keyword.
			WhereCondition or = new WhereCondition(LogicalOperator.OR);
			or.contains("TITLE", keyword);
			or.contains("SUBTITLE", keyword);
			or.contains("EDITION", keyword);
			or.contains("AUTHOR", keyword);
			conditions.addCondition(or);
		}
		// In service mode, when applyCreateHook is true for the user, only books whose CREATOR
		// equals this user's userid are listed.
		if (AppEnvironment.isServiceMode() && user.applyCreateHook()) {
			WhereCondition where = new WhereCondition();
			where.equalTo("CREATOR", user.getUserid());
			conditions.addCondition(where);
		}
		// The defaults are column UPDATE_TIME and descending order; only the exact value "asc"
		// sorts ascending.
		String sortDirection = user.getPreferenceOr("book_sort_mode", "desc");
		List<Book> bookList = BookUtils.findBooksMatching(user,
				new OrderBy(
						user.getPreferenceOr("book_sort_column", "UPDATE_TIME"),
						"asc".equals(sortDirection) ? SortDirection.ASC : SortDirection.DESC),
				conditions.toCondition());

		List<Book> list = new ArrayList<Book>();
		String labelItemText = user.getPreference("book_q_label");
		LabelItem labels = new LabelItem(labelItemText);
		labelPanel = new WebLabelPanel(labels);
		String projectId = user.getPreference("book_q_project");
		// A book stays only if it matches the label filter and, when a project filter is stored,
		// its PROJECT_ID property equals that filter.
		for (Book book : bookList) {
			if (labels.matches(book) && (StringUtils.isEmpty(projectId)
					|| projectId.equals(book.getProperty("PROJECT_ID")))) {
				list.add(book);
			}
			// Labels are collected from every queried book, including filtered-out ones, so the
			// label panel offers all labels of the unfiltered result.
			labelPanel.addLabels(book.getLabels());
		}

		int currentPage = user.getIntPreference("book_page", 1);
		int fullSize = list.size();
		// Both bounds are clamped into 0..fullSize so subList never throws: with 37 books, page 3
		// gives 30..37 (7 rows), page 5 gives 37..37 (empty), and page 0 gives 0..0.
		int fromIndex = (currentPage - 1) * PAGE_SIZE;
		fromIndex = Math.max(0, Math.min(fullSize, fromIndex));
		int toIndex = currentPage * PAGE_SIZE;
		toIndex = Math.max(0, Math.min(fullSize, toIndex));
		// The pager gets the requested page and the filtered total rather than the query total.
		PageList pageList = new PageList(list.subList(fromIndex, toIndex), currentPage, PAGE_SIZE, fullSize);
		PagePanel pagePanel = new PagePanel(pageList);

		return new CompositePanel("book_list", pagePanel, new BookTable(pageList, user));
	}

	/**
	 * Checks BookQuota for the mode in path segment 2 and answers a refusal with an inline
	 * warning, then checks QuotaGate for the same mode and sends the license limit response when
	 * no room is left. A GET renders the form for a blank book; a POST saves a new one.
	 */
	@Secured(roles = {Role.WRITER, Role.VISUAL})
	@NoTransaction
	public void create() {
		String mode = getPathSegment(2);
		BookQuota quota = new BookQuota(mode);
		if (!quota.canCreate()) {
			StringBuilder sb = new StringBuilder();
			sb.append("<div class='warning'><p style='margin-top: 5px;'>");
			// The warning text is formatted with both the book limit and the visual limit.
			sb.append(I18n.getFormattedText("label.book_creation_limit", quota.getBookLimit(), quota.getVisualLimit()));
			sb.append("</p>");
			sb.append("</div>");
			writeText(sb.toString());
		} else {
			QuotaGate quotaGate = QuotaGate.forMode(mode);
			if (!quotaGate.canAddOne()) {
				LicenseManager.sendExceedBookLimit(request, response);
				return;
			}

			User user = getUser();
			if (isPost()) {
				Book book = bindRequestWithPrefix(Book.class, "book");
				// The mode segment fixes the type for article, visual and static; any other mode
				// takes book[type] from the form and falls back to BOOK when it is empty.
				if ("article".equals(mode)) {
					book.setType(ElementType2.ARTICLE);
				} else if ("visual".equals(mode)) {
					book.setType(ElementType2.VISUAL);
				} else if ("static".equals(mode)) {
					book.setType(ElementType2.STATIC);
				} else {
					String type = getParameter("book[type]");
					if (StringUtils.isNotEmpty(type)) {
						book.setType(ElementType2.valueOf(type));
					} else {
						book.setType(ElementType2.BOOK);
					}
				}
				book.sortChaptersById("PROJECT_ID", getParameter("book[project]"));
				book.sortChaptersById("WEB_THEME_ID", getParameter("book[web_theme]"));
				book.sortChaptersById("WEB_VIEWER_LAYOUT_ID", getParameter("book[web_viewer_layout]"));
				// start_chapter_in_odd and unfold_toc default to "false" when absent, and
				// support_feedback is true only for the exact value "true"; the other settings are
				// passed on as received.
				book.setProperties("disable_pdf_download", getParameter("book[disable_pdf_download]"),
						"disable_epub_download", getParameter("book[disable_epub_download]"),
						"use_arabic_for_front_matter", getParameter("book[use_arabic_for_front_matter]"),
						"start_chapter_in_odd", getParameterOrDefault("book[start_chapter_in_odd]", "false"),
						"unfold_toc", getParameterOrDefault("book[unfold_toc]", "false"),
						"unfold_toc_level", getParameter("book[unfold_toc_level]"),
						"indent_after_heading", getParameter("book[indent_after_heading]"),
						"support_comment", getParameter("book[support_comment]"),
						"support_feedback", Boolean.valueOf("true".equals(getParameter("book[support_feedback]"))),
						"enable_drm", getParameter("book[enable_drm]"));
				// Saved before the front matter, the article chapter and the owner record are
				// created, each of which is given this book.
				book.save2();
				if (book.isBook()) {
					FrontMatterBuilder frontMatterBuilder = new FrontMatterBuilder(book);
					Set<String> partsOfBook = new HashSet<String>();
					// Front matter is created only when part_of_book was submitted; the set
					// collapses duplicate values.
					if (request.getParameterValues("part_of_book") != null) {
						for (String part : request.getParameterValues("part_of_book")) {
							partsOfBook.add(part);
						}
						// Chapters are created in this fixed order (title, toc, the three lists,
						// foreword, preface, acknowledgments, index) whatever order the form sent.
						if (partsOfBook.contains("title")) {
							frontMatterBuilder.createSpecialChapter("title");
						}
						if (partsOfBook.contains("toc")) {
							frontMatterBuilder.createSpecialChapter("toc");
						}
						if (partsOfBook.contains("list_of_figures")) {
							frontMatterBuilder.createSpecialChapter("list_of_figures");
						}
						if (partsOfBook.contains("list_of_tables")) {
							frontMatterBuilder.createSpecialChapter("list_of_tables");
						}
						if (partsOfBook.contains("list_of_codes")) {
							frontMatterBuilder.createSpecialChapter("list_of_codes");
						}
						if (partsOfBook.contains("foreword")) {
							frontMatterBuilder.createSpecialChapter("foreword");
						}
						if (partsOfBook.contains("preface")) {
							frontMatterBuilder.createSpecialChapter("preface");
						}
						if (partsOfBook.contains("acknowledgments")) {
							frontMatterBuilder.createSpecialChapter("acknowledgments");
						}
						if (partsOfBook.contains("index")) {
							frontMatterBuilder.createSpecialChapter("index");
						}
					}
				} else if (book.isArticle()) {
					// An article gets one CHAPTER that mirrors its title, subtitle and author;
					// update later syncs this first chapter.
					Chapter chapter = new Chapter();
					chapter.setTitle(book.getTitle());
					chapter.setSubtitle(book.getSubtitle());
					chapter.setAuthor(book.getAuthor());
					chapter.setType(ChapterType.CHAPTER);
					book.addChapter(chapter);
				}

				// save book owner
				AccessControl prebuiltAccess = new AccessControl();
				// The creating user becomes BOOK_OWNER of the new book.
				prebuiltAccess.forUser(AccessControlType.BOOK_OWNER, book, user);
				prebuiltAccess.save2();
				// Points the client to the new book's view URL through a response header instead
				// of forwarding.
				addSendToHeader("/r/book/view/" + book.getId());
			} else {
				// For a GET the type is preset only for article, visual and static; for any other
				// mode it stays unset for the form.
				Book book = new Book();
				if ("article".equals(mode)) {
					book.setType(ElementType2.ARTICLE);
				} else if ("visual".equals(mode)) {
					book.setType(ElementType2.VISUAL);
				} else if ("static".equals(mode)) {
					book.setType(ElementType2.STATIC);
				}
				request.setAttribute("book", book);
				forward("/book/book_form.jsp");
			}
		}
	}

	/**
	 * Owner-only edit. A GET forwards the form with the loaded book; a POST copies the form fields
	 * onto it, saves it, syncs an article's chapter and runs BookOwnerGuard before sending the
	 * client to the view URL.
	 */
	@Secured(roles = {Role.WRITER, Role.VISUAL}, handler = BookAccessHandler.class, tags = { "owner" })
	@NoTransaction
	public void update() {
		Book book = EntityDao.findFirstById(Book.class, getPathSegment(2));
		request.setAttribute("book", book);
		if (isPost()) {
			book.setValue(getParameter("book[title]"));
			book.setSubtitle(getParameter("book[subtitle]"));
			book.setEdition(getParameter("book[edition]"));
			book.setAuthor(getParameter("book[author]"));
			book.setSubject(getParameter("book[subject]"));
			book.setKeywords(getParameter("book[keywords]"));
			book.setParameters(getParameter("book[parameters]"));
			book.setTags(getParameter("book[tags]"));
			// book[locale] is passed to the Locale constructor as the language code.
			book.setLocale(new Locale(getParameter("book[locale]")));
			book.sortChaptersById("PROJECT_ID", getParameter("book[project]"));
			book.sortChaptersById("WEB_THEME_ID", getParameter("book[web_theme]"));
			book.sortChaptersById("WEB_VIEWER_LAYOUT_ID", getParameter("book[web_viewer_layout]"));
			book.setProperties("disable_pdf_download", getParameter("book[disable_pdf_download]"),
					"disable_epub_download", getParameter("book[disable_epub_download]"),
					"use_arabic_for_front_matter", getParameter("book[use_arabic_for_front_matter]"),
					"start_chapter_in_odd", getParameterOrDefault("book[start_chapter_in_odd]", "false"),
					"unfold_toc", getParameterOrDefault("book[unfold_toc]", "false"),
					"unfold_toc_level", getParameter("book[unfold_toc_level]"),
					"indent_after_heading", getParameter("book[indent_after_heading]"),
					"support_comment", getParameter("book[support_comment]"),
					"support_feedback", Boolean.valueOf("true".equals(getParameter("book[support_feedback]"))),
					"enable_drm", getParameter("book[enable_drm]"));
			// Only books that are not an article, visual or static can change type; those three
			// keep theirs.
			if (!book.isArticle() && !book.isVisual() && !book.isStatic()) {
				String type = getParameter("book[type]");
				if (StringUtils.isNotEmpty(type)) {
					book.setType(ElementType2.valueOf(type));
				} else {
					book.setType(ElementType2.BOOK);
				}
			}
			book.save2();

			if (book.isArticle()) { // sync the article chapter title
				// Relies on the article having at least one chapter, as create adds; get(0) throws
				// IndexOutOfBoundsException on an empty list.
				Chapter chapter = book.getChapters().get(0);
				chapter.setTitle(book.getTitle()); // keep title in chapters
				chapter.setTitle(book.getTitle());
				chapter.setSubtitle(book.getSubtitle());
				chapter.setAuthor(book.getAuthor());
				chapter.save2();
			}
			// Runs after the book and its chapter are saved.
			new BookOwnerGuard(book).ensureOwner();
			addSendToHeader("/r/book/view/" + book.getId());
		} else {
			forward("/book/book_form.jsp");
		}
	}

	/**
	 * Creates a new version of an owned book after the same two quota checks as create, keyed by
	 * the book's own type. A BookQuota refusal answers 401, and a QuotaGate refusal sends the
	 * license limit response.
	 */
	@Secured(roles = {Role.WRITER, Role.VISUAL}, handler = BookAccessHandler.class, tags = { "owner" })
	@NoTransaction
	public void copy() {
		Book book = EntityDao.findFirstById(Book.class, getPathSegment(2));
		BookQuota quota = new BookQuota(book.getType());
		if (!quota.canCreate()) {
			response.sendError(401);
			return;
		}
		Product product = book.getType().renderType();
		// QuotaGate is looked up by getLowerName of the product that the book type renders as.
		QuotaGate quotaGate = QuotaGate.forMode(product.getLowerName());
		if (!quotaGate.canAddOne()) {
			LicenseManager.sendExceedBookLimit(request, response);
			return;
		}

		// The owner record is attached to the copy returned here, with the current user as owner
		// by id.
		Book newBook = book.incrementVersion();

		AccessControl prebuiltAccess = new AccessControl();
		prebuiltAccess.forAccessorId(AccessControlType.BOOK_OWNER,
									 newBook, getUser().getId());
		prebuiltAccess.save2();
		logger.info("book(" + book.getTitle() + "/" + book.getId() +
				")_copied_by_" + getUser().getUserid());
		// Responds with the full dashboard.
		list();
	}

	/**
	 * With chapter references enabled, a book whose chapters have referenced chapters is not
	 * deleted; a page listing them is shown instead. Otherwise the book is deleted and the
	 * dashboard is shown.
	 */
	@Secured(roles = {Role.WRITER, Role.VISUAL}, handler = BookAccessHandler.class, tags = { "owner" })
	@NoTransaction
	public void remove() {
		Book book = EntityDao.findFirstById(Book.class, getPathSegment(2));
		ListPanel referencedList = null;
		if (AppEnvironment.isChapterReferenceEnabled()) {
			referencedList = collectReferencedChapters(book);
		}
		// null means the feature is off or no chapter has referenced chapters.
		if (referencedList == null) {
			book.delete();
			list();
			logger.info("book(" + book.getTitle() + "/" + book.getId() +
					")_removed_by_" + getUser().getUserid());
		} else {
			request.setAttribute("book", book);
			request.setAttribute("chapter_panel", referencedList);
			forward("/book/book_remove_referenced.jsp");
		}
	}

	/**
	 * Returns null when no chapter has referenced chapters, because the panel is created lazily on
	 * the first non-empty list. Each item reads "chapter: [book of the referenced chapter]
	 * referenced chapter", e.g. "Intro: [Guide] Setup".
	 */
	private static ListPanel collectReferencedChapters(Book book) {
		ListPanel referencedList = null;
		for (Chapter chapter : book.getChapters()) {
			List<Chapter> referencedChapters = chapter.getReferencedChapters();
			if (!referencedChapters.isEmpty() && referencedList == null) {
				referencedList = new ListPanel();
			}
			for (Chapter refChapter : referencedChapters) {
				referencedList.addItem(chapter.getTitle() + ": [" +
						refChapter.getBook().getTitle() + "] " +
						refChapter.getTitle());
			}
		}
		return referencedList;
	}

	/**
	 * Writer-only follow-up to the confirmation page: it removes each referenced chapter from its
	 * own book, logging each one, and then deletes this book.
	 */
	@Secured(roles = {Role.WRITER}, handler = BookAccessHandler.class, tags = { "owner" })
	@NoTransaction
	public void removeWithReferenced() {
		Book book = EntityDao.findFirstById(Book.class, getPathSegment(2));
		for (Chapter chapter : book.getChapters()) {
			for (Chapter referencedChapter : chapter.getReferencedChapters()) {
				Book referencedBook = referencedChapter.getBook();
				logger.info("referenced_chapter(" + referencedChapter.getTitle() + "_" +
						referencedBook.getTitle() + "/" +
						referencedChapter.getId() + ")_removed_by_" +
						getUser().getUserid());
				referencedBook.removeChapter(referencedChapter);
			}
		}
		book.delete();
		list();
		logger.info("book(" + book.getTitle() + "/" + book.getId() +
				")_removed_by_" + getUser().getUserid());
	}

	/**
	 * Builds a stylesheet from the XML theme with the font size removed from the general, table
	 * header cell and table cell styles, and writes it as UTF-8 CSS.
	 */
	public void getCss() {
		response.setContentType("text/css; charset=UTF-8");

		XmlThemeLoader loader = new XmlThemeLoader();
		Theme theme = loader.load();
		theme.getStyle(ElementStyle2.GENERAL)
				.removeProperty(StyleProperty.FONT_SIZE);
		theme.getStyle(ElementStyle2.TABLE_HEADER_CELL)
				.removeProperty(StyleProperty.FONT_SIZE);
		theme.getStyle(ElementStyle2.TABLE_CELL)
				.removeProperty(StyleProperty.FONT_SIZE);
		StylesheetBuilder stylesheetBuilder = new StylesheetBuilder(theme, false);
		writeText(stylesheetBuilder.build());
	}
}
