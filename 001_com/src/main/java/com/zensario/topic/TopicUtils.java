/*
 * Static helpers over Chapter records for topic trees, plus an instance password check that a
 * system setting switches on or off.
 */
package com.zensario.topic;

import com.zensario.base.domain.SystemSettings;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.model.ModelDao;
import com.zensario.topic.domain.TopicNode;

import java.util.OptionalInt;

public class TopicUtils {

    /**
     * Returns null both when no chapter has this id and when the chapter is neither a DIRECTORY
     * nor a TOPIC.
     */
    public static TopicNode findTopic(String topicId) {
        Chapter chapter = Chapter.findChapter(topicId);
        if (chapter == null) {
            return null;
        }
        ChapterType type = chapter.getType();
        if ((type == ChapterType.DIRECTORY || type == ChapterType.TOPIC)) {
            return new TopicNode(chapter);
        } else {
            return null;
        }
    }

    /**
     * The result is one above the highest SORT among chapters with this parent: siblings at 1, 4
     * and 2 give 5, and no siblings give 1.
     */
    public static int nextSortOrder(String parent) {
        OptionalInt maxSort = ModelDao.findAllWhere(Chapter.class, c -> c
                .addEqual("PARENT_ID", parent))
                .stream()
                .mapToInt(c -> (Integer) c.getAttribute("SORT"))
                .max();
        if (maxSort.isPresent()) {
            return maxSort.getAsInt() + 1;
        }
        return 1;
    }

    /**
     * Only a DIRECTORY can report children; any other type returns false without a query.
     */
    public static boolean hasChildren(Chapter chapter) {
        if (chapter.getType() != ChapterType.DIRECTORY) {
            return false;
        }
        int count = ModelDao.countWhere(Chapter.class, cond -> cond
                .addEqual("PARENT_ID", chapter.getId()));
        return count > 0;
    }

    /**
     * Returns "ok" or the key "is_not_complex_message"; while complex passwords are off, every
     * password passes unchecked.
     */
    public String checkComplexity(String password) {
        String result = "ok";
        if (!SystemSettings.useComplexPassword.getBoolean()) {
            return result;
        }
        // at least one digit, one letter, no whitespace and 10 or more characters
        if (!password.matches("(?=.*[0-9])(?=.*[a-zA-Z])(?=\\S+$).{10,}")) {
            result = "is_not_complex_message";
        }
        return result;
    }

}
