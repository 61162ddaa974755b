/*
 * A list container placed inside a cell. It prefixes every marker class name with the cell's
 * cssPrefix, and styles each item's content with its level style but the cell's font size. When
 * the prefixed ordered numbering style resolves to the template default, isBordered stores
 * prefixed copies of all six numbering styles in the template, so the rewritten class names find a
 * style.
 */
package com.zensario.pdf.lists;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.OverrideStyle;
import com.zensario.theme.ElementStyle2;

import org.apache.commons.lang3.StringUtils;

public final class ListCell extends ListContainer {

    private String cssPrefix = "cell";

    private ComputedStyle cellStyle;

    /**
     * <p>Constructor for ListCell.</p>
     *
     * @param context   a {@link com.zensario.pdf.style.ComputedStyle} object.
     * @param cssPrefix a {@link java.lang.String} object.
     * @param cellStyle a {@link com.zensario.pdf.style.ComputedStyle} object.
     */
    public ListCell(ComputedStyle context, String cssPrefix, ComputedStyle cellStyle) {
        super(context);
        this.cssPrefix = cssPrefix;
        this.cellStyle = cellStyle;
    }

    /** {@inheritDoc} */
    @Override
    protected final String listMarkerText(ElementStyle2 type) {
        String pattern = super.listMarkerText(type);
        if (StringUtils.isNotEmpty(pattern)) {
            // Each class attribute is rewritten in place; with prefix "cell", class="x" becomes
            // class="cell_x".
            pattern = pattern.replace("class=\"", "class=\"" + cssPrefix + "_");
            // Getting the template's default style back is treated as "no prefixed style is
            // registered yet", and it triggers creating the copies.
            if (findStyle(cssPrefix + "_ordered_list1_n") == getContext().getTemplate().getDefaultStyle()) {
                isBordered();
            }
        }
        return pattern;
    }

    private void isBordered() {
        for (String key : new String[]{"ordered_list1", "ordered_list2", "ordered_list3",
                "unordered_list1", "unordered_list2", "unordered_list3"}) {
            ComputedStyle style1 = findStyle(key + "_n");
            OverrideStyle s = new OverrideStyle(style1);
            // Only the ordered styles take the cell's color and font size; the unordered copies
            // keep the original values.
            if (!key.startsWith("un")) {
                s.setColor(cellStyle.getColor());
                s.setFontSize(cellStyle.getFontSize());
            }
            getContext().getTemplate().putStyle(cssPrefix + "_" + key + "_n", s);
            // The copy is stored in the template first, and its numbering width is then set from
            // the original style.
            s.updateNumberingWidth(style1.getNumberingWidth());
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void renderItem(ListItem item, BaseElement content) {
        // The level style is wrapped so that only the font size changes, and the shared style is
        // left as it is.
        OverrideStyle itemStyle = new OverrideStyle(findStyle(item.getLevel().tagName(item.isOrdered())));
        itemStyle.setFontSize(cellStyle.getFontSize());
        content.setStyle(itemStyle);
    }

}
