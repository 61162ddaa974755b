/*
 * Lets a book owner choose how a book is published and checks proposed document links. A POST
 * first withdraws the book's current public publishing. It then picks or creates the publishing
 * named by the submitted type, frees the chosen link from the book's other publishings when tag
 * publishing is off, and saves the new public flag and link. Publishing cache entries and the
 * cached book are evicted along the way. A GET shows the form for a publishing and creates and
 * saves a default always-present one when none is found.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.license.LicenseCheck;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentLinkValidator;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.html.TagListForPublishingPanel;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.logging.Logger;

@Route(path = "/publishing")
public class PublishingController extends RequestController {
	private Logger logger = Logger.getLogger(PublishingController.class.getName());

	@Override
	@Transactional
	@LicenseCheck(value = "book")
	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = { "owner" })
	public void load() {
		String bookId = getPathSegment(2);
		Book book = BookRepository.findBook(getPathSegment(2));
		if (isPost()) {
			// Make existed one non-public first
			Publishing publishing;
			// The withdrawn publishing is kept but loses its public flag and its link. It is
			// evicted from the publishing cache first.
			if ((publishing = AppHelper.findPublicPublishing(book.getId())) != null) {
				AppHelper.evictPublishingCache(publishing);
				publishing.setPublic(false);
				publishing.setLink((String) null);
				publishing.save();
			}

			// valueOf throws IllegalArgumentException for a name that is not a PublishingType
			// constant.
			PublishingType type = PublishingType.valueOf(getParameter("publishing_type"));
			// Find persistence to set public
			if (type == PublishingType.ALWAYS_PRESENT) {
				if ((publishing = AppHelper.findAlwaysPresentPublishing(book.getId())) == null) {
					publishing = new Publishing();
					publishing.setType(PublishingType.ALWAYS_PRESENT);
					publishing.setBookId(book.getId());
				}
			} else if (type == PublishingType.TIME_TAG || type == PublishingType.PRESENT_TIME) {
				if ((publishing = AppHelper.findAlwaysPresentPublishing(book.getId())) != null) {
					AppHelper.evictPublishingCache(publishing);
					publishing.delete();
				}

				if (type == PublishingType.TIME_TAG) {
					publishing = AppHelper.findPublishingById(getParameter("tag_id"));
				} else if (type == PublishingType.PRESENT_TIME) {
					publishing = AppHelper.findPublishingById(getPathSegment(4));
				}
				AppHelper.evictPublishingCache(publishing);
			}

			// Release the document link from this book's other publishings
			String documentLink = getParameter("document_link");
			// Without tag publishing, every publishing of this book that holds the submitted link
			// is cleared first, so the link ends up only on the publishing saved below.
			if (!SystemSettings.supportTagPublishing.getBoolean()) {
				Condition condition = new Condition();
				condition.addEqual("R_BOOK_ID", book.getId());
				condition.addEqual("R_LINK", documentLink);
				List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, condition);
				publishings.forEach(p -> {
					p.setLink((String) null);
					p.save();
				});
			}
			// Only the exact string "true" makes the publishing public. A missing or different
			// value makes it non-public.
			publishing.setPublic("true".equals(getParameter("is_public")));
			publishing.setLink(documentLink);
			publishing.save();

			ModelDao.purgeById(Book.class, book.getId());
			addSendToHeader("/r/book/view/" + book.getId());
			logger.info("book(" + book.getTitle() + "/" + book.getId() + ")_publishing_updated_by_" + getUser().getUserid() + "_" + describeParameters());
		} else {
			Publishing publishing = null;
			if ((publishing = AppHelper.findPublishingById(getPathSegment(3))) == null) {
				publishing = new Publishing();
				publishing.setType(PublishingType.ALWAYS_PRESENT);
				publishing.setBookId(bookId);
				publishing.save();
			}
			request.setAttribute("book", book);
			request.setAttribute("publishing", publishing);
			request.setAttribute("tag_panel", new TagListForPublishingPanel(bookId));
			forward("/book/publishing_form.jsp");
		}
	}

	@AccessControl2(roles = Role.WRITER)
	public void checkLink() {
		// The link is checked with the tenant path prepended, and the validator's message is
		// returned in an X-JSON header as {"msg": ...}.
		String link = AppUtils.getTenantPath() + getParameter("link");
		String msg = new DocumentLinkValidator().validateLink(link, getPathSegment(2));
		response.setHeader("X-JSON", String.format("{\"msg\": \"%s\"}", msg));
	}
}
