/*
 * Renders a colour chart for editors: a header that links to the Material Design colour tool, then
 * one swatch div for each ColorType, filled with the 500 shade of that type's palette.
 */
package com.zensario.wp.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;

@Route(path = "/web_page_color")
public class WebPageColorController extends RequestController {
  @Override
  @AccessControl2(roles = Role.EDITOR)
  public void load() {
    write(new UIApplicationHeader("label.color").configure((x) -> x.addLinkWithLabel("material_color", "Material Design Color",
      "https://material.io/resources/color/", new UI[] { UI.NEW_WINDOW })));

    write(new UIAny().configure2((x) -> {
      x.openTag("div");

      for (ColorType colorType : ColorType.values()) {
        // Each swatch has the lowercased constant name in data-color and the type's name as its
        // title, so the markup identifies which colour it shows.
        x.openTag("div", "style", String.format("background-color: %s;", MaterialPalette.getShades(colorType).getShade("500")),
          "data-color", colorType.toString().toLowerCase(), "title", colorType.getName()).openTag("/div");
      }

      x.openTag("/div");
    }));
  }
}
