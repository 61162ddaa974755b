/*
 * Marks an explicit clear of floating elements. renderContent writes the localized
 * "label.clear_float" text, renderBody is overridden to write nothing, and the PDF output is one
 * empty NormalParagraphElement.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.indent.NormalParagraphElement;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Explicitly clears any floating elements
 */
public final class ClearFloat extends ElementRenderer {
    @Override
    protected final void renderContent(ChapterElement element, HtmlWriter writer) {
        writer.appendRaw(I18n.getText("label.clear_float"));
    }

    @Override
    protected final void renderBody(ChapterElement element, HtmlWriter writer) {

    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme, com.zensario.pdf.style.StyleSheet styleManager) {
        final List list = new ArrayList();
        list.add(new NormalParagraphElement());
        return list;
    }
}
