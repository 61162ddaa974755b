/*
 * Renders image lists for a book or a chapter. Each method finds its target from path segment 2
 * and hands it to BookElementSelector together with a different renderer. load places the book
 * panel on the request and forwards to the figures page. byChapter and getInlineImage write the
 * chapter panel's text straight to the response.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.RoleFlag;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.BookElementSelector;
import com.zensario.book.html.ImageElementRenderer;
import com.zensario.book.html.ImageRenderer;
import com.zensario.book.html.ImageSourceCollector;

/**
 * 이미지 리스트 페이지를 출력함
 */

@Route(path="/figure")
public class FigureController extends BaseController {
	@Override
    @Secured(roles=RoleFlag.WRITER, handler=BookAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
	public void load() {
		Book book = BookUtils.findBook(this.getPathSegment(2));
		ImageRenderer formatter = new ImageRenderer();
		// The panel's output is shaped by ImageRenderer; the other methods swap in a different
		// renderer on the same selector.
		BookElementSelector figurePanel = new BookElementSelector(book, formatter);
		this.request.setAttribute("figure_panel", (Object)figurePanel);

		this.forward("/book/figures.jsp");
	}

	/**
	 * Chapter-level calls are checked through EditorAccessHandler, whereas load uses
	 * BookAccessHandler.
	 */
	@Secured(roles={RoleFlag.WRITER}, handler=EditorAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
	public void byChapter() {
        Chapter chapter = Chapter.setValue(this.getPathSegment(2));
        ImageElementRenderer formatter = new ImageElementRenderer();
        BookElementSelector figurePanel = new BookElementSelector(chapter, formatter);
        this.writeText(figurePanel.getText());
	}

    /*
     * 인라인 이미지 선택 목록(리스트 아이템 리턴)
     */
    @Secured(roles=RoleFlag.WRITER, handler=EditorAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
    public void getInlineImage() {
        Chapter chapter = Chapter.setValue(this.getPathSegment(2));
        // ImageSourceCollector makes the response a set of list items for choosing an inline
        // image.
        ImageSourceCollector formatter = new ImageSourceCollector();
        BookElementSelector figurePanel = new BookElementSelector(chapter, formatter);
        this.writeText(figurePanel.getText());
    }
}
