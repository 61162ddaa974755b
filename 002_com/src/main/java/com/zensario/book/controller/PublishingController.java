/*
 * Handles a book's publishing settings, mapped to the /publishing route. On GET, load shows the
 * publishing form with the book, a publishing record and a tag panel. On POST, load passes to
 * updatePublishing when is_public is "true" and to resetPublishing otherwise, then redirects to
 * the book view and logs the change. A book's records are of type ALWAYS_PRESENT or TIME_TAG, and
 * an update makes one record public with the submitted link while the others are made private,
 * deleted or newly created with the current time. Most update paths end in updateThemes, which
 * stores the chosen PDF and EPUB themes on the book or else purges its cached copy.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentLinkValidator;
import com.zensario.book.domain.LinkValidator;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.html.TagListForPublishingPanel;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.logging.Logger;

@Route(path = "/publishing")
public class PublishingController extends RequestController {

    /**
     * These are compared with the publishing_type request parameter as plain strings, not with the
     * PublishingType enum.
     */
    private static final String presentTimeType = "PRESENT_TIME";
	private static final String alwaysPresentType = "ALWAYS_PRESENT";
	private Logger logger = Logger.getLogger(PublishingController.class.getName());

	@Override
    @NoTransaction
	@LicensedMethod("book")
	@AccessControl2(
		roles = Role.WRITER,
		handler = BookAccessHandler.class,
		tags = "owner")
	public void load() {
		// In this action, path segment 2 is the book id and the optional segment 3 is the id of
		// the publishing record being edited.
		String id = getPathSegment(2);
		Book book = BookUtils.findBook(getPathSegment(2));

		if (isPost()) {
			if ("true".equals(getParameter("is_public"))) {
				updatePublishing(book);
			} else {
				resetPublishing(book);
			}
			// The redirect to the book view is set before logging, and the method returns so the
			// form is not forwarded as well.
			addSendToHeader((new StringBuilder()).append("/r/book/view/").append(book.getId()).toString());
			logger.info((new StringBuilder()).append("book(").append(book.getTitle()).append("/").append(book.getId()).append(")_publishing_updated_by_").append(getUser().getUserid()).append("_").append(dumpParameters()).toString());
			return;
		}

		Publishing publishing;
		String entityId;
		// Without segment 3, a new ALWAYS_PRESENT record for the book is saved before the form is
		// shown, so each such GET stores one more record.
		if ((entityId = getPathSegment(3)) == null) {
			(publishing = new Publishing()).setType(PublishingType.ALWAYS_PRESENT);
			publishing.setBookId(id);
			publishing.save2();
		} else {
			publishing = ModelDao.findById(Publishing.class, entityId);
		}

		request.setAttribute("book", book);
		request.setAttribute("publishing", publishing);
		request.setAttribute("tag_panel", new TagListForPublishingPanel(id));
		forward("/book/publishing_form.jsp");
	}

	/**
	 * Segment 3 names the current record and segment 4 the target id. An ALWAYS_PRESENT current
	 * record is either updated in place or replaced by the target and deleted. Any other current
	 * record is updated in place when segment 4 is its own id. Otherwise it is made private and
	 * the target is created or loaded, then published.
	 */
	private void updatePublishing(Book book) {
		Publishing publishing = ModelDao.findById(Publishing.class, getPathSegment(3));
		// The current record is dropped from the PublishingRepository cache before it is changed
		// or deleted.
		PublishingRepository.evictFromCache(publishing);

		String entityId = getPathSegment(4);
		PublishingType type = publishing.getType();
		String publishingType = getParameter("publishing_type");

		if (type == PublishingType.ALWAYS_PRESENT) {
			if (publishingType.equals(PublishingController.alwaysPresentType)) {
				publishing.setLink(getLongParameter(getParameter("document_link")));
				publishing.setPublic(true);
				publishing.save2();
				updateThemes(book);
				return;
			}

			// With PRESENT_TIME, a new TIME_TAG record is built under the segment 4 id and stored
			// with create(). With any other type, segment 4 must name an existing record, which is
			// re-saved with save2().
			boolean createNew = false;
			Publishing newPublishing;
			if (publishingType.equals(PublishingController.presentTimeType)) {
				createNew = true;
				newPublishing = new Publishing();
				newPublishing.setId(entityId);
				newPublishing.setValue(getParameter("tag_name"));
				newPublishing.setType(PublishingType.TIME_TAG);
				newPublishing.setTimeTag(new Timestamp(System.currentTimeMillis()));
				newPublishing.captureBook(book);
			} else {
				newPublishing = ModelDao.findById(Publishing.class, entityId);
			}
			newPublishing.setPublic(true);
			newPublishing.setLink(getLongParameter(getParameter("document_link")));
			if (createNew) {
				newPublishing.create();
			} else {
				newPublishing.save2();
			}
			// The ALWAYS_PRESENT record is deleted only after its replacement has been stored.
			publishing.delete();
			updateThemes(book);
			return;
		}

		// The target is the current record itself, so only its public flag and link change.
		if (entityId.equals(publishing.getId())) {
			publishing.setPublic(true);
			publishing.setLink(getLongParameter(getParameter("document_link")));
			publishing.save2();
			updateThemes(book);
			return;
		}

		// The current record is unpublished and loses its link before another record takes its
		// place.
		publishing.setPublic(false);
		publishing.setLink((String) null);
		publishing.save2();

		// For either known type, the target is a new record built by createPublishing. For any
		// other value, segment 4 must name an existing record.
		if (publishingType.equals(PublishingController.alwaysPresentType)
				|| publishingType.equals(PublishingController.presentTimeType)) {
			createPublishing(entityId, book);
			updateThemes(book);
			return;
		}

		Publishing newPublishing = ModelDao.findById(Publishing.class, entityId);
		newPublishing.setPublic(true);
		newPublishing.setLink(getLongParameter(getParameter("document_link")));
		newPublishing.save2();
		updateThemes(book);
	}

	/**
	 * Builds a public record under the given id with the submitted link. An ALWAYS_PRESENT record
	 * is tied to the book by its id. A TIME_TAG record takes the tag name, the tag description and
	 * the current time, and is tied to the book through captureBook.
	 */
	private void createPublishing(String entityId, Book book) {
		String publishingType = getParameter("publishing_type");
		Publishing newPublishing = new Publishing();
		newPublishing.setId(entityId);
		newPublishing.setPublic(true);
		newPublishing.setLink(getLongParameter(getParameter("document_link")));
		if (PublishingController.alwaysPresentType.equals(publishingType)) {
			newPublishing.setType(PublishingType.ALWAYS_PRESENT);
			newPublishing.setBookId(book.getId());
		} else if (PublishingController.presentTimeType.equals(publishingType)) {
			newPublishing.setType(PublishingType.TIME_TAG);
			newPublishing.setValue(getParameter("tag_name"));
			newPublishing.setDescription(getParameter("tag_description"));
			newPublishing.setTimeTag(new Timestamp(System.currentTimeMillis()));
			newPublishing.captureBook(book);
		}
		newPublishing.create();
		updateThemes(book);
	}

	/**
	 * Unpublishes the record in segment 3. A TIME_TAG record loses its link, and a new private
	 * ALWAYS_PRESENT record for the book keeps the submitted link. Any other record keeps the link
	 * itself. The book is purged from ModelDao at the end, and themes are not updated on this
	 * path.
	 */
	private void resetPublishing(Book book) {
		String entityId = getPathSegment(3);
		Publishing publishing = ModelDao.findById(Publishing.class, entityId);
		publishing.setPublic(false);
		PublishingRepository.evictFromCache(publishing);

		if (PublishingType.TIME_TAG == publishing.getType()) {
			publishing.setLink((String) null);
			Publishing newPublishing = new Publishing();
			newPublishing.setPublic(false);
			newPublishing.setType(PublishingType.ALWAYS_PRESENT);
			newPublishing.setLink(getLongParameter(getParameter("document_link")));
			newPublishing.setBookId(book.getId());
			newPublishing.save2();
		} else {
			publishing.setLink(getLongParameter(getParameter("document_link")));
		}
		publishing.save2();
		ModelDao.purgeById(Book.class, book.getId());
	}

	// Prefixes the link with the current user id when that setting is enabled.
	private static String getLongParameter(String link) {
		String userId = null;
		// Example: with the setting on, user id "u1" and link "guide" give "u1/guide". With the
		// setting off, the link is returned unchanged.
		if (SystemSettings.userIdContained.getBoolean()) {
			userId = AppUtils.getCurrentUserId();
			link = (new StringBuilder()).append(userId).append("/").append(link).toString();
			return link;
		} else {
			return link;
		}
	}

	private static TagListForPublishingPanel createTagPanel(String bookId) {
		return new TagListForPublishingPanel(bookId);
	}

	@AccessControl2(
		roles = Role.WRITER,
		handler = PublishingAccessHandler.class,
		tags = "owner")
	public void getRebuildPanel() {
		// Here segment 2 is a publishing id, not a book id, and the book is reached through the
		// record.
		String id = getPathSegment(2);

		Publishing publishing = ModelDao.findById(Publishing.class, id);
		Book book = publishing.getBook();
		request.setAttribute("publishing", publishing);
		request.setAttribute("book", book);
		forward("/book/rebuild_file.jsp");
	}

	@AccessControl2(
		roles = Role.WRITER,
		handler = PublishingAccessHandler.class,
		tags = "owner")
	public void removeWebPageCache() {
		// Only evicts the record from the publishing cache. Nothing is written to the response.
		String id = getPathSegment(2);

		Publishing publishing = ModelDao.findById(Publishing.class, id);
		PublishingRepository.evictFromCache(publishing);
	}

	@NoTransaction
	@LicensedMethod("book")
	@AccessControl2(
		roles = Role.WRITER,
		handler = PublishingAccessHandler.class,
		tags = "owner")
	public void changeToPresentTime() {
		// Converts the record in segment 2 into a new public TIME_TAG record whose id is taken
		// from segment 3.
		String id = getPathSegment(2);
		Publishing publishing = ModelDao.findById(Publishing.class, id);
		PublishingRepository.evictFromCache(publishing);

		Book book = publishing.getBook();

		Publishing newPublishing = new Publishing();
		newPublishing.setId(getPathSegment(3));
		newPublishing.setType(PublishingType.TIME_TAG);
		newPublishing.setPublic(true);
		// The old link is copied here, before it is set to null below, so the new record takes
		// over the same link.
		newPublishing.setLink(publishing.getLink());
		newPublishing.setValue(getParameter("tag_name"));
		newPublishing.captureBook(book);
		newPublishing.setTimeTag(new Timestamp(System.currentTimeMillis()));
		newPublishing.create();

		publishing.setPublic(false);
		publishing.setLink((String) null);
		publishing.save2();
		updateThemes(book);
	}

	/**
	 * Example: when pdf_theme, pdf_page_layout and epub_theme all equal the book's PDF_THEME_ID,
	 * PDF_PAGE_LAYOUT_ID and EPUB_THEME_ID, nothing is saved and the book is only purged. The book
	 * is also only purged when any of the three parameters is missing.
	 */
	private void updateThemes(Book book) {
		String pdfTheme = getParameter("pdf_theme");
		String pdfPageLayout = getParameter("pdf_page_layout");
		String epubTheme = getParameter("epub_theme");
		if (pdfTheme == null || pdfPageLayout == null || epubTheme == null) {
			ModelDao.purgeById(Book.class, book.getId());
			return;
		}
		if (pdfTheme.equals(book.getAttribute("PDF_THEME_ID")) && pdfPageLayout.equals(book.getAttribute("PDF_PAGE_LAYOUT_ID")) && epubTheme.equals(book.getAttribute("EPUB_THEME_ID"))) {
			ModelDao.purgeById(Book.class, book.getId());
			return;
		}
		book.setAttribute("PDF_THEME_ID", pdfTheme);
		book.setAttribute("PDF_PAGE_LAYOUT_ID", pdfPageLayout);
		book.setAttribute("EPUB_THEME_ID", epubTheme);
		book.save2();
	}

	@AccessControl2(
		roles = Role.WRITER)
	public void isUnique() {
		String link = getParameter("link");
		// The validator's message is returned in the X-JSON header as {"msg": "..."}.
		response.setHeader("X-JSON", String.format("{\"msg\": \"%s\"}", new Object[] {
			(new LinkValidator()).validateLinkForBook(link, null)
		}));
	}

	@AccessControl2(roles = Role.WRITER)
	public void checkLink() {
		// The tenant path is prefixed to the submitted link, which is then validated against the
		// id in segment 2.
		String link = AppUtils.getTenantPath() + getParameter("link");
		String msg = new DocumentLinkValidator().validateLink(link, getPathSegment(2));
		response.setHeader("X-JSON", String.format("{\"msg\": \"%s\"}", msg));
	}

}
