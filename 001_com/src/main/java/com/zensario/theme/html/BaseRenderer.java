package com.zensario.theme.html;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Renders styles into HTML content.
 */
public class BaseRenderer {
  
   /**
   * Buffer used to build the HTML.
   */
   private StringBuilder output;
  
   /**
   * The theme.
   */
   private Theme theme;
  
  
  /**
   * Returns the HTML.
   * 
   * @param style The style.
   * @return The HTML.
   */
  public String render(final Style style) {
    // A fresh buffer is made for each call, so a renderer can be reused. The append methods throw
    // NullPointerException if called before render, because the buffer is only created here.
    output = new StringBuilder();
    // Subclasses override renderBlock to render one block framed by paragraphs, override
    // renderBody to change that frame, or override render to bypass the buffer.
    renderBody(style);
    return output.toString();
  }
  
  
  /**
   * Sets the theme.
   * 
   * @param theme The theme.
   */
  public final void setTheme(final Theme theme) {
    this.theme = theme;
  }
  
  
  /**
   * Renders the previous paragraph, the block and the next paragraph.
   * 
   * @param style The style.
   */
  protected void renderBody(final Style style) {
    appendPrevious();
    renderBlock(style);
    appendNext();
  }
  
  
  /**
   * Renders the block portion of the style.
   * 
   * @param style The style.
   */
  protected void renderBlock(final Style style) {
    
  }
  
  
  /**
   * Appends the given string and a line break to the output buffer.
   * 
   * @param string The string.
   */
  protected final void appendRaw(final String string) {
    // Every fragment ends with a newline, so each appended piece sits on its own line.
    output.append(string + "\n");
  }
  
  
  /**
   * Appends the formatted string to the output buffer.
   * 
   * @param template The template.
   * @param arguments The arguments.
   */
  protected final void appendFormat(final String template, final Object... arguments) {
    // The template goes through String.format, so a literal percent sign in the template must be
    // written as %%.
    appendRaw(String.format(template, arguments));
  }
  
  
  /**
   * Appends the paragraph shown before the rendered block.
   */
  protected final void appendPrevious() {
    // The %s directly follows the class attribute with no space, because normalStyleAttribute
    // supplies the leading space, for example class="previous" style="...".
    final String template = "<p class=\"previous\"%s>%s</p>";
    final String styleAttribute = normalStyleAttribute();
    final String text = Labels.paragraphText(locale());
    appendFormat(template, styleAttribute, text);
  }
  
  
  /**
   * Appends the paragraph shown after the rendered block.
   */
  protected final void appendNext() {
    final String template = "<p class=\"next\"%s>%s</p>";
    final String styleAttribute = normalStyleAttribute();
    final String text = Labels.nextText(locale());
    appendFormat(template, styleAttribute, text);
  }
  
  
  /**
   * Returns the locale used by the renderers.
   * 
   * @return The locale.
   */
  protected final Locale locale() {
    // Without a theme, English labels are used.
    if (theme == null) {
      return Locale.ENGLISH;
    }
    return theme.getLocale();
  }
  
  
  /**
   * Returns the style with the given type.
   * 
   * @param styleType The style type.
   * @return The style.
   */
  protected final Style getStyle(final StyleType styleType) {
    // Requires a theme; with none set, this throws NullPointerException.
    return theme.getStyleByType(styleType);
  }
  
  
  /**
   * Returns the style attribute built from the theme's normal style, or an empty string.
   * 
   * @return The style attribute.
   */
  private String normalStyleAttribute() {
    // With no theme or no NORMAL style, an empty string is returned, so the paragraph is written
    // with no style attribute.
    if (theme == null) {
      return "";
    }
    final Style normal = theme.getStyleByType(StyleType.NORMAL);
    if (normal == null) {
      return "";
    }
    final StringBuilder styleAttribute = new StringBuilder();
    styleAttribute.append(" style=\"");
    styleAttribute.append(normal.toCssDeclarations());
    styleAttribute.append("\"");
    return styleAttribute.toString();
  }
  
  
  /**
   * Returns the CSS declarations for the numbering of the given style.
   * 
   * @param style The style.
   * @return The CSS declarations.
   * @see PropertyType#NUMBERING_FONT_FAMILY
   * @see PropertyType#NUMBERING_FONT_SIZE
   * @see PropertyType#NUMBERING_FONT_STYLE
   * @see PropertyType#NUMBERING_COLOR
   * @see PropertyType#NUMBERING_TEXT_INDENT
   */
  protected static String numberingCss(final Style style) {
    // A HashMap keeps each property once, but the output order of declarations is not fixed. Every
    // key is a different CSS property, so the order has no effect.
    final Map<String, String> declarations = new HashMap<String, String>();
    if (style.hasProperty(PropertyType.NUMBERING_FONT_FAMILY)) {
      final String family = style.getValue(PropertyType.NUMBERING_FONT_FAMILY);
      declarations.put("font-family", family);
    }
    if (style.hasProperty(PropertyType.NUMBERING_FONT_SIZE)) {
      final String size = style.getValue(PropertyType.NUMBERING_FONT_SIZE);
      declarations.put("font-size", size);
    }
    if (style.hasProperty(PropertyType.NUMBERING_FONT_STYLE)) {
      final String fontStyle = style.getValue(PropertyType.NUMBERING_FONT_STYLE);
      // Substring matching means a value such as "bold italic" sets both font-weight and
      // font-style.
      if (fontStyle.indexOf("bold") != -1) {
        declarations.put("font-weight", "bold");
      }
      if (fontStyle.indexOf("italic") != -1) {
        declarations.put("font-style", "italic");
      }
    }
    if (style.hasProperty(PropertyType.NUMBERING_COLOR)) {
      declarations.put("color", style.getValue(PropertyType.NUMBERING_COLOR));
    }
    if (style.hasProperty(PropertyType.NUMBERING_TEXT_INDENT)) {
      // The text indent becomes right padding on the number span, which spaces the number from the
      // text after it.
      declarations.put("padding-right", style.getValue(PropertyType.NUMBERING_TEXT_INDENT));
    }
    final StringBuilder css = new StringBuilder();
    for (final Map.Entry<String, String> entry : declarations.entrySet()) {
      // Declarations are joined with no spaces, for example "font-weight:bold;color:red;".
      css.append(entry.getKey() + ":" + entry.getValue() + ";");
    }
    return css.toString();
  }

  // Names that other callers use for the members above.

  protected final void append(final String template, final Object... arguments) {
    appendFormat(template, arguments);
  }
}
