/*
 * Renders a section heading as an h1 whose content is a round coloured badge holding a white icon
 * image, followed by the escaped heading text. The badge colour is shade 500 of the block's colour
 * shades.
 */
package com.zensario.html.mail;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.layout.ColorShades;

final class MailHeading extends MailSection<MailHeading>
{
  private String text;
  private UIMailIcon icon;
  private ColorShades layout;

  public MailHeading(String text, UIMailIcon icon, ColorShades layout)
  {
    super("h1", layout);

    this.text = text;
    this.icon = icon;
    this.layout = layout;

    addStyle("font-size", "15px");
    addStyle("font-weight", "normal");
    // Equals the 36px badge height set below.
    addStyle("line-height", "36px");
    // Replaces the section's default padding, since InlineStyle keeps one value per property.
    addStyle("padding", "48px 36px 12px 36px");
    addStyle("vertical-align", "middle");
  }

  @Override
  protected final void renderContent(HtmlBuilder builder)
  {
    // Icon container
    builder.openTag("span", "style", new InlineStyle().configure(style -> {
      style.setProperty("display", "inline-block");
      style.setProperty("height", "36px");
      style.setProperty("width", "36px");
      style.setProperty("background-color", layout.getShade(500));
      style.setProperty("border-radius", "50%");
      style.setProperty("text-align", "center");
    }));

    // Actual imaged icon
    builder.emptyTag("img", "src", icon.getWhite1x(), "style", new InlineStyle().configure(style -> {
      style.setProperty("vertical-align", "middle");
    }).toHtml());
    builder.openTag("/span");
    builder.appendText("&nbsp;&nbsp;");
    // Escaped, unlike MailParagraph text, so any markup in a heading shows as plain text.
    builder.appendEscapedHtml(text);
  }
}
