/*
 * Renders one timeline section of removed-element operations as a list. Each entry becomes an li
 * keyed by its id, holding an expand link whose text is the entry's localized title key, then its
 * count in a span and a localized unit label. An empty section yields a single message item
 * instead.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.timeline.TimelineEntry;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.base.web.html.WebComponent;

import java.util.List;

/**
 * The panel for the list of operation on removed elements.
 */
public class RemovedElementCountListPanel extends WebComponent {

    private TimelineSection section;


    public RemovedElementCountListPanel(TimelineSection section) {
        this.section = section;
    }

    @Override
    public String getText() {
        HtmlBuilder sb = new HtmlBuilder();

        sb.openTag("ul", "class", "revision_count_list element_revision");

        final List<TimelineEntry> entries = section.getEntries();

        // When the list is empty, the loop below writes nothing, so the message is the only item.
        if (entries.size() == 0) {
            sb.openTag("li", "class", "message").localizedText("message.no_removed_element").openTag("/li");
        }

        for (int i = 0; i < entries.size(); i++) {
            TimelineEntry entry = entries.get(i);
            sb.openTag("li", "id", entry.getId());

            sb.openTag("a", "href", "#", "title", I18n.translateCurrent("label.expand"), "class", "view_details expand").localizedText(entry.getTitleKey()).openTag("/a");

            // appendInt writes the bare count. For example, a count of 3 gives <span>3</span>
            // followed by the translated count unit.
            sb.openTag("span").appendInt(entry.getCount()).openTag("/span");
            sb.appendText(I18n.translateCurrent("label.count_unit"));

            sb.openTag("/li");
        }

        sb.openTag("/ul");
        return sb.toString();
    }
}
