/*
 * Opens the visual editor for the book named by path segment 1. The book must be visual and must
 * pass both the visual license and the owner, collaborator or reviewer check. It then makes sure a
 * first page exists, puts that page's id and the menu, tab and sidebar views into request
 * attributes, and records an opened favorite. A failed check sends unauthorized and stops. A blank
 * id, an unknown book or a non-visual book still forwards to the JSP, without those attributes.
 */
package com.zensario.visual.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.FavoriteType;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicenseCheck;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.util.AppUtils;
import com.zensario.visual.domain.VisualPage;
import com.zensario.visual.html.VisualObjectMenu;
import com.zensario.visual.html.VisualPageTab;
import com.zensario.visual.html.VisualSidebar;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/visual")
@RuntimeMarker
public class VisualController extends RequestController {

	@Override
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL, Role.READER })
	@LicenseCheck(value = "visual")
	@Transactional
	public void load() {
		String bookId = getPathSegment(1);
		if (StringUtils.isNotBlank(bookId)) {
			Book book = BookRepository.findBook(bookId);
			if (book != null) {
				if (book.isVisual()) {
					if (AppUtils.hasVisualLicense()) {
						// A missing license and a failed access check both end the request here,
						// with no forward.
						BookAccessChecker accessChecker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER);
						if (!accessChecker.accessible()) {
							sendUnauthorized();
							return;
						}
					} else {
						sendUnauthorized();
						return;
					}

					request.setAttribute("book", book);

					VisualPage firstPage;
					String bookId2 = bookId;
					List<VisualPage> visualPageList = VisualPage.findByBookId(bookId);
					// A book with no pages gets a default first page at sort position 1, saved now
					// so that its id can be passed to the view.
					if (visualPageList.isEmpty()) {
						firstPage = new VisualPage();
						firstPage.setTitle(I18n.translateCurrent("label.base_visual_page"));
						firstPage.setAttribute("BOOK_ID", bookId2);
						firstPage.setAttribute("SORT", 1);
						firstPage.save();
					} else {
						// Otherwise the first page returned opens, so the order that findByBookId
						// returns decides which page it is.
						firstPage = visualPageList.get(0);
					}

					request.setAttribute("visual_page_id", firstPage.getId());

					request.setAttribute("visual_object_menu", new VisualObjectMenu());
					request.setAttribute("visual_page_tab", new VisualPageTab(book));
					request.setAttribute("visual_sidebar", new VisualSidebar(book));

					// log to favorite
					Favorite opened = new Favorite();
					opened.setType(FavoriteType.OPENED);
					opened.setSubject(book.getId());
					opened.insert();
				}
			}
		}
		forward("/visual/visual.jsp");
	}

}
