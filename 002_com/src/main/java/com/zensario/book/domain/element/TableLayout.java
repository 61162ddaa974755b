package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.ChapterElement;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

final class TableLayout {

    private String layout;
    private String[] widths;

    public TableLayout(ChapterElement element) {
        /*
        table_layout is one of:
         - auto
         - fixed
         - user, with comma-separated column widths in table_layout_setting

        Each user width is in pixels unless it ends with %; ? leaves the
         column width unset.
         */
        layout = element.getAttribute("table_layout");
        if (isUserLayout()) {
            String userLayout = element.getAttribute("table_layout_setting");

            if (StringUtils.isBlank(userLayout)) {
                layout = "auto";
                return;
            }
            widths = userLayout.split(",");
        }
    }

    final String getLayoutStyle() {
        /*
        Return a CSS 'table-layout' style based on user layout option
         */
        String layoutStyle = null;
        if (StringUtils.isNotEmpty(layout)) {
            String layoutType = layout;

            if (isUserLayout()) {
                /*
                Use fixed layout
                 */
                layoutType = "fixed";
            }

            layoutStyle = "table-layout: " + layoutType + ";";
            if (isUserLayout()) {
                /*
                Width has to be specified for fixed layout
                 */
                boolean allDigits = true;
                for (String width : widths) {
                    if (!NumberUtils.isDigits(width.trim())) {
                        allDigits = false;
                        break;
                    }
                }
                if (allDigits) {
                    layoutStyle += " width: auto;";
                }
            }
        }
        return layoutStyle;
    }

    final boolean isUserLayout() {
        return "user".equals(layout);
    }

    final boolean isFixedLayout() {
        return "fixed".equals(layout);
    }

    final void writeColgroup(HtmlWriter writer) {
        /*
            Write monster HTML for spec'd column widths
         */
        if (!isUserLayout()) {
            return;
        }

        writer.openTag("colgroup");
        for (String columnWidth : widths) {
            String width = columnWidth.trim();
            if (width.equals("?")) {
                width = null;
            } else if (!width.endsWith("%")) {
                width += "px";
            }
            writer.emptyTag("col", "width", width);
        }

        writer.openTag("/colgroup");
    }
}
