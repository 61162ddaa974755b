/*
 * Writes text as HTML, escaped and with line breaks turned into br tags unless PLAIN is set, and
 * optionally wrapped in code; null text writes nothing.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import org.apache.commons.text.StringEscapeUtils;

public class UIPlain extends UIComponent<UIPlain>
{
    private String text;

    public UIPlain(String text, UI... options)
    {
        super(options);

        this.text = text;
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        if (text != null) {
            // For example "a<b\nc" becomes "a&lt;b<br/>c", while PLAIN passes the text through
            // unchanged.
            String html = (hasOption(UI.PLAIN)) ? text : StringEscapeUtils.escapeHtml4(text).replaceAll("\n", "<br/>");

            if (hasOption(UI.CODE)) {
                tb.openTag("code").appendText(html).openTag("/code");
            } else {
                tb.appendText(html);
            }
        }
    }
}
