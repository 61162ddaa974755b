/*
 * Serves the visual editor screen for a book. load checks the browser and finds a visual book from
 * the path, then checks the license and the caller's role on that book. It then stores the book,
 * its base page id and the menu, tab and sidebar components as request attributes for visual.jsp,
 * and records the book as opened. getOrCreateBasePage makes sure the book has a page to open.
 */
package com.zensario.visual.controller;

import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.FavoriteType;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.WebUtils;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.util.AppUtils;
import com.zensario.visual.domain.VisualPage;
import com.zensario.visual.html.VisualObjectMenu;
import com.zensario.visual.html.VisualPageTab;
import com.zensario.visual.html.VisualSidebar;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/visual")
@RuntimeMarker
public class VisualController extends RequestController {

    @Override
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL, Role.READER})
    @LicensedMethod("visual")
    @NoTransaction
    public void load() {
        // Unsupported browsers are redirected before any lookup, so no book is read or recorded
        // for them.
        if (!WebUtils.isSupportedBrowser(request)) {
            sendRedirect("/r/unsupported_browser");
            return;
        }

        String bookId = getPathSegment(1);
        if (StringUtils.isNotBlank(bookId)) {
            Book book = BookUtils.findBook(bookId);
            // A blank id, an unknown book or a non-visual book skips every attribute but still
            // reaches the forward below, so the JSP renders without book data.
            if (book != null && book.isVisual()) {
                // Either a missing visual license or a caller who is not owner, collaborator or
                // reviewer of the book ends the request as unauthorized.
                if (!AppUtils.hasVisualLicense() ||
                        !new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER).accessible()) {
                    sendUnauthorized();
                    return;
                }

                request.setAttribute("book", book);
                request.setAttribute("visual_page_id", getOrCreateBasePage(bookId).getId());
                request.setAttribute("visual_object_menu", new VisualObjectMenu());
                request.setAttribute("visual_page_tab", new VisualPageTab(book));
                request.setAttribute("visual_sidebar", new VisualSidebar(book));

                // A Favorite of type OPENED is created on every successful load, after the
                // attributes are set.
                Favorite favorite = new Favorite();
                favorite.setType(FavoriteType.OPENED);
                favorite.setSubject(book.getId());
                favorite.create();
            }
        }
        forward("/visual/visual.jsp");
    }

    /**
     * Returns the first page that findByBookId gives for the book. If there is none, it saves a
     * new page with the translated base title and SORT 1 and returns that.
     */
    private static VisualPage getOrCreateBasePage(String bookId) {
        List<VisualPage> result = VisualPage.findByBookId(bookId);
        if (result.isEmpty()) {
            VisualPage visualPage = new VisualPage();
            visualPage.setTitle(I18n.getText("label.base_visual_page"));
            visualPage.setAttribute("BOOK_ID", bookId);
            visualPage.setAttribute("SORT", 1);
            visualPage.save2();
            return visualPage;
        } else {
            return result.get(0);
        }
    }

}
