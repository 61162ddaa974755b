/*
 * Holds one lazily built SearchIndex per channel id in a process-wide singleton. getIndex and
 * search build a channel's index on first use by indexing every task stored with that channel id.
 * onTaskChange and onAnswerChange keep indexes that are already built current. removeIndex
 * discards an index, so the next request rebuilds it. Search hits are filtered against the current
 * user when the result is assembled.
 */
package com.zensario.search.index;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.model.ModelEventType;
import com.zensario.task.domain.Answer;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.Task;
import com.zensario.task.domain.TaskLabels;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SearchIndexRegistry {
    private static SearchIndexRegistry instance = new SearchIndexRegistry();

    private Map<String, SearchIndex> indexes;

    private SearchIndexRegistry() {
        indexes = new ConcurrentHashMap<>();
    }

    public static SearchIndexRegistry getInstance() {
        return SearchIndexRegistry.instance;
    }

    public final SearchIndex getIndex(String channelId) {
        // The check and the load are not atomic, so loadIndex checks again under its lock. An
        // unknown channel leaves no entry, and get then returns null.
        if (!indexes.containsKey(channelId)) {
            loadIndex(channelId);
        }

        return indexes.get(channelId);
    }

    public final JsonObject search(String channelId, String term) {
        if (!indexes.containsKey(channelId)) {
            loadIndex(channelId);
        }

        final JsonObject result = new JsonObject();

        // Still absent after loading means no channel has that id, so the result holds only a zero
        // count.
        if (!indexes.containsKey(channelId)) {
            result.put("count", 0);
        } else {
            JsonObject search = indexes.get(channelId).search(term);

            // count is the number of matching task ids before the view check below, so it can be
            // larger than the number of values returned.
            result.put("count", search.size());

            if (!search.isEmpty()) {
                result.putArray("values", (records) -> {
                    final User currentUser = RequestContext.getCurrentUser();

                    // Each key is a task id, as stored by indexTask. Ids with no task are skipped,
                    // and so are tickets the current user may not view.
                    new HashSet<>(search.keys()).forEach(key -> {
                        Task task = Task.find(key);

                        if (task == null || task.isTicket() && !task.canView(currentUser)) {
                            return;
                        }

                        JsonObject record = new JsonObject();

                        record.put("id", key);
                        record.put("title", task.getTitleHtml());

                        new TaskLabels();
                        record.put("author", TaskLabels.authorLabel(task));

                        records.add(record);
                    });
                });
            }
        }

        return result;
    }

    /**
     * synchronized, so concurrent first requests for one channel build its index once. The index
     * is put into the map only after every task has been indexed, so readers never see it half
     * built.
     */
    private synchronized void loadIndex(String channelId) {
        if (indexes.containsKey(channelId)) {
            return;
        }

        Channel channel = Channel.findById(channelId);

        if (channel == null) {
            return;
        }

        final SearchIndex index = new SearchIndex();

        ModelDao.forEachModel(Task.class, (condition) -> {
            condition.addEqual("R_CHANNEL_ID", channel.getId());

        }, (task) -> {
            indexTask(index, task);
        });

        indexes.put(channelId, index);
    }

    public final void removeIndex(String channelId) {
        indexes.remove(channelId);
    }

    /**
     * Only channels whose index is already loaded are touched. An update removes the task's old
     * entries and then reindexes it, a delete only removes, and any other event only adds. Any
     * Throwable is printed and not rethrown.
     */
    public final void onTaskChange(Task task, ModelEventType event) {
        if (task == null) {
            return;
        }

        try {
            String channelId = task.getStringAttribute("R_CHANNEL_ID");

            SearchIndex index = indexes.get(channelId);

            if (index == null) {
                return;
            }

            if (event == ModelEventType.UPDATE || event == ModelEventType.DELETE) {
                index.remove(task.getId());
            }

            if (event != ModelEventType.DELETE) {
                indexTask(index, task);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void onAnswerChange(Answer answer) {
        // With no index loaded there is nothing to update, so the task lookup is skipped.
        if (indexes.isEmpty()) {
            return;
        }

        onTaskChange(answer.getTask(), ModelEventType.UPDATE);
    }

    /**
     * The indexed text is the title HTML and the description, each followed by a newline, then
     * every answer description appended in order.
     */
    private static void indexTask(SearchIndex index, Task task) {
        IndexDocument document = new IndexDocument(task.getId());

        StringBuilder sb = new StringBuilder();

        sb.append(task.getTitleHtml() + "\n");
        sb.append(task.getDescription() + "\n");

        task.getAnswers().forEach((answer) -> {
            sb.append(answer.getDescription());
        });

        index.index(document, sb.toString());
    }
}
