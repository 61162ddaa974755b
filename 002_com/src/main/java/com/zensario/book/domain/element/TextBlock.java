/*
 * Renders plain text. HTML output wraps the escaped content in a div and turns newlines into
 * <br/>. The PDF output puts the raw content into a Paragraph that uses the style sheet's style
 * for the element type, inside a ContainerBlock of that same type.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.block.ContainerBlock;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Just plain ol' text
 */
public final class TextBlock extends ElementRenderer {
    @Override
    protected final void renderContent(ChapterElement element, HtmlWriter writer) {
        /*
        Need at least 1 DIV depth
        */
        writer.openTag("div");

        renderBody(element, writer);

        writer.openTag("/div");
    }

    @Override
    protected final void renderBody(ChapterElement element, HtmlWriter writer) {
        // Escaping comes first, so the <br/> tags added next remain markup: "a<b\nc" becomes
        // "a&lt;b<br/>c".
        String string = StringEscapeUtils.escapeHtml4(element.getContent());
        string = string.replaceAll("\n","<br/>");
        writer.appendRaw(string);
    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme, com.zensario.pdf.style.StyleSheet styleManager) {
        final ChapterElement element = getElement();
        final String type = element.getType();
        final String content = element.getContent();

        List list = new ArrayList();
        list.add(new ContainerBlock(type, new Paragraph(content, styleManager.getStyle(type))));
        return list;
    }

}
