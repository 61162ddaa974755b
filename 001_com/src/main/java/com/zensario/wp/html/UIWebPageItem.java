/*
 * Renders one explorer entry for a web page. The type the item is rendered as decides whether the
 * entry is editable and which file extension its key uses. Templates and fragments are not
 * editable themselves; they get a hidden sub-list of editable HTML and CSS entries. A settings
 * icon is added when the page's own type supports settings.
 */
package com.zensario.wp.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.html.component.UIComponent;

public class UIWebPageItem extends UIComponent<UIWebPageItem> {

  private WebPage webPage;
  private WebPageType pageType;

  /**
   * The public constructor uses the page's own type; the package-private one lets the explorer
   * pass the group type instead.
   */
  public UIWebPageItem(WebPage webPage) {
    this(webPage, webPage.getType());
  }

  UIWebPageItem(WebPage webPage, WebPageType pageType) {
    this.webPage = webPage;
    this.pageType = pageType;
  }

  @Override
  public final void render(HtmlBuilder h) {
    boolean editable;

    // TEMPLATE, FRAGMENT and any other unlisted type are not editable at the top level; their
    // editable parts are the sub-items below.
    switch (pageType) {
      case PAGE:
      case LOGIN_CSS:
      case BANNER_CSS:
      case CSS:
      case JAVASCRIPT:
      case TEXT:
      case ROBOTS:
      case JSON:
      case JSON_ES_TABLE:
      case WEB_FONT:
        editable = true;
        break;
      default:
        editable = false;
        break;
    }

    String extension;
    // Unlisted types get a null extension. WEB_FONT shares css with the stylesheet types.
    switch (pageType) {
      case PAGE:
        extension = "html";
        break;
      case LOGIN_CSS:
      case BANNER_CSS:
      case CSS:
      case WEB_FONT:
        extension = "css";
        break;
      case JAVASCRIPT:
        extension = "js";
        break;
      case TEXT:
      case ROBOTS:
        extension = "txt";
        break;
      case JSON:
      case JSON_ES_TABLE:
        extension = "json";
        break;
      default:
        extension = null;
    }

    // For a PAGE with id "home" this gives id "item_home" and data-key "home.html". Non-editable
    // items pass null for class and data-key.
    h.openTag("li",
        "id", String.format("item_%s", webPage.getId()),
        "class", editable ? "r_editable" : null,
        "data-key", editable ? String.format("%s.%s", webPage.getId(), extension) : null,
        "data-id", webPage.getId(),
        "data-extension", extension);

    h.openTag("p");
    h.openTag("span").appendEscapedHtml(webPage.getName()).openTag("/span");
    // This check uses the page's own type rather than pageType, so it can differ from the type
    // used for the key.
    if (webPage.getType().supportSetting()) {
      h.openTag("i", "class", "r_setting", "title", I18n.translateCurrent("label.setting"), "data-icon", "settings").openTag("/i");
    }
    h.openTag("/p");

    // Templates get six editable children, an HTML and a CSS entry for each of TEMPLATE, DASHBOARD
    // and CONTENT. Keys take the form id_TYPE.html or id_TYPE.css, using the type's string form,
    // and each child carries data-subpage-type.
    if (pageType == WebPageType.TEMPLATE) {
      h.openTag("ul", "style", "display: none;");
      for (WebPageType type : new WebPageType[]{WebPageType.TEMPLATE, WebPageType.DASHBOARD, WebPageType.CONTENT}) {
        h.openTag("li", "class", "r_editable", "data-key", String.format("%s_%s.html", webPage.getId(), type.toString()), "data-id", webPage.getId(), "data-extension", "html", "data-subpage-type", type);
        h.openTag("p").appendText(type.getLabel() + " HTML").openTag("/p");
        h.openTag("/li");

        h.openTag("li", "class", "r_editable", "data-key", String.format("%s_%s.css", webPage.getId(), type.toString()), "data-id", webPage.getId(), "data-extension", "css", "data-subpage-type", type);
        h.openTag("p").appendText(type.getLabel() + " CSS").openTag("/p");
        h.openTag("/li");
      }
      h.openTag("/ul");
    } else if (pageType == WebPageType.FRAGMENT) {
      h.openTag("ul", "style", "display: none;");
      h.openTag("li", "class", "r_editable", "data-key", String.format("%s.html", webPage.getId()), "data-id", webPage.getId(), "data-extension", "html");
      h.openTag("p").appendText("HTML").openTag("/p");
      h.openTag("/li");

      h.openTag("li", "class", "r_editable", "data-key", String.format("%s.css", webPage.getId()), "data-id", webPage.getId(), "data-extension", "css");
      h.openTag("p").appendText("CSS").openTag("/p");
      h.openTag("/li");
      h.openTag("/ul");
    }

    h.openTag("/li");
  }
}
