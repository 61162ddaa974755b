/*
 * Renders the sidebar tree of web pages as one list item per page type, each holding that type's
 * pages sorted by name. Template and fragment groups depend on system settings. The CSS, TEXT and
 * JSON groups also get special entries inserted at the top, using unsaved placeholder pages when
 * nothing is stored. Each entry is drawn by UIWebPageItem.
 */
package com.zensario.wp.html;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.html.component.CssClassBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.List;

public class UIWebPageExplorer extends UIComponent<UIWebPageExplorer> {

  @Override
  public final void render(HtmlBuilder h) {
    h.openTag("ul", "id", "r_web_page_explorer");
    // The array order is the order the groups appear in the tree.
    for (WebPageType pageType : new WebPageType[]{
        WebPageType.PAGE, WebPageType.TEMPLATE,
        WebPageType.FRAGMENT,
        WebPageType.CSS,
        WebPageType.JAVASCRIPT,
        WebPageType.JSON,
        WebPageType.TEXT,
        WebPageType.WEB_FONT}) {

      // The template and fragment groups are left out entirely when their support setting is
      // false.
      if (pageType == WebPageType.TEMPLATE && SystemSettings.supportWpTemplate.isFalse()) {
        continue;
      }
      if (pageType == WebPageType.FRAGMENT && SystemSettings.supportWpFragment.isFalse()) {
        continue;
      }

      // One query per group, sorted by NAME; the special entries below are inserted before these
      // sorted results.
      List<WebPage> pages = ModelDao.findAllSorted(WebPage.class,
          ca -> ca.addEqual("type", pageType),
          new SortOrder("NAME"));
      // Both inserts go to index 0, so login CSS ends up first, then banner CSS, then regular CSS
      // sorted by name. A missing one becomes an unsaved placeholder whose id is the type's string
      // form.
      if (pageType == WebPageType.CSS) {
        List<WebPage> bannerCssList = ModelDao.findAllWhere(WebPage.class, ca -> ca.addEqual("type", WebPageType.BANNER_CSS));
        if (bannerCssList.isEmpty()) {
          WebPage bannerCss = new WebPage();
          bannerCss.setId(WebPageType.BANNER_CSS.toString());
          bannerCss.setType(WebPageType.BANNER_CSS);
          pages.add(0, bannerCss);
        } else {
          pages.addAll(0, bannerCssList);
        }

        List<WebPage> loginCssList = ModelDao.findAllWhere(WebPage.class, ca -> ca.addEqual("type", WebPageType.LOGIN_CSS));
        if (loginCssList.isEmpty()) {
          WebPage loginCss = new WebPage();
          loginCss.setId(WebPageType.LOGIN_CSS.toString());
          loginCss.setType(WebPageType.LOGIN_CSS);
          pages.add(0, loginCss);
        } else {
          pages.addAll(0, loginCssList);
        }

      } else if (pageType == WebPageType.TEXT) {
        // The robots page always leads the TEXT group, as a placeholder with the ROBOTS id if none
        // exists.
        WebPage robots = WebPage.getRobots();
        if (robots == null) {
          robots = new WebPage();
          robots.setId(WebPageType.ROBOTS.toString());
          robots.setType(WebPageType.ROBOTS);
        }
        pages.add(0, robots);
      } else if (pageType == WebPageType.JSON) {
        // Likewise the JSON_ES_TABLE entry always leads the JSON group.
        WebPage esTable = WebPage.getESTable();
        if (esTable == null) {
          esTable = new WebPage();
          esTable.setId(WebPageType.JSON_ES_TABLE.toString());
          esTable.setType(WebPageType.JSON_ES_TABLE);
        }
        pages.add(0, esTable);
      }

      List<WebPage> finalPages = pages;
      // A group is marked r_leaf when empty and r_has_children otherwise; CSS, TEXT and JSON
      // groups are never empty because of the inserted entries.
      h.openTag("li", "class", new CssClassBuilder().with(css -> {
        css.add("r_web_page_group");
        if (finalPages.isEmpty()) {
          css.add("r_leaf");
        } else {
          css.add("r_has_children");
        }
      }), "data-type", pageType);
      h.openTag("p").appendText(pageType.getLabel());
      h.openTag("i", "data-icon", (finalPages.isEmpty()) ? null : "expand_more").openTag("/i");
      h.openTag("/p");
      // Child lists start hidden.
      h.openTag("ul", "style", "display: none;");
      for (WebPage page : pages) {
        // Items get the group's type, not their own, so a banner CSS entry is rendered as CSS with
        // extension css and robots as TEXT with txt.
        new UIWebPageItem(page, pageType).render(h);
      }
      h.openTag("/ul");
      h.openTag("/li");
    }
    h.openTag("/ul");
  }
}
