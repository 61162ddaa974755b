/*
 * Renders a mail body as an HTML fragment: a padded div holding a paragraph with the HTML-escaped
 * message and, when a link is given, an anchor labelled with the locale's translation of
 * label.view. Mail.setMessageBody stores this string as the message.
 */
package com.zensario.base.tool.mail;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

import java.util.Locale;

/**
 * A body of an e-mail including a message, a language locale, and
 * an optional link.
 */
public final class MailBody {

    private Locale locale;
    private String message;
    private String link;

    public MailBody(final Locale locale, final String message, final String link) {
        this.locale = locale;
        this.message = message;
        this.link = link;
    }

    @Override
    public final String toString() {
        final HtmlBuilder sb = new HtmlBuilder();
        sb.openTag("div", "style", "margin: 2rem 0;");
        sb.openTag("p").appendEscapedHtml(message);
        // The link is turned into a context URL by AppUtils; a null link writes no anchor.
        if (link != null) {
            final String contextLink = AppUtils.toContextUrl(link);
            sb.openTag("a", "href", contextLink, "style", "margin-left: 1rem")
              .appendText(I18n.translate(locale, "label.view"))
              .openTag("/a");
        }
        sb.openTag("/div");
        return sb.toString();
    }
}
