/*
 * Collects list entries as paragraphs, each starting with marker text built from the theme's
 * numbering style for its level, and lays them out one below another. Ordered items also update
 * per-level counters, and every item's content is reparented to this container when added. render
 * applies each item's level style through the overridable renderItem hook. It then uses the larger
 * of the neighbouring spacings between items and indents deeper levels by the left margins of the
 * levels above. Finally it records the last item's list kind in the shared numbering context.
 */
package com.zensario.pdf.lists;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a list of ListItems
 *
 */
public class ListContainer extends BaseElement {

    /**
     * Holds ListItem entries in insertion order. The list is untyped, so render casts each element
     * back.
     */
    private List items = new ArrayList<>();

    /**
     * Count of ordered items at each level since the last item at a shallower level.
     */
    private int firstCounter = 0;
    private int secondCounter = 0;
    private int thirdCounter = 0;

    /**
     * <p>Constructor for ListContainer.</p>
     *
     * @param context a {@link com.zensario.pdf.style.ComputedStyle} object.
     */
    public ListContainer(ComputedStyle context) {
        super(context);
    }

    /**
     * <p>addOrderedItem.</p>
     *
     * @param content a {@link java.lang.String} object.
     * @param level   a {@link com.zensario.pdf.lists.ListLevel} object.
     */
    public final void addOrderedItem(String content, ListLevel level) {
        ElementStyle2 type = null;
        // Any level other than FIRST, SECOND or THIRD, such as an attached level, leaves type
        // null. listMarkerText then returns "", and the item gets no marker.
        switch (level) {
            case FIRST:
                type = ElementStyle2.ORDERED_LIST1;
                break;
            case SECOND:
                type = ElementStyle2.ORDERED_LIST2;
                break;
            case THIRD:
                type = ElementStyle2.ORDERED_LIST3;
                break;
        }
        content = listMarkerText(type) + content;
        advanceCounters(new Paragraph(content), level);
    }

    private void advanceCounters(BaseElement p, ListLevel level) {
        // Advancing a level resets the counters of the deeper levels
        switch (level) {
            case FIRST:
                // For example, items at FIRST, SECOND, SECOND and FIRST pass through 1,0,0 then
                // 1,1,0 then 1,2,0 and end at 2,0,0.
                firstCounter++;
                secondCounter = 0;
                thirdCounter = 0;
                break;
            case SECOND:
                secondCounter++;
                thirdCounter = 0;
                break;
            case THIRD:
                thirdCounter++;
                break;
        }
        addItem(ListItem.createOrdered(p, level));
    }

    /**
     * <p>addUnorderedItem.</p>
     *
     * @param content a {@link java.lang.String} object.
     * @param level   a {@link com.zensario.pdf.lists.ListLevel} object.
     */
    public final void addUnorderedItem(String content, ListLevel level) {
        ElementStyle2 type = null;
        switch (level) {
            case FIRST:
                type = ElementStyle2.UNORDERED_LIST1;
                break;
            case SECOND:
                type = ElementStyle2.UNORDERED_LIST2;
                break;
            case THIRD:
                type = ElementStyle2.UNORDERED_LIST3;
                break;
        }
        content = listMarkerText(type) + content;
        Paragraph p = new Paragraph(content);
        addUnorderedBlock(p, level);
    }

    /**
     * <p>listMarkerText.</p>
     *
     * @param type a {@link com.zensario.theme.ElementStyle2} object.
     * @return a {@link java.lang.String} object.
     */
    protected String listMarkerText(ElementStyle2 type) {
        String pattern = "";
        if (type != null) {
            // The lower-cased type name keys both the list style and its "_n" numbering style.
            String listName = type.toString().toLowerCase();
            ComputedStyle listStyle = findStyle(listName);
            ComputedStyle numberingStyle = findStyle(listName + "_n");
            HeadingNumbering numbering = new HeadingNumbering(type, listStyle.getNumberingFormat(), listStyle.getListStyleType());
            // The marker is measured in its plain form, renderCurrent(false), and that width is
            // stored on both styles. The full marker text, renderCurrent(), is what gets returned.
            float width = numberingStyle.measureText(numbering.renderCurrent(false));
            listStyle.updateNumberingWidth(width);
            numberingStyle.updateNumberingWidth(width);
            pattern = numbering.renderCurrent();
        }
        return pattern;
    }

    private void addUnorderedBlock(BaseElement p, ListLevel level) {
        addItem(ListItem.createUnordered(p, level));
    }

    private float itemIndent(ListItem item) {
        float indent = 0;
        switch (item.getLevel()) {
            case THIRD:
            case THIRD_ATTACHED:
                // The cases fall through. A third-level item gets the second- and first-level left
                // margins, a second-level item only the first, and every other level gets 0. With
                // margins of 15 and 20, THIRD is indented 35 and SECOND 20.
                indent += findStyle(ListLevel.SECOND.tagName(item.isOrdered())).getMarginLeft();
            case SECOND:
            case SECOND_ATTACHED:
                indent += findStyle(ListLevel.FIRST.tagName(item.isOrdered())).getMarginLeft();
        }
        return indent;
    }

    private void addItem(ListItem item) {
        item.getContent().setParent(this);
        items.add(item);
    }

    /**
     * <p>render.</p>
     *
     * @param availableWidth a float.
     */
    @Override
    protected final void render(float availableWidth) {
        ListItem prev = null;
        for (Object o : items) {
            ListItem it = (ListItem) o;
            BaseElement p = it.getContent();
            // The style is applied first, so the spacing read below comes from the item's new
            // style.
            renderItem(it, p);
            if (prev != null) {
                float afterSpace = prev.getContent().getSpaceAfter();
                float beforeSpace = p.getSpaceBefore();
                float spaceNeeded = Math.max(afterSpace, beforeSpace);
                // The gap is the larger of the previous item's space after and this item's space
                // before, not their sum; 6 and 4 give 6. The first item gets no gap.
                context.moveDown(-spaceNeeded);
            }
            float indent = itemIndent(it);
            // The context is shifted right only while this item is laid out, with the width
            // reduced by the same amount. Shifting back lets the next item start from the
            // container's own left edge.
            context.moveRight(indent);
            p.setContext(context);
            p.layoutWithin(availableWidth - indent);
            context.moveRight(-indent);
            prev = it;
        }
        if (!items.isEmpty()) {
            // Only the last item's kind is recorded, and nothing is recorded for an empty list.
            NumberingContext.current().setLastList(((ListItem) items.get(items.size() - 1)).listType());
        }
    }

    /**
     * <p>renderItem.</p>
     *
     * @param it a {@link com.zensario.pdf.lists.ListItem} object.
     * @param p  a {@link com.zensario.pdf.indent.BaseElement} object.
     */
    protected void renderItem(ListItem it, BaseElement p) {
        // The style is named by level and ordered flag through tagName. For example,
        // SECOND_ATTACHED has ordinal 4, and 4 % 3 + 1 = 2, giving "ordered_list2" for an ordered
        // item.
        p.setStyle(findStyle(it.getLevel().tagName(it.isOrdered())));
    }

}
