/*
 * Shared base for configurable panels. It holds the parsed attribute map and derives from it the
 * title, description, source, ordering, depth limit, target and the include or exclude id sets
 * that subclasses read. It also works out the page and content URLs lazily from the owning web
 * page and its publishing, and builds the escaped error markup. setConfig must be called before
 * any getter, since all of them read the map directly.
 */
package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Base of the configurable page panels; the configuration comes from the panel's attributes.
 */
abstract class PagePanel extends PageComponent {

  private AttributeMap config;

  private Set excludedIds;
  private String pageUrl;
  private String contentUrl;

  /** SUBCLASSES ONLY */
  PagePanel () {}

  private PagePanel (final AttributeMap config) {
    this.config = config;
  }

  final void setConfig (final AttributeMap config) {
    this.config = config;
    onConfigured();
  }

  protected void onConfigured () { }

  protected void collectBooks (final NavigationTree navigation) { }

  /** Panels that show a chapter or book named in the request path take it here. */
  void loadTarget (final String target) { }

  /** Panels that show a document record the visit here. */
  public void recordAnalytics (final HttpServletRequest req, final HttpServletResponse res) { }

  protected final String getConfig (final String key)
  {
    return config.get(key);
  }

  protected String getTitle ()
  {
    return config.get("title");
  }

  protected String getDescription ()
  {
    return config.get("description");
  }

  protected final boolean isOrdered ()
  {
    return "true".equals(config.get("ordered"));
  }

  protected final String getSrc ()
  {
    return config.get("src");
  }

  protected final User getUser ()
  {
    return Users.findByUserid(config.get("user"));
  }

  /**
   * Only a non-blank numeric value counts: "3" gives 3, while "abc" or a missing value gives 0.
   * "2.5" passes the number check but fails integer parsing, so it also gives 0.
   */
  private int getMaxDepth ()
  {
    final String str = config.get("max");
    if (StringUtils.isNotBlank(str) && NumberUtils.isNumber(str)) {
      return NumberUtils.toInt(str, 0);
    }

    return 0;
  }

  /**
   * Any value other than exactly "web_viewer", including no value at all, means an external
   * target.
   */
  protected final boolean isExternalTarget ()
  {
    return "web_viewer".equals(getConfig("target")) ? false : true;
  }

  protected final TocBuilder createTocBuilder ()
  {
    TocBuilder builder = new TocBuilder(getTitle(), getDescription(), isOrdered());

    // A zero or negative limit keeps the builder's default, so "max:-1" means no limit.
    int maxDepth = this.getMaxDepth();
    if (maxDepth > 0) {
      builder.setMaxDepth(maxDepth);
    }

    builder.setPage(this);

    return builder;
  }

  protected static String renderToc (TocBuilder builder)
  {
    HtmlBuilder w = new HtmlBuilder();
    builder.render(w);
    return w.toString();
  }

  /** Returns NULL if not defined. */
  protected final Set getIncludeSet ()
  {
    final String str = config.get("include");
    if (StringUtils.isBlank(str)) {
      return null;
    }

    final Set set = new HashSet();
    for (String id : str.split(",")) {
      set.add(id.trim());
    }

    return set;
  }

  /** Returns NULL if not defined. */
  protected final Set getExcludeSet ()
  {
    final String str = config.get("exclude");
    if (StringUtils.isBlank(str)) {
      return null;
    }

    final Set set = new HashSet();
    for (String id: str.split(",")) {
      set.add(id.trim());
    }

    return set;
  }

  protected final String errorHtml (final String message)
  {
    return new StringBuilder()
        .append("<code class=\"rabbitz_error\"><strong>").append(StringEscapeUtils.escapeHtml4(message))
        .append("</strong><del>${").append(StringEscapeUtils.escapeHtml4(config.toQuotedString())).append("}</del></code>")
        .toString();
  }

  /**
   * CHECK WHETHER a book is not in the exluded set; NULL book returns false.
   */
  protected final boolean isNotExcluded (final Book book)
  {
    if (book == null) {
      return false;
    }

    // The exclude set is parsed once and cached. When the attribute is missing, the method returns
    // true without caching, so the map is read again on every call.
    if (excludedIds == null) {
      final String str = config.get("exclude");
      if (str == null) {
        return true;
      }

      excludedIds = new HashSet();
      for (String id : str.split(",")) {
        excludedIds.add(id.trim());
      }
    }

    return !excludedIds.contains(book.getId());
  }

  protected final String getPageUrl ()
  {
    resolveUrls();

    return pageUrl;
  }

  protected final String contentUrlFor (final String bookId)
  {
    resolveUrls();

    // The id is appended directly: content URL "/r/web_page/content/42/" and id "7" give
    // "/r/web_page/content/42/7". Callers pass chapter ids here as well as book ids.
    return contentUrl + bookId;
  }

  private void resolveUrls ()
  {
    // Both URLs are resolved together and cached; a non-null pageUrl means they are already set.
    if (pageUrl != null) {
      return;
    }

    final WebPage page = getPage ();
    final Publishing publishing = page.getPublishing();
    // Without publishing, or when the target is the web viewer, both URLs point at the internal
    // loader for the page id. Otherwise they hang off the publishing link, so link "docs" gives
    // "/docs" and "/docs/content/".
    if (publishing == null || !this.isExternalTarget()) {
      pageUrl = new StringBuilder("/r/web_page/load/").append(page.getId()).toString();
      contentUrl = new StringBuilder("/r/web_page/content/").append(page.getId()).append("/").toString();
    }
    else {
      pageUrl = new StringBuilder("/").append(publishing.getLink()).toString();
      contentUrl = pageUrl + "/content/";
    }
  }

}
