/*
 * Renders an image sample: a div holding a paragraph with a fixed preview image, styled with the
 * style's CSS, and an optional caption above or below it depending on the caption side property.
 * The caption uses the IMAGE_CAPTION substyle and gains a numbering span when that substyle
 * formats a non-blank number. The whole div is built in one HtmlBuilder and appended at once.
 */
package com.zensario.theme.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

final class ImageRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBlock(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBlock(final Style style) {
    final HtmlBuilder builder = new HtmlBuilder();
    builder.openTag("div", "class", "image");
    final StyleProperty captionSide = style.getProperty(PropertyType.CAPTION_SIDE);
    // A caption side that is neither top nor bottom gets no caption; getProperty must return a
    // non-null property here.
    if (captionSide.isTop()) {
      appendCaption(style, builder);
    }
    builder.openTag("p", "class", "content", "style", style.toCssDeclarations());
    builder.openTag("img", "src", "/resource/image/theme/preview.jpg");
    builder.openTag("/p");
    if (captionSide.isBottom()) {
      appendCaption(style, builder);
    }
    builder.openTag("/div");
    appendRaw(builder.toString());
  }
  
  
  /**
   * Appends the caption for the image.
   * 
   * @param style The style to render.
   * @param builder The builder receiving the caption.
   */
  private void appendCaption(final Style style, final HtmlBuilder builder) {
    final Style captionStyle = style.getSubstyle(StyleType.IMAGE_CAPTION);
    final NumberingContext context = NumberingContext.createDefault();
    final String proposal = captionStyle.getNumbering().formatFor(context);
    // A blank number means the caption is rendered as plain localized text, without a numbering
    // span.
    if (StringUtils.isBlank(proposal)) {
      final String captionStyleContent = style.getSubstyleContent(StyleType.IMAGE_CAPTION);
      builder.openTag("p", "class", "caption", "style", captionStyleContent).appendText(
          Labels.imageCaption(locale()));
      builder.openTag("/p");
    } else {
      final String captionStyleContent = style.getSubstyleContent(StyleType.IMAGE_CAPTION);
      builder.openTag("p", "class", "caption", "style", captionStyleContent);
      // The span's CSS comes from the numbering properties of the caption substyle.
      final String numberingStyle = numberingCss(captionStyle);
      builder.openTag("span", "class", "image_caption_n", "style", numberingStyle).appendText(
          proposal).openTag("/span");
      builder.appendText(Labels.imageCaption(locale())).openTag("/p");
    }
  }
  
}
