/*
 * Builds a timeline of a chapter's history in the current user's time zone. It starts with a
 * creation entry and then adds entries that summarize the element revisions one user made within
 * one day. Elements are read in ascending order and fed into a single RevisionSummary. appendGroup
 * turns that summary into a unit and resets it whenever the day or the author changes, and once
 * more at the end. The creator field carries the previous element's author between loop steps.
 */
package com.zensario.analytics.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.Users;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;
import com.zensario.model.SortType;
import com.zensario.time.TextBlock;
import com.zensario.time.Timeline;
import com.zensario.time.TimelineUnit;

import java.time.LocalDateTime;
import java.time.ZoneId;

final public class ChapterTimeline {
    
    final Chapter chapter;
    private String creator;
    
    public ChapterTimeline(Chapter chapter) {
        this.chapter = chapter;
    }

    public final Timeline build() {
        // Assumes a signed-in user; every timestamp below is converted with this zone.
        final ZoneId userZone = RequestContext.getCurrentUser().getZoneId();
        final Timeline timeline = new Timeline();
        
        TimelineUnit unit = timeline.addUnit(AppHelper.getCreateDateTime(chapter, userZone), new TextBlock(htmlBuilder -> {
            htmlBuilder.openTag("b").appendText(Users.getEscapedNameById(chapter.getCreator())).openTag("/b");
            htmlBuilder.openTag("p").localizedText("label.timeline_create_chapter");
        }));
        // Seeds the author, so a first element by the chapter's creator joins the open group
        // without a flush.
        creator = chapter.getCreator();
        unit.setAttribute("data-userid", creator);
        
        RevisionSummary summary = new RevisionSummary(this);
        // Elements arrive in ascending order, which the day and author checks rely on.
        ModelDao.forEachOrdered(ChapterElement.class, q -> q.addEqual("CHAPTER_ID", chapter.getId()), element -> {
            LocalDateTime dateTime = AppHelper.getCreateDateTime(element, userZone);
            // A new day closes the open group before the day's group header is added.
            if (timeline.isNewDay(dateTime)) {
                appendGroup(timeline, userZone, summary);
                timeline.addGroup(dateTime);
            }
            // A change of author closes the group, so A, A, B on one day gives one unit for A's
            // two elements and then one for B's.
            if (!element.getCreator().equals(creator)) {
                appendGroup(timeline, userZone, summary);
            }
            creator = element.getCreator();
            summary.addElement(element);
        }, SortType.ASC);
        
        // Flushes the last open group.
        appendGroup(timeline, userZone, summary);
        return timeline;
    }

    private static void appendGroup(Timeline timeline, ZoneId userZone, RevisionSummary summary) {
        // The check keeps first() from running on an empty summary, as on the flush before the
        // first element. Because render is not called here, the elements of a group with no net
        // changes stay in the summary and join the next group.
        if (summary.isUnchanged()) {
            return;
        }
        // The unit takes the time and author of the group's first element.
        final ChapterElement element = summary.first();
        TimelineUnit unit = timeline.addUnit(AppHelper.getCreateDateTime(element, userZone), new TextBlock(htmlBuilder -> {
            htmlBuilder.openTag("b").appendText(Users.getEscapedNameById(element.getCreator())).openTag("/b");
            summary.render(htmlBuilder);
        }));
        unit.setAttribute("data-userid", element.getCreator());
    }
    
}
