package com.zensario.book.domain;

import com.zensario.analytics.domain.Visit;
import com.zensario.base.domain.Favorite;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.FeedbackCache;
import com.zensario.book.feedback.FeedbackType;
import com.zensario.book.library.LibraryItem;
import com.zensario.model.executor.ModelBatch;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.task.domain.CategoryMap;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;
import com.zensario.theme.StyleType;

public final class ChapterDeleter {
	public final void deleteChapter(Chapter c) {
		// 1. delete labels
		LabelRegistry.getInstance().removeTarget(c.getId());
		// This runs immediately, before any batched query is built.
		new ChapterElementDeleter().deleteByChapter(c);
		// 2. delete related models
		ModelBatch mb = new ModelBatch();
		// 2A) for blog
		if (c.getType().isBlog()) {
			// Category mappings are only queried for blog chapters.
			mb.addQuery(CategoryMap.class, condition -> condition.equalTo("TARGET_ID", c.getId()));
		}
		mb.addQuery(ExportFile.class, condition -> condition.equalTo("REFERENCE", c.getId()));
		mb.addQuery(Favorite.class, condition -> condition.equalTo("SUBJECT", c.getId()));
		// 2b) delete feedback-todo
		mb.addQuery(Todo.class, condition -> {
			condition.inSubquery("DESCRIPTION", "ID", "FEEDBACK", condition1 -> {
				condition1.equalTo("SUBJECT", c.getId());
				condition1.equalTo("TYPE", FeedbackType.CHANGE_REQUEST);
			});
			condition.equalTo("SUBJECT", c.getAttribute("BOOK_ID"));
			condition.equalTo("TYPE", TodoType.CHANGE_REQUEST);
		});
		// 2C) delete styling todo
		mb.addQuery(Todo.class, condition -> {
			condition.inSubquery("DESCRIPTION", "ID", "CHAPTER_ELEMENT", condition1 -> {
				condition1.equalTo("CHAPTER_ID", c.getId());
				condition1.equalTo("TYPE", StyleType.PROOFREADING.toString().toLowerCase());
			});
			condition.equalTo("SUBJECT", c.getAttribute("BOOK_ID"));
			condition.equalTo("TYPE", TodoType.PROOFREADING);
		});
		// evict feedback cache
		FeedbackCache.hasFeedback().evict((String) c.getAttribute("BOOK_ID"));
		mb.addQuery(Feedback.class, condition -> condition.equalTo("SUBJECT", c.getId()));
		mb.addQuery(LibraryItem.class, condition -> {
			condition.equalTo("URL", c.getId());
			condition.equalTo("BOOK_ID", c.getAttribute("BOOK_ID"));
		});
		mb.addQuery(LibraryItem.class, condition -> {
			// Removes library items whose URL holds the id of one of this chapter's elements,
			// limited to the same book.
			condition.inSubquery("URL", "ID", "CHAPTER_ELEMENT", condition1 -> condition1.equalTo("CHAPTER_ID", c.getId()));
			condition.equalTo("BOOK_ID", c.getAttribute("BOOK_ID"));
		});
		mb.addQuery(SeeAlso.class, condition -> condition.equalTo("CHAPTER_ID", c.getId()));
		mb.addQuery(Visit.class, condition -> condition.equalTo("SUBJECT", c.getId()));

		// 3. delete statements
		registerDeletions(mb, c);
		// 4. execute
		mb.execute();
	}

	/**
	 * Adds the relation deletions ahead of the ChapterElement deletion in batch order; rows in
	 * R_CHAPTER_ELEMENT_L_R are matched by R_GROUP equal to the chapter id.
	 */
	public static void registerDeletions(ModelBatch mb, Chapter c) {
		// delete chapter element relations grouped by this chapter
		mb.addStatement(statement -> {
			statement.append("DELETE FROM R_CHAPTER_ELEMENT_L_R");
			statement.append("WHERE R_GROUP = ?");
			statement.addParameter(c.getId());
		});

		// delete chapter element relations of this chapter
		mb.addStatement(statement -> {
			statement.append("DELETE FROM R_CHAPTER_ELEMENT_R");
			statement.append("WHERE R_CHAPTER_ID = ?");
			statement.addParameter(c.getId());
		});

		// delete chapter elements
		mb.addQuery(ChapterElement.class, condition -> condition.equalTo("CHAPTER_ID", c.getId()));
	}
}
