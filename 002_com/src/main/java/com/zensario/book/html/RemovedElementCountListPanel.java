/*
 * Renders a grouped history of removed elements as a ul with one li per group. Each li shows the
 * group's localized label as an expand link, followed by its count and a localized unit. When the
 * history has no groups, the list holds a single message item instead. getText rebuilds the list
 * from the GroupedHistory given at construction on each call.
 */
package com.zensario.book.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.history.GroupedHistory;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.web.html.WebComponent;

import java.util.List;

public class RemovedElementCountListPanel extends WebComponent
{
    private GroupedHistory source;

    public RemovedElementCountListPanel(final GroupedHistory source)
    {
        this.source = source;
    }

    @Override
    public String getText()
    {
        return getList().toString();
    }

    private StringBuilder getList()
    {
        final StringBuilder content = new StringBuilder();
        content.append("<ul class='revision_count_list element_revision'>");

        List<LocaleResolver> groups = source.getGroups();

        // With no groups only the message item is written, since the loop below then runs zero
        // times.
        if (groups.size() == 0)
        {
            content.append("<li class='message'>");
            content.append(I18n.getText("message.no_removed_element"));
            content.append("</li>");
        }

        for (int i = 0; i < groups.size(); i++)
        {
            appendCountItem(content, groups.get(i));
        }

        content.append("</ul>");
        return content;
    }

    private static void appendCountItem(final StringBuilder content,
                                        final LocaleResolver group)
    {
        // The group's time becomes the li id, for example a group with time 42 gives <li id='42'>.
        content.append("<li id='").append(group.getTime()).append("'>");

        content.append(CssLength.createTitledClassedLink(I18n.getText(group.getLabel()),
                                                         "view_details expand",
                                                         I18n.getText("label.expand")));

        // The count follows a dash, so a group with count 3 reads as the label, " - 3 ", then the
        // unit text.
        content.append(" -").append(" ");
        content.append(group.getCount());
        content.append(" ");
        content.append(I18n.getText("label.count_unit"));

        content.append("</li>");
    }
}
