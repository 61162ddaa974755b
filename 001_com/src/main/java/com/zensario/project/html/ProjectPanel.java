/*
 * Renders one project as a list item. It has a heading and a section colored from the project's
 * theme color when one is set, the description, a definition list of leaders, members, child
 * projects and books, and management buttons. The helpers append to the same HtmlBuilder in the
 * order render calls them, so that order sets the layout. The expanded flag switches the books
 * from a link list to a BookTable and is carried into the child links.
 */
package com.zensario.project.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessRule;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.html.BookTable;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;
import com.zensario.project.Project;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class ProjectPanel {

	private Project project;
	/**
	 * Null when the project has no theme color. getColoredStyle then returns null, and
	 * data-color-mode is given null.
	 */
	private ColorShades colorScheme;
	private boolean expanded;

	ProjectPanel(Project project, boolean expanded) {
		this.project = project;
		ColorType color = project.getThemeColor();
		if (color != null) {
			this.colorScheme = MaterialPalette.getShades(color);
		}
		this.expanded = expanded;
	}

	final void render(HtmlBuilder html) {
		// Shade 500 colors the heading and shade 400 colors the section below it.
		html.openTag("li", "id", project.getId(), "class", "project insertable").
			openTag("div").
				openTag("h1", "style", getColoredStyle(500), "data-color-mode", colorScheme != null ? "colored" : null).
					appendEscapedHtml(project.getName()).
				openTag("/h1").
				openTag("section", "style", getColoredStyle(400), "data-color-mode", colorScheme != null ? "colored" : null);
		renderDescription(html);
		html.openTag("dl");
		renderPeople(html);
		renderChildren(html);
		renderBooks(html);
		html.openTag("/dl");
		html.openTag("/section");
		renderButtons(html);
		html.openTag("/div").
			openTag("/li");
	}
	
	private void renderDescription(HtmlBuilder html) {
		String desc = project.getDescription();
		if (StringUtils.isNotBlank(desc)) {
			html.openTag("p").
				appendEscapedHtml(desc);
		}
	}
	
	private void renderPeople(HtmlBuilder html) {
		// The leader entry is always written, even with no leaders. The member entry appears only
		// when the members list is non-empty. Null rules are skipped in both loops.
		html.openTag("dt").
			localizedText("label.project_leader");
		html.openTag("dd");
		for (AccessRule leader : project.getLeaders()) {
			if (leader != null) {
				html.appendText( leader.toHtml());
			}
		}
		List<AccessRule> members = project.getMembers();
		if (!members.isEmpty()) {
			html.openTag("dt").
				localizedText("label.project_member");
			html.openTag("dd");
			for (AccessRule member : members) {
				if (member != null) {
					html.appendText( member.toHtml());
				}
			}
		}
	}

	private void renderChildren(HtmlBuilder html) {
		List<Project> children = project.getChildren();
		if (children.isEmpty()) {
			return;
		}
		html.openTag("dt").
			localizedText("label.project_list");
		html.openTag("dd").
			openTag("ul");
		// Each child link carries the child's id, so the list view shows the level that contains
		// that child.
		String link = "!#/r/book/list/project";
		if (expanded) {
			link += "_expanded";
		}
		for (Project p : children) {
			html.openTag("li").
				openTag("a", "href", link + "/" + p.getId(), "class", "project_type").
					appendEscapedHtml( p.getName()).
				openTag("/a");
		}
		html.openTag("/ul");
	}

	private void renderButtons(HtmlBuilder html) {
		User user = RequestContext.getCurrentUser();
		// Buttons appear only when the user is a writer or visual user and also a leader of this
		// project. Example: a writer who is not a leader gets none.
		if ((!user.isWriter() && !user.isVisual()) ||
			!project.isLeader( user)) {
			return;
		}
		html.openTag("p", "class", "buttons");
		html.openTag("a", "href", "/!#/r/project/update/" + project.getId()).
			appendText( I18n.translateCurrent("label.update")).
			openTag("/a");
		// The remove link is shown only when project.applyPostSaveAnnotation() returns false.
		if (!project.applyPostSaveAnnotation()) {
			html.openTag("a", "href", "/!#/r/project/remove/" + project.getId(), "class", "remove").
				appendText( I18n.translateCurrent("label.remove")).
				openTag("/a");
		}
		html.openTag("a", "href", "/!#/r/project_access/load/" + project.getId(), "class", "change_member").
			appendText( I18n.translateCurrent("label.update_access_control")).
			openTag("/a");
		html.openTag("a", "href", "/!#/r/project/assign_document/" + project.getId()).
			appendText( I18n.translateCurrent("label.assign_doc")).
			openTag("/a");
	}

	private void renderBooks(HtmlBuilder html) {
		List<Book> books = project.getBooks();
		if (books.isEmpty()) {
			return;
		}
		html.openTag("dt").
			localizedText("label.document_list");
		html.openTag("dd", "class", "documents");
		// In expanded mode, BookTable renders the whole book list and the method returns before
		// building the link list.
		if (expanded) {
			html.appendText( new BookTable(books, RequestContext.getCurrentUser(), true).getText());
			return;
		}
		html.openTag("ul");
		for (Book book : books) {
			html.openTag("li").
				openTag("a", "href", "!#/r/book/view/" + book.getId(), "class", book.getType().toString().toLowerCase() + "_type").
					appendText( book.getEscapedTitle( EscapeMode.MD)).
				openTag("/a");
			// Visual books get a link to the visual editor path and other books a link to the web
			// viewer. Both open in a new tab with rel noopener.
			if (book.isVisual()) {
				 html.openTag("a", "href", "/r/visual/" + book.getId(), "class", "open_web_viewer", "target", "_blank", "rel", "noopener", "title", I18n.translateCurrent("label.edit")).
				 	openTag("/a");
			} else {
				 html.openTag("a", "href", "/r/viewer/book/" + book.getId(), "class", "open_web_viewer", "target", "_blank", "rel", "noopener", "title", I18n.translateCurrent("label.web_viewer")).
					openTag("/a");
			}
		}
		html.openTag("/ul");
	}

	/**
	 * Returns a background-color declaration for the given shade of the theme color, or null when
	 * there is no color scheme.
	 */
	private String getColoredStyle(int shade) {
		if (colorScheme == null) {
			return null;
		}
		return String.format("background-color: %s;", colorScheme.getShade(shade));
	}

}
