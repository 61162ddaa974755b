/*
 * Writes an index preview for the book named by the third path segment, open to writers tagged as
 * owner or collaborator.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;

@Route("/index")
public class IndexController extends RequestController {

	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void preview() {
		Book book = BookRepository.findBook(getPathSegment(2));
		write(new IndexComponent(book));
	}

}
