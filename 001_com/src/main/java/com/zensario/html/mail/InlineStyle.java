/*
 * Collects CSS declarations by name and writes them out as a single inline style value, starting
 * from a reset of border, margin and padding plus a default font.
 */
package com.zensario.html.mail;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

import java.util.HashMap;
import java.util.Map;

final class InlineStyle extends UIComponent<InlineStyle>
{
  /**
   * Setting a name again replaces its value, and a HashMap keeps no fixed declaration order.
   */
  private Map<String, String> styles = new HashMap<String, String>();

  public InlineStyle()
  {
    // Default settings
    setProperty("border", "0");
    setProperty("font-family", "'Malgun Gothic', 'NanumGothic', Dotum, sans-serif");
    setProperty("font-size", "13px");
    setProperty("margin", "0");
    setProperty("padding", "0");
  }

  final void setProperty(String name, String value)
  {
    styles.put(name, value);
  }

  @Override
  public final void render(HtmlBuilder builder)
  {
    styles.forEach((k, v) -> {
      builder.appendText(String.format("%s: %s;", k, v));
    });
  }
}
