/*
 * Builds the markup of one radio input and returns it as its string form.
 */
package com.zensario.base.web.html;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Radio input.
 *
 */
public final class RadioInput {

    private String html;

    /**
     * The name is escaped with escapeHtml4 before it goes into the double-quoted attribute.
     */
    public static RadioInput create(String name) {
        return new RadioInput(String.format("<input type=\"radio\" name=\"%s\" />",
                StringEscapeUtils.escapeHtml4(name)));
    }

    private RadioInput(String html) {
        this.html = html;
    }

    @Override
    public final String toString() {
        return html;
    }
}
