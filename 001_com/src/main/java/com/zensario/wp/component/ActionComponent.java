/*
 * Renders each r-item child of the element as a link holding an icon span and the escaped title
 * text. Other children are skipped.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.text.html.Node2;

import org.apache.commons.lang3.StringUtils;

public final class ActionComponent extends BaseComponent
{
  @Override
  public final void renderBody()
  {
    String href;
    String target;
    String color;
    String icon;

    for (Node2 e : element.getChildren())
    {
      if ("r-item".equals(e.getTagName()))
      {
        color = e.getAttribute("color");

        // A missing or blank color falls back to blue.
        if (StringUtils.isBlank(color))
        {
          color = "blue";
        }

        icon = e.getAttribute("icon");

        // An icon value that begins with 3, such as 360, is written as _360. Null icons pass
        // through unchanged.
        if ((icon != null) && icon.startsWith("3"))
        {
          icon = "_" + icon;
        }

        // rel is set to noopener only when the context gives this item a target.
        target = context.getTarget(e);
        href = e.getAttribute("href");

        writer
            .openTag("a", "href", href, "data-color", color, "target", target, "rel", (target != null) ? "noopener" : null)
            .openTag("span", "data-icon", icon)
            .appendEscapedHtml(e.getAttribute("title"))
            .openTag("/span")
            .openTag("/a");
      }
    }
  }
}
