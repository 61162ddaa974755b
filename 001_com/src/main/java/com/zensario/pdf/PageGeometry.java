package com.zensario.pdf;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.layout.PdfPageLayoutItem;
import com.zensario.book.domain.layout.PdfPageLayoutItemType;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.theme.numbering.NumberingContext;

import java.util.List;

/**
 * PageGeometry represents the dimensions and margins of a page.
 *
 */
public class PageGeometry {

    private float pageWidth;
    private float pageHeight;
    private float textWidth;
    private float textHeight;

    private float innerMarginLeft;
    private float outerMarginLeft;
    private float innerMarginRight;
    private float outerMarginRight;

    private float contentTopY;

    private List<PdfPageLayoutItem> layoutItems;

    protected PageGeometry() {
    }

    /**
     * Creates a geometry of the given page size with no margins.
     */
    public PageGeometry(float pageWidth, float pageHeight) {
        this(pageWidth, pageHeight, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Creates a geometry of the given page size and margins.
     */
    public PageGeometry(PdfRectangle pageDimensions, float topMargin, float bottomMargin, float innerMargin, float outerMargin) {
        this(pageDimensions.getWidth(), pageDimensions.getHeight(), topMargin, innerMargin, bottomMargin, outerMargin);
    }

    /**
     * The argument order is top, inner, bottom, outer. The same inner and outer margins are passed
     * on for both the left and the right page.
     */
    public PageGeometry(float pageWidth, float pageHeight, float topMargin, float innerMargin, float bottomMargin, float outerMargin) {
        this(pageWidth, pageHeight, topMargin, bottomMargin, innerMargin, outerMargin, innerMargin, outerMargin);
    }

    /**
     * With A5 (417 x 592) and margins of 30: text width 357, text height 532, content top 562,
     * content bottom 30.
     */
    public PageGeometry(float pageWidth, float pageHeight, float topMargin, float bottomMargin, float innerMarginLeft, float outerMarginLeft, float innerMarginRight, float outerMarginRight) {

        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        textHeight = pageHeight;
        textWidth = pageWidth;
        this.innerMarginLeft = innerMarginLeft;
        this.outerMarginLeft = outerMarginLeft;
        this.innerMarginRight = innerMarginRight;
        this.outerMarginRight = outerMarginRight;
        textWidth = pageWidth - innerMarginLeft - outerMarginLeft;
        textHeight = pageHeight - topMargin - bottomMargin;
        contentTopY = pageHeight - topMargin;

    }

    public PdfRectangle getSize() {
        return new PdfRectangle(pageWidth, pageHeight);
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    /**
     * Gets the drawable width of the page, in PDF units. This is determined by the page width less its margins.
     */
    public float getTextWidth() {
        return textWidth;
    }

    /**
     * Gets the drawable height of the page, in PDF units. This is determined by the page height less its margins.
     */
    public float getTextHeight() {
        return textHeight;
    }

    /**
     * Gets the top of the page content box, in PDF units. This is determined by the page height less its top margin.
     */
    public float getContentTop() {
        return contentTopY;
    }

    /**
     * Determines where the text ends horizontally on the given page: the margin that applies to the page plus the text width.
     */
    public float getXPosition(Page page) {
        // Even pages add the text width to the left outer margin; other pages add it to the right
        // inner margin. Example: margin 30 plus width 357 gives 387.
        return page.isEven() ? getOuterMargin(page.isEven()) + textWidth : getInnerMargin(page.isEven()) + textWidth;
    }

    /**
     * Gets the bottom of the page content box, in PDF units: the content top less the text height.
     */
    public float getContentBottom() {
        return contentTopY - textHeight;
    }

    /**
     * Determines the margin at which the text starts on the given page: the outer left margin for even pages, the inner right margin otherwise.
     */
    public float getYPosition(Page page) {
        // The page parity is passed as the isLeft flag, so even pages read the left margins.
        return page.isEven() ? getOuterMargin(page.isEven()) : getInnerMargin(page.isEven());
    }

    public float getHeight() {
        return getTextHeight();
    }

    public float getWidth() {
        return getPageWidth();
    }

    public float getTop() {
        return getContentTop();
    }

    public float getDrawableHeight() {
        return getContentBottom();
    }

    public float getLeftMargin(Page page) {
        return getYPosition(page);
    }

    /**
     * Gets the inner margin of the left or the right page.
     */
    public float getInnerMargin(boolean isLeft) {
        return isLeft ? innerMarginLeft : innerMarginRight;
    }

    /**
     * Gets the outer margin of the left or the right page.
     */
    public float getOuterMargin(boolean isLeft) {
        return isLeft ? outerMarginLeft : outerMarginRight;
    }

    public List<PdfPageLayoutItem> getLayoutItems() {
        return layoutItems;
    }

    /**
     * Returns true if there is any layout item to cover a layout of the page.
     */
    public boolean hasLayoutItems() {
        // A null list and an empty list both count as having no items.
        return this.layoutItems == null || this.layoutItems.isEmpty() ? false : true;
    }

    public void setLayoutItems(List<PdfPageLayoutItem> layoutItems) {
        this.layoutItems = layoutItems;
    }

    /**
     * Indicates whether the layout has an item that moves the start of the content on the current kind of first page.
     */
    public boolean hasContentStart() {
        // A null item list is taken as having no content start.
        if (this.layoutItems == null) {
            return false;
        }
        String firstPageKey = getFirstPageKey();
        for (PdfPageLayoutItem item : this.layoutItems) {
            if (firstPageKey.equals(item.getPage()) && item.getType() == PdfPageLayoutItemType.START_CONTENT_HERE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines where the content starts on the current kind of first page, or 0 if no layout item says so.
     */
    public float getContentStartOffset() {
        // Only the first matching item counts. Its "top" value is converted from pixels to points
        // and measured down from the page top, so the result is a height above the page bottom.
        // Unlike hasContentStart, this expects a non-null item list.
        float offset = 0f;
        String firstPageKey = getFirstPageKey();
        for (PdfPageLayoutItem item : this.layoutItems) {
            if (firstPageKey.equals(item.getPage()) && item.getType() == PdfPageLayoutItemType.START_CONTENT_HERE) {
                String yPosition = item.getProperty("top");
                float topInPoints = AppHelper.pixelsToPoints(AppHelper.parseFloatValue(yPosition));
                offset = this.pageHeight - topInPoints;
                break;
            }
        }
        return offset;
    }

    /**
     * Without a current chapter the plain chapter key is used. The checks run in order and the
     * first kind that matches wins.
     */
    private static String getFirstPageKey() { // choose layout item key according to the kind of the current chapter
        String firstPageKey = "chapter_first_page";
        Chapter chapter = NumberingContext.current().getChapter();
        if (chapter == null) {
            return firstPageKey;
        }
        // use a dedicated layout item for front matter, parts, appendices and back matter
        if (chapter.isFrontMatter()) {
            firstPageKey = "front_matter_first_page";
        } else if (chapter.isPart()) {
            firstPageKey = "part_first_page";
        } else if (chapter.isAppendix()) {
            firstPageKey = "appendix_first_page";
        } else if (chapter.isBackMatter()) {
            firstPageKey = "back_matter_first_page";
        }
        return firstPageKey;
    }

    /**
     * Gets the start of the text on the given page, adjusted based on text alignment.
     */
    public float getAlignedX(Page page, ResolvedStyle currentStyle, float textWidth) {
        // The textWidth parameter hides the field, so the full width comes from getTextWidth and
        // subclasses can change it. Example: full width 357 and line width 300 shift a
        // right-aligned line by 57 and a centred one by 28.5. Any other alignment, including null,
        // leaves it at the margin.
        float x = getYPosition(page);
        String align = currentStyle.getTextAlign();
        if ("right".equals(align)) {
            x += getTextWidth() - textWidth;
        } else if ("center".equals(align)) {
            x += (getTextWidth() - textWidth) / 2f;
        }
        return x;
    }

}
