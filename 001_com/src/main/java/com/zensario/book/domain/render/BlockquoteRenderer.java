/*
 * Renders a blockquote whose content is converted to HTML through ListDocument, and for PDF wraps
 * the raw content in one ListBlock built from the element type. The export type recorded by
 * applyMarginStyle decides whether the HTML gets an extra div, so that call has to come before
 * appendContent for the EDIT wrapper to appear.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.ListDocument;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.block.ListBlock;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Blockquote renderer.
 *
 */
public class BlockquoteRenderer extends ElementRenderer {

    // Fields
    private ExportType exportType;

    /**
     * Create a new blockquote renderer.
     */
    public BlockquoteRenderer() {
        super("blockquote", true);
    }

    // ElementRenderer
    @Override
    protected final void applyMarginStyle(ExportType et, ChapterElement ele) {
        // Only the export type is kept; unlike CodeBlockRenderer, the superclass margin handling
        // is not invoked here.
        this.exportType = et;
    }

    // Protected
    @Override
    protected final void appendContent(ChapterElement ele, HtmlBuilder html) {

        // Wrap in a div when exporting for editing
        boolean e = exportType == ExportType.EDIT;
        if (e) html.openTag("div");
        html.appendText(new ListDocument(ele.getContent()).toHtml(false));
        if (e) html.openTag("/div");
    }

    @Override
    public final List<PdfComponent> getComponents(Chapter chp, Theme th, PdfContext pc) {

        // Use block quote list
        String content = getElement().getContent();
        List<PdfComponent> cs = new ArrayList<PdfComponent>();
        cs.add(createBlock(content));
        return cs;
    }

    /**
     * Create the PDF block component.
     *
     * @param content Content
     * @return Component
     */
    protected PdfComponent createBlock(String content) {
        // Overridable so a subclass can return a different block for the same content and element
        // type.
        return new ListBlock(getElement().getType(), content);
    }
}
