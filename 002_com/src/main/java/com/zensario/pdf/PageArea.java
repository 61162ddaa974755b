/*
 * Describes a page's size and margins, the content box derived from them, and the layout items
 * placed on the page. Every constructor funnels into the eight-value form, which stores width and
 * height and then calls setMargins to compute content width, content height and content top.
 * Position methods pick margin values by whether a Page is even, and getAlignedPosition shifts a
 * line's x start by its text-align style. Chapter-start queries match items against a page key
 * chosen from the current NumberingContext chapter.
 */
package com.zensario.pdf;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.layout.LayoutItem;
import com.zensario.book.domain.layout.LayoutItemType;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.objects.Rectangle;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.context.NumberingContext;

import java.util.List;

public class PageArea {
    /**
     * Layout items, cast to LayoutItem when scanned; may be null.
     */
    private List items;
    private float width;
    private float height;
    private float contentTop;
    private float contentWidth;
    private float contentHeight;
    private float insideMargin;
    private float topMargin;
    private float outsideMargin;
    private float bottomMargin;

    protected PageArea() {
    }

    /**
     * Zero margins, so the content box equals the full page: content width is the width and
     * content top is the height.
     */
    public PageArea(float width, float height) {
        this(width, height, 0, 0.0F, 0.0F, 0);
    }

    /**
     * Passes the four margins on as top, inside, bottom and outside, in that order.
     */
    public PageArea(Rectangle size, float margin1, float margin2, float margin3, float margin4) {
        this(size.getWidth(), size.getHeight(), margin1, margin2, margin3, margin4);
    }

    /**
     * Reuses the same inside and outside margins for both the left and the right set.
     */
    public PageArea(float width, float height, float marginTop, float marginInside, float marginBottom, float marginOutside) {
        this(width, height, marginTop, marginBottom, marginInside, marginOutside,
                marginInside, marginOutside);
    }

    public PageArea(float width, float height, float marginTop, float marginBottom, float insideMarginLeft, float outsideMarginLeft,
                    float insideMarginRight, float outsideMarginRight) {
        // The content fields assigned here are replaced at once by setMargins.
        this.width = width;
        contentWidth = width;
        contentTop = height;
        this.height = height;
        this.contentHeight = height;
        this.setMargins(marginTop, marginBottom, insideMarginLeft, outsideMarginLeft, insideMarginRight, outsideMarginRight);
    }

    public Rectangle getDimensions() {
        return new Rectangle(width, height);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public float getContentTop() {
        return contentTop;
    }

    /**
     * Even pages start from the value in topMargin, odd pages from the value in outsideMargin;
     * adding contentWidth gives the far edge of the content box, e.g. 30 + 357 = 387 on the
     * default 417-wide page with 30-point margins.
     */
    public float getHorizontalPosition(Page page) {
        if (page.isEven()) {
            return getVerticalMargin(page.isEven()) + contentWidth;
        }
        return getHorizontalMargin(page.isEven()) + contentWidth;
    }

    /**
     * Equals content top minus content height, which always works out to the bottom margin given
     * to the constructor: 562 - 532 = 30 with the defaults.
     */
    public float getBottomEdge() {
        return contentTop - contentHeight;
    }

    /**
     * Returns the x where content starts; getAlignedPosition uses it as the left start of a line.
     */
    public float getVerticalPosition(Page page) {
        if (page.isEven()) {
            return getVerticalMargin(page.isEven());
        }
        return getHorizontalMargin(page.isEven());
    }

    public float getHorizontalMargin(boolean horizontal) {
        if (horizontal) {
            return insideMargin;
        }
        return outsideMargin;
    }

    public float getVerticalMargin(boolean vertical) {
        if (vertical) {
            return topMargin;
        }
        return bottomMargin;
    }

    public List getItems() {
        return items;
    }

    /**
     * False for both a null and an empty list.
     */
    public boolean hasItems() {
        if (items == null || items.isEmpty())
            return false;
        return true;
    }

    public void setItems(List items) {
        this.items = items;
    }

    /**
     * True when any item on the page key for the current chapter kind has type START_CONTENT_HERE;
     * a null list gives false.
     */
    public boolean startsChapterHere() {
        if (items == null) {
            return false;
        }
        String firstPage = getChapterFirstPageKey();
        for (LayoutItem item : (List<LayoutItem>) items) {
            if (firstPage.equals(item.getPage())) {
                if (item.getType() == LayoutItemType.START_CONTENT_HERE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the page height minus the matching item's top property in points, e.g. 592 - 100 =
     * 492 for a top worth 100 points; 0 when no item matches.
     */
    public float getChapterStartOffset() {
        String firstPage = getChapterFirstPageKey();
        LayoutItem item;
        for (Object element : items) {
            item = (LayoutItem) element;
            if (firstPage.equals(item.getPage())) {
                if (item.getType() == LayoutItemType.START_CONTENT_HERE) {
                    String top = item.getProperty("top");
                    return height - LengthParser.toPoints(LengthParser.normalize(top));
                }
            }
        }
        return 0f;
    }

    /**
     * Front matter, part, appendix and back matter are tested in that order and the first true
     * flag wins; no chapter, or none of the flags set, gives chapter_first_page.
     */
    private static String getChapterFirstPageKey() {
        Chapter chapter = NumberingContext.current().getChapter();
        String firstPage = "chapter_first_page";
        if (chapter != null) {
            if (chapter.isFrontMatter()) {
                firstPage = "front_matter_first_page";
            } else if (chapter.isPart()) {
                firstPage = "part_first_page";
            } else if (chapter.isAppendix()) {
                firstPage = "appendix_first_page";
            } else if (chapter.isBackMatter()) {
                firstPage = "back_matter_first_page";
            }
        }
        return firstPage;
    }

    /**
     * Right alignment shifts by the free width and center by half of it: with contentWidth 357 and
     * a 157-wide line, right adds 200 and center 100; any other align value leaves the start
     * unchanged.
     */
    public float getAlignedPosition(Page page, ComputedStyle style, float totalLineWidth) {
        float xPos = getVerticalPosition(page);
        String align = style.getTextAlign();
        if ("right".equals(align)) {
            xPos += getContentWidth() - totalLineWidth;
        } else if ("center".equals(align)) {
            xPos += (getContentWidth() - totalLineWidth) / 2f;
        }
        return xPos;
    }

    /**
     * Stores its third to sixth arguments in insideMargin, topMargin, outsideMargin and
     * bottomMargin; from the eight-value constructor these are the inside-left, outside-left,
     * inside-right and outside-right margins. Content width subtracts the first two from the
     * width, while content height and top use the first two arguments: a 592-high page with 30 and
     * 30 gives contentHeight 532 and contentTop 562.
     */
    private void setMargins(float marginTop, float marginBottom, float insideMargin, float topMargin, float outsideMargin, float bottomMargin) {
        this.insideMargin = insideMargin;
        this.topMargin = topMargin;
        this.outsideMargin = outsideMargin;
        this.bottomMargin = bottomMargin;
        contentWidth = width - insideMargin - topMargin;
        contentHeight = height - marginTop - marginBottom;
        contentTop = height - marginTop;
    }
}
