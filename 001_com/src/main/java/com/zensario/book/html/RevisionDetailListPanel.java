/*
 * Renders revision records as HTML list items. Each item has a checkbox named revision_time whose
 * value is the edit time in milliseconds, a label made of the revision name, the formatted time
 * and the note, and an optional view button. When excludeLatest is set, the first record of the
 * list is left out. If that leaves nothing, or the list is empty, a single localized "no revision"
 * item is written instead. An event index can be set after construction; it tags each item with
 * the event type in effect at that item's edit time.
 */
package com.zensario.book.html;

import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.event.EventTypeIndex;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Model;
import com.zensario.model.RevisionRecord2;
import com.zensario.model.RevisionType;
import com.zensario.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RevisionDetailListPanel extends WebComponent {

    private List<RevisionRecord2> revisions;
    private boolean excludeLatest;
    private EventTypeIndex eventResolver;

    /**
     * Formats the edit time shown in each label, and one instance is shared by every row this
     * panel writes.
     */
    private SimpleDateFormat dateFormat = AppUtils.getTimeFormat();

    public RevisionDetailListPanel(List<RevisionRecord2> revisions, boolean excludeLatest) {
        this.revisions = revisions;
        this.excludeLatest = excludeLatest;
    }

    public final void setEventResolver(EventTypeIndex eventResolver) {
        this.eventResolver = eventResolver;
    }

    @Override
    public String getText() {
        return getList().toString();
    }

    private StringBuilder getList() {
        StringBuilder sb = new StringBuilder();

        if (isRowExist()) {
            // flag is false only while the first record is pending and excludeLatest is set; the
            // else branch then sets it, so exactly the first record is skipped. Example: three
            // records with excludeLatest give items for the second and third only.
            boolean flag = !excludeLatest;

            for (RevisionRecord2 rr : revisions) {
                if (flag) {
                    long time = rr.getEditedTimeInMills();

                    // Without a resolver the data-event value passed for the item is null.
                    EventType eventType = eventResolver == null ? null : eventResolver.getTypeAt(time);

                    HtmlBuilder html = new HtmlBuilder();
                    // The edit time serves as both the item id and the checkbox value, so the two
                    // always match for the same record.
                    html.openTag(new Object[]{"li", "id", time, "data-event", eventType != null ? eventType : null });

                    html.openTag(new Object[]{"label"});
                    html.emptyTag("input", "type", "checkbox", "name", "revision_time", "value", time);
                    html.localizedText(rr.getRevisionLabel());
                    html.appendText(", ");
                    html.appendText(dateFormat.format(new Date(time)));
                    html.appendText(", ");
                    html.appendText(rr.getNote());
                    html.openTag(new Object[]{"/label"});

                    Model model = rr.getModel();

                    // The view button is left out only for a DELETE revision whose model is a
                    // ChapterElement; every other combination of type and model shows it.
                    boolean showView = !RevisionType.DELETE.equals(rr.getRevisionType()) || !(model instanceof ChapterElement);

                    if (showView) {
                        html.openTag(new Object[]{"span", "class", "right button"});
                        html.appendRaw(ActionRecord.link(I18n.translateCurrent("label.view"), "link view"));
                        html.openTag(new Object[]{"/span"});
                    }
                    html.openTag(new Object[]{"/li"});

                    sb.append(html.toString());
                } else {
                    flag = true;
                }
            }
        } else {
            sb.append("<li>");
            sb.append(I18n.translateCurrent("message.no_revision"));
            sb.append("</li>");
        }

        return sb;
    }

    /**
     * Mirrors the skipping in getList and returns false in two cases: an empty list, or a single
     * record that excludeLatest would drop. In both cases the fallback item is written instead of
     * an empty list.
     */
    private boolean isRowExist() {
        if (revisions.size() == 0) {
            return false;
        } else if (revisions.size() == 1) {
            if (excludeLatest)
                return false;
        }
        return true;

    }
}
