/*
 * Renders a blank-page marker for each output: the HTML content is the localized
 * "label.blank_page" text, the PDF output is one BlankPageElement, and the Word style sheet
 * receives breaks in place of any text.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.indent.BlankPageElement;
import com.zensario.theme.Theme;
import com.zensario.word.part.StyleSheet;

import java.util.ArrayList;
import java.util.List;

public final class BlankPage extends NoOpRenderer {
    @Override
    protected final void renderContent(ChapterElement element, HtmlWriter writer) {
        writer.appendRaw(I18n.getText("label.blank_page"));
    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme, com.zensario.pdf.style.StyleSheet styleManager) {
        final List list = new ArrayList();
        list.add(new BlankPageElement());
        return list;
    }

    @Override
    public final void addStyles(StyleSheet word) {
        // Two breaks in a row stand for the blank page, so the Word output gets no visible content
        // for it.
        word.addBreak();
        word.addBreak();
    }
}
