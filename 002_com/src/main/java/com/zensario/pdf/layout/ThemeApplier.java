package com.zensario.pdf.layout;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.block.RowMetrics;
import com.zensario.pdf.block.RowPainter;
import com.zensario.pdf.style.TableBorders;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.Borders;

import java.util.List;

/**
 * Methods that apply themes
 */
final class ThemeApplier {

    /**
     * Refers the table that will receive styling
     */
    private Table source;

    /**
     * Refers to the table containing theme data
     */
    private TableBorders metrics;

    /**
     * Refers the page that supports the table
     */
    private PageArea context;

    /**
     * Constructor
     */
    ThemeApplier(RenderContext context, Table source) {
        this.source = source;
        this.context = context.getPage();
        // Every apply step dereferences metrics, so this lookup must return a table's borders for
        // applyAllThemes to run.
        this.metrics = context.lookupElement(source.getName());
    }

    /**
     * Applies all styles to table
     */
    final void applyAllThemes() {
        // Painters run in this order, so element borders are painted after the table, rows,
        // columns, header and footer.
        applyTableTheme();
        applyRowThemes();
        applyCellThemes();
        applyHeaderTheme();
        applyFooterTheme();
        applyElementThemes();
    }

    //------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------

    /**
     * Table painting method
     */
    private void applyTableTheme() {
        applyTheme(this.source, this.metrics.getTable());
    }

    /**
     * Header painting method
     */
    private void applyHeaderTheme() {
        Table2 header = this.source.getHead();
        if (header != null)
            applyTheme(header, this.metrics.getHeader());
    }

    /**
     * Footer painting method
     */
    private void applyFooterTheme() {
        Table2 footer = this.source.getFoot();
        if (footer != null) applyTheme(footer, this.metrics.getHeader());
    }

    /**
     * Row painting method
     */
    private void applyRowThemes() {
        for (Row row : (List<Row>) this.source.getRows()) {
            // One header element anywhere in the row is enough to switch it to the header-row
            // style.
            applyTheme(row, row.hasBreak() ? this.metrics.getHeaderRow() : this.metrics.getRow());
        }
    }

    /**
     * Column painting method
     */
    private void applyCellThemes() {
        for (CellRow column : (List<CellRow>) this.source.getColumns()) {
            applyTheme(column, this.metrics.getColumn());
        }
    }

    /**
     * Element painting method
     */
    private void applyElementThemes() {
        for (Row row : (List<Row>) this.source.getRows()) {
            // Read once per row, so every element in the row receives the same last page and last
            // width.
            Page last = row.getLast();
            float lastWidth = row.getLastWidth();
            for (Element element : (List<Element>) row.getElements()) {
                // Wrapped elements take their last page and width from the element they continue,
                // so they are not set or painted here.
                if (element instanceof WrappedElement)
                    continue;
                element.setLast(last);
                element.setLastWidth(lastWidth);
                applyTheme(element, element.isHeader() ? this.metrics.getHeaderCell() : this.metrics.getCell());
            }
        }
    }

    /**
     * Generic painter method that uses PageArea
     */
    private void applyTheme(RowMetrics block, Borders tableBorder) {
        // DEFAULT means nothing to paint. It is compared by identity.
        if (tableBorder == Borders.DEFAULT)
            return;
        RowPainter painter = new RowPainter(this.context, block, tableBorder);
        painter.paint();
    }
}
