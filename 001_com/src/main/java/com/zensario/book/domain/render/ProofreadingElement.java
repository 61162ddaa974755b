/*
 * Renders a proofreading note as a block with a header naming its creator and last update time,
 * the note text and a link to view the detail.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringEscapeUtils;

public final class ProofreadingElement extends ElementRenderer {

    @Override
    protected final void appendContent(final ChapterElement element, final HtmlBuilder builder) {
        // The content is HTML-escaped first. The regex then matches a newline, so each line break
        // becomes "<br>" inside the "pre" block.
        final String content = StringEscapeUtils.escapeHtml4(element.getContent()).replaceAll("\\\n", "<br>");
        builder.extTag("div");
        // String.valueOf turns a null creator into the text "null" before escaping.
        builder.extTag("p")
            .appendText("&lt;Proofreading by " + StringEscapeUtils.escapeHtml4(String.valueOf(element.getCreator())) + " " + AppUtils.formatDateTime(element.getUpdateTimeInMillis()) + "&gt;")
            .extTag("/p");
        builder.extTag("pre").appendText(content).extTag("/pre");
        builder.extTag("a", "href", "#", "class", "view_proofreading").localizedText("label.view_detail").appendText("...").extTag("/a");
        builder.extTag("/div");
    }
}
