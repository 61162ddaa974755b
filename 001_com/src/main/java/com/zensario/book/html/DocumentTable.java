/*
 * Builds the viewer's book list table. The constructor runs access-control queries through
 * ModelDao.forEachModel, each with a criteria callback and then a per-record callback, to fill the
 * id sets and the owner-name map. It then loads public links and renders the header. Only after
 * that does it call populateRows, which reads those fields to pick each book's title markup and
 * action cell.
 */
package com.zensario.book.html;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.model.ModelDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The document table for UI rendering.
 */
public class DocumentTable extends TableRenderer {
	
	private List<Book> books;
	/**
	 * Subject ids of project leader or member grants held by the viewer; populateRows compares
	 * them with each book's R_PROJECT_ID.
	 */
	private Set<String> projectAccessIds = new HashSet<>();
	/**
	 * Ids of books where the viewer, one of the viewer's groups, or all users hold a BOOK_OWNER
	 * grant.
	 */
	private Set<String> ownerIds = new HashSet<>();
	private Set<String> otherAccessIds = new HashSet<>();
	/**
	 * Ids of books with a BOOK_OWNER grant to the PROJECT_MEMBERS accessor; memberIds holds the
	 * collaborator and reviewer grants to that accessor.
	 */
	private Set<String> leaderIds = new HashSet<>();
	private Set<String> memberIds = new HashSet<>();
	private Map<String, StringBuilder> ownerNames = new HashMap<>();
	private User user;
	
	private Map<String, String> publicLinks = new HashMap<>();
	
	/**
	 * The constructor.
	 * @param books the books to list
	 * @param user the viewer
	 */
	public DocumentTable(List<Book> books, User user) {
		this.books = books;
		this.user = user;
		// Every identity the viewer can act as: the viewer's own id, the ALL_USERS marker and each
		// group id. A grant to any of them counts for the viewer.
		Set<String> accessors = new HashSet<>();
		accessors.add(user.getId());
		accessors.add(AccessorType.ALL_USERS.toString());
		user.getGroups().forEach(g -> accessors.add(g.getId()));
		ModelDao.forEachModel(AccessControl.class, c -> {
			c.addInEnums("R_TYPE",
					AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR,
					AccessControlType.BOOK_REVIEWER);
			c.addInSet("R_ACCESSOR", accessors);
		}, acc -> {
			if (acc.getType() == AccessControlType.BOOK_OWNER){
				ownerIds.add(acc.getSubject());
			}else{
				otherAccessIds.add(acc.getSubject());
			}
		});
		ModelDao.forEachModel(AccessControl.class, c -> {
			c.addInEnums("R_TYPE",
					AccessControlType.PROJECT_LEADER, AccessControlType.PROJECT_MEMBER);
			c.addInSet("R_ACCESSOR", accessors);
		}, acc -> {
			projectAccessIds.add(acc.getSubject());
		});
		// This query is not limited to the viewer's accessors; it finds books shared with project
		// members in general, and populateRows pairs it with projectAccessIds.
		ModelDao.forEachModel(AccessControl.class, c -> {
			c.addInEnums("R_TYPE",
					AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR,
					AccessControlType.BOOK_REVIEWER);
			c.addInEnums("R_ACCESSOR", AccessorType.PROJECT_MEMBERS);
		}, acc -> {
			if (acc.getType() == AccessControlType.BOOK_OWNER){
				leaderIds.add(acc.getSubject());
			}else{
				memberIds.add(acc.getSubject());
			}
		});
		
		Map<String, User> userSet = new HashMap<>();
		ModelDao.forEachModel(User.class, u -> {
			userSet.put(u.getId(), u);
		});
		Map<String, Group> groupSet = new HashMap<>();
		ModelDao.forEachModel(Group.class, g -> {
			groupSet.put(g.getId(), g);
		});
		ModelDao.forEachModel(AccessControl.class, c -> {
			c.addInEnums("R_TYPE", AccessControlType.BOOK_OWNER);
		}, acc -> {
			String subject = acc.getSubject();
			// A comma precedes every name after the first, so a book owned by a user and a group
			// gives "UserName, GroupName".
			if (!ownerNames.containsKey(subject)) ownerNames.put(subject, new StringBuilder());
			StringBuilder builder = ownerNames.get(subject);
			if (builder.length() > 0) builder.append(", ");
			String accessor = acc.getAccessor();
			// The project-members marker shows a translated label; any other accessor is looked up
			// as a user first, then as a group.
			if (accessor.equals(AccessorType.PROJECT_MEMBERS.toString())){
				builder.append(I18n.translateCurrent("label.project_members"));
			}else{
				User u = userSet.get(accessor);
				if (u != null){
					builder.append(u.getEscapedName(EscapeMode.TRUE));
				}else{
					Group g = groupSet.get(accessor);
					if (g != null) builder.append(g.getEscapedName(EscapeMode.TRUE));
				}
			}
		});
		
		// get public links
		ModelDao.forEachModel(Publishing.class, c -> {
			c.addEqual("R_IS_PUBLIC", true);
		}, p -> {
			// Keyed by book id, so a later public publishing for the same book replaces an earlier
			// one; a link "abc" is stored as "/abc".
			publicLinks.put(p.getBookId(), new StringBuilder("/").append(p.getLink()).toString());
		});
		
		// Sort column and direction come from the viewer's stored preferences, defaulting to TITLE
		// ascending.
		setSortHighlight(user.getPreference("document_sort_column", "TITLE"), user.getPreference("document_sort_mode", "asc"));
		// Nine columns, matching the nine cells populateRows adds to each row.
		TableColumn[] cols = {
				new TableColumn("", "10px; min-width: 10px;"),
				new TableColumn("label.title", null, "TITLE"),
				new TableColumn("label.subtitle", null, "SUBTITLE"),
				new TableColumn("label.edition", null, "EDITION"),
				new TableColumn("label.owner", null, "AUTHOR"),
				new TableColumn("label.locale", null, "LOCALE"),
				new TableColumn("label.is_public", null),
				new TableColumn("label.recent_update_time", "150px", "UPDATE_TIME"),
				new TableColumn("", "180px")
		};
		renderHeader(cols);
		
		populateRows();
	}

	private void populateRows(){
		int no = 0;
		for (Book book : books) {
			no++;
			String bookId = book.getId();
			setRowId(bookId);
			addCodeRowCell(Integer.toString(no), true);
			String title = book.getEscapedTitle(EscapeMode.MD);
			String labelView= book.getLabelView();
			// Viewing is allowed on a direct book grant, or when the viewer belongs to the book's
			// project and the book is shared with project members.
			boolean viewAllowed = ownerIds.contains(bookId) || otherAccessIds.contains(bookId);
			if (!viewAllowed){
				viewAllowed = projectAccessIds.contains(book.getStringAttribute("R_PROJECT_ID")) && (leaderIds.contains(bookId) || memberIds.contains(bookId));
			}
			if (viewAllowed){
				title = new StringBuilder("<a href='#' class='view ")
						.append(book.getType().toString().toLowerCase())
						.append("_type'>")
						.append(title)
						.append("</a>").toString();
			}else{
				title = new StringBuilder("<span class='view ")
						.append(book.getType().toString().toLowerCase())
						.append("_type'>")
						.append(title)
						.append("</span>").toString();
			}
			// The title is already escaped with EscapeMode.MD and wrapped in markup, so the cell
			// is added without further escaping.
			addCellWithMode(title+labelView, EscapeMode.FALSE);
			addCell(book.getSubtitle());
			addCell(book.getEdition());
			addCell(ownerNames.containsKey(bookId) ? ownerNames.get(bookId).toString() : "");
			addLocaleCell(book.getLocale());
			String publicLink = null;
			// For a stored link "/abc" the cell shows "/abc..." linking to "/abc"; books without a
			// public publishing get an empty cell.
			addRowCellWithMode(publicLinks.containsKey(bookId) ? Watches.createStyledLink(publicLink = publicLinks.get(bookId), "web_viewer", new StringBuilder(publicLink).append("...").toString()).toString() : "", false, EscapeMode.FALSE);
			addDateCell(book.getUpdateTimeInMillis());
			// Owner rights come from a direct BOOK_OWNER grant or from project membership on a
			// book owned by project members. Those rows get an empty action cell; all others get
			// the set_ownership link.
			boolean ownerEdit = ownerIds.contains(bookId);
			if (!ownerEdit){
				ownerEdit = projectAccessIds.contains(book.getStringAttribute("R_PROJECT_ID")) && leaderIds.contains(bookId);
			}
			if (ownerEdit){
				addEmptyCell();
			}else{
				addLabelLinks("set_ownership");
			}
		}
	}

}
