/*
 * Returns every non-group visual page of a book as a JSON array for the viewer, each element
 * holding the page id plus its content and layout when present. Access is decided by
 * ViewerAccessHandler rather than by roles.
 */
package com.zensario.visual.controller;

import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.ViewerAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.visual.domain.VisualPage;

import java.util.List;

@Route(value = "/visual_viewer")
public class VisualViewerController extends RequestController {

	@AccessControl3(handler = ViewerAccessHandler.class)
	public void get() {
		Book book = BookRepository.findBook(getPathSegment(2));

		response.setContentType("application/json; charset=UTF-8");
		writeText("[");
		// lastOne flips to true at the first written page, and every later page is preceded by a
		// comma, so skipped groups never leave stray commas.
		boolean lastOne = false;
		List<VisualPage> pageList = VisualPage.findByBook(book);
		for (VisualPage page : pageList) {
			if (!page.isGroup()) {
				if (!lastOne) {
					lastOne = true;
				} else {
					writeText(",");
				}

				writeText("{");
				writeText("\"id\": \"" + page.getId() + "\"");
				String content = page.getContent();
				if (content != null) {
					writeText(", \"content\": " + content);
				}

				VisualPage layout = page.getLayout();
				if (layout != null) {
					writeText(", ");
					writeText("\"layout\": " + layout.getContent());
					writeText(", ");
					writeText("\"layout_opacity\": " + page.getLayoutOpacity());
				}

				writeText("}");
			}
		}
		writeText("]");
	}
}
