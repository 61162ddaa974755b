/*
 * Renders one sentence of sample text with a single marked-up element that shows the style. Unlike
 * the block renderers, it overrides render and returns the formatted string directly.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

/**
 * Generate sample text for the given style.
 *
 */
final class SampleTextRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  public final String render(Style style) {
    StyleType type = style.getType();
    String text, tag;
    // A callout becomes a span with the callout class holding 1, and a footnote number becomes a
    // sup with the footnote class holding 1. Every other type uses its own HTML tag around a
    // phrase.
    if (type == StyleType.CALLOUT) {
      tag = "span";
      // The English text is used only when the language is exactly en. Any other language gets the
      // Korean sentence.
      if ("en".equals(locale().getLanguage())) {
        text = "Up where the seasons pass, <%1$s class=\"callout\" style=\"%2$s\">1</%1$s>the sky is filled with autumn.";
      } else {
        text = "계절이 지나가는 <%1$s class=\"callout\" style=\"%2$s\">1</%1$s>하늘에는 가을로 가득 차있읍니다.";
      }
    } else if (type == StyleType.FOOTNOTE_NUM) {
      tag = "sup";
      if ("en".equals(locale().getLanguage())) {
        text = "Up where the seasons pass, the sky<%1$s class=\"footnote\" style=\"%2$s\">1</%1$s> is filled with autumn.";
      } else {
        text = "계절이 지나가는 하늘<%1$s class=\"footnote\" style=\"%2$s\">1</%1$s>에는 가을로 가득 차있읍니다.";
      }
    } else { 
      tag = style.getType().getHtmlTag();
      if ("en".equals(locale().getLanguage())) {
        text = "Up where the seasons pass, <%1$s style=\"%2$s\">the sky</%1$s> is filled with autumn.";
      } else {
        text = "계절이 지나가는 <%1$s style=\"%2$s\">하늘에는</%1$s> 가을로 가득 차있읍니다.";
      }
    }
    // Each template uses %1$s for both the opening and closing tag name and %2$s for the CSS, so
    // one tag value fills both ends of the element.
    return String.format(text, tag, style.toCssDeclarations());
  }
}
