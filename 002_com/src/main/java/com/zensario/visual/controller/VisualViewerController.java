/*
 * Streams every non-group visual page of a book to the response as a JSON array, writing it piece
 * by piece instead of building the whole string first. Each element holds the page id and the raw
 * content when present. When a layout page is linked, the element also holds that layout's content
 * and the page's layout opacity.
 */
package com.zensario.visual.controller;

import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.book.BookUtils;
import com.zensario.book.controller.ViewerAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.visual.domain.VisualPage;

import java.util.Iterator;

@Route(path = "/visual_viewer")
public class VisualViewerController extends RequestController {

    @AccessControl3(handler=ViewerAccessHandler.class)
    public void get() {
        Book book = BookUtils.findBook(getPathSegment(2));
        response.setContentType("application/json; charset=UTF-8");
        // output json
        boolean separator = false;
        writeText("[");
        Iterator<VisualPage> iterator = VisualPage.findByBook(book).iterator();
        while (iterator.hasNext()) {
            VisualPage page = iterator.next();
            if (page.isGroup()) {
                continue;
            }
            if (separator) {
                writeText(",");
            } else {
                separator = true;
            }
            writeText("{");
            // Only the id is quoted; content and layout content are appended as they are, so they
            // must already be JSON values.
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
        writeText("]");
    }
}
