/*
 * Exposes two search actions under "/simple_search". index is limited to writers who own or
 * collaborate on the book; it rebuilds the search index for the book named in segment 2 and writes
 * no reply. search runs a query for the "keyword" parameter and writes the results panel.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Book;
import com.zensario.book.BookRepository;
import com.zensario.search.IndexBuilder;
import com.zensario.search.SearchResult;
import com.zensario.search.SearchResultPanel;
import com.zensario.base.tool.annotation.NoTransaction;

@Route("/simple_search")
public class SimpleSearchController extends RequestController {

	@NoTransaction
	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator"})
  public void index() {
		String pathSegment = getPathSegment(2);
		Book book = BookRepository.findBook(pathSegment);
	  IndexBuilder builder = new IndexBuilder(book);
	  // The index is built within this request, outside a transaction.
	  builder.buildIndex();
	}
	
  public void search() {
    String keyword = getParameter("keyword");
    SearchResult result = new SearchResult(keyword, 1);
    result.search();
    write3(new SearchResultPanel(result));
  }
  
}
