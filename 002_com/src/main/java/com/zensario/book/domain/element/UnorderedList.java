/*
 * Renders a Markdown unordered list. For HTML, beforeRender converts the content with
 * MarkdownDocument, increments the list-type counter in NumberingContext, and keeps only the inner
 * items; renderContent then writes them inside the "ul" tag. PDF output comes from ListParser on
 * the raw content, and Word output re-renders the Markdown into the style sheet. summarize
 * shortens the first item's text.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.MarkdownDocument;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.RenderContext;
import com.zensario.pdf.lists.ListParser;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;
import com.zensario.word.part.StyleSheet;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Markdown unordered list
 */
public final class UnorderedList extends ElementRenderer {

    /**
     * Inner item markup set by beforeRender; renderContent depends on it being set first.
     */
    private String html;

    public UnorderedList() {
        super("ul");
    }

    @Override
    protected final void beforeRender(OutputFormat mode,
                                      ChapterElement element) {
        /*
        Call parser to obtain HTML list
         */
        final MarkdownDocument mc = new MarkdownDocument(element.getContent());
        final String text = mc.toHtml();

        // The counter is incremented before the emptiness check, so empty lists are counted too.
        NumberingContext.current().incrementCounter(mc.getListType());

        // In EDIT mode empty output becomes a visible error item; other modes hide the element and
        // write one empty item.
        if (StringUtils.isEmpty(text)) {
            if (mode == OutputFormat.EDIT) {
                html = "<li class=\"error\"><p>ERROR: EMPTY OR ILLEGAL CONTENT</li>";
            } else {
                setStyle("display: none");
                html = "<li></li>";
            }
            return;
        }

        /*
        Strip enclosing <ul></ul> tags...
         */
        final String list = text.substring(4);
        // A remainder of six characters or fewer, such as a bare "</ul>", is handled the same as
        // empty output.
        if (list.length() > 6) {
            html = list.substring(0, list.length() - 5);
        } else {
            if (mode == OutputFormat.EDIT) {
                html = "<li class=\"error\"><p>ERROR: EMPTY OR ILLEGAL CONTENT</li>";
            } else {
                setStyle("display: none");
                html = "<li></li>";
            }
        }
    }

    @Override
    protected final void renderContent(ChapterElement chapterElement,
                                 HtmlWriter builder) {
        builder.appendRaw(html);
    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme, com.zensario.pdf.style.StyleSheet styleManager) {
        final ChapterElement element = getElement();
        ListParser parser = new ListParser(styleManager);
        return parser.parse(element.getContent());
    }

    @Override
    protected final String summarize(ChapterElement chapterElement) {
        final String content = chapterElement.getContent();
        if (StringUtils.isBlank(content)) {
            return I18n.getText("label.message_no_content");
        }

        /*
        Get the first list item, i.e. text between the first two asterisks "*"
         */
        final int start = content.indexOf("*") + 1;
        final int end = content.indexOf("*", start);
        String result;
        if (start == -1
            || end == -1) {
            result = content;
        } else {
            result = content.substring(start, end);
        }

        return stripAndTruncate(result);
    }

    @Override
    public final void addStyles(StyleSheet word) {
        final ChapterElement element = getElement();
        MarkdownDocument mc = new MarkdownDocument(element.getContent());
        // Word output parses the Markdown again instead of reusing the html field.
        mc.render(new RenderContext(word));
    }
}
