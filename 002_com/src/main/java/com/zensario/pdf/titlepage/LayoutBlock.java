package com.zensario.pdf.titlepage;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.domain.layout.LayoutItem;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.OverrideStyle;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.Border;
import com.zensario.theme.BorderStyle;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import com.zensario.util.AppEnvironment;

import java.awt.Color;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of page layout blocks. All of these have common attributes, such as position and borders.
 * Concrete implementations provide initialisation and drawing.
 */
abstract class LayoutBlock {
    /**
     * The container for the layout block.
     */
    private PdfDocument document;

    /**
     * Layout element definition from the page layout.
     */
    private LayoutItem layoutDef;

    /**
     * Width of the containing page.
     */
    private float containerWidth;

    /**
     * Height of the containing page.
     */
    private float containerHeight;

    /**
     * Computed attributes.
     */
    private float left = Float.MAX_VALUE;
    private float top = Float.MAX_VALUE;

    final PdfDocument getDocument() {
        return document;
    }

    /**
     * Stores the document, the layout definition and the page size, then initialises the block.
     */
    final void setup(PdfDocument document, LayoutItem layout, float width, float height) {
        this.document = document;
        this.layoutDef = layout;
        this.containerWidth = width;
        this.containerHeight = height;
        init();
    }

    /**
     * Initialises the block prior to drawing it onto a page.
     */
    abstract void init();

    /**
     * Draws the block onto the page.
     */
    abstract void draw(Page page);

    /**
     * Determines whether the given page is relevant to this layout object. A first page of a section matches
     * its page type name, otherwise <pre>left_page</pre> matches even pages and <pre>right_page</pre> odd pages.
     *
     * @return true if the layout should be added to the page, false otherwise
     */
    final boolean matchesPage(Page page) {
        String condition = layoutDef.getPage();
        if (page.isFirstPageOfSection()) {
            return page.getPageType().toString().toLowerCase().equals(condition);
        } else if ("left_page".equals(condition)) {
            return page.isEven();
        } else if ("right_page".equals(condition)) {
            return !page.isEven();
        } else {
            return false;
        }
    }

    /**
     * Configuration options for layout component.
     */
    final LayoutItem getLayoutDef() {
        return layoutDef;
    }

    /**
     * Size of block container.
     */
    final float getContainerHeight() {
        return containerWidth;
    }

    /**
     * X-coordinate of the block.
     */
    final float getLeft() {
        if (left == Float.MAX_VALUE) {
            left = LengthParser.toPoints(LengthParser.parseLength(layoutDef.getProperty("left")));
        }
        return left;
    }

    /**
     * Y-coordinate of the block, measured from the bottom of the page.
     */
    final float getTop() {
        if (top == Float.MAX_VALUE) {
            top = containerHeight - LengthParser.toPoints(LengthParser.parseLength(layoutDef.getProperty("top")));
        }
        return top;
    }

    /**
     * Width of layout block; an empty or "auto" width extends to the right edge of the container.
     */
    final float getWidth() {
        String width = layoutDef.getProperty("width");
        if (StringUtils.isEmpty(width) || width.equals("auto")) {
            return containerWidth - getLeft();
        } else {
            return LengthParser.toPoints(LengthParser.parseLength(layoutDef.getProperty("width")));
        }
    }

    /**
     * Determines whether layout item has a set height or not.
     */
    final boolean hasHeight() {
        return LengthParser.parseLength(layoutDef.getProperty("height")) > 0.0f;
    }

    /**
     * Height of layout block.
     */
    final float getHeight() {
        return LengthParser.toPoints(LengthParser.parseLength(layoutDef.getProperty("height")));
    }

    /**
     * Height of the containing page.
     */
    private float getBottom() {
        return containerHeight;
    }

    /**
     * Parses the border properties of {@code side}. The style defaults to solid and the color to none.
     *
     * @param side property prefix of the border, such as "border_top"
     */
    final Border getBorder(String side) {
        String color = layoutDef.getProperty(side + "_color");
        String width = layoutDef.getProperty(side + "_width");
        String style = layoutDef.getProperty(side + "_style");

        BorderStyle borderStyle = StringUtils.isEmpty(style) ? BorderStyle.SOLID : BorderStyle.valueOf(style.toUpperCase());
        Color borderColor;
        if (StringUtils.isEmpty(color)) {
            borderColor = null;
        } else {
            int[] rgb = AppEnvironment.COLOR_PARSER.toRgb(color);
            borderColor = new Color(rgb[0], rgb[1], rgb[2]);
        }
        return new Border(
                borderColor,
                LengthParser.parseWidth(width, 0),
                borderStyle);
    }

    /**
     * Converts a page layout resource into a paged content style.
     */
    final OverrideStyle toTemplate() {
        ElementStyle pattern = new ElementStyle(ElementStyle2.PDF_PAGE_LAYOUT);
        copyStyle(pattern, StyleProperty.BACKGROUND_COLOR);
        copyStyle(pattern, StyleProperty.BORDER_TOP_COLOR);
        copyStyle(pattern, StyleProperty.BORDER_TOP_STYLE);
        copyStyle(pattern, StyleProperty.BORDER_TOP_WIDTH);
        copyStyle(pattern, StyleProperty.BORDER_RIGHT_COLOR);
        copyStyle(pattern, StyleProperty.BORDER_RIGHT_STYLE);
        copyStyle(pattern, StyleProperty.BORDER_RIGHT_WIDTH);
        copyStyle(pattern, StyleProperty.BORDER_BOTTOM_COLOR);
        copyStyle(pattern, StyleProperty.BORDER_BOTTOM_STYLE);
        copyStyle(pattern, StyleProperty.BORDER_BOTTOM_WIDTH);
        copyStyle(pattern, StyleProperty.BORDER_LEFT_COLOR);
        copyStyle(pattern, StyleProperty.BORDER_LEFT_STYLE);
        copyStyle(pattern, StyleProperty.BORDER_LEFT_WIDTH);
        copyStyle(pattern, StyleProperty.COLOR);
        copyStyle(pattern, StyleProperty.FONT_FAMILY);
        copyStyle(pattern, StyleProperty.FONT_SIZE);
        copyStyle(pattern, StyleProperty.FONT_STYLE);
        copyStyle(pattern, StyleProperty.LINE_HEIGHT);
        copyStyle(pattern, StyleProperty.PADDING_TOP);
        copyStyle(pattern, StyleProperty.PADDING_RIGHT);
        copyStyle(pattern, StyleProperty.PADDING_BOTTOM);
        copyStyle(pattern, StyleProperty.PADDING_LEFT);
        copyStyle(pattern, StyleProperty.TEXT_ALIGN);
        pattern.setProperty(StyleProperty.LINE_BREAK, "word_break_disabled");

        ComputedStyle style = new ComputedStyle(pattern, new ElementStyle(ElementStyle2.GENERAL));
        style.setFontProvider(document.getResources());
        return new OverrideStyle(style);
    }

    /**
     * Copies a layout property into the style pattern.
     */
    private void copyStyle(ElementStyle pattern, StyleProperty name) {
        pattern.setProperty(name, layoutDef.getProperty(name.toString().toLowerCase()));
    }
}
