/*
 * Builds a style that can be edited without touching the one it comes from. The constructor copies
 * the base's own Style, so setValue edits only that copy, and carries over the base's parent,
 * context and font provider. Each typed getter checks a nullable field first: a value set through
 * its setter wins, and with none set the inherited resolution answers.
 */
package com.zensario.pdf.style;

import com.zensario.pdf.syntax.font.Font2;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;

import java.awt.Color;

/**
 * A ResolvedStyle that starts as a copy of a base style, with some values changed locally. The
 * base is never changed. Set values before the first getter call, as resolved values are cached.
 */
public final class DerivedStyle extends ResolvedStyle {

	private ResolvedStyle base;
	private Font2 font;
	/**
	 * Boxed, so null means "not overridden" and the getter falls back; a value set to zero still
	 * overrides.
	 */
	private Float fontSize;
	private Float lineHeight;
	private Float letterSpacing;
	private Float wordSpacing;
	private Float textIndent;
	private Float marginLeft;
	private Color color;
	private String textAlign;

	public DerivedStyle(ResolvedStyle base) {
		// copyOf is static because it runs inside the super call, before this object's fields
		// exist; the general style is passed on as is.
		super(copyOf(base.getStyle()), base.getGeneralStyle());
		this.base = base;
		setParent(base.getParent());
		setContext(base.getContext());
		setFontProvider(base.getFontProvider());
	}

	/**
	 * Each property value goes into a new Style of the same type, but children are added by
	 * reference, so the children themselves stay shared with the base.
	 */
	private static Style copyOf(Style style) {
		Style copy = new Style(style.getType());
		for (StyleProperty property : style.getProperties()) {
			copy.setValue(property.getPropertyType(), property.getValue());
		}
		for (Style child : style.getChildren()) {
			copy.addChild(child);
		}
		return copy;
	}

	public final ResolvedStyle getBaseStyle() {
		return base;
	}

	/**
	 * Replaces one property of this style's own copy.
	 */
	public final void setValue(PropertyType type, String value) {
		// Removing first keeps setValue from ever meeting an existing entry of that type in the
		// copy.
		getStyle().removeProperty(type);
		getStyle().setValue(type, value);
	}

	public final void setFont(Font2 font) {
		this.font = font;
	}

	@Override
	public Font2 getFont() {
		return font != null ? font : super.getFont();
	}

	public final void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	@Override
	public float getFontSize() {
		return fontSize != null ? fontSize : super.getFontSize();
	}

	public final void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	public final void setLineHeight(String lineHeight) {
		// "1.5" gives 1.5; text that is not a plain number, such as "1.5em", throws
		// NumberFormatException.
		this.lineHeight = Float.valueOf(lineHeight);
	}

	@Override
	public float getLineHeight() {
		return lineHeight != null ? lineHeight : super.getLineHeight();
	}

	public final void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
	}

	@Override
	public float getLetterSpacing() {
		return letterSpacing != null ? letterSpacing : super.getLetterSpacing();
	}

	public final void setWordSpacing(float wordSpacing) {
		this.wordSpacing = wordSpacing;
	}

	@Override
	public float getWordSpacing() {
		return wordSpacing != null ? wordSpacing : super.getWordSpacing();
	}

	public final void setIndent(float textIndent) {
		this.textIndent = textIndent;
	}

	@Override
	public float getTextIndent() {
		return textIndent != null ? textIndent : super.getTextIndent();
	}

	public final void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}

	@Override
	public float getMarginLeft() {
		return marginLeft != null ? marginLeft : super.getMarginLeft();
	}

	public final void setColor(Color color) {
		this.color = color;
	}

	@Override
	public Color getColor() {
		return color != null ? color : super.getColor();
	}

	public final void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	@Override
	public String getTextAlign() {
		return textAlign != null ? textAlign : super.getTextAlign();
	}
}
