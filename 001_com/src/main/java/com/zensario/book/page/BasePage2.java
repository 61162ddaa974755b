/*
 * Base for configurable page elements whose behaviour comes from an AttributeMap of settings. The
 * settings are supplied once through setSettings, which then runs the init hook. Subclasses read
 * the settings through typed getters, build list panels sized by the "max" setting, and join
 * HelpManager's visibility pass by overriding prepare. Page and content URLs are derived lazily
 * from the owning WebPage and cached on first use, so they reflect the "target" setting and the
 * page's publishing at that moment.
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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

abstract class BasePage2 extends PageElement {

  private AttributeMap settings;

  private Set<String> excludedIds;

  private String pagePath;

  private String basePath;

  /**
   * Must be called before any other method here, since each getter dereferences settings; init
   * runs only once settings are in place.
   */
  final void setSettings(AttributeMap attributes) {
    settings = attributes;
    init();
  }

  protected void init() {
  }

  /**
   * Called by HelpManager while it collects visible books; the default contributes nothing.
   */
  protected void prepare(HelpManager helpManager) {
  }

  protected final ListPanel2 newListPanel() {
    ListPanel2 listPanel = new ListPanel2(this.getTitle(), this.getDescription(), this.isOrdered());

    String max = settings.getAttribute("max");
    // Non-numeric, zero or negative values leave the panel unlimited. For example "5" caps it at 5
    // and "abc" gives 0, while "1.5" passes isCreatable but toInt cannot parse it as an int, so it
    // also gives 0.
    int maxItems = StringUtils.isNotBlank(max) && NumberUtils.isCreatable(max) ? NumberUtils.toInt(max, 0) : 0;
    if (maxItems > 0) listPanel.setMaxItems(maxItems);

    listPanel.setPage(this);

    return listPanel;
  }

  protected static String render(ListPanel2 listPanel) {
    HtmlBuilder hb = new HtmlBuilder();
    listPanel.render(hb);
    return hb.toString();
  }

  protected final String errorHtml(String message) {
    return "<code class=\"rabbitz_error\"><strong>" + message + "</strong><del>${" + settings.joinAttributes() + "}</del></code>";
  }

  protected final boolean isIncluded(Book book) {
    if (book == null) return false;

    // The exclude list is parsed once and cached. When the attribute is absent nothing is cached
    // and every non-null book is included.
    if (excludedIds == null) {
      String ids = settings.getAttribute("exclude");

      if (ids == null) {
        return true;
      } else {
        excludedIds = new HashSet<>();
        for (String id : ids.split(",")) excludedIds.add(id.trim());
      }
    }

    return !excludedIds.contains(book.getId());
  }

  protected final String getSetting(String name) {
    return settings.getAttribute(name);
  }

  protected final void putSetting(String name, String value) {
    settings.putAttribute(name, value);
  }

  protected String getTitle() {
    return settings.getAttribute("title");
  }

  protected String getDescription() {
    return settings.getAttribute("description");
  }

  protected final boolean isOrdered() {
    return "true".equals(settings.getAttribute("ordered"));
  }

  protected final boolean isIgnorePart() {
    return "true".equals(settings.getAttribute("ignorePart"));
  }

  protected final String getSource() {
    return settings.getAttribute("src");
  }

  protected final User getUser() {
    return Users.findByUserid(settings.getAttribute("user"));
  }

  protected final boolean isNotWebViewer() {
    return !"web_viewer".equals(this.getSetting("target"));
  }

  /**
   * Returns null for a blank attribute and a new set on each call; ids are trimmed, so "a, b"
   * yields {"a", "b"}.
   */
  protected final Set<String> getIncludeSet() {
    String includes = settings.getAttribute("include");
    if (StringUtils.isBlank(includes)) return null;

    Set<String> set = new HashSet<>();
    for (String id : includes.split(",")) set.add(id.trim());
    return set;
  }

  protected final Set<String> getExcludeSet() {
    String excludes = settings.getAttribute("exclude");
    if (StringUtils.isBlank(excludes)) return null;

    Set<String> set = new HashSet<>();
    for (String id : excludes.split(",")) set.add(id.trim());
    return set;
  }

  protected final String getPagePath() {
    this.updatePaths();
    return this.pagePath;
  }

  protected final String getContentUrl(String id) {
    this.updatePaths();
    return this.basePath + id;
  }

  /**
   * pagePath doubles as the cached flag, so both paths are computed once per instance. Published
   * pages outside the web viewer use the publishing link: "guide" gives "/guide", with content at
   * "/guide/content/<id>". Otherwise page id 42 gives "/r/web_page/load/42" and
   * "/r/web_page/content/42/<id>".
   */
  private void updatePaths() {
    if (this.pagePath == null) {
      WebPage page = this.getPage();

      Publishing publishing = page.getPublishing();

      if (publishing != null && this.isNotWebViewer()) {
        this.pagePath = "/" + publishing.getLink();
        this.basePath = this.pagePath + "/content/";
      } else {
        this.pagePath = "/r/web_page/load/" + page.getId();
        this.basePath = "/r/web_page/content/" + page.getId() + "/";
      }
    }
  }

}
