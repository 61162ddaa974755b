/*
 * Renders one image asset as a tile: a thumbnail fetched by page id, plus inline links to copy the
 * asset's path or remove it, all wrapped in a div that carries the id and path.
 */
package com.zensario.wp.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.html.component.UIComponent;

public class UIImageAsset extends UIComponent<UIImageAsset> {

  private WebPage webPage;

  /**
   * Rejects null with NullPointerException and any type other than IMAGE_ASSET with
   * IllegalArgumentException, so render can use webPage without checks.
   */
  public UIImageAsset(WebPage webPage) {
    if (webPage == null) {
      throw new NullPointerException();
    } else if (webPage.getType() != WebPageType.IMAGE_ASSET) {
      throw new IllegalArgumentException();
    } else {
      this.webPage = webPage;
    }
  }

  @Override
  public final void render(HtmlBuilder h) {
    String id = webPage.getId();

    // For id "abc" the wrapper gets id "abc" and data-path "/r/wp/abc", the same id the thumbnail
    // URL ends with.
    h.openTag("div", "id", id, "data-path", "/r/wp/" + id);

    // render image asset thumbnail
    h.openTag("div", "class", "r_image_thumbnail");
    h.openTag("img", "src", "/r/web_page_image_asset/thumbnail/" + id);
    h.openTag("/div");

    // render inline buttons
    h.openTag("div", "class", "r_inline_buttons");
    h.openTag("a", "href", "#", "class", "r_copy_path");
    h.localizedText("label.copy_path").openTag("/a");
    h.openTag("a", "href", "#", "class", "r_remove");
    h.localizedText("label.remove").openTag("/a");
    h.openTag("/div");

    h.openTag("/div");
  }
}
