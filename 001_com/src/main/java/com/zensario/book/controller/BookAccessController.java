/*
 * Serves the page for viewing and changing who owns, collaborates on and reviews a book, plus a
 * JSON list of the book's users. load, and save when it rejects input, both go through
 * renderAccessPanels. That method puts the book and three role panels on the request and forwards
 * to the JSP. save writes grants for all three roles and then runs the ownership enforcer. It
 * sends the client to the book view if the current user still holds any of the three roles, or to
 * the book list if not. BookAccessHandler guards each action, and each action's tags name the
 * roles that pass.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.AccessListBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.BookAccessListBuilder;
import com.zensario.book.domain.BookAccessor;
import com.zensario.book.domain.BookOwnershipEnforcer;
import com.zensario.html.component.UIGridTable;

import java.util.logging.Logger;

@Route(path = "/book_access")
public class BookAccessController extends RequestController {
	/**
	 * Used only by save, to record who changed access and with which parameters.
	 */
	private Logger logger = Logger.getLogger(BookAccessController.class.getName());

	/**
	 * Only users who pass BookAccessHandler with the owner tag reach this page.
	 */
	@Override
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class,
			tags = "owner")
	public void load() {
		Book book = BookRepository.findBook(getPathSegment(2));
		renderAccessPanels(book, null);
	}

	/**
	 * message is a message key, or null from load; only the owner panel receives it, through
	 * setId, so the collaborator and reviewer panels never carry it.
	 */
	private void renderAccessPanels(Book book, String message) {
		request.setAttribute("book", book);

		AccessListBuilder accessListBuilder = new AccessListBuilder(book, new BookAccessChecker2(this, book));
		request.setAttribute("owner_panel",
				accessListBuilder.buildPanelFull("owner", AccessControlType.BOOK_OWNER, false, true).setId(message));
		request.setAttribute("collaborator_panel",
				accessListBuilder.buildPanelFull("collaborator", AccessControlType.BOOK_COLLABORATOR, true, true));
		request.setAttribute("reviewer_panel",
				accessListBuilder.buildPanelFull("reviewer", AccessControlType.BOOK_REVIEWER, true, true));
		forward("/book/book_access_control.jsp");
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class,
			tags = "owner")
	@NoTransaction
	public void save() {
		Book book = BookRepository.findBook(getPathSegment(2));
		request.setAttribute("book", book);

		// A missing or empty owner list stops the save before any grant is written; the panels are
		// drawn again with the error key instead.
		String[] owners = request.getParameterValues("owner");
		if ((owners == null) || (owners.length == 0)) {
			renderAccessPanels(book, "message.at_least_one_manager_per_doc_must_exist");
			return;
		}

		// The grants run before enforceOwner, and collaborator or reviewer values may be null when
		// the form sends none for that role.
		BookAccessor accessor = new BookAccessor(book);
		accessor.grant(AccessControlType.BOOK_OWNER, owners);
		accessor.grant(AccessControlType.BOOK_COLLABORATOR,
				request.getParameterValues("collaborator"));
		accessor.grant(AccessControlType.BOOK_REVIEWER,
				request.getParameterValues("reviewer"));
		new BookOwnershipEnforcer(book).enforceOwner();

		// Access is checked again after the grants because the saving user may have dropped
		// themselves; an owner who removes themselves from all three roles goes to the book list
		// instead of the book view.
		BookAccessChecker checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER,
				AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER);
		if (checker.accessible()) {
			addSendToHeader("/r/book/view/" + book.getId());
		} else {
			addSendToHeader("/r/book/list");
		}
		logger.info("book_access_changed_by_" + getUser().getUserid() + "_" + describeParameters());
	}

	/**
	 * Unlike load and save, this also admits collaborators and reviewers; the JSON holds the
	 * grid's header HTML and the user rows, built separately.
	 */
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class,
			tags = { "owner", "collaborator", "reviewer" })
	public void detail() {
		UIGridTable grid = new UIGridTable("book_user_grid").configure(x -> {
			x.addHeader("type");
			x.addHeader("userid");
			x.addHeader("name");
			x.addHeader("watched");
		});
		Book book = BookRepository.findBook(getPathSegment(2));
		writeJsonObject(json -> {
			json.put("html", grid.toHtml());
			json.put("users", new BookAccessListBuilder(book).build());
		});
	}
}
