/*
 * Renders the elements of one chapter that were removed between two times. Each element becomes an
 * li holding its sort content, creation time and creator in a label, with a view button beside it.
 * The chapter does the filtering, using the fromTime and toTime given at construction. The date
 * format is fetched from AppUtils once per panel. Output is bare li items with no enclosing list
 * element, and an empty result gives an empty string.
 */
package com.zensario.book.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RemovedElementDetailListPanel extends WebComponent
{
    private Chapter chapter;
    /**
     * Both bounds are passed unchanged to Chapter.getRemovedElementsBetween, which decides how
     * they limit the range.
     */
    private Long fromTime;
    private Long toTime;

    /**
     * SimpleDateFormat is not thread-safe, so one panel instance should not be rendered from
     * several threads at once.
     */
    private SimpleDateFormat dateFormat;


    public RemovedElementDetailListPanel(final Chapter chapter,
                                         final Long fromTime,
                                         final Long toTime)
    {
        this.dateFormat = AppUtils.getTimeFormat();

        this.chapter = chapter;

        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    @Override
    public String getText()
    {
        HtmlBuilder html = new HtmlBuilder();

        List<ChapterElement> elements = chapter.getRemovedElementsBetween(fromTime, toTime);

        for (ChapterElement element : elements)
        {
            renderElement(html, element);
        }

        return html.toString();
    }

    private void renderElement(HtmlBuilder html, ChapterElement element)
    {
        // The element's ID column value becomes the li id.
        html.openTag("li", "id", element.getColumnValue("ID"));
        html.openTag("label");
        // Sort content and creator are escaped before being appended raw; the date text comes from
        // the format.
        html.appendRaw(escapeHtml(element.getSortContent()));
        html.appendRaw(",");
        html.appendRaw(" ");
        // Creation time in milliseconds is wrapped in a Date and formatted, giving a label such as
        // "content, time, creator".
        html.appendRaw(dateFormat.format(new Date(element.getCreateTimeInMillis())));
        html.appendRaw(",");
        html.appendRaw(" ");
        html.appendRaw(escapeHtml(element.getCreator()));
        html.openTag("/label");

        html.openTag("span", "class", "right button");
        // Every row gets the same localized view label with class "link view".
        html.appendMessage(CssLength.createClassedLabel(I18n.getText("label.view"), "link view"));
        html.openTag("/span");

        html.openTag("/li");
    }

    /**
     * Same escaping as the other panels. For example, <b> becomes &lt;b&gt;, and a null input
     * gives null.
     */
    private static String escapeHtml(Object value)
    {
        if (value == null)
        {
            return null;
        }

        String text = value.toString();
        StringBuilder escaped = new StringBuilder(text.length());

        for (char c : text.toCharArray())
        {
            switch (c)
            {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }

        return escaped.toString();
    }
}
