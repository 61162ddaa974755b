/*
 * A ul section that collects item strings and writes each as a reset-styled li, in the order
 * added.
 */
package com.zensario.html.mail;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.layout.ColorShades;

import java.util.ArrayList;
import java.util.List;

public class UIMailContentList extends MailSection<UIMailContentList>
{
  private List<String> items = new ArrayList<>();

  public UIMailContentList(final ColorShades layout)
  {
    super("ul", layout);

    addStyle("line-height", "24px");
    addStyle("list-style-position", "inside");
    addStyle("padding", "24px 36px 0 36px");
  }

  public final void addItem(String text)
  {
    items.add(text);
  }

  @Override
  public final void renderContent(HtmlBuilder builder)
  {
    // An empty list still leaves an empty ul and the Outlook table, which MailSection.render
    // writes around the content.
    if (items.isEmpty()) {
      return;
    }

    items.forEach(item -> {
      builder.openTag("li", "style", "margin: 0; padding: 0; border: 0").appendText(item).openTag("/li");
    });
  }
}
