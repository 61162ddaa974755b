package com.zensario.theme;

import com.zensario.theme.html.BaseRenderer;
import com.zensario.theme.html.RendererFactory;

/**
 * Render HTML for a style, wrapped in the theme's general style if present.
 *
 */
public final class ContentRenderer {

  private Style style;

  private Theme theme;

  /**
   * Create HTML render to generate HTML for the given style content.
   *
   * @param theStyle style
   * @param theTheme web theme
   */
  public ContentRenderer(Style theStyle, Theme theTheme) {
    this.style = theStyle;
    this.theme = theTheme;
  }

  /**
   * Generate HTML for the style.
   *
   */
  public final String render() {
    RendererFactory rendererFactory = new RendererFactory();
    // create is static. A null renderer means this style has no preview, and the result is then an
    // empty string.
    BaseRenderer renderer = RendererFactory.create(style);

    if (renderer == null) {
      return "";
    } else {
      renderer.setTheme(theme);
      String html = renderer.render(style);
      Style generalStyle;
      // The preview is wrapped only when a theme is given and it defines a GENERAL style. Its
      // declarations are inserted verbatim into a double-quoted attribute.
      if (theme != null && (generalStyle = theme.getStyleByType(StyleType.GENERAL)) != null) {
        String wrapperStyle = generalStyle.toCssDeclarations();
        html = String.format("<div style=\"%s\">%s</div>", wrapperStyle, html);
      }
      return html;
    }
  }
}
