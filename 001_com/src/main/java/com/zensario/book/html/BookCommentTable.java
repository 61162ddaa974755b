/*
 * Renders the comment administration table: a header, then one row per comment. Each row carries
 * data attributes for subject, category and type. Its first cell is the book title joined to the
 * subject's title, which is a visual page, a chapter reached through an element id, or a chapter
 * by id. Then come the type label, a body preview, the author, the update time, the block label, a
 * reply flag and action links. Books and subject models are cached in maps for the life of the
 * table, so repeated categories and subjects are looked up once.
 */
package com.zensario.book.html;

import com.zensario.base.domain.ActionRecord;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.CommentType;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * This class renders a table that shows comments for book, visual page and chapter.
 *
 */
public class BookCommentTable extends TableRenderer {

	// --- logging
	private Logger logger = Logger.getLogger(BookCommentTable.class.getName());

	// --- local variables

	private List<Comment> comments;
	/**
	 * Books keyed by comment category. A lookup that returns null is stored, but get then returns
	 * null again, so only found books spare a repeat lookup.
	 */
	private Map<String, Book> books = new HashMap<>();
	/**
	 * VisualPage and Chapter objects share this map, keyed by comment subject, and are cast to the
	 * type the comment's type calls for.
	 */
	private Map<String, Model> models = new HashMap<>();

	// --- construction

	public BookCommentTable(List<Comment> comments) {
		this.comments = comments;
		renderHeader(new TableColumn("label.document"), new TableColumn("label.type", "100px"), new TableColumn("label.body"),
		        new TableColumn("label.author", "100px"), new TableColumn("label.recent_update_time", "150px"), new TableColumn("label.block", "80px"),
		        new TableColumn("label.reply", "80px"), new TableColumn("", "180px"));
		// Rows are built in the constructor right after the header, so the table is complete once
		// constructed.
		addRows();
	}

	// --- methods

	private void addRows() {

		for (Comment comment : this.comments) {
			// A NullPointerException in any row is logged with the comment id and rethrown, which
			// ends the whole table build.
			try {
				// 1: set row
				setRowId(comment.getId());
				// add row attributes
				Map<String, String> rowAttributes = new HashMap<>();
				rowAttributes.put("data-subject", comment.getSubject());
				rowAttributes.put("data-category", comment.getCategory());
				String dataType = null;
				// data-type is the VISUAL constant name for visual comments. Otherwise it is the
				// book's type name, or null when the category's book is not found.
				if (CommentType.VISUAL == comment.getType()) {
					dataType = CommentType.VISUAL.toString();
				} else {
					// appendHtml only returns the cached book for the category; it writes no HTML.
					Book book = appendHtml(comment.getCategory());
					dataType = (book != null) ? book.getType().toString() : null;
				}
				rowAttributes.put("data-type", dataType);
				setRowAttributes(rowAttributes);
				// 2: append book and subject
				StringBuilder bookAndSubject = new StringBuilder();
				// This second lookup of the same category is served from the books map when the
				// book was found above.
				Book book = appendHtml(comment.getCategory());
				bookAndSubject.append((book != null) ? book.getEscapedTitle(EscapeMode.MD) : I18n.translateCurrent("label.deleted_book"));
				String subjectHtml = null;
				CommentType type = comment.getType();
				if (CommentType.VISUAL == type) {
					String subject = comment.getSubject();
					VisualPage page = (VisualPage) models.get(subject);
					if (page == null) {
						page = VisualPage.findById(subject);
						models.put(subject, page);
					}
					subjectHtml = (page != null) ? page.getTitleHtml() : I18n.translateCurrent("label.deleted_visual_page");
				} else if (CommentType.ELEMENT == type) {
					Chapter chapter = null;
					String subject = comment.getSubject();
					// A subject of 33 or more characters containing '_' is cut to its first 16
					// characters for the element lookup. For example, "ABCDEFGHIJKLMNOP_" plus 16
					// more characters looks up "ABCDEFGHIJKLMNOP". Element lookups are not cached.
					if (subject != null && subject.length() >= 33 && subject.contains("_")) {
						// a long subject with '_' starts with the 16-character element id
						ChapterElement element = ModelDao.findById(ChapterElement.class, subject.substring(0, 16));
						if (element != null) {
							chapter = element.getChapter();
						}
					} else {
						ChapterElement element = ModelDao.findById(ChapterElement.class, subject);
						if (element != null) {
							chapter = element.getChapter();
						}
					}
					subjectHtml = (chapter != null) ? chapter.getEscapedTitle(EscapeMode.MD) : I18n.translateCurrent("label.deleted_chapter");
				} else {
					String subject = comment.getSubject();
					Chapter chapter = (Chapter) models.get(subject);
					if (chapter == null) {
						chapter = Chapter.findChapter(subject);
						models.put(subject, chapter);
					}
					subjectHtml = (chapter != null) ? chapter.getEscapedTitle(EscapeMode.MD) : I18n.translateCurrent("label.deleted_chapter");
				}
				// The " - " separator and subject are added only when there is non-blank subject
				// text.
				if (StringUtils.isNotBlank(subjectHtml)) {
					bookAndSubject.append(" ").append("-").append(" ");
					bookAndSubject.append(subjectHtml);
				}
				// Escaping is off because the titles come already escaped or as HTML from their
				// models.
				addRowCellWithMode(bookAndSubject.toString(), true, EscapeMode.FALSE);
				// 3: append type/body/author/update-time/block/reply/actions
				CommentType type1 = comment.getType();
				// VISUAL and BLOG get their own labels; every other comment type, ELEMENT
				// included, is labelled as book.
				addCell((CommentType.VISUAL == type1) ? I18n.translateCurrent("label.visual") : ((CommentType.BLOG == type1) ? I18n.translateCurrent("label.blog") : I18n.translateCurrent("label.book")));
				// The body preview is cut to 65 and ends with a "view_all" label link, passed as
				// raw HTML.
				addCellWithMode(comment.preview(65, ActionRecord.labelLink("view_all").toString()), EscapeMode.FALSE);
				addCell(Users.getEscapedNameById(comment.getCreator()));
				addTimestampCell(comment.getUpdateTime());
				addCell(comment.getBlockLabel());
				addLocalizedCell(comment.isReply() ? "label.yes" : "label.no");
				// Spam comments offer approve and remove; all others offer view, spam and remove.
				List<String> commentViewList = new ArrayList<>();
				if (comment.isSpam()) {
					commentViewList.add("approve");
				} else {
					commentViewList.add("view");
					commentViewList.add("spam");
				}
				commentViewList.add("remove");
				addLabelLinks(commentViewList.toArray(new String[0]));
			} catch (NullPointerException ne) {
				logger.info("NullPointException is occurred in comment whose id is " + comment.getId());
				throw ne;
			}
		}
	}

	/**
	 * Returns the book for a category from the books map, fetching and storing it on a miss.
	 */
	private Book appendHtml(String category) {
		Book book = books.get(category);
		if (book == null) {
			book = BookRepository.findBook(category);
			books.put(category, book);
		}
		return book;
	}
}
