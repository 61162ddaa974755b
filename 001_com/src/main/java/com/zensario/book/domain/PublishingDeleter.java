/*
 * Removes a publishing. It always announces the removal through a PublishingRemoval dispatch. Only
 * for time-tagged publishings does it then delete the chapter elements, link rows, export files
 * and chapters, using one ModelBatch.
 */
package com.zensario.book.domain;

import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.domain.navigation.PublishingRemoval;
import com.zensario.model.LogicalOperator;
import com.zensario.model.executor.ModelBatch;

public final class PublishingDeleter {
  public static void delete(final Publishing publishing) {
    NavigatorFactory.getInstance().dispatch(new PublishingRemoval(publishing));
    // Other publishing kinds stop after the dispatch, and their chapters stay in place.
    if (!publishing.isTimeTag()) {
      return;
    }
    // ChapterElementDeleter runs before the batch, while the chapters it works on still exist.
    new ChapterElementDeleter().deleteByPublishing(publishing);
    // The publishing's own id is matched against the chapters' BOOK_ID, so this one value drives
    // every statement below.
    final String bookId = publishing.getId();

    // Statements run in order: link rows and element rows first, then elements, export files and
    // chapters, so that each subquery still finds the chapters.
    ModelBatch batch = new ModelBatch();
    batch.addStatement(
        sql -> {
          sql.append("DELETE FROM R_CHAPTER_ELEMENT_L_R");
          sql.append("WHERE R_GROUP IN (SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?)");
          sql.addParameter(bookId);
        });
    batch.addStatement(
        sql -> {
          sql.append("DELETE FROM R_CHAPTER_ELEMENT_R");
          sql.append("WHERE R_CHAPTER_ID IN (SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?)");
          sql.addParameter(bookId);
        });
    batch.addQuery(
        ChapterElement.class,
        condition ->
            condition.addInTable(
                "CHAPTER_ID", "ID", "CHAPTER", subCondition -> subCondition.addEqual("BOOK_ID", bookId)));
    batch.addQuery(
        ExportFile.class,
        condition -> {
          // OR makes the two conditions alternatives: an export file is deleted if it references
          // the publishing itself or any of its chapters.
          condition.setClauseType(LogicalOperator.OR);
          condition.addEqual("REFERENCE", publishing.getId());
          condition.addInTable(
              "REFERENCE",
              "ID",
              "CHAPTER",
              subCondition -> subCondition.addEqual("BOOK_ID", bookId));
        });
    batch.addQuery(Chapter.class, condition -> condition.addEqual("BOOK_ID", bookId));
    batch.execute();
  }
}
