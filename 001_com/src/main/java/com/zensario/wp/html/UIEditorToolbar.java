/*
 * Writes the editor's header: a theme switcher with one span per editor theme, a title area
 * holding the save button, and then a fixed row of buttons for pages, assets, colors and help.
 */
package com.zensario.wp.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIButton;
import com.zensario.html.component.UIComponent;

final class UIEditorToolbar extends UIComponent<UIEditorToolbar> {

  @Override
  public final void render(HtmlBuilder h) {
    h.openTag("div", "id", "r_theme", "title", I18n.translateCurrent("label.change_editor_theme"));
    h.openTag("span", "data-theme", "vs-dark").openTag("/span");
    h.openTag("span", "data-theme", "vs").openTag("/span");
    h.openTag("/div");

    h.openTag("h1", "id", "r_editor_name");
    h.openTag("span", "data-icon", "view_headline").openTag("/span");
    // The save button is rendered disabled; nothing in this component enables it.
    h.openTag("button", "id", "r_editor_save_button", "disabled", "disabled").localizedText("label.save").openTag("/button");
    h.openTag("/h1");

    // The add button is the only one given an explicit label key, and the help button is the only
    // one passed UI.NEW_WINDOW.
    new UIButton("web_page").render(h);
    new UIButton("add_web_page", "label.create_web_page").render(h);
    new UIButton("document").render(h);
    new UIButton("image").render(h);
    new UIButton("icon").render(h);
    new UIButton("color").render(h);
    new UIButton("help", UI.NEW_WINDOW).render(h);
  }
}
