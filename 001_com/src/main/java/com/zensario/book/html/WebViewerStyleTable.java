/*
 * Fills a sortable table with Web Viewer styles, all within the constructor. It takes the current
 * user's saved sort column and direction, writes the header, and then adds one row for each style
 * in the order given.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.webviewer.style.WebViewerStyle;

import java.util.List;

/**
 * Renders Web Viewer Style list as a table.
 */
public class WebViewerStyleTable extends TableRenderer {

    private List<WebViewerStyle> styles;

    public WebViewerStyleTable(List<WebViewerStyle> styles) {
        User user;
        this.styles = styles;

        // Optionally, set sort column and direction.
        if ((user = RequestContext.getCurrentUser()) != null) {
            // The sort highlight is set only when a user is signed in. Missing preferences fall
            // back to the NAME column, ascending.
            setSortHighlight(user.getPreference("web_viewer_style_sort_column", "NAME"), user.getPreference("web_viewer_style_sort_mode", "asc"));
        }

        // The header keys NAME, LAYOUT and UPDATE_TIME are the values the sort-column preference
        // uses. The fourth column has no label and holds the copy and remove links.
        renderHeader(new TableColumn[] { new TableColumn("label.name", null, "NAME"), new TableColumn("label.template", null, "LAYOUT"),
                new TableColumn("label.recent_update_time", null, "UPDATE_TIME"), new TableColumn("") });

        for (WebViewerStyle style : this.styles) {
            setRowId(style.getId());
            addActionCell(style.getDisplayName(), "view", true);
            // The template cell is a translation key built from the layout. For example, layout
            // "x" gives "label.template_x".
            addLocalizedCell("label.template_" + style.getLayout());
            addDateCell(style.getUpdateTimeInMillis());
            addLabelLinks("copy", "remove");
        }
    }
}
