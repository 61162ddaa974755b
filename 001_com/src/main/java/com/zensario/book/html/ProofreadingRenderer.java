/*
 * Shows the proofreading items of chapter elements. Each item is either a whole proofreading-style
 * element or the `<ins>` passages found in text and captions. matches() decides whether an element
 * has any such item. render() wraps it in a div with class "item" whose id carries an optional
 * prefix. The empty-list label is replaced with a to-do label.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Renders "Proofreading" element in Chapter.
 */
public final class ProofreadingRenderer extends ChapterElementRenderer {

    /**
     * The prefix is added in front of each element id on the wrapper div. The no-argument
     * constructor uses an empty prefix, which leaves ids unchanged.
     */
    private String idPrefix;

    public ProofreadingRenderer() {
        this("");
    }

    public ProofreadingRenderer(String idPrefix) {
        this.idPrefix = idPrefix;
    }

    @Override
    public final String getEmptyLabel() {
        return "label.there_is_no_todo";
    }

    @Override
    public final boolean matches(ChapterElement element) {
        String text;

        if (element.isObject()) {
            return false;
        } else if (element.getStyleType() == StyleType.PROOFREADING) {
            return true;
        } else if (StringUtils.isNotBlank(text = (element.isImage() ? element.getConfigText("caption") : element.getContent())) && text.indexOf("<ins") != -1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void render(ChapterElement element, HtmlBuilder html) {
        String id = element.getId();
        // A null id stays null and is not prefixed.
        if (id != null) {
            id = this.idPrefix + id;
        }
        html.openTag("div", "id", id, "class", "item");
        if (element.getStyleType() == StyleType.PROOFREADING) {
            String text;
            // The content is HTML-escaped first. Then each newline becomes <br/>, because the
            // regex "\\\n" matches a newline character.
            text = StringEscapeUtils.escapeHtml4(element.getContent()).replaceAll("\\\n", "<br/>");
            // The header line escapes the creator and shows the formatted update time. Its angle
            // brackets are written as entities so they show as text.
            html.openTag("p").appendText("&lt;Proofreading by " + StringEscapeUtils.escapeHtml4(String.valueOf(element.getCreator())) + " " + AppUtils.formatDateTime(element.getUpdateTimeInMillis()) + "&gt;").openTag("/p");
            html.openTag("pre").appendText(text).openTag("/pre");
        } else {
            String text;
            int pos, pos2;
            text = element.isImage() ? element.getConfigText("caption") : element.getContent();
            // Each span from `<ins` to the matching `</ins>` is copied as raw HTML, and the +6
            // keeps the closing tag. For "a<ins>b</ins>c", pos=1 and pos2=7, so the text copied is
            // "<ins>b</ins>". A span with no `</ins>` stops the loop.
            for (pos = text.indexOf("<ins"); pos != -1; pos = text.indexOf("<ins", pos2)) {
                pos2 = text.indexOf("</ins>", pos);
                if (pos2 == -1) {
                    break;
                }
                html.appendText(text.substring(pos, pos2 + 6)).openTag("br");
            }
           }
        html.openTag("/div");
    }

}
