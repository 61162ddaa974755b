/*
 * Reduces a run of chapter element revisions to net counts of inserted, updated, deleted and
 * restored elements, keyed by element id. It then renders those counts with a link that compares
 * the run's time span. addElement appends each revision and adjusts the four sets, so later
 * revisions cancel or absorb earlier ones. render writes the counts and then clears everything for
 * the next run. first and render need at least one element to have been added.
 */
package com.zensario.analytics.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

final class RevisionSummary {
    private ChapterTimeline timeline;
    /**
     * Every revision added since the last render, in arrival order; render reads the create times
     * of the first and last.
     */
    private List<ChapterElement> elements;
    private Set<String> inserted;
    private Set<String> updated;
    private Set<String> deleted;
    private Set<String> restored;
    
    RevisionSummary(ChapterTimeline timeline) {
        this.timeline = timeline;
        this.elements = new ArrayList<>();
        this.inserted = new HashSet<>();
        this.updated = new HashSet<>();
        this.deleted = new HashSet<>();
        this.restored = new HashSet<>();
    }
    
    final ChapterElement first() {
        return elements.get(0);
    }
    
    /**
     * Looks only at the sets, so a run whose revisions cancelled out counts as unchanged even
     * though elements is not empty.
     */
    final boolean isUnchanged() {
        return (inserted.isEmpty() && updated.isEmpty() && deleted.isEmpty() && restored.isEmpty());
    }
    
    final void addElement(ChapterElement element) {
        elements.add(element);
        String id = element.getId();
        // Revision types other than the four below change no set.
        switch ((String) element.getAttribute("REVISION_TYPE")) {
            case "INSERT":
                inserted.add(id);
                break;
                
            case "UPDATE":
                // An update to an element inserted or restored in the same run adds nothing new.
                if (!inserted.contains(id) && !restored.contains(id)) {
                    updated.add(id);
                }
                break;
            
            case "DELETE":
                // Deleting an element inserted or restored in this run cancels that entry, so
                // INSERT x then DELETE x leaves all sets empty.
                if (inserted.contains(id)) {
                    inserted.remove(id);
                } else if (restored.contains(id)) {
                    restored.remove(id);
                } else {
                    // Otherwise the delete replaces any pending update.
                    if (updated.contains(id)) {
                        updated.remove(id);
                    }
                    deleted.add(id);
                }
                break;

            case "RESTORE":
                // Already counted as inserted or updated, so the restore adds nothing.
                if (inserted.contains(id) || updated.contains(id)) {
                    break;
                }
                if (deleted.contains(id)) {
                    deleted.remove(id);
                }
                // The list already holds this RESTORE record, which matches neither type; the
                // first earlier INSERT or UPDATE of the same id decides. Thus INSERT x, DELETE x,
                // RESTORE x ends with x back in inserted.
                for (ChapterElement past : elements) {
                    if (!Objects.equals(id, past.getId())) {
                        continue;
                    }
                    String revisionType = (String) past.getAttribute("REVISION_TYPE");
                    if ("INSERT".equals(revisionType)) {
                        inserted.add(id);
                        return;
                    }
                    if ("UPDATE".equals(revisionType)) {
                        updated.add(id);
                        return;
                    }
                }
                // No earlier insert or update in this run, so it counts as a restore.
                restored.add(id);
                break;
        }
    }
    
    final void render(HtmlBuilder htmlBuilder) {
        htmlBuilder.openTag("p");
        if (!inserted.isEmpty()) {
            htmlBuilder.openTag("span").localizedText("label.insert")
                    .appendText(": " + inserted.size()).openTag("/span");
        }
        if (!updated.isEmpty()) {
            htmlBuilder.openTag("span").localizedText("label.update")
                    .appendText(": " + updated.size()).openTag("/span");
        }
        if (!deleted.isEmpty()) {
            htmlBuilder.openTag("span").localizedText("label.delete")
                    .appendText(": " + deleted.size()).openTag("/span");
        }
        if (!restored.isEmpty()) {
            htmlBuilder.openTag("span").localizedText("label.restore_revision")
                    .appendText(": " + restored.size()).openTag("/span");
        }
        // Widens the span by 1 ms on each side, so create times 1000 and 5000 give 999 to 5001.
        long startTime = elements.get(0).getCreateTimeInMillis() - 1;
        long endTime = elements.get(elements.size() - 1).getCreateTimeInMillis() + 1;
        htmlBuilder.openTag("a", "href", "#", "data-action", "compare_revision",
                "data-chapter-id", timeline.chapter.getId(), "data-start-time", startTime, "data-end-time", endTime)
                .localizedText("label.compare_revision").openTag("/a");
        // Resets the summary so the next run starts empty.
        elements.clear();
        inserted.clear();
        updated.clear();
        deleted.clear();
        restored.clear();
    }
    
}
