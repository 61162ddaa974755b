/*
 * Shows a single-page design element in the editor as a localized label, an edit link and, when
 * set, its escaped description. The description also serves as the element's summary.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public final class SinglePageDesignElement extends QueryElement {

    @Override
    protected final void appendContent(final ChapterElement element, final HtmlBuilder builder) {
        builder.appendText(I18n.translateCurrent("label.single_design_page"));
        builder.extTag("a", "class", "edit_single_page_design", "href", "#").appendText(I18n.translateCurrent("label.edit") + "...").extTag("/a");
        final String description = element.getConfigText("description");
        // A blank description adds no line break or parameter span.
        if (StringUtils.isNotBlank(description)) {
            builder.extTag("br").extTag("span", "class", "parameter").appendText(StringEscapeUtils.escapeHtml4(description)).extTag("/span");
        }
    }

    /**
     * Falls back to a localized "no description" message when the description is blank.
     */
    @Override
    protected final String summarize(final ChapterElement element) {
        final String description = element.getConfigText("description");
        if (StringUtils.isBlank(description)) {
            return I18n.translateCurrent("label.message_no_description");
        }
        return truncateText(description);
    }
}
