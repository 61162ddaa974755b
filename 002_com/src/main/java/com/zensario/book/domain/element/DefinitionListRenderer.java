/*
 * Turns a definition-list chapter element into HTML, PDF elements and style registrations, all
 * from the same parse of its text content. parseItems splits the content into lines and groups
 * them into alternating DefinitionItem terms and descriptions. Each output path then walks that
 * item list. HTML output writes dt and dd tags, PDF output creates one DefinitionList per term and
 * one per description line, and addStyles registers a style for each line. Every method reparses
 * the content itself, so no parsed state is kept between calls.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.lists.DefinitionList;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.word.style.StyleCollector;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders definition list elements (dl with dt/dd).
 * Parses alternating term/description lines from element content.
 */
public final class DefinitionListRenderer extends ElementRenderer {

    /**
     * Creates a renderer for definition list elements.
     */
    public DefinitionListRenderer() {
        super("dl");
    }

    @Override
    protected final void renderElement(ChapterElement element, HtmlWriter writer) {
        // Produces the same markup as DefinitionItem.render: a term becomes one dt with its lines
        // joined by spaces, and a description becomes one dd with a p per line.
        List<DefinitionItem> items = parseItems(element.getContent());

        for (DefinitionItem item : items) {
            if (item.isTerm()) {
                writer.openTag("dt");
                writer.appendRaw(item.joinText());
                writer.openTag("/dt");
            } else {
                writer.openTag("dd");
                for (String line : (List<String>) item.lines) {
                    writer.openTag("p").appendRaw(line).openTag("/p");
                }
                writer.openTag("/dd");
            }
        }
    }

    /**
     * Example: "Apple\nA fruit\n+ Red or green\n\nPear" gives a term "Apple", then a description
     * with lines "A fruit" and "Red or green", then a term "Pear". Blank lines are skipped without
     * breaking the alternation, and empty content gives an empty list.
     */
    private static List<DefinitionItem> parseItems(String content) {
        List<DefinitionItem> items = new ArrayList<>();
        DefinitionItem current = null;

        for (String line : content.split("\n")) {
            if (StringUtils.isNotBlank(line)) {
                // The first non-blank line always opens a term, even when it starts with "+ ", in
                // which case the marker is stripped.
                if (current == null) {
                    current = new DefinitionItem(StyleType.DEFINITION_LIST_TERM, line);
                    items.add(current);
                } else if (!line.startsWith("+ ")) {
                    current = new DefinitionItem(current, line);
                    items.add(current);
                } else {
                    current.addLine(line);
                }
            }
        }

        return items;
    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme, StyleSheet styleSheet) {
        List elements = new ArrayList<>();
        ChapterElement element = getElement();
        String key = element.getType();
        // Style names derive from the element type, so a type of "definition_list" looks up
        // "definition_list_term" and "definition_list_description".
        List<DefinitionItem> items = parseItems(element.getContent());

        for (DefinitionItem item : items) {
            if (item.isTerm()) {
                elements.add(new DefinitionList(item.joinText(), styleSheet.getStyle(key + "_term"), key));
            } else {
                // Each description line becomes its own PDF element, while a term stays a single
                // element with its lines joined.
                for (String line : (List<String>) item.lines) {
                    elements.add(new DefinitionList(line, styleSheet.getStyle(key + "_description"), key));
                }
            }
        }

        // The guard keeps get(0) and get(size - 1) from failing when the content had no non-blank
        // lines; with a single element both calls reach the same object.
        if (!elements.isEmpty()) {
            ((DefinitionList)elements.get(0)).isBordered();
            ((DefinitionList)elements.get(elements.size() - 1)).markSecond();
        }

        return elements;
    }

    @Override
    public final void addStyles(StyleCollector styleSheet) {
        ChapterElement element = getElement();
        // User-style elements register named styles keyed by the element type plus "_term" or
        // "_description"; built-in types register under each item's own StyleType instead.
        if (element.getStyleType() == StyleType.USER_STYLE) {
            String key = element.getType();
            List<DefinitionItem> items = parseItems(element.getContent());

            for (DefinitionItem item : items) {
                if (item.isTerm()) {
                    for (String lineStyle : (List<String>) item.lines) {
                        styleSheet.addNamedStyle(StyleType.USER_STYLE, key + "_term", lineStyle);
                    }
                } else {
                    for (String lineStyle : (List<String>) item.lines) {
                        styleSheet.addNamedStyle(StyleType.USER_STYLE, key + "_description", lineStyle);
                    }
                }
            }
        } else {
            // Each line of each item is passed to addStyle together with that item's type.
            List<DefinitionItem> items = parseItems(element.getContent());

            for (DefinitionItem item : items) {
                for (String lineStyle : (List<String>) item.lines) {
                    styleSheet.addStyle(item.type, lineStyle);
                }
            }
        }
    }

}
