/*
 * Base class for one positioned item of a page layout. setup must be called first: it stores the
 * builder, the layout item and the page size, then calls the subclass's init. The helpers turn the
 * item's pixel properties into points, with the vertical position measured down from the page top.
 * They also turn the border settings into a BorderSpec and copy style properties into a
 * DerivedStyle for text.
 */
package com.zensario.pdf.component.title;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.layout.PdfPageLayoutItem;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.theme.BorderSpec;
import com.zensario.theme.BorderStyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import java.awt.Color;

import org.apache.commons.lang3.StringUtils;

abstract class PageLayoutComponent {
    
    private PdfDocumentBuilder page;
    private PdfPageLayoutItem layoutItem;
    private float pageWidth;
    private float pageHeight;

    /**
     * Float.MAX_VALUE marks a position that has not been computed yet, so getLeft and getTop parse
     * it only once.
     */
    private float left = Float.MAX_VALUE, top = Float.MAX_VALUE;


    final PdfDocumentBuilder getPage() {
        return page;
    }

    final void setup(PdfDocumentBuilder page, PdfPageLayoutItem layoutItem, float pageWidth, float pageHeight) {
        this.page = page;
        this.layoutItem = layoutItem;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        // init runs last, so subclasses can already use the getters that read these fields.
        init();
    }
    
    abstract void init();
    
    abstract void render(Page page);
    
    /**
     * Returns true if the specified page matches the page 
     * component setting.
     */
    final boolean appliesTo(Page page) {
        String pageName = layoutItem.getPage();
        // On a first page, the page type's lowercase name must equal the item's page name.
        if(page.isFirstPage()) {
            String typeName = page.getType().toString().toLowerCase();
            return typeName.equals(pageName);
        }
        if("left_page".equals(pageName)) {
            // Even pages count as left pages and odd pages as right pages; any other page name
            // matches no page.
            return page.isEven();
        }
        if("right_page".equals(pageName)) {
            return !page.isEven();
        }
        return false;
    }



    final PdfPageLayoutItem getLayoutItem() {
        return layoutItem;
    }

    final float getPageWidth() {
        return pageWidth;
    }

    final float getLeft() {
        if(left == Float.MAX_VALUE) {
            left = AppHelper.pixelsToPoints(AppHelper.parseFloatValue(layoutItem.getProperty("left")));
        }
        return left;
    }

    final float getTop() {
        if(top == Float.MAX_VALUE) {
            // The property measures down from the top, so with a page height of 792 and an offset
            // that converts to 72 points, top is 720.
            top = pageHeight - AppHelper.pixelsToPoints(AppHelper.parseFloatValue(layoutItem.getProperty("top")));
        }
        return top;
    }

    final float getWidth() {
        String width = layoutItem.getProperty("width");
        // auto width extends from left to the right edge of the page
        if(StringUtils.isBlank(width) || width.equals("auto")) {
            // For example, a page width of 612 and a left of 72 give a width of 540.
            float right = pageWidth - getLeft();
            return right;
        }
        return AppHelper.pixelsToPoints(AppHelper.parseFloatValue(layoutItem.getProperty("width")));
    }

    final boolean hasHeight() {
        // This checks the raw property value before any conversion, so missing or zero heights
        // report false.
        float height = AppHelper.parseFloatValue(layoutItem.getProperty("height"));
        return height > 0;
    }

    final float getHeight() {
        return AppHelper.pixelsToPoints(AppHelper.parseFloatValue(layoutItem.getProperty("height")));
    }

    final BorderSpec getBorder(String which) {
        // The keys are the prefix plus a suffix, such as "border_top_color" for "border_top".
        String colorStr = layoutItem.getProperty(which + "_color");
        String widthStr = layoutItem.getProperty(which + "_width");
        String styleStr = layoutItem.getProperty(which + "_style");
        // default border style
        BorderStyleType style = BorderStyleType.SOLID;
        if(StringUtils.isNotBlank(styleStr)) {
            // The style name is upper-cased and must match a BorderStyleType constant; for any
            // other name, Enum.valueOf throws IllegalArgumentException.
            style = BorderStyleType.valueOf(styleStr.toUpperCase());
        }
        Color color;
        if(StringUtils.isBlank(colorStr)) {
            // A blank colour is passed on as null.
            color = null;
        } else {
            // parseRgb is expected to return red, green and blue as the first three elements.
            int[] rgb = AppUtils.stringHelper.parseRgb(colorStr);
            color = new Color(rgb[0], rgb[1], rgb[2]);
        }
        // The width is parsed with 0 as the fallback when the value is missing or not a number.
        return new BorderSpec(color, AppHelper.parseIntOrDefault(widthStr, 0), style);
    }


    /**
     * Builds a text style from the item's properties, with a general style passed as the second
     * argument, and wires in the builder's fonts and writer context.
     */
    final DerivedStyle buildStyle() {
        Style style = new Style(StyleType.PDF_PAGE_LAYOUT);
        copyProperty(style, PropertyType.BACKGROUND_COLOR);
        copyProperty(style, PropertyType.BORDER_TOP_COLOR);
        copyProperty(style, PropertyType.BORDER_TOP_STYLE);
        copyProperty(style, PropertyType.BORDER_TOP_WIDTH);
        copyProperty(style, PropertyType.BORDER_RIGHT_COLOR);
        copyProperty(style, PropertyType.BORDER_RIGHT_STYLE);
        copyProperty(style, PropertyType.BORDER_RIGHT_WIDTH);
        copyProperty(style, PropertyType.BORDER_BOTTOM_COLOR);
        copyProperty(style, PropertyType.BORDER_BOTTOM_STYLE);
        copyProperty(style, PropertyType.BORDER_BOTTOM_WIDTH);
        copyProperty(style, PropertyType.BORDER_LEFT_COLOR);
        copyProperty(style, PropertyType.BORDER_LEFT_STYLE);
        copyProperty(style, PropertyType.BORDER_LEFT_WIDTH);
        
        copyProperty(style, PropertyType.COLOR);
        copyProperty(style, PropertyType.FONT_FAMILY);
        copyProperty(style, PropertyType.FONT_SIZE);
        copyProperty(style, PropertyType.FONT_STYLE);
        copyProperty(style, PropertyType.LINE_HEIGHT);

        copyProperty(style, PropertyType.PADDING_TOP);
        copyProperty(style, PropertyType.PADDING_RIGHT);
        copyProperty(style, PropertyType.PADDING_BOTTOM);
        copyProperty(style, PropertyType.PADDING_LEFT);
        
        copyProperty(style, PropertyType.TEXT_ALIGN);
        
        /**
         * line break setting is based on other settings
         */
        if("justify".equals(style.getValue(PropertyType.TEXT_ALIGN))) {
            style.setValue(PropertyType.LINE_BREAK, "hyphens");
        } else {
            style.setValue(PropertyType.LINE_BREAK, "word_break_disabled");
        }
        
        ResolvedStyle resolved = new ResolvedStyle(style, new Style(StyleType.GENERAL));
        resolved.setFontProvider(page.getResourceManager());
        resolved.setContext(page.getComponentWriter().getContext());
                
        DerivedStyle parent = new DerivedStyle(resolved);
        
        return parent;
    }
    
    /**
     * A PDF layout property corresponds to a style property.
     */
    private void copyProperty(Style style, PropertyType propertyType) {
        // The property key is the enum's lowercase name, so BORDER_TOP_COLOR reads
        // "border_top_color", the same key getBorder uses.
        String name = propertyType.toString().toLowerCase();
        String value = layoutItem.getProperty(name);
        style.setValue(propertyType, value);
    }
    
}
