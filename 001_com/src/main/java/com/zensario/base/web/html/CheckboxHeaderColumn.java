package com.zensario.base.web.html;

/**
 * Special class for rendering a header column with a master checkbox. Does
 * not allow setting a label.
 *
 */
public final class CheckboxHeaderColumn extends TableColumn {

    public CheckboxHeaderColumn() {
        super(null);
    }

    /**
     * Ignores title, width, header id and sort direction, and always renders a fixed 24px checkbox
     * cell.
     */
    @Override
    public final void render(StringBuilder b) {

        b.append("<th class=\"fixed\" style=\"width: 24px;\">");
        b.append("<div>");
        b.append("<input type=\"checkbox\">");
        b.append("</div></th>");
    }
}
