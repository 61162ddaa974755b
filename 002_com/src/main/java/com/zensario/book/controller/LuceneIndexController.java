/*
 * Maintains the search index entries for one book, whose id comes from path segment 2. create adds
 * the book, update deletes its entries and adds it again, and remove only deletes. Each action
 * then calls load, so every action ends on the same index page.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Book;
import com.zensario.book.search.IndexManager;
import com.zensario.model.ModelDao;

@Route(path="/lucene_index")
public class LuceneIndexController extends RequestController {

	@Override
	public void load() {
		forward("/book/lucene_index.jsp");
	}
	
	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator"})
	public void create() {
		IndexManager indexManager = IndexManager.getInstance();
		Book book = ModelDao.findById(Book.class, getPathSegment(2));
		indexManager.addBook(book);
		load();
	}
	
	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator"})
	public void update() {
		IndexManager indexManager = IndexManager.getInstance();
		// Deleting before adding keeps old entries for the book from remaining beside the new
		// ones.
		indexManager.deleteByBookId(getPathSegment(2));
		indexManager.addBook(ModelDao.findById(Book.class, getPathSegment(2)));
		load();
	}
	
	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator"})
	public void remove() {
		IndexManager indexManager = IndexManager.getInstance();
		String bookId = getPathSegment(2);
		indexManager.deleteByBookId(bookId);
		load();
	}
}
