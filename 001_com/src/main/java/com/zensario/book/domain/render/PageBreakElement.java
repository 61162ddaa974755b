/*
 * Shows a localized page-break label in the editor and inserts a page break when the chapter is
 * written to a Word document.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.word.writer.DocumentWriter;

public final class PageBreakElement extends QueryElement {

    @Override
    protected final void appendContent(final ChapterElement element, final HtmlBuilder builder) {
        builder.appendText(I18n.translateCurrent("label.page_break"));
    }

    @Override
    public final void addToDocument(final DocumentWriter writer) {
        writer.addPageBreak();
    }

}
