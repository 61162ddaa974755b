/*
 * Builds, in the constructor, a table of the given PDF page layouts in list order. Each row has
 * the display name as a "view" action cell, the update time, and copy and remove links. Before the
 * headers are written, the logged-in user's saved sort column and direction are read from
 * preferences, defaulting to "NAME" and "asc", and passed to setHighlight. With no user, no
 * highlight is set.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.util.AppUtils;

import java.util.List;

/**
 * 지정된 페이지 레이이웃 표현 정보다.
 * 
 */
public class PageLayoutTable extends TableRenderer {
    /**
     * Must hold only PdfPageLayout objects, since it is iterated through an unchecked cast.
     */
    private List layouts;

    public PageLayoutTable(List layouts) {
        this.layouts = layouts;
        User user = RequestContext.getUser();
        // RequestContext.getUser can return null, and then the user preferences are skipped.
        if (user != null) {
            String sortColumn = user.getPreferenceOr("pdf_page_layout_sort_column", "NAME");
            String sortDirection = user.getPreferenceOr("pdf_page_layout_sort_mode", "asc");
            // The column values match the sort keys given to the header columns below, "NAME" and
            // "UPDATE_TIME".
            setHighlight(sortColumn, sortDirection);
        }
        // 제목 행을 붙이다.
        writeHeaders(new TableColumn("label.name", null, "NAME"),
                new TableColumn("label.recent_update_time", null, "UPDATE_TIME"), new TableColumn(""));

        // 페이지 레이아웃별로 나열한다.
        for (PdfPageLayout layout : (List<PdfPageLayout>)layouts) {
            // Each row is tagged with the layout id before it is opened.
            setRowId(layout.getId());
            addActionCellOpeningRow(layout.getDisplayName(), "view", true);
            // The update time is stored in milliseconds and formatted for display.
            addCell(AppUtils.formatDateTime(layout.getUpdateTimeInMillis()));
            // The copy and remove links fill the unlabelled third column.
            addActionLinks(new String[]{"copy", "remove"});
        }
    }

    private void addHeaders() {
        User user = RequestContext.getUser();
        if (user != null) {
            String sortColumn = user.getPreferenceOr("pdf_page_layout_sort_column", "NAME");
            String sortDirection = user.getPreferenceOr("pdf_page_layout_sort_mode", "asc");
            setHighlight(sortColumn, sortDirection);
        }
        // 제목 행을 붙이다.
        writeHeaders(new TableColumn("label.name", null, "NAME"),
                new TableColumn("label.recent_update_time", null, "UPDATE_TIME"), new TableColumn(""));
    }

    private void addLayoutRows() {
        for (PdfPageLayout layout : (List<PdfPageLayout>)layouts) {
            setRowId(layout.getId());
            addActionCellOpeningRow(layout.getDisplayName(), "view", true);
            addCell(AppUtils.formatDateTime(layout.getUpdateTimeInMillis()));
            addActionLinks(new String[]{"copy", "remove"});
        }
    }

    private void addLayoutRow(PdfPageLayout layout) {
        setRowId(layout.getId());
        addActionCellOpeningRow(layout.getDisplayName(), "view", true);
        addCell(AppUtils.formatDateTime(layout.getUpdateTimeInMillis()));
        addActionLinks(new String[]{"copy", "remove"});
    }
}
