/*
 * Builds an admin activity feed as JSON for a time window. Visits become VIEW records, while
 * UPDATE element revisions and non-RESTORE chapter link revisions become EDIT records. Each source
 * row is resolved to a chapter that belongs to a book through a cache shared by the three queries,
 * and rows without one are dropped. The merged list is sorted with NameComparator and written as
 * "action_list".
 */
package com.zensario.api.controller;

import com.zensario.analytics.domain.Visit;
import com.zensario.api.domain.BookActionType;
import com.zensario.api.domain.ChapterLinkRevison;
import com.zensario.api.domain.ElementRevision;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Chapter;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionType;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/book_api")
public class BookApiController extends RequestController {

    // chapter cache, prevent re-search again and again
    private Map<String, Chapter> chapterCache = new HashMap<>();

    @AccessControl2(roles = Role.ADMIN)
    public void getActionList() {
        List<ActionRecord> list = new ArrayList<>();

        Timestamp startTime = null;
        try {
            // Parameters are epoch milliseconds. A missing or non-numeric value throws
            // NumberFormatException, and the window falls back to the start of today through the
            // start of tomorrow.
            startTime = new Timestamp(Long.valueOf(getParameter("start_time")).longValue());
        } catch (NumberFormatException e) {
            startTime = AppUtils.getTodayStart();
        }

        Timestamp endTime = null;
        try {
            endTime = new Timestamp(Long.valueOf(getParameter("end_time")).longValue());
        } catch (NumberFormatException e) {
            endTime = AppUtils.getTomorrowStart();
        }

        // VISIT
        Condition condition = new Condition();
        // Both bounds are inclusive.
        condition.addGreaterOrEqual("CREATE_TIME", startTime);
        condition.addLessOrEqual("CREATE_TIME", endTime);
        // Visits without a creator are left out, since each record needs a user.
        condition.addNotNull("CREATOR");
        for (Visit visit : ModelDao.findAllWhere(Visit.class, condition)) {
            // Subjects containing '#' are skipped before any chapter lookup.
            if (StringUtils.contains(visit.getSubject(), "#")) {
                continue;
            }

            Chapter chapter = findChapter(visit.getSubject());
            if (isInvalid(chapter)) {
                continue;
            }

            ActionRecord record = new ActionRecord(visit.getCreator(), BookActionType.VIEW, visit.getCreateTime());
            record.setTitleFromChapter(chapter);
            list.add(record);
        }

        // EDIT
        condition = new Condition();
        condition.addGreaterOrEqual("CREATE_TIME", startTime);
        condition.addLessOrEqual("CREATE_TIME", endTime);
        // Only UPDATE revisions count as edits here, while link revisions below take every type
        // except RESTORE.
        condition.addEqual("REVISION_TYPE", RevisionType.UPDATE);
        for (ElementRevision elementRevision : ModelDao.findAllWhere(ElementRevision.class, condition)) {
            Chapter chapter = findChapter(elementRevision.getChapterId());
            if (isInvalid(chapter)) {
                continue;
            }

            ActionRecord record = new ActionRecord(elementRevision.getCreator(), BookActionType.EDIT, elementRevision.getCreateTime());
            record.setTitleFromChapter(chapter);
            list.add(record);
        }

        // chapter link revisions
        condition = new Condition();
        condition.addGreaterOrEqual("CREATE_TIME", startTime);
        condition.addLessOrEqual("CREATE_TIME", endTime);
        condition.addNotEqual("REVISION_TYPE", RevisionType.RESTORE);
        for (ChapterLinkRevison linkRevison : ModelDao.findAllWhere(ChapterLinkRevison.class, condition)) {
            // The link revision's group is used as the chapter id.
            Chapter chapter = findChapter(linkRevison.getGroup());
            if (isInvalid(chapter)) {
                continue;
            }

            ActionRecord record = new ActionRecord(linkRevison.getCreator(), BookActionType.EDIT, linkRevison.getCreateTime());
            record.setTitleFromChapter(chapter);
            list.add(record);
        }

        // sort
        Collections.sort(list, new NameComparator(this));

        // build JSON
        JsonObject json = new JsonObject();
        JsonArray array = new JsonArray();
        json.put("action_list", array);
        for (ActionRecord record : list) {
            JsonObject itemJson = new JsonObject();
            itemJson.put("userid", record.getId());
            itemJson.put("action_type", record.getActionName());
            itemJson.put("action_target", record.getTitle());
            // Times are sent as milliseconds, the same unit the start_time and end_time parameters
            // use.
            itemJson.put("action_time", record.getTimeMillis());
            array.add(itemJson);
        }
        writeJson(json);
    }

    /**
     * A chapter counts as valid only when it exists and is attached to a book.
     */
    private static boolean isInvalid(Chapter chapter) {
        if (chapter == null) {
            return true;
        }

        if (chapter.getBook() == null) {
            return true;
        }

        return false;
    }

    private Chapter findChapter(String id) {
        Chapter chapter = chapterCache.get(id);
        if (isInvalid(chapter)) {
            // search database
            chapter = ModelDao.findById(Chapter.class, id);
            chapterCache.put(id, chapter);
        }
        return chapter;
    }
}
