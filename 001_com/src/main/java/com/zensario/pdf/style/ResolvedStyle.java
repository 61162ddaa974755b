/*
 * Turns a theme Style into concrete values for PDF layout: font and font metrics, sizes, spacing,
 * colors, alignment, line breaking, text decoration, borders, margins, padding and numbering
 * settings. Each getter computes its value on first use and caches it in a field, with
 * Float.MAX_VALUE, Integer.MAX_VALUE or null marking "not yet computed". Most values are looked up
 * first in the element's own style, then through the parent ResolvedStyle chain, and finally in
 * generalStyle, the document-wide style. Because cached values and em lengths depend on the parent
 * and on getFontSize, set the parent and the font provider before the first getter call; a later
 * setParent does not recompute values that are already cached.
 */
package com.zensario.pdf.style;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.pdf.PdfResourceManager;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.FontNotFoundException;
import com.zensario.theme.Border;
import com.zensario.theme.BorderRadius;
import com.zensario.theme.BorderSpec;
import com.zensario.theme.BackgroundRepeat;
import com.zensario.theme.BorderStyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Side;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.theme.numbering.NumberingContext;

import java.awt.Color;

import org.apache.commons.lang3.StringUtils;

public class ResolvedStyle {

  /**
   * style holds the element's own properties; generalStyle supplies the document-wide fallbacks
   * used when the own style and the parent chain give no value.
   */
  private Style style, generalStyle;
  private PdfContext context;
  private PdfResourceManager fontProvider;
  private ResolvedStyle parent;
  private Font2 font;

  /**
   * Float.MAX_VALUE is the marker for "not computed yet", so a property that really resolves to
   * that value would be computed again on every call.
   */
  private float fontSize = Float.MAX_VALUE;
  private float lineHeight = Float.MAX_VALUE;
  private float letterSpacing = Float.MAX_VALUE;
  private float wordSpacing = Float.MAX_VALUE;
  private Color color;
  private Color backgroundColor;
  private String textAlign;
  private Boolean hyphenate;
  private Boolean wordBreak;
  private float textIndent = Float.MAX_VALUE;
  private String textDecoration;
  private float marginTop = Float.MAX_VALUE;
  private float marginRight = Float.MAX_VALUE;
  private float marginBottom = Float.MAX_VALUE;
  private float marginLeft = Float.MAX_VALUE;
  private float paddingTop = Float.MAX_VALUE;
  private float paddingRight = Float.MAX_VALUE;
  private float paddingBottom = Float.MAX_VALUE;
  private float paddingLeft = Float.MAX_VALUE;
  private int thickness = Integer.MAX_VALUE;
  private float width = Float.MAX_VALUE;
  private float height = Float.MAX_VALUE;
  private float verticalAlign = Float.MAX_VALUE;
  private int columnCount = Integer.MAX_VALUE;
  private Border borders;
  /**
   * Starts at 0 and only grows through updateNumberingWidth; it is not derived from the style.
   */
  private float numberingWidth;

  public ResolvedStyle() {
  }

  /**
   * Both styles are required, and a null argument throws NullPointerException with a message key,
   * because almost every getter dereferences both.
   */
  public ResolvedStyle(Style style, Style generalStyle) {
    if (style == null) {
      throw new NullPointerException("style_cannot_be_null");
    }
    if (generalStyle == null) {
      throw new NullPointerException("general_style_cannot_be_null");
    }
    this.style = style;
    this.generalStyle = generalStyle;
  }

  public Style getStyle() {
    return style;
  }

  public Style getThemeStyle() {
    return getStyle();
  }

  public Style getGeneralStyle() {
    return generalStyle;
  }

  public PdfContext getContext() {
    return context;
  }

  public void setContext(PdfContext context) {
    this.context = context;
  }

  public PdfResourceManager getFontProvider() {
    return fontProvider;
  }

  public void setFontProvider(PdfResourceManager fontProvider) {
    this.fontProvider = fontProvider;
  }

  public ResolvedStyle getParent() {
    return parent;
  }

  /**
   * Passing this object itself is ignored, so the chain cannot point directly at itself. A
   * DerivedStyle is replaced by its base style, so inherited values are read from the base rather
   * than from the derived wrapper.
   */
  public void setParent(ResolvedStyle parent) {
    if (this != parent) {
      if (parent instanceof DerivedStyle) {
        this.parent = ((DerivedStyle)parent).getBaseStyle();
      } else {
        this.parent = parent;
      }
    }
  }

  public Font2 getFont() {
    // The font is resolved only once. The family comes from resolveFontFamily and the face from
    // getFontStyle.
    if (font == null) {
      String fontFamily = resolveFontFamily();
      try {
        font = fontProvider.getFontOrInherit(fontFamily, getFontStyle());
      } catch (FontNotFoundException e) {
        font= fontProvider.getFontOrInherit("NanumGothic", getFontStyle());

        String type = style.getTypeName();
        // Type names ending in "_n" are reported as they are. Other names are translated through a
        // "label." key; front and back matter titles share the chapter title label, so
        // "front_matter_title" is looked up as "label.chapter_title".
        if (!type.endsWith("_n")) {
          if (type.equals("back_matter_title") || type.equals("front_matter_title")) {
            type = "chapter_title";
          }
          type = I18n.translateCurrent("label." + type);
        }
        NumberingContext.current().addErrorMessage(
            ErrorType.UNAVAILABLE_FONT,
            I18n.formatCurrent("label.unavailable_font", fontFamily, type));
      }
    }

    return font;
  }

  /**
   * Lookup order: the own FONT_FAMILY first. With a parent, code styles take the general monospace
   * family and other styles recurse up the chain. At the root, the general style is used only if
   * it declares FONT_FAMILY: code styles take the monospace family, headings and HEADLINE take the
   * heading family, and anything still null takes the plain family. A blank or null result throws
   * IllegalStateException naming the style type.
   */
  private String resolveFontFamily() {
    String fontFamily = null;
    StyleType type = style.getType();
    if (style.hasProperty(PropertyType.FONT_FAMILY)) {
      fontFamily = style.getFontFamily();
    } else if (parent != null) {
      if (type.isCode()) {
        fontFamily = generalStyle.getResolvedValue(PropertyType.FONT_MONOSPACE_FAMILY);
      } else {
        fontFamily = parent.resolveFontFamily();
      }
    } else {
      if (generalStyle.hasProperty(PropertyType.FONT_FAMILY)) {
        if (type.isCode()) {
          fontFamily = generalStyle.getResolvedValue(PropertyType.FONT_MONOSPACE_FAMILY);
        } else if (type.isHeading() || type == StyleType.HEADLINE) {
          fontFamily = generalStyle.getResolvedValue(PropertyType.FONT_HEADING_FAMILY);
        }
        // font-heading-family가 지정되지 않으면 기본 font-family를 쓴다.
        if (fontFamily == null) {
          fontFamily = generalStyle.getResolvedValue(PropertyType.FONT_FAMILY);
        }
      }
    }
    if (StringUtils.isBlank(fontFamily)) {
      throw new IllegalStateException("font_family_cannot_be_empty(" + type + ")");
    }

    return fontFamily;
  }

  /**
   * Combines this style's face with the parent's face, recomputed through the whole chain on each
   * call. A blank or "inherit" value takes the parent's face; differing faces merge bold and
   * italic. For example, parent "bold" with child "italic" gives "bold_italic", parent "italic"
   * with child "normal" stays "italic", and parent "bold" with child "normal" gives "bold". A
   * final "normal" is returned as null.
   */
  public String getFontStyle() {
    String style = this.style.getValue(PropertyType.FONT_STYLE);
    String parentStyle = parent == null ? null : parent.getFontStyle();
    String combined = style, defaultStyle="normal";
    if (parentStyle != null) {
      if (StringUtils.isBlank(style) || "inherit".equals(style)) {
        combined = parentStyle;
      } else if (!parentStyle.equals(style) && !style.equals("bold_italic")) {
        if (parentStyle.equals("bold_italic")) {
          combined = "bold_italic";
        } else if (parentStyle.equals("bold")) {
          combined = "italic".equals(combined) ? "bold_italic" : "bold";
        } else if (parentStyle.equals("italic")) {
          combined = "bold".equals(combined) ? "bold_italic" : "italic";
        }
      }
    }

    return defaultStyle.equals(combined) ? null : combined;
  }

  /**
   * 폰트 크기를 리턴한다.
   */
  public float getFontSize() {
    if (fontSize != Float.MAX_VALUE) {
      return fontSize;
    }
    if (style.hasProperty(PropertyType.FONT_SIZE)) {
      StyleProperty fontSizeProperty = style.getProperty(PropertyType.FONT_SIZE);
      // An em size is relative to the inherited size. For example, 1.2em with a parent size of 10
      // gives 12.
      float length = (float)fontSizeProperty.getDoubleValue();
      // fontSize가 em이면 부모의 fontSize를 곱한다.
      if (fontSizeProperty.isEm()) {
        fontSize = length * defaultFontSize();
      } else {
        fontSize = length;
      }
    } else {
      // Without its own FONT_SIZE, the size comes from defaultFontSize: the parent's size, the
      // general style's size at the root, or 10.
      fontSize = defaultFontSize();
    }
    return fontSize;
  }

  /**
   * 라인 높이를 리턴한다.
   */
  public float getLineHeight() {
    if (lineHeight != Float.MAX_VALUE) {
      return lineHeight;
    }
    // An own em line height is scaled by this style's font size. The parent's value is taken as
    // already resolved and is not rescaled. The root reads the general style's line height.
    if (style.hasProperty(PropertyType.LINE_HEIGHT)) {
      lineHeight = resolveLength(PropertyType.LINE_HEIGHT);
    } else if (parent != null) {
      lineHeight = parent.getLineHeight();
    } else {
      lineHeight = computeLength(generalStyle.getProperty(PropertyType.LINE_HEIGHT));
    }
    // The line height never goes below the font size. For example, a line height of 10 with a font
    // size of 12 becomes 12.
    lineHeight = Math.max(getFontSize(), lineHeight);

    return lineHeight;
  }

  public final boolean hasLetterSpacing() {
    // A value of exactly 0 means the style adds no extra spacing between characters.
    return getLetterSpacing() != 0.0f;
  }

  /**
   * 글자간 간격을 리턴한다.
   */
  public float getLetterSpacing() {
    if (this.letterSpacing == Float.MAX_VALUE) {
      if (style.hasProperty(PropertyType.LETTER_SPACING)) {
        this.letterSpacing = (float)style.getDoubleValue(PropertyType.LETTER_SPACING);
      } else if (parent != null && parent.style.hasProperty(PropertyType.LETTER_SPACING)) {
        this.letterSpacing = parent.getLetterSpacing();
      } else {
        this.letterSpacing = generalStyle.getFloatValue(PropertyType.LETTER_SPACING);
      }
    }

    return this.letterSpacing;
  }

  /**
   * 단어 간격을 리턴한다.
   */
  public float getWordSpacing() {
    if (this.wordSpacing == Float.MAX_VALUE) {
      if (style.hasProperty(PropertyType.WORD_SPACING)) {
        // The stored value is the declared extra space plus the width of one space in this font.
        // For example, an extra of 2 and a space width of 3 store 5.
        this.wordSpacing = style.getFloatValue(PropertyType.WORD_SPACING) + measureString(" ");
      } else if (parent != null && parent.style.hasProperty(PropertyType.WORD_SPACING)) {
        // The parent's getWordSpacing already includes the parent's letter spacing, so subtracting
        // it recovers the parent's stored value before this style adds its own letter spacing.
        this.wordSpacing = parent.getWordSpacing() - parent.getLetterSpacing();
      } else {
        this.wordSpacing = generalStyle.getFloatValue(PropertyType.WORD_SPACING) + measureString(" ");
      }
    }

    // The returned value adds letter spacing on top of the stored value. With a stored value of 5
    // and a letter spacing of 0.5, the result is 5.5.
    return this.wordSpacing + getLetterSpacing();
  }

  /**
   * Font metrics are in thousandths of the em, so they are scaled by 0.001 and the font size. For
   * example, an ascent of 800 at size 10 gives 8.
   */
  public final float getAscent() {
    return getFont().getAscent() * 0.001f * getFontSize();
  }

  public final float getDescent() {
    return getFont().getDescent() * 0.001f * getFontSize();
  }

  /**
   * The line gap is derived from the font's cap height, not from a separate gap metric.
   */
  public final float getLineGap() {
    return getFont().getCapHeight() * 0.001f * getFontSize();
  }

  public final float measureString(String string) {
    // Letter spacing is added only between characters. "abc" with a spacing of 1 gains 2, while a
    // single character or an empty string gains nothing.
    float stringWidth = getFont().getStringWidth(string, getFontSize());
    if (string.length() > 1) {
      stringWidth += (string.length() - 1) * getLetterSpacing();
    }
    return stringWidth;
  }

  public final float measureChar(char c) {
    // Unlike measureString, this adds no letter spacing.
    return getFont().getCharWidth(c, getFontSize());
  }

  /**
   * Inherited font size: the parent's resolved size, otherwise the general style's FONT_SIZE,
   * otherwise 10.
   */
  private float defaultFontSize() {
    if (parent != null) {
      return parent.getFontSize();
    } else {
      if (generalStyle.hasProperty(PropertyType.FONT_SIZE)) {
        return (float)generalStyle.getDoubleValue(PropertyType.FONT_SIZE);
      } else {
        return 10f;
      }
    }
  }

  /**
   * 글자색을 리턴한다.
   */
  public Color getColor() {
    if (color == null) {
      // Text color always resolves to a value, because black is the final fallback, so it is
      // computed only once.
      color = resolveColor(PropertyType.COLOR, Color.BLACK);
    }
    return color;
  }

  /**
   * 배경색을 리턴한다.
   */
  public Color getBackgroundColor() {
    if (backgroundColor == null) {
      // The background color may resolve to null. Since null is also the "not computed" marker,
      // the lookup runs again on every call in that case.
      backgroundColor = resolveColor(PropertyType.BACKGROUND_COLOR, null);
    }
    return backgroundColor;
  }

  public String getBackgroundImage() {
    return style.getValue(PropertyType.BACKGROUND_IMAGE);
  }

  public float getBackgroundPositionX() {
    String backgroundPosition = style.getValue(PropertyType.BACKGROUND_POSITION);

    if (StringUtils.isBlank(backgroundPosition)) {
      return 0;
    }

    // Removes letters and the '|' character (inside brackets '|' is literal), then splits on
    // single spaces. For example, "10px 20px" becomes the tokens "10" and "20". Any other
    // characters left in a token make Float.parseFloat throw NumberFormatException.
    backgroundPosition = backgroundPosition.replaceAll("[a-z|A-Z]", "");

    String[] positions = backgroundPosition.split(" ");

    if (positions.length > 0) {

      // The X position is the first token, so "10px 20px" gives 10.
      float positionX = Float.parseFloat(positions[0]);

      return positionX;
    }

    return 0;
  }

  public float getBackgroundPositionY() {
    String backgroundPosition = style.getValue(PropertyType.BACKGROUND_POSITION);

    if (StringUtils.isBlank(backgroundPosition)) {
      return 0;
    }

    backgroundPosition = backgroundPosition.replaceAll("[a-z|A-Z]", "");

    String[] positions = backgroundPosition.split(" ");

    // The Y position is the second token when there is one. "10px 20px" gives 20, and "15px" alone
    // gives 15.
    if (positions.length > 1) {
      float positionY = Float.parseFloat(positions[1]);
      return positionY;
    } else if (positions.length > 0) { // 두개 값이 없는 경우 한 값이 두 값 다 지칭한다
      float positionY = Float.parseFloat(positions[0]);
      return positionY;
    }

    return 0;
  }

  public BackgroundRepeat getBackgroundRepeat() {
    String backgroundRepeat = style.getValue(PropertyType.BACKGROUND_REPEAT);

    if (StringUtils.isBlank(backgroundRepeat)) {
      return BackgroundRepeat.NO_REPEAT;
    }

    // The value is upper-cased and matched to an enum constant name; a name with no match makes
    // valueOf throw IllegalArgumentException.
    return BackgroundRepeat.valueOf(backgroundRepeat.toUpperCase());
  }

  /**
   * Order: the own value, then the parent's resolved value (which itself walks up the chain), then
   * the general style, then defaultColor. Only COLOR and BACKGROUND_COLOR consult the parent.
   */
  private Color resolveColor(PropertyType propertyType, Color defaultColor) {
    Color color = style.getColor(propertyType);
    if (color == null && parent != null) {
      if (propertyType == PropertyType.COLOR) {
        color = parent.getColor();
      } else if (propertyType == PropertyType.BACKGROUND_COLOR) {
        color = parent.getBackgroundColor();
      }
    }
    if (color == null) {
      color = generalStyle.getColor(propertyType);
    }
    if (color == null) {
      color = defaultColor;
    }
    return color;
  }

  /**
   * 정렬을 리턴한다.
   */
  public String getTextAlign() {
    // Alignment never consults the parent. A missing or "inherit" own value falls back to the
    // general style's value, and then to "left".
    if (textAlign == null) {
      if (style.hasProperty(PropertyType.TEXT_ALIGN)) {
        textAlign = style.getValue(PropertyType.TEXT_ALIGN);
      }
      if (textAlign == null || "inherit".equals(textAlign)) {
        textAlign = generalStyle.getValueOrDefault(PropertyType.TEXT_ALIGN, "left");
      }
    }

    return textAlign;
  }

  /**
   * 첫줄 들여쓰기를 구한다.
   */
  public float getTextIndent() {
    if (textIndent == Float.MAX_VALUE) {
      String textAlign = getTextAlign();
      // Indent applies only to left and justified text and is scaled by this font size when it is
      // in em. The parent is not consulted, and an absent TEXT_INDENT gives 0.
      if (textAlign.equals("left") || textAlign.equals("justify")) {
        textIndent = resolveLength(PropertyType.TEXT_INDENT);
      } else { // center, right일 경우는 들여쓰기가 무시된다
        textIndent = 0f;
      }
    }

    return textIndent;
  }

  /**
   * word_break를 허용할지 여부를 리턴한다.
   */
  public boolean isWordBreak() {
    if (wordBreak == null) {
      // Recursing up the chain means the value always comes from the topmost ancestor's
      // LINE_BREAK. Word breaking is allowed unless that value, or the general style's value when
      // it is "inherit", is "word_break_disabled"; a missing value allows it.
      if (parent != null) {
        wordBreak = parent.isWordBreak();
      } else {
        String lineBreak = style.getValue(PropertyType.LINE_BREAK);
        if ("inherit".equals(lineBreak) && generalStyle != null) {
          wordBreak = !"word_break_disabled".equals(generalStyle.getValue(PropertyType.LINE_BREAK));
        } else {
          wordBreak = !"word_break_disabled".equals(lineBreak);
        }
      }
    }

    return wordBreak;
  }

  /**
   * for PDF. 하이픈을 지원하는지 여부를 리턴한다.
   */
  public boolean isHyphenated() {
    if (hyphenate == null) {
      // Also taken from the topmost ancestor. Hyphenation is on only when LINE_BREAK (or the
      // general style's value under "inherit") is "hyphens" and that ancestor's alignment is
      // "justify"; every other case ends as false below.
      if (parent != null) {
        hyphenate = parent.isHyphenated();
      } else {
        String lineBreak = style.getValue(PropertyType.LINE_BREAK);
        if ("inherit".equals(lineBreak)) {
          if (generalStyle != null && "hyphens".equals(generalStyle.getValue(PropertyType.LINE_BREAK))
              && "justify".equals(getTextAlign())) {
            hyphenate = true;
          }
        } else if ("hyphens".equals(lineBreak) && "justify".equals(getTextAlign())) {
          hyphenate = true;
        }
      }

      if (hyphenate == null) {
        hyphenate = false;
      }
    }

    return hyphenate;
  }

  public boolean hasTextDecoration() {
    // The checks below are substring matches on the merged value, so a value such as "underline
    // overline" satisfies both of them.
    return !"none".equals(getTextDecoration());
  }

  public boolean isUnderlined() {
    return getTextDecoration().contains("underline");
  }

  public boolean isOverlined() {
    return getTextDecoration().contains("overline");
  }

  public boolean isLineThrough() {
    return getTextDecoration().contains("line_through");
  }

  /**
   * Merges the own TEXT_DECORATION with the parent's merged value, so decorations accumulate down
   * the chain. The result is cached once computed.
   */
  private String getTextDecoration() {
    if (textDecoration == null) {
      textDecoration = AppHelper.mergeCssValues(style.getValue(PropertyType.TEXT_DECORATION),
          parent == null ? null : parent.getTextDecoration());
    }
    return textDecoration;
  }


  /**
   * Reads only the own style. Border.DEFAULT is returned when the style has no background color,
   * no background image and no side border style. Otherwise a new Border is built with the
   * background color, one BorderSpec per declared side, and all four corner radii.
   */
  public Border getBorders() {
    if (borders == null) {
      Border border;
      Style s = style;

      Color color = s.getColor(PropertyType.BACKGROUND_COLOR);
      StyleProperty backgroundImage = s.getProperty(PropertyType.BACKGROUND_IMAGE);

      StyleProperty top = s.getProperty(PropertyType.BORDER_TOP_STYLE);
      StyleProperty right = s.getProperty(PropertyType.BORDER_RIGHT_STYLE);
      StyleProperty bottom = s.getProperty(PropertyType.BORDER_BOTTOM_STYLE);
      StyleProperty left = s.getProperty(PropertyType.BORDER_LEFT_STYLE);
      if (color == null && backgroundImage == null && top == null && right == null && bottom == null && left == null) {
        border = Border.DEFAULT;
      } else {
        border = new Border();
        if (color != null) {
          border.setColors(color);
        }

        if (top != null) {
          // Each side combines its color, its integer width and its style name upper-cased to a
          // BorderStyleType. A name with no match throws IllegalArgumentException.
          BorderSpec borderSpec = new BorderSpec(
              s.getColor(PropertyType.BORDER_TOP_COLOR),
              s.getIntValue(PropertyType.BORDER_TOP_WIDTH),
              BorderStyleType.valueOf(top.getUpperCaseValue()),
              Side.TOP);
          border.setTop(borderSpec);
        }

        if (right != null) {
          BorderSpec borderSpec = new BorderSpec(
              s.getColor(PropertyType.BORDER_RIGHT_COLOR),
              s.getIntValue(PropertyType.BORDER_RIGHT_WIDTH),
              BorderStyleType.valueOf(right.getUpperCaseValue()),
              Side.RIGHT);
          border.setRight(borderSpec);
        }

        if (bottom != null) {
          BorderSpec borderSpec = new BorderSpec(
              s.getColor(PropertyType.BORDER_BOTTOM_COLOR),
              s.getIntValue(PropertyType.BORDER_BOTTOM_WIDTH),
              BorderStyleType.valueOf(bottom.getUpperCaseValue()),
              Side.BOTTOM);
          border.setBottom(borderSpec);
        }

        if (left != null) {
          BorderSpec borderSpec = new BorderSpec(
              s.getColor(PropertyType.BORDER_LEFT_COLOR),
              s.getIntValue(PropertyType.BORDER_LEFT_WIDTH),
              BorderStyleType.valueOf(left.getUpperCaseValue()),
              Side.LEFT);
          border.setLeft(borderSpec);
        }

        BorderRadius borderRadius = new BorderRadius(
            s.getFloatValue(PropertyType.BORDER_TOP_LEFT_RADIUS),
            s.getFloatValue(PropertyType.BORDER_TOP_RIGHT_RADIUS),
            s.getFloatValue(PropertyType.BORDER_BOTTOM_RIGHT_RADIUS),
            s.getFloatValue(PropertyType.BORDER_BOTTOM_LEFT_RADIUS));

        border.setRadius(borderRadius);
      }
      borders = border;
    }

    return borders;
  }

  public float getMarginTop() {
    if (this.marginTop == Float.MAX_VALUE) {
      // Margins come only from the own style, scaled by the font size when in em, and become 0
      // when absent.
      this.marginTop = resolveLength(PropertyType.MARGIN_TOP);
    }
    return this.marginTop;
  }

  public float getMarginRight() {
    if (this.marginRight == Float.MAX_VALUE) {
      this.marginRight = resolveLength(PropertyType.MARGIN_RIGHT);
    }
    return this.marginRight;
  }

  public float getMarginBottom() {
    if (this.marginBottom == Float.MAX_VALUE) {
      this.marginBottom = resolveLength(PropertyType.MARGIN_BOTTOM);
    }
    return this.marginBottom;
  }

  public float getMarginLeft() {
    if (this.marginLeft == Float.MAX_VALUE) {
      this.marginLeft = resolveLength(PropertyType.MARGIN_LEFT);
    }
    return this.marginLeft;
  }

  public float getPaddingTop() {
    if (this.paddingTop == Float.MAX_VALUE) {
      // Padding includes that side's border width, so content starts inside the border. For
      // example, a padding of 4 with a top border width of 1 gives 5.
      this.paddingTop = resolveLength(PropertyType.PADDING_TOP);

      // border 폭을 padding에 더한다.
      Border border = getBorders();
      // Border.DEFAULT is compared by identity, and it carries no side widths to add.
      if (border != Border.DEFAULT) {
        BorderSpec borderSpec = border.getTop();
        if (borderSpec != null) {
          this.paddingTop += borderSpec.getWidth();
        }
      }
    }
    return this.paddingTop;
  }

  public float getPaddingRight() {
    if (this.paddingRight == Float.MAX_VALUE) {
      this.paddingRight = resolveLength(PropertyType.PADDING_RIGHT);

      Border border = getBorders();
      if (border != Border.DEFAULT) {
        BorderSpec borderSpec = border.getRight();
        if (borderSpec != null) {
          this.paddingRight += borderSpec.getWidth();
        }
      }
    }
    return this.paddingRight;
  }

  public float getPaddingBottom() {
    if (this.paddingBottom == Float.MAX_VALUE) {
      this.paddingBottom = resolveLength(PropertyType.PADDING_BOTTOM);

      Border border = getBorders();
      if (border != Border.DEFAULT) {
        BorderSpec borderSpec = border.getBottom();
        if (borderSpec != null) {
          this.paddingBottom += borderSpec.getWidth();
        }
      }
    }
    return this.paddingBottom;
  }

  public float getPaddingLeft() {
    if (this.paddingLeft == Float.MAX_VALUE) {
      this.paddingLeft = resolveLength(PropertyType.PADDING_LEFT);

      Border border = getBorders();
      if (border != Border.DEFAULT) {
        BorderSpec borderSpec = border.getLeft();
        if (borderSpec != null) {
          this.paddingLeft += borderSpec.getWidth();
        }
      }
    }
    return this.paddingLeft;
  }

  public float getWidth() {
    if (this.width == Float.MAX_VALUE) {
      // WIDTH is read as a percentage and stored as a fraction, so 50 becomes 0.5.
      this.width = style.getIntValue(PropertyType.WIDTH);
      // 100에 대한 비율로 계산한다.
      this.width = this.width / 100;
    }

    return this.width;
  }

  public float getHeight() {
    if (this.height == Float.MAX_VALUE) {
      // Height comes only from the own style and is 0 when absent.
      this.height = resolveLength(PropertyType.HEIGHT);
    }
    return this.height;
  }

  public BorderSpec getLineDecoration() {
    // The line uses the resolved text color and the own THICKNESS; only the thickness is cached,
    // and a new BorderSpec is built on each call.
    Color color = getColor();
    if (this.thickness == Integer.MAX_VALUE) {
      this.thickness = style.getIntValue(PropertyType.THICKNESS);
    }
    BorderSpec lineDecoration = new BorderSpec(color, this.thickness);

    return lineDecoration;
  }

  public int getColumnCount() {
    if (this.columnCount == Integer.MAX_VALUE) {
      this.columnCount = style.getIntValue(PropertyType.COLUMN_COUNT);
    }
    return this.columnCount;
  }

  public String getSeparator() {
    // Without its own SEPARATOR, the default is a comma followed by two spaces.
    return style.getValueOrDefault(PropertyType.SEPARATOR, ",  ");
  }

  public String getLabel() {
    return style.getValue(PropertyType.LABEL);
  }

  public boolean isNumberingOutside() {
    return "outside".equals(style.getValue(PropertyType.NUMBERING_POSITION));
  }

  /**
   * Returns true for every style; the own properties are not checked.
   */
  public boolean isNumbered() {
    return true;
  }

  public float getNumberingTextIndent() {
    // Not cached. An em value is scaled by this style's font size, and an absent value gives 0.
    return resolveLength(PropertyType.NUMBERING_TEXT_INDENT);
  }

  public float getNumberingWidth() {
    return numberingWidth;
  }

  public void updateNumberingWidth(float lineWidth) {
    // Keeps the widest line width reported so far; the value never shrinks and starts at 0.
    this.numberingWidth = Math.max(this.numberingWidth, lineWidth);
  }

  public String getNumberingFormat() {
    return style.getNumberingFormat();
  }

  public String getListStyleType() {
    return style.getValue(PropertyType.LIST_STYLE_TYPE);
  }

  public boolean hasVerticalAlign() {
    return getVerticalAlign() != 0.0f;
  }

  public float getVerticalAlign() {
    // "sub" gives -5, "sup" or "super" gives 5, a blank value gives 0, and any other value is
    // parsed as a number by AppHelper.parseFloatValue. The result is cached.
    if (verticalAlign == Float.MAX_VALUE) {
      String verticalAlignString = style.getValue(PropertyType.VERTICAL_ALIGN);
      if (StringUtils.isBlank(verticalAlignString)) {
        verticalAlign = 0;
      } else {
        if ("sub".equals(verticalAlignString)) {
          verticalAlign = -5;
        } else if ("sup".equals(verticalAlignString) || "super".equals(verticalAlignString)) {
          verticalAlign = 5;
        } else {
          verticalAlign = AppHelper.parseFloatValue(verticalAlignString);
        }
      }
    }
    return verticalAlign;
  }

  private float resolveLength(PropertyType propertyType) {
    return computeLength(style.getProperty(propertyType));
  }

  /**
   * An absent property yields 0. An em length is multiplied by this style's font size, so 1.5em at
   * a size of 12 gives 18.
   */
  private float computeLength(StyleProperty property) {
    double length = 0.0d;
    if (property != null) {
      length = property.getDoubleValue();
      if (property.isEm()) { // 길이가 em이면 폰트크기를 곱한다.
        length *= getFontSize();
      }
    }
    return (float)length;
  }
}
