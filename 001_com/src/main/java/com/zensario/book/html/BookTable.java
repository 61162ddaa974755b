/*
 * Renders the book table for a user, all inside the constructor. A header is written whose columns
 * depend on read-only mode and on whether projects exist for the filter. Then comes one row per
 * book with a title link, metadata, public publishing links, the update time and, unless
 * read-only, an action cell. Quota and license checks decide whether ordinary and visual books can
 * be created, and those flags govern the copy action. In service mode, non-admin users get their
 * default books placed at the front of the list.
 */
package com.zensario.book.html;

import com.zensario.AppType;
import com.zensario.quota.LicenseChecker;
import com.zensario.base.AppHelper;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.Publishing;
import com.zensario.html.component.UIWatch;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectFilterMenu;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BookTable extends TableRenderer {
	
	private List<Book> books;
	private User user;
	
	/**
	 * Read-only mode has no project column and no action column, and it leaves projectFilter null.
	 */
	private boolean readOnly;
	
	/**
	 * True only when both the book quota and the book license allow one more; copying a non-visual
	 * book requires it, and visualEnabled plays the same role for visual books.
	 */
	private boolean bookEnabled;
	private boolean visualEnabled;
	
	private ProjectFilterMenu projectFilter;
	
	/**
	 * Loaded when the table is created; it marks which rows show a watched icon.
	 */
	private Set<String> watchedBookIds = Watches.getWatchedSubjects();
	
	public BookTable(List<Book> books, User user) {
		this(books, user, false);
	}
	
	public BookTable(List<Book> books, User user, boolean readOnly) {
		this.books = books;
		this.user = user;
		this.readOnly = readOnly;
		
		if (new BookQuota().canCreate() && LicenseChecker.ofType(AppType.BOOK.getId()).allowsOneMore()) {
			bookEnabled = true;
		}
		
		if (new BookQuota(DocumentType.VISUAL).canCreate()
				&& LicenseChecker.ofType(AppType.VISUAL.getId()).allowsOneMore()) {
			visualEnabled = true;
		}
		
		if (AppUtils.isServiceMode() && this.user.isAdmin() == false) {
			// default books go to the top of the list
			this.books.addAll(0, AppHelper.findDefaultBooks(this.user));
		}
		
		// Without stored preferences, the table is highlighted as sorted by UPDATE_TIME,
		// descending.
		setSortHighlight(
		    this.user.getPreference("book_sort_column", "UPDATE_TIME"),
		    this.user.getPreference("book_sort_mode", "desc"));
		
		// idx moves forward as columns are filled, so the seven fixed columns shift right by one
		// when a project column comes first.
		int idx = 0;
		TableColumn[] columns;
		
		// Column counts: read-only has the 7 fixed columns; otherwise the action column makes 8,
		// and the project column makes 9.
		if (readOnly) {
			columns = new TableColumn[7];
		}
		else {
			projectFilter = new ProjectFilterMenu(this.user.getPreference("book_q_project"));

			if (projectFilter.hasProjects()) {
				columns = new TableColumn[9];
				
				columns[idx++] = new TableColumn(projectFilter.render(), "120px");
			}
			else {
				columns = new TableColumn[8];
			}
		}
		
		columns[idx++] = new TableColumn("label.title", null, "TITLE");
		columns[idx++] = new TableColumn("label.subtitle", null, "SUBTITLE");
		columns[idx++] = new TableColumn("label.edition", null, "EDITION");
		columns[idx++] = new TableColumn("label.author", null, "AUTHOR");
		columns[idx++] = new TableColumn("label.locale", null, "LOCALE");
		columns[idx++] = new TableColumn("label.is_public", null);
		columns[idx++] = new TableColumn("label.recent_update_time", "150px", "UPDATE_TIME");
		
		if (!readOnly) {
			// The action column takes the last slot: index 7 without projects, 8 with them.
			columns[idx] = new TableColumn("", "180px");
		}
		
		renderHeader(columns);
		
		for (Book book : books) {
			setRowId(book.getId());
			
			// readOnly is tested first, so the null projectFilter of read-only mode is never
			// dereferenced; the same short-circuit protects the title cell below.
			if (!readOnly && projectFilter.hasProjects()) {
				String buffer = "";
				
				String projectId = (String) book.getAttribute("PROJECT_ID");
				
				if (StringUtils.isNotBlank(projectId)) {
					Project project = ModelDao.findById(Project.class, projectId);
					
					if (project != null) {
						// Escaped once and used for both the title attribute and the visible text.
						String projectName = project.getEscapedName(EscapeMode.TRUE);
						
						buffer = new StringBuilder().append("<span class=\"project\" title=\"").append(projectName)
								.append("\">").append(projectName).append("</span>").toString();
					}
				}
				
				// A blank project id or an unknown project still adds an empty cell, keeping the
				// columns aligned.
				addRowCellWithMode(buffer, true, EscapeMode.FALSE);
			}
			
			String escapedTitle = book.getEscapedTitle(EscapeMode.MD);
			String labelView = book.getLabelView();
			String watchIconView = new UIWatch(WatchType.BOOK, book,
					watchedBookIds.contains(book.getId())).toHtml();
			String documentLink = watchIconView + "<a href='/!#/r/book/view/" + book.getId() + "' class='view " +
				book.getType().toString().toLowerCase() + "_type'>" +
				escapedTitle + "</a>" + labelView;
			
			// The second argument is true exactly when this is the row's first cell, as it was for
			// the project cell above.
			addRowCellWithMode(
			    documentLink,
			    readOnly || !projectFilter.hasProjects(),
			    EscapeMode.FALSE);
			
			addCell(book.getSubtitle());
			addCell(book.getEdition());
			addCell(book.getAuthor());
			addLocaleCell(book.getLocale());
			
			String publishedIconView = buildPublishingLinks(book);
			
			addRowCellWithMode(publishedIconView, false, EscapeMode.FALSE);
			
			addDateCell(book.getUpdateTimeInMillis());
			
			if (!readOnly) {
				// Owners get a menu cell of several links; other users get one link cell chosen by
				// book kind.
				BookAccessChecker c = new BookAccessChecker(book, AccessControlType.BOOK_OWNER);
				
				if (c.accessible()) {
					StringBuilder menu = new StringBuilder();
					
					if (book.isVisual()) {
						menu.append(String.format("<a href='#' class='%s'>%s</a>",
								"edit_visual", I18n.translateCurrent("label.edit") + "..."));
					}
					else if (book.isStatic()) {
						menu.append(String.format("<a href='#' class='%s'>%s</a>",
								"view_static", I18n.translateCurrent("label.view") + "..."));
					}
					else {
						menu.append(String.format("<a href='#' class='%s'>%s</a>",
								"web_viewer", I18n.translateCurrent("label.web_viewer") + "..."));
					}
					
					// Copy is offered only for books that are neither static nor video, and only
					// when the matching creation flag is set: bookEnabled for ordinary books,
					// visualEnabled for visual ones.
					if (!book.isStatic() && !book.isVideo() && ((!book.isVisual() && bookEnabled)
					        || (book.isVisual() && visualEnabled))) {
						menu.append(String.format("<a href='#' class='%s'>%s</a>",
								"copy", I18n.translateCurrent("label.copy")));
					}
					
					menu.append(String.format("<a href='#' class='%s'>%s</a>",
							"remove", I18n.translateCurrent("label.remove")));
					
					addRowCellWithMode(menu.toString(), false, EscapeMode.FALSE);
				}
				else {
					if (book.isVisual()) {
						// Non-owners of a visual book see Edit when they have collaborator access
						// and View otherwise; both use the edit_visual class.
						if (book.hasCollaboratorAccess(user)) {
							addClassedLinkCell(I18n.translateCurrent("label.edit") + "...", "edit_visual", "#");
						}
						else {
							addClassedLinkCell(I18n.translateCurrent("label.view") + "...", "edit_visual", "#");
						}
					}
					else if (book.isStatic()) {
						addClassedLinkCell(I18n.translateCurrent("label.view") + "...", "view_static", "#");
					}
					else {
						// Only the web viewer link carries a real path, built from the book id;
						// the others use "#".
						addClassedLinkCell(I18n.translateCurrent("label.web_viewer") + "...", "web_viewer",
								new StringBuilder().append("/r/viewer/book/").append(book.getId()).toString());
					}
				}
			}
		}
	}
	
	/**
	 * Returns one styled link per public publishing, pointing at "/" plus its link and labelled
	 * with that path plus "...". A publishing link of docs/guide, for example, gives href
	 * /docs/guide and text /docs/guide....
	 */
	private static String buildPublishingLinks(Book book) {
		StringBuilder buffer = new StringBuilder();
		
		for (Publishing visible : AppHelper.findPublicPublishingsOf(book)) {
			String link = new StringBuilder().append("/").append(visible.getLink()).toString();
			
			buffer.append(Watches.createStyledLink(link, "web_viewer", link + "...").toString());
		}
		
		return buffer.toString();
	}
	
}
