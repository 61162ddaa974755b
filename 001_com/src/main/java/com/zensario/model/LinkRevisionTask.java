/*
 * A deferred task that snapshots the prev/next links of selected linked-model records and writes
 * them as one revision entry. Callers add or remove ids before execute runs. execute checks the
 * link chain scoped by recordId, except on RESTORE. It then loads the links for the selected ids
 * and passes them to LinkRevisionInsert as one serialized string.
 */
package com.zensario.model;

import com.zensario.base.task.Task;
import com.zensario.model.executor.LinkRevisionInsert;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Revision functionality of model tree structure
 *
 */
public class LinkRevisionTask implements Task {

  public static String listSeparator = ",";
  public static String fieldSeparator = "-";

  private static String taskPrefix = "LINK_REVISION_TASK";

  private Class<? extends LinkedModel> modelClass;
  private RevisionType  revisionType;
  private String recordId;
  private StringBuilder linkBuilder = new StringBuilder();
  private Set<String> selectedIds = new HashSet<>();

  public LinkRevisionTask(Class<? extends LinkedModel> modelClass,
      String recordId,
      RevisionType revisionType) {
    this.modelClass = modelClass;
    this.revisionType = revisionType;
    this.recordId = recordId;
  }

  @Override
  public final String getName() {
    // Example: recordId "P1" gives the name "LINK_REVISION_TASK_P1", and a null recordId gives a
    // name ending in "_null".
    return taskPrefix + "_" + recordId;
  }

  @Override
  public final void execute() {
    if (!RevisionType.RESTORE.equals(revisionType)) {
      // Throws ModelException if the chain under recordId is broken, so no revision is written
      // from an inconsistent list.
      ModelDao.verifyLinkChain(modelClass, recordId);
    }
    List<Link> links;
    // With no selected ids, no query runs and nothing is inserted.
    if (selectedIds.isEmpty()) {
      links = Collections.emptyList();
    } else {
      Condition cond = new Condition();
      cond.addIn("ID", selectedIds.toArray(new String[selectedIds.size()]));
      links = ModelDao.findLinks(modelClass, cond);
    }
    if (!links.isEmpty()) {
      // Cleared so that a second execute does not append to the earlier output.
      linkBuilder.setLength(0);
      boolean first = true;
      for (Link link : links) {
        if (first) {
          first = false;
        } else {
          linkBuilder.append(",");
        }
        // Each entry is id-prev-next and entries are joined by commas, e.g. "A-null-B,B-A-null"
        // for a two-record list. A null pointer is printed as the text null.
        linkBuilder.append(
            link.getId()
            + fieldSeparator
            + link.getPrevId()
            + fieldSeparator
            + link.getNextId());
      }
      new LinkRevisionInsert(modelClass, linkBuilder.toString(), recordId, revisionType).execute();
    }
  }

  public final void addId(String id) {
    selectedIds.add(id);
  }

  public final void removeId(String id) {
    selectedIds.remove(id);
  }

}
