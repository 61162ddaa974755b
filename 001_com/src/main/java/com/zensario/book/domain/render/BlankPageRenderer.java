/*
 * Represents a blank page in each output: the HTML content shows a translated label, PDF output
 * gets one page break component, and the Word writer receives two consecutive page breaks.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.component.PageBreakComponent;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a blank page.
 *
 */
public final class BlankPageRenderer extends QueryElement {

    // Protected
    @Override
    protected final void appendContent(ChapterElement element, HtmlBuilder html) {
        html.appendText(I18n.translateCurrent("label.blank_page"));
    }

    @Override
    public final List<PdfComponent> getComponents(Chapter chapter, Theme theme, PdfContext pc) {
        List<PdfComponent> cs = new ArrayList<PdfComponent>();
        cs.add(new PageBreakComponent());
        return cs;
    }

    @Override
    public final void addToDocument(DocumentWriter wd) {
        // Two breaks in a row leave one page between them without content, whereas the PDF path
        // adds a single break component.
        wd.addPageBreak();
        wd.addPageBreak();
    }
}
