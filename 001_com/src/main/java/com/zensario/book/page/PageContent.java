/*
 * Collects the ordered elements built for one page and joins their rendered output into the final
 * HTML. addItem ties each element to the owning page. toHtml concatenates the renders in insertion
 * order, then post-processes the text: it adds the analytics script before </head>, prefixes the
 * content page's title into <title>, and can place the theme stylesheet before <body.
 */
package com.zensario.book.page;

import com.zensario.base.web.WebUtils;
import com.zensario.theme.ThemeStyleSheet;

import java.util.ArrayList;
import java.util.List;

public final class PageContent {

  private List<PageElement> items = new ArrayList<>();

  private WebPage page;

  PageContent(WebPage page) {
    this.page = page;
  }

  final List<PageElement> getItems() {
    return items;
  }

  final void addItem(PageElement item) {
    item.setPage(page);
    items.add(item);
  }

  public final String toHtml() {
    var htm = new StringBuilder();
    for (PageElement item : items)
      htm.append(item.render());

    if (com.zensario.base.domain.SystemSettings.googleAnalyticsTrackingId.isEnabled()) {
      var src = htm.toString();
      htm.setLength(0);
      // Only the first </head> counts; without one the text is kept unchanged.
      int fromIndex = src.indexOf("</head>");
      if (fromIndex == -1)
        htm.append(src);
      else {
        htm.append(src.substring(0, fromIndex));
        htm.append(WebUtils.getDefaultAnalyticsScript());
        htm.append(src.substring(fromIndex));
      }
    }

    // The head is the first ContentPage item; with none, the title and stylesheet steps are
    // skipped.
    ContentPage head = getHead();
    if (head != null) {
      var src = htm.toString();
      htm.setLength(0);
      String html1;
      int fromIndex = src.indexOf("<title>");
      if (fromIndex == -1)
        html1 = src;
      else {
        // Inserts right after the opening tag, so <title>Site</title> becomes <title>T -
        // Site</title>, with T being getTitle3().
        fromIndex += "<title>".length();
        var sb = new StringBuilder();
        sb.append(src.substring(0, fromIndex));
        sb.append(head.getTitle3());
        sb.append(" - ");
        sb.append(src.substring(fromIndex));
        html1 = sb.toString();
      }
      if (head.updatePaths()) {
        int bodyIndex = html1.indexOf("<body");
        if (bodyIndex == -1)
          htm.append(html1);
        else {
          htm.append(html1.substring(0, bodyIndex));
          String css = new ThemeStyleSheet(head.getTheme(), false).buildStylesheet();
          htm.append("<style>").append(css).append("</style>");
          htm.append(html1.substring(bodyIndex));
        }
      } else
        htm.append(html1);
    }
    return htm.toString();
  }

  public final ContentPage getHead() {
    for (PageElement item : items)
      if (item instanceof ContentPage)
        return (ContentPage) item;
    return null;
  }
}
