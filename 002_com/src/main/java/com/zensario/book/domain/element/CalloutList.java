/*
 * Renders a callout list as web HTML, PDF elements and Word numbered items, all built from the
 * same two steps. collectLines first joins "+ " continuation lines onto the callout before them.
 * splitBullet then takes an explicit "#label" or leaves the label empty so the caller assigns the
 * next automatic number. Web joins continuations with <br/>, while PDF and Word join them with a
 * newline.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.theme.Theme;
import com.zensario.util.AppEnvironment;
import com.zensario.word.part.StyleSheet;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * List of callouts; a line starting with "+ " continues the previous callout
 */
public final class CalloutList extends ElementRenderer {

    public CalloutList() {
        super("div");
    }

    @Override
    protected final void renderContent(ChapterElement element, HtmlWriter writer) {
        // Only unlabelled lines advance the count, so lines "a", "#x b", "c" get the labels 1, x
        // and 2.
        int bulletCount = 0;
        for (String line : (List<String>) collectLines(element, OutputFormat.WEB)) {
            String[] bullet = splitBullet(line);
            if (bullet[0] == null) {
                bulletCount++;
                bullet[0] = Integer.toString(bulletCount);
            }

            writer.openTag("p");
            writer.openTag("span", "class", "callout bullet").appendRaw(bullet[0]).openTag("/span");
            writer.appendRaw(bullet[1]);
            writer.openTag("/p");
        }
    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme, com.zensario.pdf.style.StyleSheet styleManager) {
        final List<com.zensario.pdf.elements.lists.CalloutList> PdfElements = new ArrayList<>();
        final ChapterElement element = getElement();

        int bulletCount = 0;
        for (String line : (List<String>) collectLines(element, OutputFormat.PDF)) {
            String[] bullet = splitBullet(line);
            if (bullet[0] == null) {
                bulletCount++;
                bullet[0] = Integer.toString(bulletCount);
            }

            // Each callout becomes its own PDF element, holding the label span markup followed by
            // the text.
            PdfElements.add(new com.zensario.pdf.elements.lists.CalloutList("<span class=\"callout bullet\">"
                                                                       + bullet[0] + "</span>" + bullet[1]));
        }

        // The guard keeps get(0) and the last-index lookup from failing when the content has no
        // non-blank lines.
        if (!PdfElements.isEmpty()) {
            PdfElements.get(0).isBordered();
            PdfElements.get(PdfElements.size() - 1).markNoted();
        }
        return PdfElements;
    }

    @Override
    public final void addStyles(StyleSheet word) {
        final ChapterElement element = getElement();

        int bulletCount = 0;
        // Word reuses the PDF joining mode, so continuations arrive joined by newlines, and the
        // label and text are separated by one space.
        for (String line : (List<String>) collectLines(element, OutputFormat.PDF)) {
            String[] bullet = splitBullet(line);
            if (bullet[0] == null) {
                bulletCount++;
                bullet[0] = Integer.toString(bulletCount);
            }

            word.addNumberedItem(element.getStyleType(), bullet[0]
                                                         + " "
                                                         + bullet[1]);
        }
    }

    private static List collectLines(ChapterElement element, OutputFormat mode) {
        List lines = new ArrayList();
        // Blank lines are skipped entirely, so they neither end a callout nor use up a number.
        for (String line : element.getContent().split("\n")) {
            if (StringUtils.isBlank(line)) {
                continue;
            }

            // A "+ " line with no callout before it is kept as a callout of its own. Example in
            // web mode: "a\n+ more" becomes "a<br/>more".
            if (lines.size() > 0 && line.startsWith("+ ")) {
                // A bare "+ " line has no text after the marker and is dropped.
                if (line.length() > 2) {
                    int last = lines.size() - 1;
                    lines.set(last, (String)lines.get(last)
                                    + (mode == OutputFormat.PDF ? "\n" : "<br/>")
                                    + line.substring(2));
                }
            } else {
                lines.add(line);
            }
        }
        return lines;
    }
    
    private static String[] splitBullet(String line) {
        // Splits "#label text" into the callout label and its text
        String[] result = new String[2];
        result[1] = line;
        if (line.startsWith("#")) {
            int ix = line.indexOf(' ');
            // The label ends at the first space and has at most two characters: "#ab c" gives
            // label "ab", but "#abc d" stays whole and gets an automatic number.
            if (ix != -1 && ix < 4) {
                result[0] = line.substring(1, ix);
                result[1] = line.substring(ix + 1);
                // A label that AppEnvironment does not judge alphanumeric is shown as "?".
                if (!AppEnvironment.isAlphanumeric(result[0])) {
                    result[0] = "?";
                }
            }
        }
        return result;
    }
}
