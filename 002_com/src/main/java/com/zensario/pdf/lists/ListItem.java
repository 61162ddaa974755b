package com.zensario.pdf.lists;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.theme.ListKind;

/**
 * An entry of a list: its content, its level and whether it is ordered.
 */
final class ListItem {

    private boolean ordered;
    private BaseElement content;
    private ListLevel level;

    /**
     * The only way to get an ordered item; createUnordered leaves ordered false.
     */
    static ListItem createOrdered(BaseElement content, ListLevel level) {
        ListItem item = new ListItem(content, level);
        item.ordered = true;
        return item;
    }

    static ListItem createUnordered(BaseElement content, ListLevel level) {
        ListItem item = new ListItem(content, level);
        return item;
    }

    private ListItem(BaseElement content, ListLevel level) {
        this.content = content;
        this.level = level;
    }

    /**
     * <p>isOrdered.</p>
     *
     * @return a boolean.
     */
    final boolean isOrdered() {
        return ordered;
    }

    /**
     * <p>Getter for the field <code>content</code>.</p>
     *
     * @return a {@link com.zensario.pdf.indent.BaseElement} object.
     */
    final BaseElement getContent() {
        return content;
    }

    /**
     * <p>Getter for the field <code>level</code>.</p>
     *
     * @return a {@link com.zensario.pdf.lists.ListLevel} object.
     */
    final ListLevel getLevel() {
        return level;
    }

    /**
     * <p>listType.</p>
     *
     * @return a {@link com.zensario.theme.ListKind} object.
     */
    final ListKind listType() {
        // Attached levels map to the same kind as their plain level. THIRD and THIRD_ATTACHED fall
        // to the default case.
        if (ordered) {
            switch (level) {
                default:
                    return ListKind.ORDERED_LIST3;
                case FIRST:
                case FIRST_ATTACHED:
                    return ListKind.ORDERED_LIST1;
                case SECOND:
                case SECOND_ATTACHED:
                    return ListKind.ORDERED_LIST2;
            }
        }
        switch (level) {
            default:
                return ListKind.UNORDERED_LIST3;
            case FIRST:
            case FIRST_ATTACHED:
                return ListKind.UNORDERED_LIST1;
            case SECOND:
            case SECOND_ATTACHED:
                return ListKind.UNORDERED_LIST2;
        }
    }

}
