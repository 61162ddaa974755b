/*
 * Groups mail sections that share one set of colour shades: each add method creates a heading,
 * paragraph or content list with those shades and keeps it as a child, and render writes the
 * children in insertion order with no element of its own.
 */
package com.zensario.html.mail;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.html.layout.ColorShades;

import java.util.function.Consumer;

public class UIMailBlock extends UIComponent<UIMailBlock>
{
  private ColorShades layout;

  public UIMailBlock(ColorShades layout)
  {
    this.layout = layout;
  }

  public final void addIconHeading(String text, UIMailIcon icon)
  {
    addComponent(new MailHeading(text, icon, layout));
  }

  public final void addText(String text)
  {
    addComponent(new MailParagraph(text, layout));
  }

  public final void addFormattedText(String format, Object... args)
  {
    // Text is formatted once here, and the paragraph writes it unescaped.
    addComponent(new MailParagraph(String.format(format, args), layout));
  }

  public final void addContentList(Consumer<UIMailContentList> action)
  {
    UIMailContentList contentList = new UIMailContentList(layout);
    action.accept(contentList);
    addComponent(contentList);
  }

  @Override
  public final void render(HtmlBuilder builder)
  {
    getComponents().forEach(component -> component.render(builder));
  }
}
