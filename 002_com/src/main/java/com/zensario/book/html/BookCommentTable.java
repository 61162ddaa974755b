/*
 * Builds an HTML table of comments, one row per comment, from the list given to the constructor;
 * the constructor writes the headers and every row straight away. Each row shows the document
 * title, site type, a body summary, author, update time, block label, reply flag and action links.
 * It also carries data attributes for the comment's subject, category and type. Books are fetched
 * through EntityDao and cached in books by category id. Chapters and visual pages are fetched and
 * cached in subjectCache by subject id, so comments on the same document reuse one lookup.
 */
package com.zensario.book.html;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.SiteType;
import com.zensario.base.domain.UserCache;
import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.EntityDao;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class BookCommentTable extends TableRenderer {
	private Logger logger = Logger.getLogger(BookCommentTable.class.getName());

	/**
	 * Raw list that must hold only Comment objects, since addCommentRows casts each element.
	 */
	private List comments;
	/**
	 * Book per category id, filled by addSpanRow; a category with no book is stored with a null
	 * value.
	 */
	private Map books = new HashMap();
	/**
	 * Chapter or VisualPage per subject id; addCodeCell and append3 both read and fill this one
	 * map.
	 */
	private Map subjectCache = new HashMap();

	public BookCommentTable(List comments) {
		this.comments = comments;
		// Headers are set before any row so that the eight cells each row adds line up with the
		// eight columns.
		renderHeader();
		addCommentRows();
	}

	private void renderHeader() {
		// The last column has no label and holds the action links.
		setHeaders(new TableColumn[] {
	  		new TableColumn("label.document"),
	  		new TableColumn("label.type", "100px"),
	  		new TableColumn("label.body"),
	  		new TableColumn("label.author", "100px"),
	  		new TableColumn("label.recent_update_time", "150px"),
	  		new TableColumn("label.block", "80px"),
	  		new TableColumn("label.reply", "80px"),
	  		new TableColumn("", "180px"),
		});
	}

	private void addCommentRows() {
		Comment comment;
		for (Iterator iterator=comments.iterator(); iterator.hasNext();) {
			comment = (Comment) iterator.next();
			try {
				// A NullPointerException from a row is logged with that comment's id and then
				// rethrown, so it aborts the whole table rather than skipping the row.
				addCommentRow(comment);
			} catch (NullPointerException npe) {
				logger.info("NullPointException is occurred in comment whose id is " + comment.getId());
				throw npe;
			}
		}
	}

	private void addCommentRow(Comment comment) {
		
		// Row id and data attributes are set before addCellOpeningRow, which is passed true for
		// the row's first cell.
		setRowId(comment.getId());
		setRowAttributes(dataAttributes(comment));		
		addCellOpeningRow(buildTitle(comment), true);
		addCell(typeLabel(comment));			
		addCell(comment.summarize(65, CssLength.createLabelLink("view_all").toString()));
		addCell(UserCache.getUserName(comment.getCreator()));
		addCell(formatTimestamp(comment.getUpdateTime()));
		addCell(comment.getBlockLabel());
		addCell(comment.isReply() ? I18n.getText("label.yes") : I18n.getText("label.no"));
		// Action names come from buildActions and depend on the comment's spam flag.
		addActionLinks(buildActions(comment));
	}	

	private Map dataAttributes(Comment comment) {
		Map attributes = new HashMap();
		attributes.put("data-subject", comment.getSubject());
		attributes.put("data-category", comment.getCategory());
		String type;
		// Visual comments are typed VISUAL directly; any other comment takes the type of the book
		// found by its category id, or an empty string when no book is found.
		if (SiteType.VISUAL == comment.getType()) {
			type = SiteType.VISUAL.toString();			
		} else {
			Book book = addSpanRow(comment.getCategory());
			type = book != null ? book.getType().toString() : "";			
		}
		attributes.put("data-type", type);
		return attributes;
	}
	
	private String buildTitle(Comment comment) {
		StringBuilder builder = new StringBuilder();
		Book book = addSpanRow(comment.getCategory());
		// The title is the book title or a deleted-book label, then " - " and the page or chapter
		// title when that is not blank, for example "Guide - Setup"; a missing page or chapter
		// falls back to its deleted label, which is appended the same way.
		builder.append(book != null ? book.getTitle() : I18n.getText("label.deleted_book"));
		
		String name;
		if (SiteType.VISUAL == comment.getType()) {
			VisualPage page = append3(comment.getSubject());
			name = page != null ? page.getTitle() : I18n.getText("label.deleted_visual_page");
		} else {
			Chapter chapter = addCodeCell(comment.getSubject());
			name = chapter != null ? chapter.getTitle() : I18n.getText("label.deleted_chapter");
		}
		
		if (StringUtils.isNotBlank(name)) {
			builder.append(" -").append(" ");
			builder.append(name);
		}
		return builder.toString();
	}
	
	/**
	 * Any type other than VISUAL or BLOG, including null, is labelled as a book.
	 */
	private static String typeLabel(Comment comment) {
		SiteType type = comment.getType();
		if (SiteType.VISUAL == type) {
			return I18n.getText("label.visual");
		}
		if (SiteType.BLOG == type) {
			return I18n.getText("label.blog");
		}
		return I18n.getText("label.book");
	}
	
	private String bookTitle(Comment comment) {
		Book book = addSpanRow(comment.getCategory());
		if (book != null) {
			return book.getTitle();
		}
		return I18n.getText("label.deleted_book");
	}

	private Book addSpanRow(String theEn) {
		Book e = (Book) books.get(theEn);
		if (e == null) {
			// The database is queried only when books has no non-null entry for this category id.
			e = (Book) EntityDao.findFirstById(Book.class, theEn);
			books.put(theEn, e);
		}
		return e;
	}
	
	private String subjectTitle(Comment comment) {
		if (SiteType.VISUAL == comment.getType()) {
			VisualPage page = append3(comment.getSubject());
			return page != null ? page.getTitle() : I18n.getText("label.deleted_visual_page");
		} else {
			Chapter chapter = addCodeCell(comment.getSubject());
			return chapter != null ? chapter.getTitle() : I18n.getText("label.deleted_chapter");
		}
	}
	
	private Chapter addCodeCell(String rnc) {
		Chapter e = (Chapter) subjectCache.get(rnc);
		if (e == null) {		
			// The result of Chapter.setValue is cached by subject id; append3 does the same for
			// visual pages in the same map.
			e = Chapter.setValue(rnc);
			subjectCache.put(rnc, e);
		}
		return e;			
	}

	private VisualPage append3(String vpc) {
		VisualPage e = (VisualPage) subjectCache.get(vpc);
		if (e == null) {		
			e = VisualPage.setValue(vpc);
			subjectCache.put(vpc, e);
		}
		return e;			
	}

	private static String[] buildActions(Comment comment) {
		List<String> actions = new ArrayList<String>();
		// Spam comments offer approve and remove; all other comments offer view, spam and remove.
		if (comment.isSpam()) {
			actions.add("approve");			
		} else {
			actions.add("view");
			actions.add("spam");
		}
		actions.add("remove");
		return (String[]) actions.toArray(new String[0]);
	}
}
