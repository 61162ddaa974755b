/*
 * Renders an HTML table of a book's export files, one row per file from the BookExportFiles passed
 * in, under a seven-column header that every row fills in the same order. Publishing files get a
 * blank first cell instead of a selection checkbox. A row gets a remove link only when the table
 * was built as removable and the file is not publishing. Cells that hold raw markup are written
 * with EscapeMode.FALSE, so the file name goes through the local escapeHtml first.
 */
package com.zensario.analytics.html;

import com.zensario.analytics.domain.BookExportFiles;
import com.zensario.analytics.domain.BuildFileType;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.CheckboxHeaderColumn;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.util.AppUtils;

import java.io.File;

public class BuildFileTable extends TableRenderer {
    /**
     * Source of the file list and of each file's build type; the book is read from it once so the
     * URLs below can use the book id.
     */
    private BookExportFiles analytics;
    private Book book;
    /**
     * Set by the caller; when false, no row gets a remove link.
     */
    private boolean removable;

    public BuildFileTable(BookExportFiles analytics, boolean removable) {
        this.analytics = analytics;
        this.book = analytics.getBook();
        this.removable = removable;

        // Seven columns, and each loop pass below writes exactly seven cells, one per column, so
        // adding or dropping a column needs a matching change in the row code.
        TableColumn[] headers = {
                new CheckboxHeaderColumn(),
                new TableColumn("label.name"),
                new TableColumn("label.type", "150px"),
                new TableColumn("label.size", "100px"),
                new TableColumn("label.created_by", "100px"),
                new TableColumn("label.create_time", "150px"),
                new TableColumn("", "150px")
        };
        renderHeader(headers);

        for (ExportFile value : analytics.getExportFiles()) {
            BuildFileType type = analytics.typeOf(value);
            // Tags the row with the file id before any of its cells are written.
            setRowId(value.getId());

            // Publishing files get an empty first cell, so they cannot be picked by checkbox;
            // other files get a checkbox whose value is the file id.
            if (type == BuildFileType.PUBLISHING) {
                addStyledRowCell("", null, true);
            } else {
                writeCell("<input type=\"checkbox\" value=\"" + value.getId() + "\">", "fixed", true, EscapeMode.FALSE);
            }

            // This cell is written unescaped, so the file name is escaped here; e.g. a type whose
            // toString is PDF and the name a<b.pdf give <code>[PDF]</code> a&lt;b.pdf.
            addRowCellWithMode("<code>[" + value.getType().toString() + "]</code> " + escapeHtml(value.getFileName()), false, EscapeMode.FALSE);
            addStyledRowCell(type.i18n(), null, false);

            File file = value.getFile();
            // An entry with no backing file gets an empty size cell rather than a size of zero.
            if (file != null) {
                addStyledCellWithMode(AppUtils.formatKilobytes(file.length()), "number", EscapeMode.FALSE);
            } else {
                addEmptyCell();
            }

            addStyledRowCell(Users.getEscapedNameById(value.getCreator()), null, false);
            addDateCell(value.getCreateTimeInMillis());


            StringBuilder actions = new StringBuilder();
            // Both the download and the remove URL end in the book id and then the file id.
            String url = "/r/build_file_statistics/download/" + book.getId() + "/" + value.getId();
            actions.append(String.format("<a href=\"%s\" class=\"%s\" target=\"_blank\" rel=\"noopener\">%s</a>",
                    url,
                    "download",
                    I18n.translateCurrent("label.download") + "..."
            ));

            // The remove link needs both the removable flag and BookExportFiles reporting the file
            // as not publishing.
            if (removable && analytics.isNotPublishing(value)) {
                url = "/r/build_file_statistics/remove/" + book.getId() + "/" + value.getId();
                actions.append(String.format("<a href='%s' class='%s'>%s</a>",
                        url,
                        "remove",
                        I18n.translateCurrent("label.remove")
                ));
            }

            addRowCellWithMode(actions.toString(), false, EscapeMode.FALSE);
        }
    }

    /**
     * Replaces the five HTML special characters with entities, and null gives an empty string. For
     * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
