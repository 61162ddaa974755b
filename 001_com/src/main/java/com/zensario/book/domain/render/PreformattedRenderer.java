/*
 * Renders preformatted element content inside a pre tag for HTML, with tabs turned into four
 * non-breaking space entities, and as a single PreText component for PDF, which receives the raw
 * content with tabs left in place.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.text.PreText;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders pre tag elements, preserving spaces.
 *
 */
public final class PreformattedRenderer extends ElementRenderer {

    /**
     * Create preformatted renderer.
     */
    public PreformattedRenderer() {
        super("div", "pre");
    }

    // ElementRenderer
    @Override
    protected final void appendContent(ChapterElement ele, HtmlBuilder html) {
        html.openTag("pre");
        // appendBody writes only the text, so the pre tag opened here wraps it exactly once.
        appendBody(ele, html);
        html.openTag("/pre");
    }

    // Protected
    @Override
    protected final void appendBody(ChapterElement ele, HtmlBuilder html) {
        String s = ele.getContent();
        // Null content skips the tab replacement and reaches appendText as null.
        if (s != null) s = s.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        html.appendText(s);
    }

    @Override
    public final List<PdfComponent> getComponents(Chapter chp, Theme th, PdfContext pc) {

        // Add content component
        PreText c = new PreText(getElement().getContent());
        List<PdfComponent> cs = new ArrayList<PdfComponent>();
        cs.add(c);
        return cs;
    }
}
