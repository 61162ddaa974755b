/*
 * Writes a document's title as a span of bold items: the project path from the outermost project
 * down, then the document title itself. Templates never get a title, and articles get one only
 * when they belong to a project.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.project.Project;

import java.util.ArrayList;
import java.util.List;

public class UIDocumentTitle extends UIComponent<UIDocumentTitle> {

	private Book book;

	public UIDocumentTitle(Book book, UI... presenters) {
		super(presenters);

		this.book = book;
	}

	@Override
	public final void render(HtmlBuilder builder) {
		DocumentType type = book.getType();

		if (type == DocumentType.TEMPLATE) {
			return;
		}

		final List<Project> projects = getProjects();

		if (book.isArticle() && projects.isEmpty()) {
			return;
		}

		builder.openTag("span", "data-ui", "document-title");

		projects.forEach(p -> builder.openTag("b").appendText(p.getEscapedName(EscapeMode.ESCAPE_MD)).openTag("/b"));

		builder
			.openTag("b").appendText(book.getEscapedTitle(EscapeMode.ESCAPE_MD)).openTag("/b");

		builder.openTag("/span");
	}

	/**
	 * Walks from the document's project up through its parents and inserts each at the front. A
	 * project C inside B inside A therefore gives [A, B, C], and a document with no project gives
	 * an empty list.
	 */
	private List<Project> getProjects() {
		final List<Project> list = new ArrayList<>();

		// outermost project first
		for (Project parent = book.getProject(); parent != null; parent = parent.getParent()) {
			list.add(0, parent);
		}

		return list;
	}
}
