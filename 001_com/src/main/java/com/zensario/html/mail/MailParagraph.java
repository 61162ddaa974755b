/*
 * Renders a p section whose text is written as-is, so any HTML in it, such as the footer links,
 * stays live markup.
 */
package com.zensario.html.mail;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;

final class MailParagraph extends MailSection<MailParagraph>
{
  private String text;

  public MailParagraph(String text, ColorType color)
  {
    // Resolves the colour type to its palette shades and delegates to the other constructor.
    this(text, MaterialPalette.getShades(color));
  }

  public MailParagraph(String text, ColorShades layout)
  {
    super("p", layout);

    this.text = text;

    addStyle("line-height", "24px");
    addStyle("padding", "12px 36px 12px 36px");
  }

  @Override
  public final void renderContent(HtmlBuilder builder)
  {
    builder.appendText(text);
  }
}
