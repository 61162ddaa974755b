/*
 * Writes favorite-panel HTML fragments straight to the response: star renders BookFavoritePanel
 * with true and opened renders it with false.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.book.html.BookFavoritePanel;

@Route(path = "/book_favorite")
public class BookFavoriteController extends BaseController {

	public void star() {
		writeText(new BookFavoritePanel(true).getText());
	}

	public void opened() {
		writeText(new BookFavoritePanel(false).getText());
	}

}
