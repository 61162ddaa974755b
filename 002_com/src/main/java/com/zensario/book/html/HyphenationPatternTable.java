/*
 * Builds, in the constructor, a table of every HyphenationPattern returned by ModelDao.findAll,
 * one row per pattern. Each row has the locale display name as a "form" action cell, the file
 * path, the exception words, the file modification time and a remove label. Exceptions stored one
 * per line are shown comma-separated, and missing exceptions give an empty cell.
 */
package com.zensario.book.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.model.ModelDao;
import com.zensario.pdf.hyphenation.HyphenationPattern;
import com.zensario.util.AppUtils;


public class HyphenationPatternTable extends TableRenderer {
    public HyphenationPatternTable() {
        super("hyphenation_pattern_list");
        // Five columns: locale (300px), file, exceptions, update time (150px) and an unlabelled
        // 60px column for the remove label.
        writeHeaders(new TableColumn("label.locale", "300px"), new TableColumn("label.file"),
                new TableColumn("label.exceptions"), new TableColumn("label.recent_update_time", "150px"),
                new TableColumn("", "60px"));

        for (HyphenationPattern pattern : ModelDao.findAll(HyphenationPattern.class)) {
            setRowId(pattern.getId());
            // A locale whose toString is "en_US" is turned into its display name by AppUtils.
            addActionCellOpeningRow(AppUtils.getLocaleDisplayName(pattern.getLocale().toString()), "form",
                    true);
            addCell(pattern.getPath());

            String exceptions = pattern.getExceptions();
            // Null exceptions become an empty cell rather than the text "null".
            if (exceptions == null) {
                exceptions = "";
            } else {
                // The regex "\\n" matches line feeds only, so "a\nb" becomes "a, b" while a "\r\n"
                // pair keeps its \r.
                exceptions = exceptions.replaceAll("\\n", ", ");
            }
            addCell(exceptions);
            // File.lastModified gives 0 for a missing file, and that 0 is still formatted.
            addCell(AppUtils.formatDateTime(pattern.getFile().lastModified()));
            addHtmlCell(CssLength.createClassedLabel(I18n.getText("label.remove"), "remove"));
        }
    }

    private void addHeaders() {
        writeHeaders(new TableColumn("label.locale", "300px"), new TableColumn("label.file"),
                new TableColumn("label.exceptions"), new TableColumn("label.recent_update_time", "150px"),
                new TableColumn("", "60px"));
    }

    private void addPatternRows() {
        for (HyphenationPattern pattern : ModelDao.findAll(HyphenationPattern.class)) {
            setRowId(pattern.getId());
            addActionCellOpeningRow(AppUtils.getLocaleDisplayName(pattern.getLocale().toString()), "form",
                    true);
            addCell(pattern.getPath());
            addCell(formatExceptions(pattern));
            addCell(AppUtils.formatDateTime(pattern.getFile().lastModified()));
            addHtmlCell(CssLength.createClassedLabel(I18n.getText("label.remove"), "remove"));
        }
    }

    private void addPatternRow(HyphenationPattern pattern) {
        setRowId(pattern.getId());
        addActionCellOpeningRow(AppUtils.getLocaleDisplayName(pattern.getLocale().toString()), "form", true);
        addCell(pattern.getPath());
        addCell(formatExceptions(pattern));
        addCell(AppUtils.formatDateTime(pattern.getFile().lastModified()));
        addHtmlCell(CssLength.createClassedLabel(I18n.getText("label.remove"), "remove"));
    }

    private static String formatExceptions(final HyphenationPattern pattern) {
        String exceptions = pattern.getExceptions();
        if (exceptions == null) {
            exceptions = "";
        } else {
            exceptions = exceptions.replaceAll("\\n", ", ");
        }
        return exceptions;
    }
}
