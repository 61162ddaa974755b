/*
 * Writes one project as an HTML list item: a heading, an optional description, a definition list
 * of leaders, members and books, then links shown only to leaders. render is the only entry point;
 * it calls the private steps in document order, all appending to the same HtmlWriter, so each step
 * relies on the tags opened before it.
 */
package com.zensario.project.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControlEntry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.project.Project;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

final class ProjectPanel {
	
	private Project project;
	
	ProjectPanel(Project project) {
		this.project = project;
	}
	
	private Project getProject() {
		return project;
	}	
	
	final void render(HtmlWriter writer) {
		
		writer.openTag("li", "id", project.getId(), "class", "project insertable");
		
		writer.openTag("div");
		
		renderHeader(writer);
		writer.openTag("section");
		renderDescription(writer);
		writer.openTag("dl");
		renderLeaders(writer);
		renderMembers(writer);
		renderBooks(writer);
		writer.openTag("/dl");		
		writer.openTag("/section");
		renderButtons(writer);
		
		writer.openTag("/div");
		writer.openTag("/li");
	}	

	private void renderHeader(HtmlWriter writer) {
		writer.openTag("h1").appendRaw(StringEscapeUtils.escapeHtml4(project.getName())).openTag("/h1");
	}
	
	private void renderDescription(HtmlWriter writer) {
		String description = project.getDescription();
		// A blank or null description writes no paragraph at all.
		if (StringUtils.isNotBlank(description)) {
			writer.openTag("p").appendRaw(StringEscapeUtils.escapeHtml4(description));
		}		
	}
	
	private void renderLeaders(HtmlWriter writer) {
		// Unlike members and books, the leader term and its dd are written even when the project
		// has no leaders.
		writer.openTag("dt").appendMessage("label.project_leader");
		writer.openTag("dd");
		for (AccessControlEntry acl : (List<AccessControlEntry>)project.getLeaders()) {
			// Null entries in the access list are skipped rather than rendered.
			if (acl == null) {
				continue;
			}
			writer.appendRaw(acl.toSpan());
		}	
	}
	
	private void renderMembers(HtmlWriter writer) {
		
		List users = project.getMembers();
		// With no members, the member term is left out entirely.
		if (users.isEmpty()) {
			return; 
		}
		
		writer.openTag("dt").appendMessage("label.project_member");
		writer.openTag("dd");
		for (AccessControlEntry acl : (List<AccessControlEntry>)users) {
			if (acl == null) {
				continue;
			}
			writer.appendRaw(acl.toSpan());
		}		
	}
	
	private void renderBooks(HtmlWriter writer) {
		
		List books = project.getBooks();
		if (books.isEmpty()) {
			return; 
		}
		
		writer.openTag("dt").appendMessage("label.document_list");
		writer.openTag("dd").openTag("ul");
		for (Book book : (List<Book>)books) {
			writer.openTag("li");
			// The link class comes from the lowercased book type, so a type whose toString is
			// MANUAL yields manual_type; the title is escaped, while the id is concatenated as is.
			writer.openTag("a", "href", "!#/r/book/view/" + book.getId(), "class", book.getType().toString().toLowerCase() + "_type").appendRaw(StringEscapeUtils.escapeHtml4(book.getTitle())).openTag("/a");
			
			// Visual books get a second link to the visual editor, titled with label.edit; other
			// books link to the web viewer.
			if (book.isVisual()) {
				writer.openTag("a", "href", "/r/visual/" + book.getId(), "class", "open_web_viewer", "target", "_blank", "title", I18n.getText("label.edit")).openTag("/a");
			} else {
				writer.openTag("a", "href", "/r/viewer/book/" + book.getId(), "class", "open_web_viewer", "target", "_blank", "title", I18n.getText("label.web_viewer")).openTag("/a");
			}
		}
		
		writer.openTag("/ul");		
	}
	
	private void renderButtons(HtmlWriter writer) {
		// Only a leader, as judged for the current request user, sees the update, remove, member
		// and document-assignment links.
		if (!project.isLeader(RequestContext.getUser())) {
			return;
		}
		
		writer.openTag("p", "class", "buttons");		
		writer.openTag("a", "href", "/!#/r/project/update/" + project.getId()).appendRaw(I18n.getText("label.update")).openTag("/a");		
		writer.openTag("a", "href", "/!#/r/project/remove/" + project.getId(), "class", "remove").appendRaw(I18n.getText("label.remove")).openTag("/a");
		writer.openTag("a", "href", "/!#/r/project_access/load/" + project.getId()).appendRaw(I18n.getText("label.change_member")).openTag("/a");		
		writer.openTag("a", "href", "/!#/r/project/assign_document/" + project.getId()).appendRaw(I18n.getText("label.assign_doc")).openTag("/a");		
	}
}
