/*
 * Wraps a ComputedStyle and answers each style query either from a local table of overridden
 * properties or by passing it on to that base. Each overridable getter looks up its StyleProperty
 * key in the table first. It falls back to the base only when the key is absent, so an override
 * stored as null still wins. Setters write only to the table and leave the base untouched.
 * Style-sheet, font-provider and parent changes go straight to the base. Properties with no
 * override key here, such as top and bottom margins, paddings and the background image, always
 * come from the base.
 */
package com.zensario.pdf.style;

import com.zensario.pdf.PdfResources;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;
import com.zensario.theme.BackgroundRepeat;
import com.zensario.theme.Border;
import com.zensario.theme.Borders;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * ComputedStyle that delegates to a base style, with some properties overridden locally.
 */
public final class OverrideStyle extends ComputedStyle {
    /**
     * The style that every non-overridden query falls back to. Only the constructors assign it, so
     * parent, sheet, provider and numbering-width updates all land on this one object.
     */
    private ComputedStyle base;
    /**
     * Raw map from StyleProperty to the value the matching getter casts it to: Font2, boxed Float,
     * Color, String or Boolean. The key's presence, not its value, decides whether the base is
     * asked.
     */
    private Map overrides = new HashMap();

    /**
     * With no base supplied, builds one from two ElementStyles made with ElementStyle2.NORMAL. One
     * sets a line height of 2em and the other the Times Roman font family name.
     */
    public OverrideStyle() {
        ElementStyle p1;
        (p1 = new ElementStyle(ElementStyle2.NORMAL)).setProperty(StyleProperty.LINE_HEIGHT, "2em");

        ElementStyle p2;
        (p2 = new ElementStyle(ElementStyle2.NORMAL)).setProperty(StyleProperty.FONT_FAMILY,
                AdobeStandardFont.TIMES_ROMAN.getName());

        base = new ComputedStyle(p1, p2);
    }

    /**
     * The base is stored as given and must not be null, because every fallback and pass-through
     * call dereferences it.
     */
    public OverrideStyle(ComputedStyle base) {
        this.base = base;
    }

    public final ComputedStyle getBase() {
        return base;
    }

    @Override
    public final ElementStyle getStyle() {
        return base.getStyle();
    }

    @Override
    public final ElementStyle getGeneralStyle() {
        return base.getGeneralStyle();
    }

    @Override
    public final StyleSheet getStyleSheet() {
        return base.getStyleSheet();
    }

    /**
     * The sheet is held only by the base; this wrapper keeps no copy, and getStyleSheet reads it
     * back from the base.
     */
    @Override
    public final void setStyleSheet(StyleSheet styleSheet) {
        base.setStyleSheet(styleSheet);
    }

    @Override
    public final PdfResources getFontProvider() {
        return base.getFontProvider();
    }

    @Override
    public final void setFontProvider(PdfResources fontProvider) {
        // A null provider is ignored, so the base keeps the provider it already had instead of
        // being cleared.
        if (fontProvider != null) {
            base.setFontProvider(fontProvider);
        }
    }

    @Override
    public final void setParent(ComputedStyle parent) {
        // An OverrideStyle parent is unwrapped one level, so the base is linked to the parent's
        // base and the parent wrapper's local overrides are not on that chain.
        if (parent instanceof OverrideStyle) {
            parent = ((OverrideStyle) parent).base;
        }
        base.setParent(parent);
    }

    @Override
    public final Font2 getFont() {
        // Only the key's presence is tested, so a Font2 stored as null is returned as null rather
        // than replaced by the base's font.
        if (overrides.containsKey(StyleProperty.FONT_FAMILY)) {
            return (Font2) overrides.get(StyleProperty.FONT_FAMILY);
        }
        return base.getFont();
    }

    /**
     * Passing null still records an override, which makes getFont return null from then on.
     */
    public final void setFontFamily(Font2 fontFamily) {
        overrides.put(StyleProperty.FONT_FAMILY, fontFamily);
    }

    @Override
    public final float getFontSize() {
        if (overrides.containsKey(StyleProperty.FONT_SIZE)) {
            // The setter autoboxes its float into a Float, which is what makes this cast and
            // unboxing hold.
            return (Float) overrides.get(StyleProperty.FONT_SIZE);
        }
        return base.getFontSize();
    }

    public final void setFontSize(float fontSize) {
        overrides.put(StyleProperty.FONT_SIZE, fontSize);
    }

    @Override
    public final String getFontStyle() {
        return base.getFontStyle();
    }

    @Override
    public final float getLineHeight() {
        if (overrides.containsKey(StyleProperty.LINE_HEIGHT)) {
            return (Float) overrides.get(StyleProperty.LINE_HEIGHT);
        }
        return base.getLineHeight();
    }

    public final void setLineHeight(float lineHeight) {
        overrides.put(StyleProperty.LINE_HEIGHT, lineHeight);
    }

    @Override
    public final float getLetterSpacing() {
        if (overrides.containsKey(StyleProperty.LETTER_SPACING)) {
            return (Float) overrides.get(StyleProperty.LETTER_SPACING);
        }
        return base.getLetterSpacing();
    }

    public final void setLetterSpacing(float letterSpacing) {
        overrides.put(StyleProperty.LETTER_SPACING, letterSpacing);
    }

    @Override
    public final float getWordSpacing() {
        if (overrides.containsKey(StyleProperty.WORD_SPACING)) {
            return (Float) overrides.get(StyleProperty.WORD_SPACING);
        }
        return base.getWordSpacing();
    }

    public final void setWordSpacing(float wordSpacing) {
        // Stores the given spacing plus the width measureText reports for one space. For example,
        // 2 plus a measured space width of 3 stores 5, and getWordSpacing returns 5 as is. The sum
        // is fixed at call time and is not recomputed later.
        overrides.put(StyleProperty.WORD_SPACING, wordSpacing + measureText(" "));
    }

    @Override
    public final Color getColor() {
        if (overrides.containsKey(StyleProperty.COLOR)) {
            return (Color) overrides.get(StyleProperty.COLOR);
        }
        return base.getColor();
    }

    /**
     * A null color still counts as an override, so getColor then returns null instead of the
     * base's color.
     */
    public final void setColor(Color color) {
        overrides.put(StyleProperty.COLOR, color);
    }

    @Override
    public final Color getBackgroundColor() {
        if (overrides.containsKey(StyleProperty.BACKGROUND_COLOR)) {
            return (Color) overrides.get(StyleProperty.BACKGROUND_COLOR);
        }
        return base.getBackgroundColor();
    }

    private void setBackgroundColor(Color color) {
        overrides.put(StyleProperty.BACKGROUND_COLOR, color);
    }

    @Override
    public final String getBackgroundImage() {
        return base.getBackgroundImage();
    }

    @Override
    public final float getBackgroundPositionX() {
        return base.getBackgroundPositionX();
    }

    @Override
    public final float getBackgroundPositionY() {
        return base.getBackgroundPositionY();
    }

    @Override
    public final BackgroundRepeat getBackgroundRepeat() {
        return base.getBackgroundRepeat();
    }

    @Override
    public final String getTextAlign() {
        if (overrides.containsKey(StyleProperty.TEXT_ALIGN)) {
            return (String) overrides.get(StyleProperty.TEXT_ALIGN);
        }
        return base.getTextAlign();
    }

    public final void setTextAlign(String textAlign) {
        overrides.put(StyleProperty.TEXT_ALIGN, textAlign);
    }

    @Override
    public final float getTextIndent() {
        if (overrides.containsKey(StyleProperty.TEXT_INDENT)) {
            return (Float) overrides.get(StyleProperty.TEXT_INDENT);
        }
        return base.getTextIndent();
    }

    private void setTextIndent(float textIndent) {
        overrides.put(StyleProperty.TEXT_INDENT, textIndent);
    }

    @Override
    public final boolean isWordBreak() {
        // Any LINE_BREAK entry switches word breaking off; the stored string is never read, only
        // the key's presence.
        if (overrides.containsKey(StyleProperty.LINE_BREAK)) {
            return false;
        }
        return base.isWordBreak();
    }

    private void disableWordBreak() {
        overrides.put(StyleProperty.LINE_BREAK, "word_break_disabled");
    }

    @Override
    public final boolean isHyphens() {
        if (overrides.containsKey(StyleProperty.HYPHENS)) {
            return (Boolean) overrides.get(StyleProperty.HYPHENS);
        }
        return base.isHyphens();
    }

    private void enableHyphens() {
        overrides.put(StyleProperty.HYPHENS, Boolean.TRUE);
    }

    @Override
    public final boolean hasTextDecoration() {
        if (overrides.containsKey(StyleProperty.TEXT_DECORATION)) {
            // With an override present, decoration is reported unless the value is exactly "none";
            // with none present, the base decides.
            if (!"none".equals((String) overrides.get(StyleProperty.TEXT_DECORATION))) {
                return true;
            }
            return false;
        }
        return base.hasTextDecoration();
    }

    @Override
    public final boolean isUnderline() {
        if (overrides.containsKey(StyleProperty.TEXT_DECORATION)) {
            String textDecoration;
            // This is a substring test, so a combined value such as "underline overline" makes
            // both isUnderline and isOverline true.
            return (textDecoration = (String) overrides.get(StyleProperty.TEXT_DECORATION)).contains("underline");
        }
        return base.isUnderline();
    }

    @Override
    public final boolean isOverline() {
        if (overrides.containsKey(StyleProperty.TEXT_DECORATION)) {
            String textDecoration;
            return (textDecoration = (String) overrides.get(StyleProperty.TEXT_DECORATION)).contains("overline");
        }
        return base.isOverline();
    }

    @Override
    public final boolean isLineThrough() {
        if (overrides.containsKey(StyleProperty.TEXT_DECORATION)) {
            String textDecoration;
            // The token matched uses an underscore, line_through, so a hyphenated spelling would
            // not match.
            return (textDecoration = (String) overrides.get(StyleProperty.TEXT_DECORATION)).contains("line_through");
        }
        return base.isLineThrough();
    }

    private void setTextDecoration(String textDecoration) {
        // "none" removes the override instead of storing it, so the base's decoration shows
        // through again rather than being switched off.
        if ("none".equals(textDecoration)) {
            overrides.remove(StyleProperty.TEXT_DECORATION);
            return;
        }
        overrides.put(StyleProperty.TEXT_DECORATION, textDecoration);
    }

    @Override
    public final Borders getBorder() {
        return base.getBorder();
    }

    @Override
    public final float getMarginTop() {
        return base.getMarginTop();
    }

    @Override
    public final float getMarginRight() {
        if (overrides.containsKey(StyleProperty.MARGIN_RIGHT)) {
            return (Float) overrides.get(StyleProperty.MARGIN_RIGHT);
        }
        return base.getMarginRight();
    }

    private void setMarginRight(float marginRight) {
        overrides.put(StyleProperty.MARGIN_RIGHT, marginRight);
    }

    @Override
    public final float getMarginBottom() {
        return base.getMarginBottom();
    }

    @Override
    public final float getMarginLeft() {
        if (overrides.containsKey(StyleProperty.MARGIN_LEFT)) {
            return (Float) overrides.get(StyleProperty.MARGIN_LEFT);
        }
        return base.getMarginLeft();
    }

    public final void setMarginLeft(float marginLeft) {
        overrides.put(StyleProperty.MARGIN_LEFT, marginLeft);
    }

    @Override
    public final float getPaddingTop() {
        return base.getPaddingTop();
    }

    @Override
    public final float getPaddingRight() {
        return base.getPaddingRight();
    }

    @Override
    public final float getPaddingBottom() {
        return base.getPaddingBottom();
    }

    @Override
    public final float getPaddingLeft() {
        return base.getPaddingLeft();
    }

    @Override
    public final float getWidthPercent() {
        return base.getWidthPercent();
    }

    @Override
    public final float getHeight() {
        return base.getHeight();
    }

    @Override
    public final Border getRule() {
        return base.getRule();
    }

    @Override
    public final int getColumnCount() {
        return base.getColumnCount();
    }

    @Override
    public final String getSeparator() {
        return base.getSeparator();
    }

    @Override
    public final String getLabel() {
        return base.getLabel();
    }

    @Override
    public final boolean isNumberingOutside() {
        // The Boolean under NUMBERING_POSITION is returned directly, with true meaning numbering
        // sits outside.
        if (overrides.containsKey(StyleProperty.NUMBERING_POSITION)) {
            return (Boolean) overrides.get(StyleProperty.NUMBERING_POSITION);
        }
        return base.isNumberingOutside();
    }

    private void setNumberingPosition(boolean z) {
        overrides.put(StyleProperty.NUMBERING_POSITION, z);
    }

    @Override
    public final boolean isNumberingVisible() {
        // Visibility is kept under the NUMBERING_ALIGNMENT key, and its Boolean is returned as is.
        if (overrides.containsKey(StyleProperty.NUMBERING_ALIGNMENT)) {
            return (Boolean) overrides.get(StyleProperty.NUMBERING_ALIGNMENT);
        }
        return base.isNumberingVisible();
    }

    private void setNumberingAlignment(boolean z) {
        overrides.put(StyleProperty.NUMBERING_ALIGNMENT, z);
    }

    @Override
    public final float getNumberingTextIndent() {
        return base.getNumberingTextIndent();
    }

    @Override
    public final float getNumberingWidth() {
        return base.getNumberingWidth();
    }

    @Override
    public final void updateNumberingWidth(float width) {
        // This is passed on without condition; there is no local numbering-width entry, so the
        // base alone holds the width that getNumberingWidth reads.
        base.updateNumberingWidth(width);
    }

    @Override
    public final String getListStyleType() {
        return base.getListStyleType();
    }

    @Override
    public final String getNumberingFormat() {
        return base.getNumberingFormat();
    }

    @Override
    public final boolean hasVerticalAlign() {
        return base.hasVerticalAlign();
    }

    @Override
    public final float getVerticalAlign() {
        return base.getVerticalAlign();
    }
}
