/*
 * Renders a table of per-style counts for one book. It first adds a row for each built-in style
 * type with at least one element, then a row for each user block style with at least one element.
 * Each row gives a category, the style's name and five counts from BookAnalytics in the same order
 * as the columns. Only the element count decides whether a row appears, so a style with counted
 * words but no elements is left out.
 */
package com.zensario.analytics.html;

import com.zensario.analytics.domain.BookAnalytics;
import com.zensario.analytics.domain.DocumentAnalyticsType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;

import java.util.ArrayList;
import java.util.List;

public class UIElementStatisticsTable extends UIComponent<UIElementStatisticsTable> {
    private BookAnalytics analytics;

    public UIElementStatisticsTable(BookAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void render(HtmlBuilder body) {
        new UITable("element_statistics_table").configure(table -> {
            table.addColumn("label.type");
            table.addColumn("label.paragraph_type");
            table.addColumn("label.element_count", 100);
            table.addColumn("label.word_count", 100);
            table.addColumn("label.letter_count", 100);
            table.addColumn("label.reference_count", 100);
            table.addColumn("label.inline_image_count", 100);

            for (StyleType type : getElementTypes()) {
                int count = analytics.countOfStyle(type, DocumentAnalyticsType.ELEMENT);
                // A zero or negative element count skips the row; otherwise the same count becomes
                // the first number cell.
                if (count <= 0) continue;

                table.addRow(row -> {
                    // The row id is the lowercase type name, e.g. a type whose toString is TABLE
                    // gets the id table.
                    row.setId(type.toString().toLowerCase());

                    // Object types are checked first, then image and table; any other type falls
                    // under text paragraph.
                    if (type.isObjectType()) {
                        row.addCell(I18n.translateCurrent("label.object"));
                    } else if (type == StyleType.IMAGE) {
                        row.addCell(I18n.translateCurrent("label.image"));
                    } else if (type == StyleType.TABLE) {
                        row.addCell(I18n.translateCurrent("label.table"));
                    } else {
                        row.addCell(I18n.translateCurrent("label.text_paragraph"));
                    }
                    row.addCell(type.getName());

                    row.addNumber(count);
                    row.addNumber(analytics.countOfStyle(type, DocumentAnalyticsType.WORD));
                    row.addNumber(analytics.countOfStyle(type, DocumentAnalyticsType.LETTER));
                    row.addNumber(analytics.countOfStyle(type, DocumentAnalyticsType.REFERENCE));
                    row.addNumber(analytics.countOfStyle(type, DocumentAnalyticsType.INLINE_IMAGE));
                });
            }

            // User block styles come after the built-in ones; their row id is the style key and
            // their category is always custom.
            for (UserStyleType type : UserStyleRegistry.getBlockStyles()) {
                int count = analytics.countOfUserStyle(type, DocumentAnalyticsType.ELEMENT);
                if (count <= 0) continue;

                table.addRow(row -> {
                    row.setId(type.getKey());
                    row.addCell(I18n.translateCurrent("label.custom"));
                    row.addCell(type.getDisplayName());

                    row.addNumber(count);
                    row.addNumber(analytics.countOfUserStyle(type, DocumentAnalyticsType.WORD));
                    row.addNumber(analytics.countOfUserStyle(type, DocumentAnalyticsType.LETTER));
                    row.addNumber(analytics.countOfUserStyle(type, DocumentAnalyticsType.REFERENCE));
                    row.addNumber(analytics.countOfUserStyle(type, DocumentAnalyticsType.INLINE_IMAGE));
                });
            }
        }).render(body);
    }

    /**
     * Lists the built-in styles to report, in display order: supported paragraph styles that are
     * not pseudo, then a fixed run of footnote, image, table, the generated lists, breaks and
     * layout elements, and include.
     */
    private List<StyleType> getElementTypes() {
        List<StyleType> types = new ArrayList<>();
        for (StyleType style : StyleType.getSupportedParagraphs()) {
            if (!style.isPseudo()) {
                types.add(style);
            }
        }

        types.add(StyleType.FOOTNOTE);

        types.add(StyleType.IMAGE);
        types.add(StyleType.TABLE);

        types.add(StyleType.TOC);
        types.add(StyleType.LIST_OF_FIGURES);
        types.add(StyleType.LIST_OF_TABLES);
        types.add(StyleType.LIST_OF_CODES);
        types.add(StyleType.GLOSSARY);
        types.add(StyleType.ABBREVIATION);
        types.add(StyleType.INDEX);

        types.add(StyleType.PAGE_BREAK);
        types.add(StyleType.BLANK_PAGE);
        types.add(StyleType.SPACE);
        types.add(StyleType.HORIZONTAL_LINE);
        types.add(StyleType.CLEAR_FLOAT);
        types.add(StyleType.LAYOUT_PAGE);
        types.add(StyleType.SINGLE_DESIGN_PAGE);
        types.add(StyleType.INCLUDE);

        return types;
    }
}
