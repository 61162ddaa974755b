/*
 * Renders an error box that holds a translated message and, when a throwable is given, a collapsed
 * section with its stack trace.
 */
package com.zensario.base.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.util.AppUtils;

public class InnerErrorPanel extends WebComponent
{
    private String message;
    private Throwable error;

    public InnerErrorPanel(final String message, final Throwable error)
    {
        this.message = message;
        this.error = error;
    }

    public String getText()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<div class='inner_error'>");
        // message is treated as a text key and looked up through I18n.getText before output.
        builder.append("<p class='mail_result_message'>").append(I18n.getText(message)).append("</p>");
        // With a null error, only the message paragraph is written.
        if (error != null)
        {
            appendDetail(builder);
        }
        builder.append("</div>");
        return builder.toString();
    }

    private void appendDetail(StringBuilder builder)
    {
        builder.append("<div>");
            builder.append("<fieldset>");
            // Clicking the legend toggles an opened class on it and shows or hides the stack-trace
            // div that follows, which starts hidden.
            builder.append("<legend onclick=\"$(this).toggleClassName('opened'); $(this).next().toggle();\"><span>").append(I18n.getText("label.view_detail")).append("</span></legend>");
            builder.append("<div class='stacktrace' style='display: none;'>");
                builder.append("<pre class='code'>");
                builder.append(AppUtils.stackTraceToString(error));
                builder.append("</pre>");
            builder.append("</div>");
            builder.append("</fieldset>");
            builder.append("</div>");
    }
}
