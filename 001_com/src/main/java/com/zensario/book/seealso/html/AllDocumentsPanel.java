/*
 * Builds the document list panel: a tree with one lazily loaded node per article or book the
 * current user can see, ordered by title and keyed by book id, wrapped in a div under a localized
 * heading.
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

final class AllDocumentsPanel extends WebComponent {

	@Override
	public final String getText() {
		TreePanel treePanel = new TreePanel("document");
		treePanel.setCssClass("tree");

		// On an OR condition each addEqual widens the match, so documents of either type are
		// listed and STATIC or BLOG documents are not.
		Condition condition = new Condition(LogicalOperator.OR);
		condition.addEqual("TYPE", DocumentType.ARTICLE);
		condition.addEqual("TYPE", DocumentType.BOOK);

		for (Book book : BookRepository.findBooksForUser(RequestContext.getCurrentUser(), new SortOrder("TITLE"), condition)) {
			treePanel.addLazyItem(book.getId(), book.getEscapedTitle(EscapeMode.MD), 0, true);
		}

		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div", "id", "all_documents");
		html.openTag("h1");
		html.localizedText("label.document_list");
		html.openTag("/h1");
		html.appendText(treePanel.getText());
		html.openTag("/div");

		return html.toString();
	}

}
