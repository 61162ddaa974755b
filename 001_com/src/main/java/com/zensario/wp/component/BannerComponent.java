/*
 * Writes the page's banners as HTML, then a fixed browser-update notice whose heading and text
 * come from localized labels. Nothing at all is written when the context has no web page.
 */
package com.zensario.wp.component;

import com.zensario.book.domain.BookAccessor;
import com.zensario.book.page.WebPage;

public final class BannerComponent extends BaseComponent
{
  @Override
  public final void renderBody()
  {
    WebPage page;

    if ((page = context.getWebPage()) == null)
    {
      return;
    }

    BookAccessor.getBannersForPage(page).forEach(banner -> writer.appendText(banner.toHtml()));
    writer.openTag("div", "class", "r_banner", "data-id", "web_browser_update");
    writer.openTag("h1").localizedText("label.web_browser_update").openTag("/h1");
    writer.openTag("p").localizedText("label.web_browser_update_description").openTag("/p");
    writer.openTag("/div");
  }
}
