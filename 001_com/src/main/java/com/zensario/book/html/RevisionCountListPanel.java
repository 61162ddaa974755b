/*
 * Builds the revision list as a raw ul string. It contains a reload link, a checkbox item for the
 * current revision, optional time-tag publishing items, a message when the timeline has no visible
 * entries, and one item per timeline entry. The checkboxes share the name revision_time, with the
 * value current_time or a publishing's time tag in milliseconds. The first timeline entry is
 * handled specially: its count is reduced by one, and it is hidden when its count is 1, which
 * moves the top border to the next entry that is written.
 */
package com.zensario.book.html;

import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.timeline.TimelineEntry;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.base.web.html.RawHtml;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Publishing;

import java.util.List;

/**
 * The panel for revision count list
 */
public class RevisionCountListPanel extends WebComponent {
    private TimelineSection revisions;
    private List<Publishing> publishings;
    private Long currentRevisionTime;
    /**
     * Carries the border mark from the first timeline entry to the next entry actually written.
     * appendRevision sets it and clears it once the border class is emitted.
     */
    private boolean pendingBorder = false;

    public RevisionCountListPanel(TimelineSection revisions, Long currentRevisionTime) {
        // Without publishings, the list leaves out publishing items entirely.
        this(revisions, currentRevisionTime, null);
    }

    public RevisionCountListPanel(TimelineSection revisions, Long currentRevisionTime, List<Publishing> publishings) {
        this.revisions = revisions;
        this.publishings = publishings;
        this.currentRevisionTime = currentRevisionTime;
    }

    @Override
    public String getText() {
        return getList().toString();
    }

    private StringBuilder getList() {
        StringBuilder sb = new StringBuilder();
        sb.append("<ul class='revision_count_list'>");

        // Publishing items are built in a separate buffer first and inserted after the
        // current-revision item, which keeps that item at the top.
        StringBuilder pubs = new StringBuilder();
        if (publishings != null) {
            appendPublishings(pubs);
        }

        List<TimelineEntry> entries = revisions.getEntries();

        String reloadLabel = I18n.translateCurrent("label." + "reload");
        sb.append(new RawHtml(
                String.format(
                        "<a href=\"#\" class=\"%s\" title=\"%s\"></a>",
                        "reload", reloadLabel)));

        sb.append("<li id='current_time' class='revision'>");

        sb.append("<label>");
        sb.append("<input type='checkbox' name='revision_time' value='current_time' class='checkbox'/>");

        sb.append(I18n.translateCurrent("label.current_revision"));

        // The section label is appended only when there are entries, giving text such as the
        // current revision label, then " - " and the section label.
        if (entries.size() != 0) {
            sb.append(" - ");
            sb.append(revisions.getLabel());
        }
        sb.append("</label>");
        sb.append("</li>");

        sb.append(pubs);// publishings

        // This uses hasVisibleEntries rather than the entry count, so a section whose entries are
        // all invisible still shows the message.
        if (!isRevisionExist()) {
            sb.append("<li class='message border'>");
            sb.append(I18n.translateCurrent("message.no_revision"));
            sb.append("</li>");
        }

        // The flag marks only the first entry so that appendRevision can subtract one from its
        // count and start the border.
        boolean isFirst = true;
        for (TimelineEntry entry : revisions.getEntries()) {
            if (isFirst) {
                appendRevision(sb, entry, true);
                isFirst = false;
            } else {
                appendRevision(sb, entry, false);
            }
        }

        sb.append("</ul>");
        return sb;
    }

    private void appendPublishings(StringBuilder sb) {
        for (Publishing timeTagPublishing : publishings) {
            if (timeTagPublishing.isTimeTag()) {
                // The li id is the time tag in milliseconds, the same value the checkbox submits.
                sb.append("<li id='").append(timeTagPublishing.getTimeTagInMillis());
                sb.append("' class='publishing");
                // A publishing not created at this point gets the not_exist class, no checkbox, a
                // suffix message and no view button.
                if (!isCreatedAtPoint(timeTagPublishing)) {
                    sb.append(" not_exist");
                }
                sb.append("' >");

                sb.append("<label>");
                if (isCreatedAtPoint(timeTagPublishing)) {
                    sb.append("<input type='checkbox' name='revision_time' value='");
                    sb.append(timeTagPublishing.getTimeTagInMillis()).append("'/>");
                }
                // The display name is escaped through HtmlBuilder, while the translated strings in
                // this method are appended as they are.
                sb.append(new HtmlBuilder().appendEscapedHtml(timeTagPublishing.getDisplayName()).toString());
                if (!isCreatedAtPoint(timeTagPublishing)) {
                    sb.append(" - ");
                    sb.append(I18n.translateCurrent("message.is_not_created_at_this_point"));
                }
                sb.append("</label>");

                if (isCreatedAtPoint(timeTagPublishing)) {
                    sb.append("<span class='right button'>");
                    sb.append(ActionRecord.link(I18n.translateCurrent("label.view"), "link view"));
                    sb.append("</span>");
                }
                sb.append("</li>");
            }
        }
    }

    private boolean isRevisionExist() {
        return revisions.hasVisibleEntries();
    }

    private boolean isCreatedAtPoint(Publishing publishing) {
        // A publishing counts as created when its time tag is at or after the current revision
        // time. For example, with a current time of 1500, a tag of 2000 gives true and a tag of
        // 1000 gives false.
        if (publishing.getTimeTagInMillis() >= currentRevisionTime) {
            return true;
        }
        return false;
    }

    private void appendRevision(StringBuilder sb, TimelineEntry entry, boolean isFirst) {
        if (isFirst) {
            pendingBorder = true;
            // A first entry with a count of 1 is skipped, and pendingBorder stays true, so the
            // next entry written carries the border.
            if (entry.getCount() == 1) {
                return;
            }
        }

        sb.append("<li id='").append(entry.getId());
        sb.append("' class='revision");
        if (pendingBorder) {
            pendingBorder = false;
            sb.append(" border");
        }

        sb.append("' >");
        sb.append(ActionRecord.linkWithTitle(
                I18n.translateCurrent(entry.getTitleKey()),
                "view_details expand",
                I18n.translateCurrent("label.expand")));

        int count = entry.getCount();
        if (isFirst) {
            // The first entry shows one fewer than its count, so a count of 5 is displayed as 4.
            count = count - 1;
        }
        sb.append(" - ").append(count).append(" ");
        sb.append(I18n.translateCurrent("label.count_unit"));
        sb.append("</li>");
    }

}
