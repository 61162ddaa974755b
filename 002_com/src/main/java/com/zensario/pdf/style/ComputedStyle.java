/*
 * Resolves the effective text and box properties of one styled element for PDF layout by combining
 * the element's own ElementStyle, an optional parent ComputedStyle and a document-wide general
 * style. Most getters compute their value on first call and cache it in a field whose sentinel
 * (Float.MAX_VALUE, Integer.MAX_VALUE or null) means not yet resolved. Font, font size, line
 * height, colors, font style and decoration walk up the parent chain, and em lengths are scaled by
 * the resolved font size. The font provider must be set before fonts are resolved or text is
 * measured, and the parent should be set before the first read because cached values are never
 * refreshed.
 */
package com.zensario.pdf.style;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.PdfResources;
import com.zensario.pdf.syntax.font.PdfFont;
import com.zensario.pdf.syntax.font.FontException;
import com.zensario.theme.Border;
import com.zensario.theme.BorderStyle;
import com.zensario.theme.BackgroundRepeat;
import com.zensario.theme.Borders;
import com.zensario.theme.CornerRadii;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementType;
import com.zensario.theme.Side;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleValue;
import com.zensario.theme.context.NoticeType;
import com.zensario.theme.context.NumberingContext;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

public class ComputedStyle {

	@Getter
    private ElementStyle style;

	@Getter
	private ElementStyle generalStyle;

	@Getter @Setter
	private StyleSheet styleSheet;

	@Getter @Setter
	private PdfResources fontProvider;

    private ComputedStyle parent;

	// TEXT
	private PdfFont font;
	/**
	 * Float.MAX_VALUE here and in the float fields below marks a value not yet resolved; the
	 * matching getter replaces it on its first call.
	 */
	private float fontSize = Float.MAX_VALUE;
	private float lineHeight = Float.MAX_VALUE;
	private float letterSpacing = Float.MAX_VALUE;
	private float wordSpacing = Float.MAX_VALUE;

	private Color color;
	private Color backgroundColor;

	private String textAlign;
	private Boolean hyphens;
	private Boolean wordBreak;
	private float textIndent = Float.MAX_VALUE;
	private String textDecoration;

	// BOX
	private float marginTop = Float.MAX_VALUE;
	private float marginRight = Float.MAX_VALUE;
	private float marginBottom = Float.MAX_VALUE;
	private float marginLeft = Float.MAX_VALUE;

	private float paddingTop = Float.MAX_VALUE;
	private float paddingRight = Float.MAX_VALUE;
	private float paddingBottom = Float.MAX_VALUE;
	private float paddingLeft = Float.MAX_VALUE;

	/**
	 * Integer.MAX_VALUE is the not-yet-resolved marker for the int fields.
	 */
	private int thickness = Integer.MAX_VALUE;
	private float widthPercent = Float.MAX_VALUE;
	private float height = Float.MAX_VALUE;

	private Borders border;

	private float verticalAlign = Float.MAX_VALUE;
	private int columnCount = Integer.MAX_VALUE;

	/**
	 * Largest width reported through updateNumberingWidth; starts at 0 and only grows.
	 */
	@Getter
	private float numberingWidth;

	public ComputedStyle() { }

    public ComputedStyle(ElementStyle style, ElementStyle generalStyle) {
    	// Every getter dereferences style and generalStyle, so both are required here; the
    	// no-argument constructor leaves them null.
    	if (style == null) throw new NullPointerException("style_cannot_be_null");
    	if (generalStyle == null) throw new NullPointerException("general_style_cannot_be_null");
    	this.style = style;
    	this.generalStyle = generalStyle;
    }

    public void setParent(ComputedStyle parent) {
    	// Ignoring self as parent keeps the recursive getters from calling themselves forever.
    	if (this != parent) {
    		// The stored parent is the object getBase returns, not the wrapper, so inherited
    		// values are read from it.
    		if (parent instanceof OverrideStyle) {
    			this.parent = ((OverrideStyle)parent).getBase();
    		} else {
    			this.parent = parent;
    		}
    	}
    }

    public PdfFont getFont() {
    	// The font is resolved once, from resolveFontFamily and getFontStyle, then cached.
    	if (font == null) {
    		String fontFamily = resolveFontFamily();
    		try {
    			font = fontProvider.getFont(fontFamily, getFontStyle());
    		} catch(FontException x) {
    			font = fontProvider.getFont("NanumGothic", getFontStyle());
    			// Type names ending in "_n" are shown as they are; other names are looked up as
    			// "label." plus the type name through I18n.
    			String label = style.getTypeName().endsWith("_n") ? style.getTypeName() : I18n.getText("label." + style.getTypeName());
    			NumberingContext.current().addNotice(NoticeType.UNAVAILABLE_FONT, I18n.getFormattedText("label.unavailable_font", fontFamily, label));
    		}
    	}
    	return font;
    }

    /**
     * Lookup order: the element's own FONT_FAMILY; with a parent, code types take the general
     * monospace family and others ask the parent; at the root, code and heading or HEADLINE types
     * take the general monospace or heading family, falling back to the general FONT_FAMILY. A
     * root whose general style has no FONT_FAMILY ends with the exception below.
     */
    private String resolveFontFamily() {
    	String fontFamily = null;
    	ElementType type = style.getType();
    	if (style.hasProperty(StyleProperty.FONT_FAMILY)) {
    		fontFamily = style.getPropertyValue(StyleProperty.FONT_FAMILY);
    	} else if (parent != null) {
    		if (type.isCode()) {
    			fontFamily = generalStyle.getPropertyValue(StyleProperty.FONT_MONOSPACE_FAMILY);
    		} else {
    			fontFamily = parent.resolveFontFamily();
    		}
    	} else if (generalStyle.hasProperty(StyleProperty.FONT_FAMILY)) {
    		if (type.isCode()) {
    			fontFamily = generalStyle.getPropertyValue(StyleProperty.FONT_MONOSPACE_FAMILY);
    		} else if (type.isHeading() || type == ElementType.HEADLINE) {
    			fontFamily = generalStyle.getPropertyValue(StyleProperty.FONT_HEADING_FAMILY);
    		}
    		if (fontFamily == null) {
    			fontFamily = generalStyle.getPropertyValue(StyleProperty.FONT_FAMILY);	
    		}
    	}
    	if (StringUtils.isEmpty(fontFamily)) {
    		throw new IllegalStateException("font_family_cannot_be_empty(" + type + ")");
    	}
    	return fontFamily;
    }

    /**
     * Merges this element's font style with the parent's merged style: empty or "inherit" takes
     * the parent's, and bold and italic combine, so own "italic" under a "bold" parent gives
     * "bold_italic". Own "normal" under a "bold" parent also gives "bold", so "normal" never
     * cancels an inherited weight.
     */
    public String getFontStyle() {
		String style1 = style.getPropertyValue(StyleProperty.FONT_STYLE);
		String style2 = parent == null ? null : parent.getFontStyle();
		String fontStyle = style1;
		if (style2 != null) {
			if (StringUtils.isEmpty(fontStyle) || "inherit".equals(fontStyle)) {
				fontStyle = style2;
			} else if (!style2.equals(style1) && !style1.equals("bold_italic")) {
				if (style2.equals("bold_italic")) {
					fontStyle = "bold_italic";
				} else if (style2.equals("bold")) {
					fontStyle = "italic".equals(fontStyle) ? "bold_italic" : "bold"; 
				} else if (style2.equals("italic")) {
					fontStyle = "bold".equals(fontStyle) ? "bold_italic" : "italic";
				}
			}
		}
		// "normal" is returned as null, so callers see only a non-normal style or null.
		return "normal".equals(fontStyle) ? null : fontStyle;
    }

	/**
	 * An em size multiplies the default size, so 1.2em under a 10pt parent gives 12; a size
	 * without em is used as given.
	 */
	public float getFontSize() {
		if (fontSize != Float.MAX_VALUE) return fontSize;
		if (style.hasProperty(StyleProperty.FONT_SIZE)) {
			StyleValue size = style.getProperty(StyleProperty.FONT_SIZE);
			float f = (float)size.getDoubleValue();
			if (size.isEmUnit()) {
				fontSize = f * getDefaultFontSize();
			} else {
				fontSize = f;
			}
		} else {
			fontSize = getDefaultFontSize();
		}
		return fontSize;
	}

	/**
	 * The value comes from this element, else the parent, else the general style; em values are
	 * scaled by this element's font size.
	 */
	public float getLineHeight() {
		if (lineHeight != Float.MAX_VALUE) return lineHeight;
		if (style.hasProperty(StyleProperty.LINE_HEIGHT)) {
			lineHeight = resolveLength(StyleProperty.LINE_HEIGHT);
		} else if (parent != null) {
			lineHeight = parent.getLineHeight();
		} else {
			lineHeight = toPixels(generalStyle.getProperty(StyleProperty.LINE_HEIGHT));
		}
		// Line height never drops below the font size: 0.8em at 12pt gives 9.6, which is raised to
		// 12.
		lineHeight = Math.max(getFontSize(), lineHeight);
		return lineHeight;
	}

	public final boolean hasLetterSpacing() {
		return getLetterSpacing() != 0 ? true : false;
	}

	/**
	 * Only a value set directly on the parent's own style is inherited; a value from a grandparent
	 * is not followed, and the general style is used instead.
	 */
	public float getLetterSpacing() {
		if (letterSpacing == Float.MAX_VALUE) {
			if (style.hasProperty(StyleProperty.LETTER_SPACING)) {
				letterSpacing = (float)style.getDoubleProperty(StyleProperty.LETTER_SPACING);
			} else if (parent != null && ((ComputedStyle)parent).style.hasProperty(StyleProperty.LETTER_SPACING)) {
				letterSpacing = parent.getLetterSpacing();
			} else {
				letterSpacing = generalStyle.getFloatProperty(StyleProperty.LETTER_SPACING);
			}
		}
		return letterSpacing;
	}

	/**
	 * The cached value is the configured extra space plus the width of one space; a parent's
	 * result already includes its letter spacing. Example: extra 1, space width 2.5, letter
	 * spacing 0.5 caches 3.5 and returns 4.
	 */
	public float getWordSpacing() {
		if (wordSpacing == Float.MAX_VALUE) {
			if (style.hasProperty(StyleProperty.WORD_SPACING)) {
				wordSpacing = style.getFloatProperty(StyleProperty.WORD_SPACING) + measureText(" ");
			} else if (parent != null && ((ComputedStyle)parent).style.hasProperty(StyleProperty.WORD_SPACING)) {
				wordSpacing = parent.getWordSpacing();
			} else {
				wordSpacing = generalStyle.getFloatProperty(StyleProperty.WORD_SPACING) + measureText(" ");
			}
		}
		return wordSpacing + getLetterSpacing();
	}

	public final float getAscent() {
		// Font metrics are in thousandths of the font size: an ascent of 800 at 10pt gives 8.
		return getFont().getAscent() * 0.001f * getFontSize();
	}

	public final float getDescent() {
		return getFont().getDescent() * 0.001f * getFontSize();
	}

	public final float getCapHeight() {
		return getFont().getCapHeight() * 0.001f * getFontSize();
	}

	/**
	 * Letter spacing is added once per gap between characters, so "abc" with spacing 0.5 adds 1.0
	 * to the font's width.
	 */
	public final float measureText(String text) {
		float width = getFont().measureText(text, getFontSize());
		if (text.length() > 1) {
			width += (text.length() - 1) * getLetterSpacing();
		}
		return width;
	}

	public final float measureChar(char c) {
		return getFont().measureChar(c, getFontSize());
	}

	/**
	 * Fallback chain for em sizes and elements without FONT_SIZE: parent's resolved size, then the
	 * general FONT_SIZE, then 10.
	 */
	private float getDefaultFontSize() {
		if (parent != null) {
			return parent.getFontSize();
		}
		if (generalStyle.hasProperty(StyleProperty.FONT_SIZE)) {
			return (float)generalStyle.getDoubleProperty(StyleProperty.FONT_SIZE);
		}
		return 10.0f;
	}

	public Color getColor() {
		if (color == null) {
			color = resolveColor(StyleProperty.COLOR, Color.BLACK);
		}
		return color;
	}

	/**
	 * Null is also the not-resolved marker here, so when no background is set the lookup runs
	 * again on every call.
	 */
	public Color getBackgroundColor() {
		if (backgroundColor == null) {
			backgroundColor = resolveColor(StyleProperty.BACKGROUND_COLOR, null);
		}
		return backgroundColor;
	}

	public String getBackgroundImage() {
		return style.getPropertyValue(StyleProperty.BACKGROUND_IMAGE);
	}

	/**
	 * Letters are stripped and the rest split on single spaces, so "10px 20px" gives X 10 and Y
	 * 20; text with no digits leaves a string that Float.parseFloat rejects with
	 * NumberFormatException.
	 */
	public float getBackgroundPositionX() {
		String bgPosition = style.getPropertyValue(StyleProperty.BACKGROUND_POSITION);
		if (StringUtils.isEmpty(bgPosition)) {
			return 0;
		}
		String clean = bgPosition.replaceAll("[a-z|A-Z]", "");
		String[] values = clean.split(" ");
		if (values.length > 0) {
			return Float.parseFloat(values[0]);
		}
		return 0;
	}

	public float getBackgroundPositionY() {
		String bgPosition = style.getPropertyValue(StyleProperty.BACKGROUND_POSITION);
		if (StringUtils.isEmpty(bgPosition)) {
			return 0;
		}
		String clean = bgPosition.replaceAll("[a-z|A-Z]", "");
		String[] values = clean.split(" ");
		if (values.length > 1) {
			return Float.parseFloat(values[1]);
		}
		// With a single value such as "5px", Y takes the same value as X.
		if (values.length > 0) {
			return Float.parseFloat(values[0]);
		}
		return 0;
	}

	public BackgroundRepeat getBackgroundRepeat() {
		String bgRepeat = style.getPropertyValue(StyleProperty.BACKGROUND_REPEAT);
		if (StringUtils.isEmpty(bgRepeat)) {
			return BackgroundRepeat.NO_REPEAT;
		}
		// The value is upper-cased and matched to an enum name; an unknown name throws
		// IllegalArgumentException from valueOf.
		return BackgroundRepeat.valueOf(bgRepeat.toUpperCase());
	}

	/**
	 * Order: own property, then the parent's resolved color (which recurses up the chain), then
	 * the general style, then the given default, which is black for text and null (no fill) for
	 * backgrounds.
	 */
	private Color resolveColor(StyleProperty key, Color defaultColor) {
		Color color = style.getColorProperty(key);
		if (color == null && parent != null) {
			if (key == StyleProperty.COLOR) {
				color = parent.getColor();
			} else if (key == StyleProperty.BACKGROUND_COLOR) {
				color = parent.getBackgroundColor();
			}
		}
		if (color == null) {
			color = generalStyle.getColorProperty(key);
		}
		if (color == null) {
			return defaultColor;
		}
		return color;
	}

	/**
	 * Text alignment is not inherited from the parent; a missing or "inherit" value takes the
	 * general style's value, or "left".
	 */
	public String getTextAlign() {
		if (textAlign == null) {
			if (style.hasProperty(StyleProperty.TEXT_ALIGN)) {
				textAlign = style.getPropertyValue(StyleProperty.TEXT_ALIGN);
			}
			if (textAlign == null || "inherit".equals(textAlign)) {
				textAlign = generalStyle.getPropertyValueOr(StyleProperty.TEXT_ALIGN, "left");
			}
		}
		return textAlign;
	}

	public float getTextIndent() {
		if (textIndent == Float.MAX_VALUE) {
			String align = getTextAlign();
			// Indent applies only to left and justified text; centered or right-aligned text gets
			// 0.
			if (align.equals("left") || align.equals("justify")) {
				textIndent = resolveLength(StyleProperty.TEXT_INDENT);
			} else {
				textIndent = 0;
			}
		}
		return textIndent;
	}

	public boolean isWordBreak() {
		if (wordBreak == null) {
			// Any element with a parent takes the parent's answer, so only the root style's
			// LINE_BREAK decides; word breaking is on unless the value is "word_break_disabled".
			if (parent != null) {
				wordBreak = parent.isWordBreak();
			} else {
				String lineBreak = style.getPropertyValue(StyleProperty.LINE_BREAK);
				if ("inherit".equals(lineBreak) && generalStyle != null) {
					wordBreak = !("word_break_disabled".equals(generalStyle.getPropertyValue(StyleProperty.LINE_BREAK)));
				} else {
					wordBreak = !("word_break_disabled".equals(lineBreak));
				}
			}
		}
		return wordBreak;
	}

	/**
	 * Like isWordBreak, only the root decides; hyphenation needs a LINE_BREAK of "hyphens"
	 * (directly or through "inherit" to the general style) and justified alignment, and is false
	 * otherwise.
	 */
	public boolean isHyphens() {
		if (hyphens == null) {
			if (parent != null) {
				hyphens = parent.isHyphens();
			} else {
				String lineBreak = style.getPropertyValue(StyleProperty.LINE_BREAK);
				if ("inherit".equals(lineBreak)) {
					if (generalStyle != null && "hyphens".equals(generalStyle.getPropertyValue(StyleProperty.LINE_BREAK)) && "justify".equals(getTextAlign())) {
						hyphens = true;
					}
				} else if ("hyphens".equals(lineBreak) && "justify".equals(getTextAlign())) {
					hyphens = true;
				}
			}
			if (hyphens == null) {
				hyphens = false;
			}
		}
		return hyphens;
	}

	public boolean hasTextDecoration() {
		return !("none".equals(resolveTextDecoration())) ? true : false;
	}

	public boolean isUnderline() {
		return resolveTextDecoration().contains("underline");
	}

	public boolean isOverline() {
		return resolveTextDecoration().contains("overline");
	}

	public boolean isLineThrough() {
		return resolveTextDecoration().contains("line_through");
	}

	/**
	 * Decorations accumulate down the chain: own "underline" under a parent "line_through" becomes
	 * "underline line_through", so each contains check above matches its own word; an identical
	 * parent value is not appended twice.
	 */
	private String resolveTextDecoration() {
		if (textDecoration == null) {
			String td1 = style.getPropertyValue(StyleProperty.TEXT_DECORATION);
			String td2 = parent == null ? null : parent.resolveTextDecoration();
			String textDecoration = td1;
			if (StringUtils.isEmpty(textDecoration)) {
				textDecoration = "none";
			}
			if (td2 != null && !"none".equals(td2) && !td2.equals(td1)) {
				if ("none".equals(textDecoration)) {
					textDecoration = td2;
				} else {
					textDecoration += " " + td2;
				}
			}
			this.textDecoration = textDecoration;
		}
		return textDecoration;
	}

	/**
	 * Borders are not inherited. When the element sets no background and no side style, the shared
	 * Borders.DEFAULT instance is used; otherwise each side with a style gets a Border from its
	 * color, integer width and upper-cased BorderStyle name, and the four corner radii are always
	 * set.
	 */
	public Borders getBorder() {
		if (border == null) {
			ElementStyle style = this.style;
			Color bgColor = style.getColorProperty(StyleProperty.BACKGROUND_COLOR);
			StyleValue bgImage = style.getProperty(StyleProperty.BACKGROUND_IMAGE);
			StyleValue topStyle = style.getProperty(StyleProperty.BORDER_TOP_STYLE);
			StyleValue rightStyle = style.getProperty(StyleProperty.BORDER_RIGHT_STYLE);
			StyleValue bottomStyle = style.getProperty(StyleProperty.BORDER_BOTTOM_STYLE);
			StyleValue leftStyle = style.getProperty(StyleProperty.BORDER_LEFT_STYLE);
			Borders border1;
			if (bgColor == null && bgImage == null && topStyle == null && rightStyle == null && bottomStyle == null && leftStyle == null) {
				border1 = Borders.DEFAULT;
			} else {
				border1 = new Borders();
				if (bgColor != null) {
					border1.setColors(bgColor);
				}
				if (topStyle != null) {
					border1.setTop(new Border(style.getColorProperty(StyleProperty.BORDER_TOP_COLOR), style.getIntProperty(StyleProperty.BORDER_TOP_WIDTH), BorderStyle.valueOf(topStyle.getUpperValue()), Side.TOP));
				}
				if (rightStyle != null) {
					border1.setRight(new Border(style.getColorProperty(StyleProperty.BORDER_RIGHT_COLOR), style.getIntProperty(StyleProperty.BORDER_RIGHT_WIDTH), BorderStyle.valueOf(rightStyle.getUpperValue()), Side.RIGHT));
				}
				if (bottomStyle != null) {
					border1.setBottom(new Border(style.getColorProperty(StyleProperty.BORDER_BOTTOM_COLOR), style.getIntProperty(StyleProperty.BORDER_BOTTOM_WIDTH), BorderStyle.valueOf(bottomStyle.getUpperValue()), Side.BOTTOM));
				}
				if (leftStyle != null) {
					border1.setLeft(new Border(style.getColorProperty(StyleProperty.BORDER_LEFT_COLOR), style.getIntProperty(StyleProperty.BORDER_LEFT_WIDTH), BorderStyle.valueOf(leftStyle.getUpperValue()), Side.LEFT));
				}
				border1.setRadius(new CornerRadii(
					style.getFloatProperty(StyleProperty.BORDER_TOP_LEFT_RADIUS),
					style.getFloatProperty(StyleProperty.BORDER_TOP_RIGHT_RADIUS),
					style.getFloatProperty(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS),
					style.getFloatProperty(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS)
				));
			}
			border = border1;
		}
		return border;
	}

	public float getMarginTop() {
		if (marginTop == Float.MAX_VALUE) {
			marginTop = resolveLength(StyleProperty.MARGIN_TOP);
		}
		return marginTop;
	}

	public float getMarginRight() {
		if (marginRight == Float.MAX_VALUE) {
			marginRight = resolveLength(StyleProperty.MARGIN_RIGHT);
		}
		return marginRight;
	}

	public float getMarginBottom() {
		if (marginBottom == Float.MAX_VALUE) {
			marginBottom = resolveLength(StyleProperty.MARGIN_BOTTOM);
		}
		return marginBottom;
	}

	public float getMarginLeft() {
		if (marginLeft == Float.MAX_VALUE) {
			marginLeft = resolveLength(StyleProperty.MARGIN_LEFT);
		}
		return marginLeft;
	}

	/**
	 * Padding includes the border width on the same side: padding 4 with a 1-wide top border gives
	 * 5. Borders.DEFAULT adds nothing.
	 */
	public float getPaddingTop() {
		if (paddingTop == Float.MAX_VALUE) {
			paddingTop = resolveLength(StyleProperty.PADDING_TOP);
			Borders border = getBorder();
			if (border != Borders.DEFAULT) {
				Border top = border.getTop();
				if (top != null) {
					paddingTop += top.getWidth();
				}
			}
		}
		return paddingTop;
	}


	public float getPaddingRight() {
		if (paddingRight == Float.MAX_VALUE) {
			paddingRight = resolveLength(StyleProperty.PADDING_RIGHT);
			Borders border = getBorder();
			if (border != Borders.DEFAULT) {
				Border right = border.getRight();
				if (right != null) {
					paddingRight += right.getWidth();
				}
			}
		}
		return paddingRight;
	}

	public float getPaddingBottom() {
		if (paddingBottom == Float.MAX_VALUE) {
			paddingBottom = resolveLength(StyleProperty.PADDING_BOTTOM);
			Borders border = getBorder();
			if (border != Borders.DEFAULT) {
				Border bottom = border.getBottom();
				if (bottom != null) {
					paddingBottom += bottom.getWidth();
				}
			}
		}
		return paddingBottom;
	}

	public float getPaddingLeft() {
		if (paddingLeft == Float.MAX_VALUE) {
			paddingLeft = resolveLength(StyleProperty.PADDING_LEFT);
			Borders border = getBorder();
			if (border != Borders.DEFAULT) {
				Border left = border.getLeft();
				if (left != null) {
					paddingLeft += left.getWidth();
				}
			}
		}
		return paddingLeft;
	}

	/**
	 * WIDTH is read as an integer percent and stored as a fraction, so 50 becomes 0.5.
	 */
	public float getWidthPercent() {
		if (widthPercent == Float.MAX_VALUE) {
			widthPercent = style.getIntProperty(StyleProperty.WIDTH);
			widthPercent = widthPercent / 100.0f;
		}
		return widthPercent;
	}

	public float getHeight() {
		if (height == Float.MAX_VALUE) {
			height = resolveLength(StyleProperty.HEIGHT);
		}
		return height;
	}

	/**
	 * A new Border is built on each call from the resolved text color and the cached THICKNESS.
	 */
	public Border getDecorationBorder() {
		return new Border(getColor(), resolveThickness());
	}

	private int resolveThickness() {
		if (thickness == Integer.MAX_VALUE) {
			thickness = style.getIntProperty(StyleProperty.THICKNESS);
		}
		return thickness;
	}

	public int getColumnCount() {
		if (columnCount == Integer.MAX_VALUE) {
			columnCount = style.getIntProperty(StyleProperty.COLUMN_COUNT);
		}
		return columnCount;
	}

	/**
	 * Without a SEPARATOR property the default is a comma followed by two spaces.
	 */
	public String getSeparator() {
		return style.getPropertyValueOr(StyleProperty.SEPARATOR, ",  ");
	}

	public String getLabel() {
		return style.getPropertyValue(StyleProperty.LABEL);
	}

	public boolean isNumberingOutside() {
		return ("outside".equals(style.getPropertyValue(StyleProperty.NUMBERING_POSITION)));
	}

	public boolean isNumberingVisible() {
		return true;
	}

	public float getNumberingTextIndent() {
		return resolveLength(StyleProperty.NUMBERING_TEXT_INDENT);
	}

	/**
	 * Keeps the largest width seen, so layouts can align numbering to the widest label.
	 */
	public void updateNumberingWidth(float width) {
		this.numberingWidth = Math.max(this.numberingWidth, width); 
	}

	public String getNumberingFormat() {
		return style.getPropertyValue(StyleProperty.NUMBERING_FORMAT);
	}

	public String getListStyleType() {
		return style.getPropertyValue(StyleProperty.LIST_STYLE_TYPE);
	}

	public boolean hasVerticalAlign() {
		return getVerticalAlign() != 0 ? true : false;
	}

	/**
	 * "sub" shifts by -5 and "sup" by 5; any other non-empty value is parsed by LengthParser, and
	 * no value gives 0.
	 */
	public float getVerticalAlign() {
		if (verticalAlign == Float.MAX_VALUE) {
			String alignValue = style.getPropertyValue(StyleProperty.VERTICAL_ALIGN);
			if (StringUtils.isEmpty(alignValue)) {
				verticalAlign = 0;
			} else if ("sub".equals(alignValue)) {
				verticalAlign = -5;
			} else if ("sup".equals(alignValue)) {
				verticalAlign = 5;
			} else {
				verticalAlign = LengthParser.parse(alignValue);	
			}
		}
		return verticalAlign;
	}

	private float resolveLength(StyleProperty key) {
		return toPixels(style.getProperty(key));
	}

	/**
	 * A null value gives 0; an em value is scaled by this element's font size, so a 1.5em margin
	 * at 12pt becomes 18.
	 */
	private float toPixels(StyleValue value) {
		double res =  0.0;
		if (value != null) {
			res = value.getDoubleValue();
			if (value.isEmUnit()) {
				res *= getFontSize();
			}
		}
		return (float)res;
	}
}
