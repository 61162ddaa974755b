/*
 * Turns newline-separated callout items into bullets for HTML, PDF and Word output. splitItems
 * first merges continuation lines into their items, then parseItem splits off an optional short
 * "#label" prefix; items without a label are numbered from a counter that advances only for them.
 * Every path repeats this loop and wraps the label in a span carrying the "callout bullet"
 * classes.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.list.CalloutList;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.util.AppUtils;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Render a callout bullet list.
 *
 */
public final class CalloutListRenderer extends ElementRenderer {

    /**
     * Create new callout list renderer.
     */
    public CalloutListRenderer() {
        super("div");
    }

    // Protected
    @Override
    protected final void appendContent(ChapterElement ele, HtmlBuilder html) {
        String dc = "callout bullet";
        int counter = 0;
        String[] sp;
        List<String> items = splitItems(ele, ExportType.WEB);
        for (String item : items) {
            sp = parseItem(item);
            // Labelled items do not consume numbers, so the items "#a x", "y" and "z" get the
            // bullets a, 1 and 2.
            if (sp[0] == null) sp[0] = Integer.toString(++counter);
            html.openTag("p");
            html.openTag("span", "class", dc).appendText(sp[0]).openTag("/span");
            html.appendText(sp[1]);
            html.openTag("/p");
        }
    }

    @Override
    public final List<PdfComponent> getComponents(Chapter chapter, Theme theme, PdfContext context) {

        // Create new items
        int counter = 0;
        List<PdfComponent> result = new ArrayList<PdfComponent>();
        CalloutList list;
        String content;
        String[] sp;
        // The PDF export type joins continuation lines with a newline instead of <br/>.
        List<String> items = splitItems(getElement(), ExportType.PDF);
        for (String item : items) {
            sp = parseItem(item);
            if (sp[0] == null) sp[0] = Integer.toString(++counter);
            content = "<span class=\"callout bullet\">";
            content += sp[0] + "</span>" + sp[1];
            list = new CalloutList(content);
            result.add(list);
        }

        // Set top and bottom spacing
        if (!result.isEmpty()) {
            // Each item is a separate CalloutList, so only the first gets top spacing and only the
            // last bottom spacing; with one item both land on the same component.
            list = (CalloutList) result.get(0);
            list.enableTopSpacing();
            list = (CalloutList) result.get(result.size() - 1);
            list.enableBottomSpacing();
        }
        return result;
    }

    @Override
    public final void addToDocument(DocumentWriter dw) {
        String str;
        int counter = 0;
        String[] sp;
        ChapterElement e = getElement();
        // The Word path reuses the PDF split, so continuation lines are joined with a newline here
        // too.
        List<String> items = splitItems(e, ExportType.PDF);
        for (String item : items) {
            sp = parseItem(item);
            if (sp[0] == null) sp[0] = Integer.toString(++counter);
            StyleType st = e.getStyleType();
            str = "<span class=\"callout bullet\">";
            str += sp[0] + "</span>" + "  " + sp[1];
            dw.addParagraph(st, str, false);
        }
    }

    /**
     * Split into individual items. Lines starting with "+ " continue the previous item.
     *
     * @param ele Chapter element
     * @param et Export type
     * @return Items
     */
    private static List<String> splitItems(ChapterElement ele, ExportType et) {
        List<String> result = new ArrayList<String>();
        String[] sp = ele.getContent().split("\n");
        for (String item : sp) {
            // Blank lines are dropped without ending an item, so a "+ " line after a blank line
            // still extends the item before it.
            if (StringUtils.isBlank(item)) continue;
            // A "+ " line with no item before it is kept as its own item, prefix included.
            if (result.size() > 0 && item.startsWith("+ ")) {
                // A bare "+ " with no text after it adds nothing and is discarded.
                if (item.length() > 2) {
                    int index = result.size() - 1;
                    String content = result.get(index);
                    String pf = et == ExportType.PDF ? "\n" : "<br/>";
                    content += pf + item.substring(2);
                    result.set(index, content);
                }
            } else {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Split an item into its optional "#label " prefix and its text.
     *
     * @param item Item
     * @return Label (or null) and text
     */
    private static String[] parseItem(String item) {
        String[] result = new String[2];
        result[1] = item;
        if (item.startsWith("#")) {
            int space = item.indexOf(' ');
            // The space must come before index 4, so labels hold at most two characters: "#12
            // text" gives label "12" and text "text", while "#123 text" stays unlabelled and keeps
            // its "#".
            if (space != -1 && space < 4) {
                result[0] = item.substring(1, space);
                result[1] = item.substring(space + 1);
                // A label that fails the alphanumeric check is shown as "?", and its text is still
                // split off.
                if (!AppUtils.isAlphanumeric(result[0])) result[0] = "?";
            }
        }
        return result;
    }
}
