/*
 * Serves one chapter, or one element of a chapter, as an HTML fragment page. load resolves the
 * target from the path into the shared publishing, book, chapter, chapterElement and idPrefix
 * fields. It answers 404 when nothing is found and 401 when access is refused. For a snapshot
 * publishing it swaps in the published chapter or the element's revision. It then sets request
 * attributes and forwards to the fragment JSP, with renderContent and elementsAfterHeading
 * building the body from the same fields.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AutoLoad;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.html.FootnotePanel;
import com.zensario.model.EntityDao;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/a")
@AutoLoad
public class FragmentController extends BaseController {

	/**
	 * Either the publishing named by the link segment or one picked during the access check; when
	 * set and not always-present, it selects published state instead of the live chapter.
	 */
	private Publishing publishing;
	private Book book;
	private Chapter chapter;
	private ChapterElement chapterElement;
	/**
	 * Set whenever the chapter-alias lookup fails and the element-alias lookup runs; renderContent
	 * then prefixes each rendered element id with it, e.g. prefix c1 and id e5 give c1_e5.
	 */
	private String idPrefix;

	@Override
	public void load() {
		String param1 = getPathSegment(1);
		String param2 = getPathSegment(2);
		// With two segments, the first is a publishing link, or failing that a key for
		// BookUtils.findBook, and the second is an id or alias; with one segment it is a bare
		// element or chapter id.
		if (StringUtils.isNotEmpty(param2)) {
			String postfixLink = param1;
			String id = param2;
			publishing = PublishingRepository.findByLink(postfixLink);
			if (publishing == null) {
				book = BookUtils.findBook(postfixLink);
			} else {
				book = BookUtils.findBook(publishing.getBookId());
			}
			if (book != null) {
				// Lookup order is chapter id, element id, chapter alias, element alias; each later
				// step runs only when the earlier ones found nothing.
				chapter = EntityDao.findFirstById(Chapter.class, id);
				if (chapter == null) {
					chapterElement = EntityDao.findFirstById(ChapterElement.class, id);
					if (chapterElement == null) {
						//	try searching for alias
						BookUtils bu = new BookUtils(book);
						chapter = bu.findChapterByAlias(id);
						if (chapter == null) {
							chapterElement = bu.findElementByAlias(id);
							idPrefix = bu.getChapterId();
						}
					}
					// An element found by id or alias brings its own chapter, which renderContent
					// and the editor link need.
					if (chapterElement != null && chapter == null) {
						chapter = chapterElement.getChapter();
					}
				}
			}
		} else {
			// Unlike the two-segment form, an element id is tried before a chapter id, and the
			// book comes from the entity itself.
			chapterElement = EntityDao.findFirstById(ChapterElement.class, param1);
			if (chapterElement != null) {
				chapter = chapterElement.getChapter();
				book = chapter.getBook();
			} else {
				chapter = EntityDao.findFirstById(Chapter.class, param1);
				if (chapter != null) {
					book = chapter.getBook();
				}
			}
		}
		if (book == null || (chapter == null && chapterElement == null)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		boolean	isAccessAllowed = false;
		// Without a link publishing, the first publicly accessible publishing grants access; it is
		// kept only when not always-present, so the snapshot step below applies its state.
		if (publishing == null) {
			//	Access allowed if book has a public publishing
			List<Publishing> publishings = PublishingRepository.listPublicByBookId(book.getId());
			for (Publishing p : publishings) {
				if (p.isPublicAccessible()) {
					isAccessAllowed = true;
					if (!p.isAlwaysPresent()) {
						publishing = p;
					}
					break;
				}
			}
		} else {
			isAccessAllowed = publishing.isPublicAccessible();
		}
		if (!isAccessAllowed) {
			//	Access allowed if user has author, collaborator or reviewer grant
			BookAccessChecker	checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER);
			isAccessAllowed = checker.accessible();
		}
		if (!isAccessAllowed) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		// For a whole chapter, applyToBook is called and the chapter with the same id is taken
		// from the book; if none matches, the live chapter stays. A single element is replaced by
		// its revision at the publishing time tag.
		if (publishing != null && !publishing.isAlwaysPresent()) {
			if (chapterElement == null) {
				publishing.applyToBook(book);
				for (Chapter ch : book.getChapters()) {
					if (ch.getId().equals(chapter.getId())) {
						chapter = ch;
						break;
					}
				}
			} else {
				chapterElement = (ChapterElement)chapterElement.getRevisionAtTime(publishing.getTimeTagInMillis());
			}
		}
		Theme	theme = book.getWebTheme();
		request.setAttribute("book", book);
		request.setAttribute("theme", theme);
		// Edit link only for owners and collaborators, not reviewers; chapter ch1 with element e7
		// gives /r/editor/edit/ch1#e7, a whole chapter /r/editor/edit/ch1.
		request.setAttribute(
				"editor",
				(new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR)).accessible() ?
						"/r/editor/edit/" + chapter.getId() + (chapterElement == null ? "" : "#" + chapterElement.getId())
						: null);
		// A non-heading element leaves the title null; only headings and whole chapters supply
		// one, with HTML tags stripped.
		String pageTitle = null;
		if (chapterElement != null) {
			if (chapterElement.isHeading()) {
				pageTitle = chapterElement.getContent();
			}
		} else {
			pageTitle = chapter.getTitle();
		}
		if (pageTitle != null) {
			pageTitle = AppEnvironment.stripHtmlTags(pageTitle);
		}
		request.setAttribute("title", pageTitle);
		request.setAttribute("content", renderContent(theme));
		forward("/book/fragment.jsp");
	}

	private void ensureWriter()  {
		String param1 = getPathSegment(1);
		String param2 = getPathSegment(2);
		if (StringUtils.isNotEmpty(param2)) {
			String postfixLink = param1;
			String id = param2;
			publishing = PublishingRepository.findByLink(postfixLink);
			if (publishing == null) {
				book = BookUtils.findBook(postfixLink);
			} else {
				book = BookUtils.findBook(publishing.getBookId());
			}
			if (book != null) {
				chapter = EntityDao.findFirstById(Chapter.class, id);
				if (chapter == null) {
					chapterElement = EntityDao.findFirstById(ChapterElement.class, id);
					if (chapterElement == null) {
						//	try searching for alias
						BookUtils bu = new BookUtils(book);
						chapter = bu.findChapterByAlias(id);
						if (chapter == null) {
							chapterElement = bu.findElementByAlias(id);
							idPrefix = bu.getChapterId();
						}
					}
					if (chapterElement != null && chapter == null) {
						chapter = chapterElement.getChapter();
					}
				}
			}
		} else {
			chapterElement = EntityDao.findFirstById(ChapterElement.class, param1);
			if (chapterElement != null) {
				chapter = chapterElement.getChapter();
				book = chapter.getBook();
			} else {
				chapter = EntityDao.findFirstById(Chapter.class, param1);
				if (chapter != null) {
					book = chapter.getBook();
				}
			}
		}
	}

	private void resolveFromIds(String postfixLink, String id) {
		publishing = PublishingRepository.findByLink(postfixLink);
		if (publishing == null) {
			book = BookUtils.findBook(postfixLink);
		} else {
			book = BookUtils.findBook(publishing.getBookId());
		}
		if (book == null) {
			return;
		}
		chapter = EntityDao.findFirstById(Chapter.class, id);
		if (chapter == null) {
			chapterElement = EntityDao.findFirstById(ChapterElement.class, id);
			if (chapterElement == null) {
				//	try searching for alias
				BookUtils bu = new BookUtils(book);
				chapter = bu.findChapterByAlias(id);
				if (chapter == null) {
					chapterElement = bu.findElementByAlias(id);
					idPrefix = bu.getChapterId();
				}
			}
			if (chapterElement != null && chapter == null) {
				chapter = chapterElement.getChapter();
			}
		}
	}

	private boolean parseMultipartParameters() {
		boolean	isAccessAllowed = false;
		if (publishing == null) {
			//	Access allowed if book has a public publishing
			List<Publishing> publishings = PublishingRepository.listPublicByBookId(book.getId());
			for (Publishing p : publishings) {
				if (p.isPublicAccessible()) {
					isAccessAllowed = true;
					if (!p.isAlwaysPresent()) {
						publishing = p;
					}
					break;
				}
			}
		} else {
			isAccessAllowed = publishing.isPublicAccessible();
		}
		if (!isAccessAllowed) {
			//	Access allowed if user has author, collaborator or reviewer grant
			BookAccessChecker	checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER);
			isAccessAllowed = checker.accessible();
		}
		return isAccessAllowed;
	}

	private String getRequestParameters() {
		return (new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR)).accessible() ?
				"/r/editor/edit/" + chapter.getId() + (chapterElement == null ? "" : "#" + chapterElement.getId())
				: null;
	}

	private String pageTitle() {
		String pageTitle = null;
		if (chapterElement != null) {
			if (chapterElement.isHeading()) {
				pageTitle = chapterElement.getContent();
			}
		} else {
			pageTitle = chapter.getTitle();
		}
		if (pageTitle != null) {
			pageTitle = AppEnvironment.stripHtmlTags(pageTitle);
		}
		return pageTitle;
	}

	/**
	 * A whole chapter is flattened through the publishing, a heading yields the elements under it,
	 * and any other element renders alone. NumberingContext is set to the chapter and released in
	 * finally even when rendering throws.
	 */
	private StringBuilder renderContent(Theme theme) {
		StringBuilder html = new StringBuilder();
		try {
			NumberingContext	nContext = NumberingContext.current();
			nContext.setChapter(chapter);
			List<ChapterElement>	elements = chapterElement == null ?
					(new ChapterFlattener(publishing)).flattenChapter(chapter)
					: chapterElement.isHeading() ? elementsAfterHeading(chapter, chapterElement) : new ArrayList<ChapterElement>();
			// Only a non-heading element is put in the list; for a heading, just the elements
			// below it are rendered.
			if (chapterElement != null && !chapterElement.isHeading()) {
				elements.add(0, chapterElement);
			}
			// Changes ids on the element objects before rendering, so the output carries the
			// prefixed ids.
			if (idPrefix != null) {
				for (ChapterElement element : elements) {
					element.setId(idPrefix + "_" + element.getId());
				}
			}
			for (ChapterElement element : elements) {
				// Elements whose doUpdate is false are skipped; each rendered one is first set as
				// the current numbering source.
				if (element.doUpdate()) {
					nContext.setCurrentSource(element.getId());
					html.append(element.toHtml(theme));
				}
			}
			// The footnote panel is appended once, after all elements.
			FootnotePanel footnotePanel = new FootnotePanel();
			html.append(footnotePanel.getText());
		} finally {
			NumberingContext.release();
		}
		return html;
	}

	private List<ChapterElement> selectElements() {
		if (chapterElement != null) {
			if (chapterElement.isHeading()) {
				return elementsAfterHeading(chapter, chapterElement);
			}
			List<ChapterElement>	list = new ArrayList<ChapterElement>();
			list.add(chapterElement);
			return list;
		} else {
			return (new ChapterFlattener(publishing)).flattenChapter(chapter);
		}
	}

	/**
	 * Collects the elements after the given heading in the flattened chapter, stopping before the
	 * first later heading whose type compares less than or equal to its type. Example: [H(e1), p1,
	 * p2, H(e4)] with e4's type comparing at or below e1's gives [p1, p2]. If the id never
	 * matches, the list is empty.
	 */
	private List<ChapterElement> elementsAfterHeading(Chapter chapter, ChapterElement chapterElement) {
		List<ChapterElement> elements = new ArrayList<ChapterElement>();
		boolean hit = false;
		for (ChapterElement e : (new ChapterFlattener(publishing)).flattenChapter(chapter)) {
			if (!hit) {
				if (e.getId().equals(chapterElement.getId())) {
					hit = true;
				}
			} else {
				if (e.isHeading() && e.getType().compareTo(chapterElement.getType()) <= 0) {
					break;
				}
				elements.add(e);
			}
		}
		return elements;
	}

}
