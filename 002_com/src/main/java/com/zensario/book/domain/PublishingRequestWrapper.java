/*
 * Rewrites the servlet path of a request that reached a publishing link into an internal "/r/..."
 * route chosen by the publishing type. getRawServletPath still returns the path as received. Paths
 * are split on "/", so for "/docs/content/a" token 0 is empty, token 1 is the link and token 2 is
 * the first segment after it.
 */
package com.zensario.book.domain;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public final class PublishingRequestWrapper extends HttpServletRequestWrapper {

  /**
   * Must not be null, because getServletPath reads its type on every call.
   */
  private Publishing publishing;

  public PublishingRequestWrapper(final HttpServletRequest request, final Publishing publishing) {
    super(request);
    this. publishing = publishing;
  }

  public final String getRawServletPath() {
    return super.getServletPath();
  }

  @Override
  public final String getServletPath() {
    var servletPath = super.getServletPath();
    if (publishing.getType() == PublishingType.WEB_PAGE) {

      var tokens = servletPath.split("/");
      // Example: "/docs/content/a/b" gives ["", "docs", "content", "a", "b"] and becomes
      // "/r/web_page/content/<bookId>/a/b". "/docs/content" alone has only three tokens and falls
      // through to the load route.
      if ((tokens.length > 3) && ("content".equals(tokens[2]))) {

        var path = "";
        var i = 3;
        while (i < tokens.length) {

          path += "/" + tokens[i];
          i++;
        }
        servletPath = "/r/web_page/content/" + publishing.getBookId() + path;
      } else if ((tokens.length > 2) && ("search".equals(tokens[2]))) {
        var path = "";
        var i = 3;
        while (i < tokens.length) {

          path += "/" + tokens[i];
          i++;
        }
        servletPath = "/r/web_page/search/" + publishing.getBookId() + path;
      } else {
        servletPath = "/r/web_page/load/" + publishing.getBookId();
      }
    } else if (publishing.getType() == PublishingType.SUPPORT) {
      var tokens = servletPath.split("/");
      // Paths ending in ".jsp" are returned unchanged.
      if (servletPath.endsWith(".jsp")) {
        return servletPath;
      } else {
        // Two tokens means the path holds only the link. "/help" and "/help/" both split to ["",
        // "help"] and go to the most_recent route.
        if (tokens.length == 2) {
          servletPath = "/r/question/most_recent/" + publishing.getBookId();
        } else {
          var path = "";
          // "view" keeps no book id: "/help/view/42" becomes "/r/question/view/42". Other actions
          // insert it: "/help/edit/42" becomes "/r/question/edit/<bookId>/42".
          if ("view".equals(tokens[2])) {

            for (var i = 3; i < tokens.length; i++) {

              path += "/" + tokens[i];
            }
            servletPath = "/r/question/" + tokens[2] + path;
          } else {

            for (var i = 3; i < tokens.length; i++) {

              path += "/" + tokens[i];
            }
            servletPath = "/r/question/" + tokens[2] + "/" + publishing.getBookId() + path;
          }
        }
      }
    } else if (publishing.getType() == PublishingType.STATIC) {
      var tokens = servletPath.split("/");
      if (servletPath.endsWith(".jsp")) {
        return servletPath;
      } else {

        var path = "";

        // Keeps every segment after the link. A trailing slash is added back because split drops
        // trailing empty strings: "/site/docs/" becomes "/r/static/load/<bookId>/docs/".
        for (var i = 2; i < tokens.length; i++) {

          path += "/" + tokens[i];
        }

        var pathNew = "/r/static/load/" + publishing.getBookId() + path;

        if (servletPath.endsWith("/")) {
          return pathNew + "/";
        } else {
          return pathNew;
        }
      }
    } else if (publishing.getType() == PublishingType.BLOG) {
      var alias = publishing.getLink();
      if (servletPath.equals("/" + alias)) {
        servletPath = "/r/blog/" + publishing.getBookId();
      } else {
      // replaceFirst treats the alias as a regular expression and replaces its first occurrence
      // anywhere in the path: "/news/post/1" with alias "news" becomes "/r/blog/<bookId>/post/1".
      servletPath = servletPath.replaceFirst(alias, "r/blog/" + publishing.getBookId());
      }
    }
    return servletPath;
  }
}
