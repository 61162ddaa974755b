/*
 * Renders a sortable table of PDF page layouts, with all the work done in the constructor. It
 * first marks the sort column from the current user's stored preferences, which default to NAME
 * ascending. It then writes a three-column header and one row per layout, holding a view action on
 * the display name, the update date and copy and remove links.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.layout.PdfPageLayout;

import java.util.List;

/**
 * Generates the page layout table.
 */
public class PageLayoutTable extends TableRenderer {
    private List<PdfPageLayout> pageLayouts;

    public PageLayoutTable(List<PdfPageLayout> pageLayouts) {
        this.pageLayouts = pageLayouts;
        User currentUser = RequestContext.getCurrentUser();
        // Without a current user, no sort highlight is set and the header renders unmarked.
        if (currentUser != null) {
            setSortHighlight(currentUser.getPreference("pdf_page_layout_sort_column", "NAME"), currentUser.getPreference("pdf_page_layout_sort_mode", "asc"));
        }
        renderHeader(
                new TableColumn("label.name", null, "NAME"),
                new TableColumn("label.recent_update_time", null, "UPDATE_TIME"),
                new TableColumn("")
        );
        for (PdfPageLayout pageLayout : this.pageLayouts) {
            setRowId(pageLayout.getId());
            addActionCell(pageLayout.getDisplayName(), "view", true);
            addDateCell(pageLayout.getUpdateTimeInMillis());
            addLabelLinks("copy", "remove");
        }
    }
}
