/*
 * Builds the table-of-contents tree of the article, book, static and blog documents the current
 * user can see, sorted by title. Each document becomes one lazily loaded node keyed by its id,
 * inside a div under a localized heading.
 */
package com.zensario.book.seealso.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TreePanel;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.SortOrder;

final class DocumentTreePanel extends WebComponent {

	@Override
	public final String getText() {
		TreePanel treePanel = new TreePanel("document");
		treePanel.setCssClass("tree");

		// On an OR condition each addEqual widens the match, so a document of any of the four
		// types is listed.
		Condition condition = new Condition(LogicalOperator.OR);
		condition.addEqual("TYPE", DocumentType.ARTICLE);
		condition.addEqual("TYPE", DocumentType.BOOK);
		condition.addEqual("TYPE", DocumentType.STATIC);
		condition.addEqual("TYPE", DocumentType.BLOG);

		for (Book book : BookRepository.findBooksForUser(RequestContext.getCurrentUser(), new SortOrder("TITLE"), condition)) {
			treePanel.addLazyItem(book.getId(), book.getEscapedTitle(EscapeMode.MD), 0, true);
		}

		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div", "id", "document_tree");
		html.openTag("h1");
		html.localizedText("label.toc");
		html.openTag("/h1");
		html.appendText(treePanel.getText());
		html.openTag("/div");

		return html.toString();
	}

}
