/*
 * Renders preformatted text with no highlighting or line numbers. HTML output escapes the content
 * and writes it inside pre, with each tab replaced by four &nbsp; entities. The PDF output wraps
 * the raw, unescaped content in a single Command element.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.special.Command;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Preformatted text extract
 */
public final class PreBlock extends ElementRenderer {

    public PreBlock() {
        super("div", "pre");
    }

    @Override
    protected final void renderContent(ChapterElement element, HtmlWriter writer) {
        writer.openTag("pre");

        renderBody(element, writer);

        writer.openTag("/pre");
    }

    @Override
    protected final void renderBody(ChapterElement element, HtmlWriter writer) {
        // Escaping comes before the tab replacement, so the inserted entities stay intact; the
        // null check covers null content.
        String code = StringEscapeUtils.escapeHtml4(element.getContent());

        // Tabs become four non-breaking spaces
        if (code != null) {
            code = code.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        }

        writer.appendRaw(code);
    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme, com.zensario.pdf.style.StyleSheet styleManager) {
        final ChapterElement element = getElement();
        final String content = element.getContent();

        List list = new ArrayList();
        // PDF receives the content as written, without HTML escaping or tab expansion.
        list.add(new Command(content));
        return list;
    }
}
