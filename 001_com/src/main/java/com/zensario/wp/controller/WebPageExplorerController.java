/*
 * Supplies JSON to the web page explorer, looking the page up by path segment 2. getItem returns
 * the page's type with its item rendered as HTML, and getProfile returns its id and name.
 */
package com.zensario.wp.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.page.WebPage;
import com.zensario.wp.html.UIWebPageItem;

@Route(path = "/web_page_explorer")
public class WebPageExplorerController extends RequestController {

  @AccessControl2(roles = Role.EDITOR)
  public void getItem() {
    WebPage webPage = WebPage.findById(getPathSegment(2));

    writeJsonObject((x) -> {
      x.put("type", webPage.getType());
      x.put("html", new UIWebPageItem(webPage).toHtml());
    });
  }

  @AccessControl2(roles = Role.EDITOR)
  public void getProfile() {
    WebPage webPage = WebPage.findById(getPathSegment(2));

    writeJsonObject((x) -> {
      x.put("id", webPage.getId());
      x.put("name", webPage.getName());
    });
  }
}
