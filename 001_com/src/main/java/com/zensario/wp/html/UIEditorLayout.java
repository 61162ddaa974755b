/*
 * Lays out the editor's empty placeholder containers: an editor panel holding an inner editor div,
 * a general drawer, one drawer per asset kind, and a notification panel that starts hidden.
 */
package com.zensario.wp.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

final class UIEditorLayout extends UIComponent<UIEditorLayout> {

  @Override
  public final void render(HtmlBuilder h) {
    h.openTag("div", "id", "r_editor_panel");
      h.openTag("div", "id", "r_editor").openTag("/div");
    h.openTag("/div");
    h.openTag("div", "id", "r_panel", "class", "r_drawer").openTag("/div");
    // Each asset kind gets one empty drawer, giving the ids r_document_panel, r_image_panel,
    // r_icon_panel and r_color_panel.
    for (String docType : new String[]{"document", "image", "icon", "color"}) {
      h.openTag("div", "id", String.format("r_%s_panel", docType), "class", "r_drawer").openTag("/div");
    }

    h.openTag("div", "id", "r_notification_panel", "style", "display: none;").openTag("/div");
  }
}
