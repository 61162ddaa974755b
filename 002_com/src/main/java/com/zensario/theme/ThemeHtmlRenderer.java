package com.zensario.theme;

import com.zensario.theme.block.BlockRenderer;
import com.zensario.theme.block.RendererFactory;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Utility for rendering a user theme.
 */
public final class ThemeHtmlRenderer
{

  private Style style;

  private Theme theme;

  /**
   * Creates a new instance.
   * 
   * @param style The style to be rendered.
   * @param theme The theme the style is associated with.
   */
  public ThemeHtmlRenderer(final Style style, final Theme theme)
  {
    this.style = style;
    this.theme = theme;
  }

  /**
   * Renders the HTML of the style.
   * <p>
   * If no suitable renderer can be found, an empty string will be returned.
   * </p>
   * 
   * @return The rendered style.
   */
  public final String render()
  {
    RendererFactory factory = new RendererFactory();
    BlockRenderer renderer = RendererFactory.create(style);
    // With no renderer for this style, the theme's general style is not applied either.
    if (renderer == null)
    {
      return "";
    }
    // The theme is set before rendering so the renderer can use it.
    renderer.setTheme(theme);
    String html = renderer.render(style);

    Style generalStyle = theme != null ? theme.addJoined(StyleType.GENERAL) : null;
    if (generalStyle != null)
    {
      // Escaped because the declarations go inside a double-quoted attribute, where a quote in a
      // value would end it.
      html = String.format("<div style=\"%s\">", StringEscapeUtils.escapeHtml4(generalStyle.toCssDeclarations())) + html
        + "</div>";
    }

    return html;
  }
}
