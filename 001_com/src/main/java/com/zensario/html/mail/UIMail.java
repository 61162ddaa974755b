/*
 * Builds a whole HTML mail: a linked logo, then every block added through addBlock or
 * addColoredBlock in order, then a two-paragraph footer of links and an opt-out notice. The body
 * sits inside a 600-wide table that only Outlook and IE conditional comments expose, opened before
 * the logo and closed after the footer. Each block is filled by the caller's consumer before it is
 * attached.
 */
package com.zensario.html.mail;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;

import java.util.function.Consumer;

public class UIMail extends UIComponent<UIMail>
{
  /**
   * When true, render skips both footer paragraphs.
   */
  private boolean hideFooter = false;

  public UIMail()
  {
    this(false);
  }

  private UIMail(boolean hideFooter)
  {
  }

  public final void addColoredBlock(ColorType color, Consumer<UIMailBlock> action)
  {
    // Shades for the chosen colour are passed to every heading, paragraph and list the block
    // creates.
    UIMailBlock block = new UIMailBlock(MaterialPalette.getShades(color));
    action.accept(block);
    addComponent(block);
  }

  public final void addBlock(Consumer<UIMailBlock> action)
  {
    // No colour shades, so child sections of this block receive a null layout.
    UIMailBlock block = new UIMailBlock(null);
    action.accept(block);
    addComponent(block);
  }

  @Override
  public final void render(HtmlBuilder builder)
  {
    builder.appendText("\n<!--[if (gte mso 9)|(IE)]>\n");
    builder.appendText("<table width=\"600\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\n");
    builder.appendText("<tr>\n");
    builder.appendText("<td width=\"600\">\n");
    builder.appendText("<![endif]-->\n");

    // Renders a logo
    builder.openTag("p", "style", new InlineStyle().configure(style -> {
      style.setProperty("max-width", "600px");
      style.setProperty("margin", "36px 0 12px 36px");
    }).toHtml());
    builder.openTag("a", "href", "https://www.acme-mail.example", "target", "_blank", "rel", "noopener");
    builder.emptyTag("img", "src", "https://www.acme-mail.example/resource/image/app/header_logo.png");
    builder.openTag("/a");
    builder.openTag("/p");

    // Appends sub components
    getComponents().forEach(component -> component.render(builder));

    // Renders footer
    if (!hideFooter) {
      StringBuilder footer = new StringBuilder();

      String[][] links = {
        {"https://www.acme-mail.example/help_ko", "애크미 고객 지원"},
        {"https://www.acme-mail.example/qna_ko", "Q&A"},
        {"https://www.acme-mail.example/blog_ko", "블로그"},
        {"https://www.facebook.com/acmemail", "페이스북"}
      };

      // The separator is added only before the second and later links, so the four links get three
      // separators; each anchor also starts with a space.
      for (String[] link : links) {
        if (footer.length() > 0) {
          footer.append("&nbsp;&nbsp;&nbsp;");
        }

        footer.append(" <a href=\"");
        footer.append(link[0]);
        footer.append("\" target=\"_blank\" rel=\"noopener\">");
        footer.append(link[1]);
        footer.append("</a>");
      }

      // Footer sections use grey shades and are rendered to strings and appended raw; their
      // padding and font size override the paragraph defaults.
      MailParagraph paragraph = new MailParagraph(footer.toString(), ColorType.GREY);
      paragraph.addStyle("font-size", "12px");
      paragraph.addStyle("padding", "36px 36px 12px 36px");
      paragraph.addStyle("text-align", "center");
      builder.appendText(paragraph.toHtml());

      footer = new StringBuilder();

      footer.append("이 메일은 ‘정보통신망 이용 촉진 및 정보 보호 등에 관한 법률 및 시행규칙’을 준수합니다.");
      footer.append(" 애크미는 동의하신 분을 대상으로만 메일을 발송합니다.");
      footer.append(" 메일을 받지 않으려면");
      footer.append(" <a href=\"https://www.acme-mail.example/r/home/update_account\" target=\"_blank\" rel=\"noopener\">여기</a>");
      footer.append("를 클릭하여 회원정보를 수정합니다.");

      paragraph = new MailParagraph(footer.toString(), ColorType.GREY);
      paragraph.addStyle("font-size", "12px");
      paragraph.addStyle("padding", "12px 36px 24px 36px");
      builder.appendText(paragraph.toHtml());
    }

    // The end of IE-only tags
    builder.appendText("\n<!--[if (gte mso 9)|(IE)]>\n");
    builder.appendText("</td>\n");
    builder.appendText("</tr>\n");
    builder.appendText("</table>\n");
    builder.appendText("<![endif]-->\n");
  }
}
