/*
 * Renders a revision history as a ul. It starts with a reload link and a checkbox row for the
 * current revision with the history summary, then any time-tagged publishings. A no-revision
 * message follows when the history has no groups, and after that comes one li per history group
 * with an expand link and a count. The first group is treated as holding the current revision: its
 * count is reduced by one, and it is dropped entirely when that leaves nothing. borderPending
 * carries across appendRevision calls so that the first group row actually written gets the border
 * class.
 */
package com.zensario.book.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.css.CssRule;
import com.zensario.base.tool.history.GroupedHistory;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Publishing;

import java.util.Iterator;
import java.util.List;

public class RevisionCountListPanel extends WebComponent
{
    private GroupedHistory source;
    /**
     * Raw list whose items are cast to Publishing one by one; null means no publishing rows are
     * written.
     */
    private List publishings;
    /**
     * Compared with each publishing's time tag to decide whether that publishing counts as
     * created.
     */
    private Long currentTime;
    /**
     * Set when the first group is seen and cleared by the first group row that gets written.
     */
    private boolean borderPending = false;

    public RevisionCountListPanel(final GroupedHistory source,
                                  final Long currentTime)
    {
        // Without publishings, the publishing rows are left out of the list.
        this(source, currentTime, null);
    }

    public RevisionCountListPanel(final GroupedHistory source,
                                  final Long currentTime,
                                  final List publishings)
    {
        this.source = source;
        this.publishings = publishings;

        this.currentTime = currentTime;
    }

    @Override
    public String getText()
    {
        return getList().toString();
    }

    private StringBuilder getList()
    {
        StringBuilder content = new StringBuilder();
        content.append("<ul class='revision_count_list'>");

        appendCurrentRevision(content);

        List<LocaleResolver> groups = source.getGroups();

        boolean isFirst = true;

        // Only the first group is passed isFirst as true, which lets appendRevision subtract the
        // current revision from it.
        for (LocaleResolver group : groups)
        {
            if (isFirst)
            {
                appendRevision(content, group, true);

                isFirst = false;
            }
            else
            {
                appendRevision(content, group, false);
            }
        }

        content.append("</ul>");
        return content;
    }

    private void appendCurrentRevision(StringBuilder content)
    {
        // Publishing rows are built in a separate buffer and appended after the current-revision
        // li, so they sit between that li and the no-revision message.
        StringBuilder prefix = new StringBuilder();

        if (publishings != null)
        {
            appendPublishings(prefix);
        }

        List<LocaleResolver> groups = source.getGroups();

        content.append(CssRule.createLabelLink("reload"));

        content.append("<li id='current_time' class='revision'>");

        content.append("<label>");
        content.append("<input type='checkbox' name='revision_time' value='current_time' class='checkbox'/>");
        content.append(I18n.getText("label.current_revision"));

        // The history summary is added to the current-revision label only when the history has
        // groups.
        if (groups.size() != 0)
        {
            content.append(" - ");
            content.append(source.getSummary());
        }

        content.append("</label>");

        content.append("</li>");

        content.append(prefix);

        // The message row carries the border class and follows any publishing rows.
        if (!isRevisionExist())
        {
            content.append("<li class='message border'>");
            content.append(I18n.getText("message.no_revision"));
            content.append("</li>");
        }
    }

    private void appendPublishings(StringBuilder content)
    {
        Iterator it = publishings.iterator();

        while (it.hasNext())
        {
            Publishing publishing = (Publishing)it.next();

            // Publishings that are not time-tagged are skipped.
            if (publishing.isTimeTag())
            {
                appendPublishing(content, publishing);
            }
        }
    }

    private boolean isRevisionExist()
    {
        if (source.hasGroups())
        {
            return true;
        }

        return false;
    }

    private void appendPublishing(StringBuilder content, Publishing publishing)
    {
        // The li id is the time tag in milliseconds. A publishing judged not created gets class
        // "publishing not_exist", no checkbox, a not-created message after its name, and no view
        // button.
        content.append("<li id='").append(publishing.getTimeTagInMillis());
        content.append("' class='publishing");

        if (!isCreated(publishing))
        {
            content.append(" not_exist");
        }

        content.append("' >");

        content.append("<label>");

        if (isCreated(publishing))
        {
            content.append("<input type='checkbox' name='revision_time' value='");
            content.append(publishing.getTimeTagInMillis()).append("'/>");
        }

        // The display name is escaped before being added to the label.
        content.append(escapeHtml(publishing.getDisplayName()));

        if (!isCreated(publishing))
        {
            content.append(" - ");
            content.append(I18n.getText("message.is_not_created_at_this_point"));
        }

        content.append("</label>");

        if (isCreated(publishing))
        {
            content.append("<span class='right button'>");
            content.append(CssLength.createClassedLabel(I18n.getText("label.view") + "...", "link view"));
            content.append("</span>");
        }

        content.append("</li>");
    }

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

    private boolean isCreated(Publishing publishing)
    {
        // True when the time tag is at or after currentTime; for example, tag 500 with currentTime
        // 400 gives true, and tag 300 gives false.
        if (publishing.getTimeTagInMillis() >= currentTime)
        {
            return true;
        }

        return false;
    }

    private void appendRevision(StringBuilder content,
                                LocaleResolver group,
                                boolean isFirst)
    {
        // the first group contains the current revision, which is listed separately
        if (isFirst)
        {
            // For the first group with count 3, the row shows 2; with count 1 nothing is written,
            // and the pending border moves to the next group's row.
            borderPending = true;

            if (group.getCount() == 1)
            {
                return;
            }
        }

        content.append("<li id='").append(group.getTime());
        content.append("' class='revision");

        if (borderPending)
        {
            borderPending = false;

            content.append(" border");
        }

        content.append("' >");

        content.append(CssLength.createTitledClassedLink(I18n.getText(group.getLabel()),
                                                         "view_details expand",
                                                         I18n.getText("label.expand")));

        // The first group's count includes the current revision, which already has its own row, so
        // one is subtracted here.
        int count = group.getCount();
        if (isFirst)
        {
            count = count - 1;
        }

        content.append(" - ");
        content.append(count);
        content.append(" ");
        content.append(I18n.getText("label.count_unit"));
        content.append("</li>");
    }
}
