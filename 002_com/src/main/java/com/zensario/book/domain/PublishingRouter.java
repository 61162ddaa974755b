/*
 * Maps a request path to a publishing and dispatches the matching internal route. The path without
 * its first slash is tried in this order: as a whole link, then by its first segment for web page
 * and routed types, then with ".pdf", ".epub" or ".zip" removed, each choosing a download route.
 * Publishings that are not public pass through checkAccess, which writes the refusal itself and
 * ends handling. The matched publishing is put into RequestContext before a controller from
 * ControllerRegistry is bound to the request and dispatched with the target.
 */
package com.zensario.book.domain;

import com.zensario.base.AccessGuard;
import com.zensario.base.RequestContext;
import com.zensario.base.RequestHandler;
import com.zensario.base.controller.ControllerRegistry;
import com.zensario.book.BookUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class PublishingRouter implements RequestHandler {

	@Override
	public final void handle(HttpServletRequest request, final HttpServletResponse response) {
		try {
			Publishing publishing;
			var  uri = request.getServletPath();
			// Only the first slash is removed: "/docs/a" becomes "docs/a".
			var reference = uri.replaceFirst("/", "");
	
			String target = null;
			if ((publishing = PublishingRepository.findByLink(reference)) != null) {
				// A whole-link web page always goes to the book's load route, without the wrapper.
				if (publishing.getType() == PublishingType.WEB_PAGE) {
					target = "/r/web_page/load/" + publishing.getBookId();
				} else {
					if (publishing.getType().isRouted()) {
						// The request is reassigned so the controller bound below sees the wrapper
						// and its rewritten path.
						request = new PublishingRequestWrapper(request, publishing);
						target = request.getServletPath();
					} else {
		
						// In this first lookup, access is checked only on the viewer branch.
						if (!publishing.isPublicAccessible()) {
							if (!PublishingRouter.checkAccess(publishing, request, response)) {
								return;
							}
						}
						target = "/r/viewer/main/" + publishing.getId() + "/" + publishing.getBookId();
					}
				}
				
			}
			if ((target == null)){
				// For "docs/content/a", the lookup below uses "docs".
				if(reference.indexOf("/") != -1) {
					var subReference = reference.substring(0, reference.indexOf("/"));
					if ((publishing = PublishingRepository.findByLink(subReference)) != null) {
						if (publishing.getType() == PublishingType.WEB_PAGE) {
							request = new PublishingRequestWrapper(request, publishing);
							target = request.getServletPath();
						}else if (publishing.getType().isRouted()) {
							request = new PublishingRequestWrapper(request, publishing);
							target = request.getServletPath();
						}
					}
				}
			}
			// replace removes every ".pdf" in the reference, not only a suffix: "guide.pdf"
			// becomes "guide".
			if ((target == null) && ((publishing = PublishingRepository.findByLink(reference.replace(".pdf", ""))) != null)) {
	
				if (!publishing.isPublicAccessible()) {
					if (!PublishingRouter.checkAccess(publishing, request, response)) {
						return;
					}
				}
				// Always-present publishings download by book id; the others download by their own
				// id.
				if ((publishing.isAlwaysPresent())) {
					target = "/r/pdf/download/" + publishing.getBookId();
				} else {
					target = "/r/pdf/download/" + publishing.getId();
				}
			}
	
			if ((target == null) && ((publishing = PublishingRepository.findByLink(reference.replace(".epub", ""))) != null)) {
				if (!publishing.isPublicAccessible()) {
					if (!PublishingRouter.checkAccess(publishing, request, response)) {
						return;
					}
				}
	
				if ((publishing.isAlwaysPresent())) {
					target = "/r/epub/download/" + publishing.getBookId();
				} else {
					target = "/r/epub/download/" + publishing.getId();
				}
			}
	
			if ((target == null) && ((publishing = PublishingRepository.findByLink(reference.replace(".zip", ""))) != null)) {
				if (!publishing.isPublicAccessible()) {
					if (!PublishingRouter.checkAccess(publishing, request, response)) {
						return;
					}
				}
	
				if ((publishing.isAlwaysPresent())) {
					target = "/r/html/download/" + publishing.getBookId();
				} else {
					target = "/r/html/download/" + publishing.getId();
				}
			}
			
	
			// Once a target is set, no later lookup runs, so publishing is the record that
			// produced the target.
			if (publishing != null) {
				RequestContext.putRepository(Publishing.class, publishing);
			}
	
			var controller = ControllerRegistry.createController(target);
			controller.bind(request, response);
			controller.dispatch(target);
		} catch (Exception e) {
			// Checked exceptions are wrapped, because handle declares none.
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Allows the request when BookAccessChecker grants owner, collaborator or reviewer access to
	 * the publishing's book. Otherwise, anonymous users are redirected to "/" and signed-in users
	 * get the not-accessible response. A false result tells the caller that the response is
	 * already written.
	 */
	private static boolean checkAccess(final Publishing publishing, final HttpServletRequest request, final HttpServletResponse response) {
		var book = BookUtils.findBook(publishing.getBookId());
		var accessChecker = new BookAccessChecker(book, "owner", "collaborator", "reviewer");
		if (!accessChecker.accessible()) {

			var currentUser = RequestContext.getUser();
			if (currentUser == null) {
				AccessGuard.redirect(request, response, "/");
			} else {
				AccessGuard.showNotAccessible(request, response);
			}
			return false;
		}
		return true;
	}
}
