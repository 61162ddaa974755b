/*
 * Runs checks and cleanup for a task about to be deleted. It refuses while the task has answers,
 * then deletes the files of each upload listed in its JSON and dispatches TASK_DELETE. Last, it
 * removes SeeAlso rows whose chapter id is the task id and category map rows targeting it, then
 * drops the task from search.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.Upload;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.book.domain.SeeAlso;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.ModelEventType;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.search.SearchIndexer;
import com.zensario.search.index.SearchIndexRegistry;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TaskBeforeDelete implements ModelVisitor {

  @Override
  public final void visit(Model model) {
    Task task = (Task) model;
    List<Answer> answers = task.getAnswers();
    // getAnswers counts only ANSWER rows; the exception stops the visit before anything is
    // removed.
    if (!answers.isEmpty()) {
      throw new IllegalStateException("cannot_remove_task_which_has_answers");
    }
    JsonObject json = task.getJson();
    if (json != null) {
      JsonArray files = json.getArray("files");
      if (files != null) {
        for (JsonNode node : files.getItems()) {
          JsonObject file = (JsonObject) node;
          String fileId = file.getString("id");
          // Entries with a blank id are skipped, and ids with no stored Upload are ignored.
          if (StringUtils.isNotBlank(fileId)) {
            Upload upload = ModelDao.findById(Upload.class, fileId);
            if (upload != null) {
              upload.deleteFiles(true);
            }
          }
        }
      }
    }
    EventDispatcher.dispatch(model, EventType.TASK_DELETE);
    String id = task.getId();
    ModelDao.deleteWhere(SeeAlso.class, Condition.fromPairs(new String[] {"R_CHAPTER_ID", id}));
    ModelDao.deleteWhere(CategoryMap.class, Condition.fromPairs(new String[] {"R_TARGET_ID", id}));
    SearchIndexer.getInstance().deleteBySubject(task);
    SearchIndexRegistry.getInstance().onTaskChange(task, ModelEventType.DELETE);
  }

}
