/*
 * Creates, edits and removes time tags, which are Publishing records of type TIME_TAG tied to a
 * book. create copies the book through a BookCopier that it registers with putProgress under the
 * tag name. update and remove evict the publishing and book caches around their changes.
 * applyDocumentLink, shared by create and update, makes a tag public with a document link only
 * when tag publishing is enabled in system settings.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.license.LicenseCheck;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookCopier;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.html.TagTable;
import com.zensario.model.ModelDao;

import java.sql.Timestamp;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/tag")
public class TagController extends ProgressController {

	private Logger logger = Logger.getLogger(TagController.class.getName());
	
	/**
	 * Segment 2 holds the book id and segment 3 the tag name. GET shows an empty TIME_TAG form,
	 * while POST builds the tag, copies the book into it and writes no response body.
	 */
	@LicenseCheck(feature = "book")
	@AccessControl(accessHandler = BookAccessHandler.class, roles = { Role.WRITER }, target = "owner")
	public void create() {
		String type = getPathSegment(2);
		String tagName = getPathSegment(3);
		
		Book book = BookRepository.findBook(type);
		request.setAttribute("book", book);
		
		if (isPost()) {
			BookCopier copier = new BookCopier(book);
			// The copier is registered under the tag name before copyFromPublishing runs.
			putProgress(tagName, copier);
			
			Publishing tag = new Publishing();
			// "time_tag" is read as epoch milliseconds and defaults to the current time when
			// absent.
			tag.populate(tagName, book, new Timestamp(getLong("time_tag", System.currentTimeMillis())));
			tag.setType(PublishingType.TIME_TAG);
			
			tag.setName(getParameter("name"));
			tag.setDescription(getParameter("description"));
			applyDocumentLink(tag);
			
			copier.copyFromPublishing(tag);
			
			logger.info("book(" + book.getTitle() + "/" + book.getId() + ")_tag_created_by_" + getUser().getUserid() 
					+ "_" + describeParameters());
			
			return;
		}
		
		Publishing tag = new Publishing();
		tag.setType(PublishingType.TIME_TAG);
		
		request.setAttribute("tag", tag);
		forward("/book/tag_form.jsp");
	}
	
	@Transactional
	@LicenseCheck(feature = "book")
	@AccessControl(accessHandler = PublishingAccessHandler.class, roles = { Role.WRITER }, target = "owner")
	public void update() {
		// The cached publishing is evicted before it is changed.
		Publishing tag = AppHelper.findPublishingById(getPathSegment(2));
		AppHelper.evictPublishingCache(tag);
		
		Book book = tag.getBook();
		request.setAttribute("book", book);
		
		String sendTo = getParameter("send_to");
		if (isPost()) {
			tag.setName(getParameter("name"));
			tag.setDescription(getParameter("description"));
			applyDocumentLink(tag);
			
			tag.save();
			ModelDao.evictEntityCache(Book.class, book.getId());
			// send_to is a prefix to which the book id is appended, e.g. "/r/book/view/" becomes
			// "/r/book/view/42".
			addSendToHeader(sendTo + book.getId());
			logger.info("book(" + book.getTitle() + "/" + book.getId() + ")_tag_updated_by_" + getUser().getUserid() 
					+ "_" + describeParameters());
			return;
		}
		
		request.setAttribute("tag", tag);
		request.setAttribute("send_to", sendTo);
		forward("/book/tag_form.jsp");
	}
	
	/**
	 * Does nothing while tag publishing is off. Otherwise a blank document_link makes the tag
	 * private with no link, and any other value makes it public at that link.
	 */
	private void applyDocumentLink(Publishing tag) {
		if (SystemSettings.supportTagPublishing.isTrue()) {
			String link = getParameter("document_link");
			if (StringUtils.isBlank(link)) {
				tag.setPublic(false);
				tag.setLink(null);
			} else {
				tag.setPublic(true);
				tag.setLink(link);
			}
		}
	}

	@Transactional
	@AccessControl(accessHandler = PublishingAccessHandler.class, roles = { Role.WRITER }, target = "owner")
	public void remove() {
		// After deletion, the book's cache entry is evicted and the book's remaining time tags are
		// rendered as a table.
		Publishing tag = AppHelper.findPublishingById(getPathSegment(2));
		AppHelper.evictPublishingCache(tag);
		
		tag.delete();
		Book book  = tag.getBook();
		ModelDao.evictEntityCache(Book.class, book.getId());
		logger.info("book(" + book.getTitle() + "/" + book.getId() + ")_publishing(" + tag.getName() + "/" + tag.getId()
				+ ")_removed_by_" + getUser().getUserid());
		
		String bookId = tag.getBookId();
		TagTable table = new TagTable(AppHelper.findTimeTagPublishings(bookId));
		writeText(table.getText());
	}
}
