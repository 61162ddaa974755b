/*
 * Emits a float-clearing marker for each output: a translated label in the HTML content, a single
 * ClearFloatComponent for PDF, and a clear-float call on the Word document writer. appendBody is
 * overridden to write nothing, while appendContent writes only the label.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.component.ClearFloatComponent;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Renderer for clear float or clearfix.
 *
 */
public final class ClearFloatRenderer extends ElementRenderer {

    // Protected
    @Override
    protected final void appendContent(ChapterElement ele, HtmlBuilder html) {
        html.appendText(I18n.translateCurrent("label.clear_float"));
    }

    @Override
    protected final void appendBody(ChapterElement ele, HtmlBuilder html) {
        // Nothing to add here
    }

    @Override
    public final List<PdfComponent> getComponents(Chapter chp, Theme th, PdfContext pc) {
        List<PdfComponent> cs = new ArrayList<PdfComponent>();
        // The component holds no content of its own; it is the only item in the returned list.
        cs.add(new ClearFloatComponent());
        return cs;
    }

    @Override
    public final void addToDocument(DocumentWriter wd) {
        wd.addClearFloat();
    }
}
