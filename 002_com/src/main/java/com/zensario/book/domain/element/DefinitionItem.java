/*
 * Holds one entry of a definition list, either a term or a description, as the source lines that
 * belong to it, and writes it out as dt or dd markup. A parser builds the items in order. The
 * constructor that takes the previous item flips term to description and back. addLine adds
 * continuation lines after removing their leading "+ " marker. Term lines are joined into one
 * string, while description lines stay one paragraph each. The class also has a static factory
 * that maps a chapter element's resolved style type to the renderer object that draws it.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

public class DefinitionItem {

    /**
     * Either DEFINITION_LIST_TERM or DEFINITION_LIST_DESCRIPTION when built by the parser; isTerm
     * and render both branch on this value.
     */
    StyleType type;
    /**
     * Raw list of the item's text lines in input order, each with any leading "+ " marker already
     * removed; getLines hands out this same list object.
     */
    List lines;

    /**
     * Continues an alternating sequence: after a term it makes a description, and after any other
     * type it makes a term, so the parsed items go term, description, term, and so on.
     */
    DefinitionItem(final DefinitionItem item, final String line) {
        lines = new ArrayList();
        this.type = (item.type == StyleType.DEFINITION_LIST_TERM) ? StyleType.DEFINITION_LIST_DESCRIPTION : StyleType.DEFINITION_LIST_TERM;
        addLine(line);
    }

    /**
     * Starts an item with an explicit type; the parser uses this only for the first non-blank
     * line, which is always made a term.
     */
    DefinitionItem(final StyleType type, final String line) {
        lines = new ArrayList();

        this.type = type;
        addLine(line);
    }

    final StyleType getType() {
        return type;
    }

    final boolean isTerm() {
        boolean result = false;

        if (type == StyleType.DEFINITION_LIST_TERM) {
            result = true;
        }

        return result;
    }

    /**
     * Strips only a leading plus followed by one space, so "+ red" is stored as "red" while "+red"
     * is kept whole.
     */
    final void addLine(final String line) {
        String value = line;
        if (value.startsWith("+ ")) value = value.substring(2);
        lines.add(value);
    }

    /**
     * Joins the lines with single spaces, so lines "Apple" and "Pome fruit" become "Apple Pome
     * fruit".
     */
    final String joinText() {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < lines.size(); i++) {
            if (i != 0) result.append(" ");
            result.append((String) lines.get(i));
        }

        return result.toString();
    }

    final List getLines() {
        return lines;
    }

    /**
     * A term is written as one dt holding all its lines joined, while a description gets a dd with
     * one p per line, so continuation lines stay separate paragraphs; closing tags are written by
     * passing the tag name with a leading slash to openTag.
     */
    final void render(final HtmlWriter json) {
        if (type == StyleType.DEFINITION_LIST_TERM) {
            json.openTag("dt");
            json.appendRaw(joinText());
            json.openTag("/dt");
        } else {
            json.openTag("dd");

            for (String line: (List<String>) lines) {
                json.openTag("p").appendRaw(line).openTag("/p");
            }

            json.openTag("/dd");
        }
    }
    /**
     * Creates the appropriate ElementRenderer for a ChapterElement based on its style type.
     *
     * @param element the chapter element to create a renderer for
     * @return the renderer, a ParagraphElement fallback if the type cannot be resolved,
     *         or null if the type has no renderer
     */
    public static ElementRenderer createRenderer(final ChapterElement element) {
        // Stays null unless one of the branches below matches, so a type that resolves but has no
        // case here makes the method return null.
        ElementRenderer renderer = null;

        // Any exception thrown while resolving or testing the type, such as StyleType.valueOf
        // rejecting an unknown name, lands in the catch and yields a ParagraphElement.
        try {
            StyleType styleType = resolveType(element);

            // Exact matches and the isHeading, isStep and isAdmonition group tests are tried in
            // this order, and the first hit decides the renderer.
            if (StyleType.NORMAL == styleType) renderer = new ParagraphElement();
            else if (styleType.isHeading()) {
                renderer = new HeadingRenderer();
            } else if (StyleType.ORDERED_LIST == styleType) renderer = new OrderedListElement();
            else if (StyleType.UNORDERED_LIST == styleType) renderer = new UnorderedList();
            else if (StyleType.DEFINITION_LIST == styleType) renderer = new DefinitionListRenderer();
            else if (StyleType.CALLOUT_LIST == styleType) renderer = new CalloutList();
            else if (styleType.isStep()) renderer = new StepElement();
            else if (StyleType.HEADLINE == styleType) renderer = new ParagraphRenderer();
            else if (StyleType.BLOCKQUOTE == styleType) renderer = new BlockQuote();
            else if (StyleType.EPIGRAPH == styleType) renderer = new EpigraphRenderer();
            else if (StyleType.PRE == styleType) renderer = new PreElement();
            else if (StyleType.CODE == styleType) renderer = new CodeBlock();
            else if (StyleType.COMMAND == styleType) renderer = new PreBlock();
            else if (StyleType.TABLE == styleType) renderer = new TableElement();
            else if (StyleType.IMAGE == styleType) renderer = new ImageRenderer();
            else if (styleType.isAdmonition()) renderer = new TextBlock();
            else if (StyleType.PAGE_BREAK == styleType) renderer = new PageBreakElement();
            else if (StyleType.BLANK_PAGE == styleType) renderer = new BlankPage();
            else if (StyleType.SPACE == styleType) renderer = new SpaceElement();
            else if (StyleType.HORIZONTAL_LINE == styleType) renderer = new DividerRenderer();
            else if (StyleType.CLEAR_FLOAT == styleType) renderer = new ClearFloat();
            else if (StyleType.INCLUDE == styleType) renderer = new IncludeChapterElement();
            else if (StyleType.TOC == styleType) renderer = new TocElement();
            else if (StyleType.LIST_OF_FIGURES == styleType) renderer = new ThemeLabelElement(styleType);
            else if (StyleType.LIST_OF_TABLES == styleType) renderer = new ThemeLabelElement(styleType);
            else if (StyleType.LIST_OF_CODES == styleType) renderer = new ThemeLabelElement(styleType);
            else if (StyleType.GLOSSARY == styleType) renderer = new GlossaryRenderer();
            else if (StyleType.INDEX == styleType) renderer = new IndexElement();
            else if (StyleType.LAYOUT_PAGE == styleType) renderer = new LayoutPageElement();
            else if (StyleType.SINGLE_DESIGN_PAGE == styleType) renderer = new SinglePageDesignElement();
            else if (StyleType.PROOFREADING == styleType) renderer = new ProofreadingElement();
        } catch (Exception ex) {
            // Fall back to paragraph for unknown types
            renderer = new ParagraphElement();
        }

        // Binds the element to whichever renderer was chosen, including the fallback
        // ParagraphElement.
        if (renderer != null) renderer.setElement(element);

        return renderer;
    }

    /**
     * Custom style names are looked up in StyleRegistry; any other name is upper-cased and matched
     * against the StyleType constants, so "ordered_list" resolves to ORDERED_LIST.
     */
    private static StyleType resolveType(final ChapterElement element) {
        return (StyleRegistry.isCustomStyle(element.getType())) ?
                StyleRegistry.getStyleType(element.getType()) : StyleType.valueOf(element.getType().toUpperCase());
    }

    /**
     * Leaves type and lines null; only the two other constructors create the line list.
     */
    public DefinitionItem() {}

}
