/*
 * Writes a colour picker for a JSP page: one swatch per ColorType filled with its shade 500, the
 * entry whose name equals the tag's value marked selected, and a hidden input carrying the id,
 * name and value.
 */
package com.zensario.html.tag;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.tag.ElementTag;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;

import javax.servlet.jsp.JspWriter;

public class ColorSelectorTag extends ElementTag
{
  @Override
  protected final void render(JspWriter out) throws java.io.IOException
  {
    HtmlBuilder html = new HtmlBuilder().openTag("span", "class", "color_selector");
    for (ColorType type : ColorType.values()) {
      ColorShades layout = MaterialPalette.getShades(type);
      html.openTag("span", "class", type.toString().equals(value) ? "selected" : null, "title", type.getName());
      html.openTag("span", "style", "background-color: " + layout.getShade("500") + ";", "data-color", type).openTag("/span");
      html.openTag("/span");
    }
    html.openTag("input", "id", id, "name", name, "value", value, "type", "hidden");
    html.openTag("/span");
    // The whole markup is built in memory and printed once.
    out.print(html.toString());
  }
}
