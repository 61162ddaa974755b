/*
 * Handles the AJAX actions on single visual pages: reading and saving content with a version
 * check, creating, editing, moving, sorting and removing pages and groups, and keeping a per-book
 * preference of opened page ids. Every action is gated by role and by VisualAccessHandler, whose
 * tags let reviewers read while restructuring needs the owner. Replies are hand-built JSON,
 * rendered HTML fragments, or an X-JSON header carrying the page version.
 */
package com.zensario.visual.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.model.ModelDao;
import com.zensario.visual.domain.VisualPage;
import com.zensario.visual.domain.VisualPageType;
import com.zensario.visual.html.VisualPageRenderer;
import com.zensario.visual.html.VisualPageTab;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/visual_page")
public class VisualPageController extends RequestController {

	/**
	 * Stored content and layout content are written as raw, unquoted JSON values, so they must
	 * already be valid JSON. The comma before layout appears only after content, and a page with
	 * neither yields {}. An id that finds no page writes nothing.
	 */
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL, Role.READER }, handler = VisualAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void get() {
		String id = getPathSegment(2);
		VisualPage page = ModelDao.findById(VisualPage.class, id);
		if (page != null) {
			AttributeMap appData = new AttributeMap("version", page.getVersion());
			response.addHeader("X-JSON", appData.toString());
			response.setContentType("application/json; charset=UTF-8");

			writeText("{");
			String content = page.getContent();
			if (content != null) {
				writeText("\"content\": " + content);
			}

			VisualPage layout = page.getLayout();
			if (layout != null) {
				if (content != null) {
					writeText(", ");
				}
				writeText("\"layout\": " + layout.getContent());
				writeText(", ");
				writeText("\"layout_opacity\": " + page.getLayoutOpacity());
			}
			writeText("}");
		}
	}

	/**
	 * Path segment 3 is the version the client last loaded. If it matches, say 7 against a stored
	 * 7, parameter d replaces the content and the version read after saving goes back in X-JSON.
	 * If the stored version is 8, nothing is saved and a localized message naming the last updater
	 * and time is returned with version_conflict. A non-numeric segment throws
	 * NumberFormatException.
	 */
	@AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = { "owner", "collaborator" })
	@Transactional
	public void save() {
		String id = getPathSegment(2);
		VisualPage page = ModelDao.findById(VisualPage.class, id);
		if (page != null) {
			String dataAsString = getPathSegment(3);
			int clientVersion = Integer.parseInt(dataAsString);

			if (page.getVersion() == clientVersion) {
				String d = getParameter("d");
				page.setContent(d);
				page.applyPreSaveAnnotation();

				AttributeMap appData = new AttributeMap("version", page.getVersion());
				response.addHeader("X-JSON", appData.toString());
			} else {
				AttributeMap appData = new AttributeMap("version_conflict", "true");
				response.addHeader("X-JSON", appData.toString());

				HtmlBuilder html = new HtmlBuilder();
				html.openTag("div", "class", "conflict_message");
				html.openTag("span").localizedFormat("label.conflict_message", page.getUpdater(), page.getUpdateTime()).openTag("/span");
				html.openTag("a", "href", "#").localizedText("label.view").openTag("/a");
				html.openTag("/div");
				write(html);
			}
		}
	}

	/**
	 * Writes parameter d with no version comparison, so it replaces the content even where save
	 * would report a conflict.
	 */
	@AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = { "owner", "collaborator" })
	@Transactional
	public void override() {
		String id = getPathSegment(2);
		VisualPage page = ModelDao.findById(VisualPage.class, id);
		if (page != null) {

			String d = getParameter("d");
			page.setContent(d);
			page.applyPreSaveAnnotation();

			AttributeMap appData = new AttributeMap("version", page.getVersion());
			response.addHeader("X-JSON", appData.toString());
		}
	}

	/**
	 * Group pages throw. Otherwise the page id is added to the book's VISUAL_PAGES_ preference, a
	 * semicolon-separated list, before its tab is rendered.
	 */
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL, Role.READER }, handler = VisualAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	@Transactional
	public void getTab() {
		VisualPage page = VisualPage.findById(getPathSegment(2));
		if (page.isGroup()) {
			throw new IllegalArgumentException("visual_page_group_cannot_be_edited(" + page.getId() + ")");
		}

		// keep track of opened pages
		PreferenceSetting p = new PreferenceSetting("VISUAL_PAGES_" + page.getBook().getId());
		String s = p.getValue();
		if (StringUtils.isEmpty(s)) {
			s = page.getId();
		} else if (!(";" + s + ";").contains(";" + page.getId() + ";")) {
			s = page.getId() + ";" + s;
		}
		p.setAndSave(s);

		write3(new VisualPageTab(page));
	}

	/**
	 * Only drops the id from the opened-pages preference; the page itself stays.
	 */
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL, Role.READER }, handler = VisualAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	@Transactional
	public void close() {
		String id = getPathSegment(2);
		VisualPage page = VisualPage.findById(id);
		if (page != null) {
			Book book = page.getBook();
			removePageFromBookIndex(page, book);
		}
	}

	/**
	 * GET forwards to the settings form; POST builds the page and returns its rendered HTML. The
	 * page is appended, so with three pages already in the book it gets SORT 4.
	 */
	@AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = { "owner" })
	@Transactional
	public void create() {
		String bookId = getPathSegment(2);

		if (isPost()) {
			VisualPage page = new VisualPage();
			page.setTitle(getParameter("page[title]"));
			// checkLayoutId throws when the layout page's book fails the owner, collaborator or
			// reviewer check.
			page.setAttribute("LAYOUT_ID", checkLayoutId(getParameter("page[layout_id]")));
			page.setAttribute("BOOK_ID", bookId);

			List<VisualPage> visualPageList = VisualPage.findByBookId(bookId);
			page.setAttribute("SORT", visualPageList.size() + 1);
			page.setConfig("background_color", getParameter("page[background_color]"), "layout_opacity", getParameter("page[layout_opacity]"));

			String templateId = getParameter("page[template_id]");
			if (StringUtils.isNotBlank(templateId)) {
				VisualPage template = VisualPage.findById(templateId);
				// A template the user cannot read is ignored, and the page starts without content
				// and with no error.
				if (template != null && isReadable(template)) {
					page.setContent(template.getContent());
				}
			}

			String parentId = getParameter("page[parent_id]");
			if (StringUtils.isNotBlank(parentId)) {
				VisualPage parent = VisualPage.findById(parentId);
				if (parent != null && !isSameBook(parent, BookRepository.findBook(bookId))) {
					throw new IllegalArgumentException("parent_must_be_in_same_book");
				}
				page.setAttribute("PARENT_ID", parentId);
			}

			page.applyPreSaveAnnotation();

			HtmlBuilder html = new HtmlBuilder();
			VisualPageRenderer renderer = new VisualPageRenderer();
			renderer.appendPage(html, page);

			write(html);
		} else {
			request.setAttribute("id", bookId);
			request.setAttribute("page", new VisualPage());
			forward("/visual/visual_page_setting_form.jsp");
		}
	}

	/**
	 * POST applies title, layout and config and returns the title HTML, with background color and
	 * version in X-JSON; GET shows the filled settings form.
	 */
	@AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = { "owner" })
	@Transactional
	public void update() {
		if (isPost()) {
			VisualPage page = ModelDao.findById(VisualPage.class, getPathSegment(2));
			page.setTitle(getParameter("page[title]"));
			page.setAttribute("LAYOUT_ID", checkLayoutId(getParameter("page[layout_id]")));
			page.setConfig("background_color", getParameter("page[background_color]"), "layout_opacity", getParameter("page[layout_opacity]"));
			page.applyPreSaveAnnotation();

			AttributeMap appData = new AttributeMap("background_color", page.getBackgroundColor(), "version", page.getVersion());
			response.addHeader("X-JSON", appData.toString());
			writeText(page.getTitleHtml());
		} else {
			VisualPage page = ModelDao.findById(VisualPage.class, getPathSegment(2));
			request.setAttribute("page", page);
			forward("/visual/visual_page_setting_form.jsp");
		}
	}

	@AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = { "owner" })
	@Transactional
	public void remove() {
		VisualPage page = ModelDao.findById(VisualPage.class, getPathSegment(2));
		if (page != null) {
			// The book is read before delete and then used both to stamp it and to clean its
			// opened-pages preference.
			Book book = page.getBook();
			page.delete();
			ModelDao.stampModel(book);
			removePageFromBookIndex(page, book);
		}
	}

	/**
	 * Readable means the page's book exists and passes the owner, collaborator or reviewer check.
	 */
	private static boolean isReadable(VisualPage other) {
		Book book = other.getBook();
		return book != null && new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER).accessible();
	}

	/**
	 * Compares book ids; a missing book on either side counts as different.
	 */
	private static boolean isSameBook(VisualPage other, Book book) {
		Book otherBook = other.getBook();
		return otherBook != null && book != null && Objects.equals(otherBook.getId(), book.getId());
	}

	/**
	 * Returns the id unchanged; blank ids and ids that find no page pass without a check.
	 */
	private static String checkLayoutId(String layoutId) {
		if (StringUtils.isNotBlank(layoutId)) {
			VisualPage layout = VisualPage.findById(layoutId);
			if (layout != null && !isReadable(layout)) {
				throw new IllegalArgumentException("layout_not_accessible");
			}
		}
		return layoutId;
	}

	/**
	 * Rebuilds the list without the page id, so "5;7;9" minus 7 becomes "5;9"; a preference with
	 * no value is left untouched.
	 */
	private static void removePageFromBookIndex(VisualPage page, Book book) {
		PreferenceSetting p = new PreferenceSetting("VISUAL_PAGES_" + book.getId());
		if (p.getValue() != null) {
			StringBuilder sb = new StringBuilder();
			for (String s : p.getValue().split(";")) {
				if (!page.getId().equals(s)) {
					if (sb.length() > 0) {
						sb.append(";");
					}
					sb.append(s);
				}
			}
			p.setAndSave(sb.toString());
		}
	}

	/**
	 * Replaces the opened-pages preference with the id parameters in request order, skipping
	 * unknown ids. The key comes from the first found page's book, and nothing is saved when no
	 * page is found.
	 */
	@AccessControl2(roles = { Role.VISUAL, Role.WRITER, Role.READER }, handler = VisualAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	@Transactional
	public void sort() {
		Book book = null;
		StringBuilder sippets = new StringBuilder();
		for (String visualPageId : request.getParameterValues("id")) {
			VisualPage child = ModelDao.findById(VisualPage.class, visualPageId);
			if (child != null) {
				if (book == null) {
					book = child.getBook();
				}

				// only keep track of opened pages
				if (sippets.length() > 0) {
					sippets.append(";");
				}
				sippets.append(child.getId());
			}
		}

		if (book != null) {
			PreferenceSetting p = new PreferenceSetting("VISUAL_PAGES_" + book.getId());
			p.setAndSave(sippets.toString());
		}
	}

	/**
	 * A non-blank parent_id must name a group in the same book; a blank one is stored as given.
	 */
	@AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = { "owner" })
	@Transactional
	public void move() {
		VisualPage page = VisualPage.findById(getPathSegment(2));

		String parentId = getParameter("parent_id");
		if (StringUtils.isNotBlank(parentId)) {
			VisualPage parent = VisualPage.findById(parentId);
			if (!parent.isGroup()) {
				throw new IllegalArgumentException("parent_must_be_group");
			}
			if (!isSameBook(parent, page.getBook())) {
				throw new IllegalArgumentException("parent_must_be_in_same_book");
			}
		}
		page.setAttribute("PARENT_ID", parentId);

		page.markVersionUnchanged();
		page.save();

		int i = 0;
		// Siblings are numbered 1, 2, 3 in request order, skipping unknown ids and pages of other
		// books without using a number: a, x, b with x from another book give a=1, b=2.
		for (String id : request.getParameterValues("sibling")) {
			VisualPage child = ModelDao.findById(VisualPage.class, id);
			if (child != null && isSameBook(child, page.getBook())) {
				i++;
				child.setAttribute("SORT", i);
				child.markVersionUnchanged();
				child.save();
			}
		}
	}

	/**
	 * Like create, but for a GROUP page with only a title, appended with SORT one past the current
	 * page count.
	 */
	@AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = { "owner" })
	@Transactional
	public void createGroup() {
		if (isPost()) {
			String bookId = getPathSegment(2);

			VisualPage page = new VisualPage();
			page.setTitle(getParameter("group[title]"));
			page.setType(VisualPageType.GROUP);
			page.setAttribute("BOOK_ID", bookId);

			List<VisualPage> visualPageList = VisualPage.findByBookId(bookId);
			page.setAttribute("SORT", visualPageList.size() + 1);

			page.applyPreSaveAnnotation();

			HtmlBuilder html = new HtmlBuilder();
			VisualPageRenderer renderer = new VisualPageRenderer();
			renderer.appendPage(html, page);

			write(html);
		} else {
			request.setAttribute("group", new VisualPage());
			forward("/visual/visual_group_setting_form.jsp");
		}
	}

	/**
	 * POST saves only a new title and returns its HTML; GET shows the group form.
	 */
	@AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = { "owner" })
	@Transactional
	public void updateGroup() {
		if (isPost()) {
			VisualPage group = VisualPage.findById(getPathSegment(2));
			group.setTitle(getParameter("group[title]"));
			group.applyPreSaveAnnotation();
			writeText(group.getTitleHtml());
		} else {
			VisualPage group = VisualPage.findById(getPathSegment(2));
			request.setAttribute("group", group);
			forward("/visual/visual_group_setting_form.jsp");
		}
	}
}
