/*
 * Base for mail sections. Render wraps the subclass's renderContent output in a styled element
 * named by tagName, and surrounds that with a 600-wide table that only Outlook and IE conditional
 * comments expose. Subclass constructors call addStyle after super, so their values replace the
 * max-width and padding defaults set here.
 */
package com.zensario.html.mail;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.html.layout.ColorShades;

abstract class MailSection<T extends MailSection<?>> extends UIComponent<T>
{
  private String tagName;
  private InlineStyle style;

  public MailSection(String tagName, ColorShades layout)
  {
    this.style = new InlineStyle();
    this.tagName = tagName;

    //
    // House keeping styles
    //
    addStyle("max-width", "600px");
    addStyle("padding", "0 36px 0 36px");
  }

  @Override
  public void render(HtmlBuilder builder)
  {
    // Render table elements for MS Outlook
    builder.appendText("\n<!--[if (gte mso 9)|(IE)]>\n");
    builder.appendText("<table width=\"600\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\" style=\"border: 0; margin: 0; padding: 0 24px 0 36px;\">\n");
    builder.appendText("<tr>\n");
    builder.appendText("<td width=\"600\" style=\"border: 0; margin: 0; padding: 0 24px 0 36px;\">\n");
    builder.appendText("<![endif]-->\n");

    // A null tag name writes the content with no wrapping element.
    if (tagName != null) {
      // Styles are read at render time, so later addStyle calls, as in UIMail's footer, still
      // apply.
      builder.openTag(tagName, "style", this.style.toHtml());
    }

    renderContent(builder);

    if (tagName != null) {
      builder.openTag("/" + tagName);
    }

    // Render the end of table elements for MS Outlook
    builder.appendText("\n<!--[if (gte mso 9)|(IE)]>\n");
    builder.appendText("</td>\n");
    builder.appendText("</tr>\n");
    builder.appendText("</table>\n");
    builder.appendText("<![endif]-->\n");
    builder.appendText("\n");
  }

  protected final void addStyle(String name, String value)
  {
    this.style.setProperty(name, value);
  }

  protected abstract void renderContent(HtmlBuilder builder);
}
