/*
 * Routes an incoming servlet request for a publishing to an internal controller URL. service takes
 * the publishing given at construction or looks it up by path. It picks a target URL from the
 * publishing type and file extension, and runs checkAccess where a non-public publishing needs it.
 * It then stores the publishing in RequestContext and dispatches through a controller from
 * ControllerRegistry. Any exception is rethrown wrapped in RuntimeException.
 */
package com.zensario.book.domain;

import com.zensario.base.AccessHelper;
import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.RequestHandler;
import com.zensario.base.controller.ControllerRegistry;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.User;
import com.zensario.book.BookRepository;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class PublishingRequestHandler implements RequestHandler {
  /**
   * When set, the lookup by path is skipped. The no-argument constructor leaves it null.
   */
  private Publishing publishing;

  public PublishingRequestHandler() {}

  public PublishingRequestHandler(Publishing publishing) {
    this.publishing = publishing;
  }

  @Override
  public final void service(HttpServletRequest request, HttpServletResponse response) {
    String path;
    try {
      String uri = request.getServletPath();
      // Drops the first slash, so "/guide/manual.pdf" becomes "guide/manual.pdf", which is the
      // form used for the link lookup.
      path = uri.replaceFirst("/", "");
      Publishing publishing = this.publishing;
      if (publishing == null) {
        publishing = AppHelper.findPublishingByLink(path);
      }
      PublishingType type = publishing != null ? publishing.getType() : null;
      String url = null;
      if (publishing != null) {
        // Every branch below either sets url or returns after a failed access check. So a
        // publishing found here never reaches the segment fallback.
        if (type == PublishingType.WEB_PAGE) {
          WebPage page = WebPage.findByBookId(publishing.getBookId());
          // Only a web page of type PAGE is served through the wrapped request. A missing page, or
          // any other page type, goes to the web page loader by book id.
          if (page != null && page.getType() == WebPageType.PAGE) {
            request = new PublishingRequestWrapper(request, publishing);
            url = request.getServletPath();
          } else {
            url = "/r/web_page/load/" + publishing.getBookId();
          }
        } else if ((type == PublishingType.ALWAYS_PRESENT || type == PublishingType.TIME_TAG)
            && (uri.endsWith(".pdf")
                || uri.endsWith(".epub")
                || uri.endsWith(".zip")
                || uri.endsWith(".docx"))) {
          // If checkAccess fails, the response has already been written, so service returns
          // without dispatching.
          if (!publishing.isPublicAccessible() && !PublishingRequestHandler.checkAccess(publishing, request, response)) {
            return;
          }
          // The extension picks the download controller. Other paths of these two types never
          // reach here and fall through to the later branches.
          if (uri.endsWith(".pdf")) {
            url = "/r/pdf/download/";
          } else if (uri.endsWith(".epub")) {
            url = "/r/epub/download/";
          } else if (uri.endsWith(".zip")) {
            url = type == PublishingType.LIBRARY ? "/r/library_search/download/" : "/r/html/download/";
          } else if (uri.endsWith(".docx")) {
            url = "/r/word/download/";
          }
          // Always-present publishings are addressed by book id, and all others by publishing id.
          // For example, a time-tagged "manual.pdf" with id p1 goes to "/r/pdf/download/p1".
          if (publishing.isAlwaysPresent()) {
            url = url + publishing.getBookId();
          } else {
            url = url + publishing.getId();
          }
        } else if (type.isSupportPublishingRequest()) {
          // Of the types served through the wrapper, only VIDEO gets an access check.
          if (type == PublishingType.VIDEO
              && !publishing.isPublicAccessible()
              && !PublishingRequestHandler.checkAccess(publishing, request, response)) {
            return;
          }
          // The wrapper replaces the request, so the controller is bound to it and url comes from
          // the wrapper's servlet path.
          request = new PublishingRequestWrapper(request, publishing);
          url = request.getServletPath();
        } else {
          if (!publishing.isPublicAccessible() && !PublishingRequestHandler.checkAccess(publishing, request, response)) {
            return;
          }
          // Any other type opens the viewer with the publishing id and the book id.
          url = "/r/viewer/main/" + publishing.getId() + "/" + publishing.getBookId();
        }
      }
      // try the first one or two path segments as a publishing link
      if (url == null && path.indexOf("/") != -1) {
        // For "a/b/c" this tries "a" and then, only if no publishing has that link, "a/b". A
        // publishing found at "a" that does not support publishing requests leaves url null, and
        // "a/b" is not tried.
        int index = path.indexOf("/");
        String pathSegment = path.substring(0, index);
        publishing = AppHelper.findPublishingByLink(pathSegment);
        if (publishing != null) {
          if (publishing.getType().isSupportPublishingRequest()) {
            request = new PublishingRequestWrapper(request, publishing);
            url = request.getServletPath();
          }
        } else if ((index = path.indexOf("/", index + 1)) != -1) {
          pathSegment = path.substring(0, index);
          publishing = AppHelper.findPublishingByLink(pathSegment);
          if (publishing != null && publishing.getType().isSupportPublishingRequest()) {
            request = new PublishingRequestWrapper(request, publishing);
            url = request.getServletPath();
          }
        }
      }
      // Holds the publishing from whichever lookup ran last.
      if (publishing != null) {
        RequestContext.putModel(Publishing.class, publishing);
      }
      // bind runs before dispatch, so the controller sees the wrapped request whenever one was
      // made.
      RequestController controller = ControllerRegistry.createController(url);
      controller.bind(request, response);
      controller.dispatch(url);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds a BookAccessChecker from the publishing's book and the names owner, collaborator and
   * reviewer, and grants access only when it reports accessible.
   */
  private static boolean checkAccess(Publishing publishing, HttpServletRequest request, HttpServletResponse response) throws Exception {
    Book book = BookRepository.findBook(publishing.getBookId());
    if (!new BookAccessChecker(book, "owner", "collaborator", "reviewer").accessible()) {
      User user = RequestContext.getCurrentUser();
      // An anonymous visitor gets the session attribute invoker_type set to publishing and is
      // passed to requireAccess with "/". A signed-in user gets sendUnauthorized. Both paths
      // return false, which stops service.
      if (user == null) {
        request.getSession().setAttribute("invoker_type", "publishing");
        AccessHelper.requireAccess(request, response, "/");
      } else {
        AccessHelper.sendUnauthorized(response);
      }
      return false;
    }
    return true;
  }
}
