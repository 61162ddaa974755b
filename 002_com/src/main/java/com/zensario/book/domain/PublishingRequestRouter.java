package com.zensario.book.domain;

import com.zensario.base.ControllerRequestHandler;
import com.zensario.base.HandlerResolver;
import com.zensario.base.NotFoundHandler;
import com.zensario.base.RequestHandler;
import com.zensario.base.domain.PathPolicy;

import javax.servlet.http.HttpServletRequest;

/**
 * {@link HandlerResolver} that routes URL paths to the appropriate
 * {@link com.zensario.base.RequestHandler} based on the path.
 * <p>
 * Public paths resolve to a controller handler.
 * Paths starting with {@code /r/} or {@code /!} and the root path resolve to no handler.
 * Paths of a publishing resolve to the {@link PublishingHandler}, all others to a not-found handler.
 */
public final class PublishingRequestRouter implements HandlerResolver {

  private PathPolicy resolver = new PathAccessFilter();

  @Override
  public final RequestHandler resolve(HttpServletRequest request) {
    String path = request.getServletPath();

    // public path check first
    if (resolver.isPublicPath(path)) {
      // Public paths are checked first, so they get a controller handler even if they start with
      // "/r/" or "/!".
      return new ControllerRequestHandler();
    }

    // /r/, /! and root paths get no handler here
    if (path.startsWith("/r/") || path.startsWith("/!") || path.equals("/")) {
      // do nothing
    } else {
      // find publishing by path

      // prepare link by removing file extension and leading slash
      String link = path.replaceFirst("/", "").replace(".pdf", "").replace(".epub", "").replace(".zip", "");

      // find publishing by link
      Publishing publishing = PublishingRepository.findByLink(link);
      // For "/guide/intro.pdf" the link is "guide/intro". Only the first slash is removed, and
      // ".pdf", ".epub" and ".zip" are dropped wherever they occur.
      if (publishing == null) {
        // try to use only the first part of the link, if exist
        if (link.indexOf("/") != -1) {
          // This falls back to the first segment, "guide", but only web page, blog, support and
          // static publishings match this way. Other types need the exact link.
          link = link.substring(0, link.indexOf("/"));
          Publishing pub = PublishingRepository.findByLink(link);
          if (pub != null && (pub.getType() == PublishingType.WEB_PAGE || pub.getType() == PublishingType.BLOG || pub.getType() == PublishingType.SUPPORT || pub.getType() == PublishingType.STATIC)) {
            publishing = pub;
          }
        }
      }

      // check if publishing handler exist
      if (publishing != null) return new PublishingHandler();

      // no publishing found
      return new NotFoundHandler();
    }

    // "/r/", "/!" and the root path get no handler from this resolver.
    return null;
  }

  /**
   * Finds the publishing for the given path.
   *
   * @param path the request path
   * @return the matching publishing, or null
   */
  private static Publishing findPublishing(String path) {
    // prepare link by removing file extension and leading slash
    String link = path.replaceFirst("/", "").replace(".pdf", "").replace(".epub", "").replace(".zip", "");

    // find publishing by link
    Publishing publishing = PublishingRepository.findByLink(link);
    // This uses the same exact-link lookup and first-segment fallback as resolve.
    if (publishing == null) {
      // try to use only the first part of the link, if exist
      if (link.indexOf("/") != -1) {
        link = link.substring(0, link.indexOf("/"));
        Publishing pub = PublishingRepository.findByLink(link);
        if (pub != null && (pub.getType() == PublishingType.WEB_PAGE || pub.getType() == PublishingType.BLOG || pub.getType() == PublishingType.SUPPORT || pub.getType() == PublishingType.STATIC)) {
          publishing = pub;
        }
      }
    }
    // Null when neither the exact link nor a typed first segment matches.
    return publishing;
  }
}
