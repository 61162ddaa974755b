/*
 * Renders a list of revisions as bare li items. Each item has a checkbox keyed by the edit time,
 * the localized type label, the formatted time and the escaped user name. A view button is added
 * unless the revision is a deletion of a chapter element. With skipFirst set, the first revision
 * in the list is left out. When that leaves nothing, or the list is empty, a single no-revision
 * message item is written instead.
 */
package com.zensario.book.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Revision;
import com.zensario.model.RevisionType;
import com.zensario.model.VersionedModel;
import com.zensario.util.AppEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RevisionDetailListPanel extends WebComponent
{
    /**
     * Raw list whose items are cast to Revision when rendered.
     */
    private List edits;
    private boolean skipFirst;

    private SimpleDateFormat dateFormat;

    public RevisionDetailListPanel(final List edits,
                                   final boolean skipFirst)
    {
        // The date format comes from AppEnvironment's secondary date format when the panel is
        // built.
        this.dateFormat = AppEnvironment.getSecondaryDateFormat();

        this.edits = edits;
        this.skipFirst = skipFirst;
    }

    @Override
    public String getText()
    {
        return getList().toString();
    }

    private StringBuilder getList()
    {
        StringBuilder content = new StringBuilder();

        if (isRowExist())
        {
            // when skipFirst is set, the first edit is left out
            boolean include = true;

            if (skipFirst)
            {
                include = false;
            }

            // Under skipFirst, include starts false, so the first pass only flips it to true and
            // each later edit is appended; three edits give two rows.
            for (Revision edit : (List<Revision>)edits)
            {
                if (include)
                {
                    appendEdit(content, edit);
                }
                else
                {
                    include = true;
                }
            }
        }
        else
        {
            content.append("<li>");
            content.append(I18n.getText("message.no_revision"));
            content.append("</li>");
        }

        return content;
    }

    /**
     * False for no edits, or for one edit when it would be skipped; skipFirst with a single edit
     * yields the message row instead of empty output.
     */
    private boolean isRowExist()
    {
        if (edits.size() == 0)
        {
            return false;
        }
        else if (edits.size() == 1 && skipFirst)
        {
            return false;
        }

        return true;
    }

    private void appendEdit(StringBuilder content,
                            Revision edit)
    {
        // The edit time in milliseconds serves as both the li id and the checkbox value, so a
        // checked box names that revision's time.
        content.append("<li id='").append(edit.getEditedTimeInMills()).append("'>");

        content.append("<label>");
        content.append("<input type='checkbox' name='revision_time' value='");
        content.append(edit.getEditedTimeInMills()).append("'/>");
        // The type label is a message key that is resolved through I18n.
        content.append(I18n.getText(edit.getTypeLabel()));
        content.append(",");
        content.append(" ");
        content.append(dateFormat.format(new Date(edit.getEditedTimeInMills())));
        content.append(",");
        content.append(" ");
        // The user is escaped; a null user passes through escapeHtml as null.
        content.append(escapeHtml(edit.getUser()));
        content.append("</label>");

        if (isViewable(edit))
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

    private static boolean isViewable(Revision edit)
    {
        // Deleted chapter elements get no view button; every other revision, including a deletion
        // of any other model type, gets one.
        VersionedModel model = edit.getModel();

        if (RevisionType.DELETE.equals(edit.getType()) && model instanceof ChapterElement)
        {
            return false;
        }

        return true;
    }
}
