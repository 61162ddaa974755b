package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.word.writer.DocumentWriter;

public final class LayoutPageElement extends QueryElement {

    @Override
    protected final void appendContent(ChapterElement element, HtmlBuilder builder) {
        // The raw layout value goes into data-value, and its own "label." key supplies the visible
        // text inside the span.
        final String layout = element.getConfigText("layout_page");
        builder.appendText(I18n.translateCurrent("label.layout_page"))
            .extTag("span", "class", "parameter", "data-value", layout)
            .appendText(I18n.translateCurrent("label." + layout))
            .extTag("/span");
    }

    /**
     * The title page stands where its layout page does; the other layout pages add nothing to a
     * Word document.
     */
    @Override
    public final void addToDocument(DocumentWriter writer) {
        if ("title_page".equals(getElement().getConfigText("layout_page"))) {
            writer.addTitlePage();
        }
    }
}
