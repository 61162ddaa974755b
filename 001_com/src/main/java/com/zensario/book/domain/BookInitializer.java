/*
 * Removes a book and the data tied to it as a progress-tracked task, run through runTracked from
 * validate. Steps with their own logic go first, each followed by addRate: the navigation event,
 * search content, publishings and chapter elements. The plain per-table removals are then queued
 * in one ModelBatch, with the book itself last, and run with progress. Type-specific files,
 * preferences and video clips are cleaned up after the batch. The rate steps are 1, 5, up to 10,
 * 10, up to 60 and 5.
 */
package com.zensario.book.domain;

import com.zensario.analytics.domain.Visit;
import com.zensario.base.AppHelper;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.DbPreferenceInfo;
import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.Watch;
import com.zensario.book.domain.navigation.BookRemovedEvent;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.FeedbackCache;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.translate.Translate;
import com.zensario.memo.model.Memo;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ModelDao;
import com.zensario.model.executor.ModelBatch;
import com.zensario.system.domain.LabelMap;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;
import com.zensario.task.domain.Todo;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.VideoBookView;
import com.zensario.visual.domain.VisualPage;

import java.util.List;

public final class BookInitializer extends ProgressTask {
	private Book book;

	public BookInitializer(Book book) {
		this.book = book;
	}

	@Override
	public final void validate() {
		runTracked(()->{
			addRate(1);

			// The removal event is dispatched first, before any related data is deleted.
			NavigatorFactory.getInstance().dispatch(new BookRemovedEvent(book));

			new SearchContentCleaner().clearSearchContent(book);
			addRate(5);

			List<Publishing> publishings = AppHelper.findBookPublishings(book);
			for (Publishing each : publishings) {
				new PublishingDeleter().delete(each);
				// The 10 points are split with integer division, so three publishings add 3 each,
				// 9 in all. With no publishings the loop body never runs, so there is no division
				// by zero.
				addRate(10/publishings.size());
			}

			new ChapterElementDeleter().deleteByBook(book);
			addRate(10);


			ModelBatch batch = new ModelBatch();
			// Each addQuery names a model class and a condition on its columns, and the batch acts
			// on the rows of that class that match when it runs.
			batch.addQuery(AccessControl.class, condition->condition.addEqual("SUBJECT", book.getId()));

			if (book.isBlog()) {
				batch.addQuery(Category.class, condition->condition.addEqual("SUBJECT", book.getId()));
				// Category maps are matched through the book's chapters: TARGET_ID must be an ID
				// in CHAPTER whose BOOK_ID is this book.
				batch.addQuery(CategoryMap.class, condition->condition.addInTable("TARGET_ID", "ID", "CHAPTER", c->c.addEqual("BOOK_ID", book.getId())));
			}

			if (book.isBook() || book.isArticle() || book.isTopicDocument() || book.isBlog()) {
				batch.addQuery(ExportFile.class, condition->{
					// The OR clause type matches export files that reference either the book
					// itself or any of its chapters.
					condition.setClauseType(LogicalOperator.OR);
					condition.addEqual("REFERENCE", book.getId());
					condition.addInTable("REFERENCE", "ID", "CHAPTER", c->c.addEqual("BOOK_ID", book.getId()));
				});
			}

			batch.addQuery(Favorite.class, condition->condition.addEqual("SUBJECT", book.getId()));

			if (book.isBook() || book.isArticle() || book.isTopicDocument() || book.isBlog()) {
				batch.addQuery(Favorite.class, condition->condition.addInTable("SUBJECT", "ID", "CHAPTER", c->c.addEqual("BOOK_ID", book.getId())));
			} else if (book.isVisual()) {
				batch.addQuery(Favorite.class, condition->condition.addInTable("SUBJECT", "ID", "VISUAL_PAGE", c->c.addEqual("BOOK_ID", book.getId())));
			}

			// The cached feedback flag for this book is evicted before its feedback rows are
			// queued.
			FeedbackCache.hasFeedback().evict(book.getId());
			batch.addQuery(Feedback.class, condition->condition.addInTable("SUBJECT", "ID", "CHAPTER", c->c.addEqual("BOOK_ID", book.getId())));

			batch.addQuery(LabelMap.class, condition->{
				condition.setClauseType(LogicalOperator.OR);
				condition.addEqual("TARGET_ID", book.getId());
				condition.addInTable("TARGET_ID", "ID", "CHAPTER", c->c.addEqual("BOOK_ID", book.getId()));
			});

			batch.addQuery(LibraryItem.class, condition->condition.addEqual("BOOK_ID", book.getId()));

			if (!book.isBlog() && !book.isMemo()) {
				batch.addQuery(Notice.class, condition->condition.addEqual("SUBJECT", book.getId()));
			}

			batch.addQuery(Publishing.class, condition->condition.addEqual("BOOK_ID", book.getId()));

			batch.addQuery(SeeAlso.class, condition->{
				condition.setClauseType(LogicalOperator.OR);
				condition.addEqual("CHAPTER_ID", book.getId());
				condition.addInTable("CHAPTER_ID", "ID", "CHAPTER", c->c.addEqual("BOOK_ID", book.getId()));
			});

			if (book.isBook() || book.isArticle()) {
				// Translations are matched in both directions, with the book as either source or
				// target.
				batch.addQuery(Translate.class, condition->{
					condition.setClauseType(LogicalOperator.OR);
					condition.addEqual("SOURCE_ID", book.getId());
					condition.addEqual("TARGET_ID", book.getId());
				});
			}

			batch.addQuery(Todo.class, condition->condition.addEqual("SUBJECT", book.getId()));

			if (book.isBook() || book.isArticle() || book.isTopicDocument() || book.isBlog()) {
				batch.addQuery(Visit.class, condition->condition.addEqual("CATEGORY", book.getId()));
			}

			batch.addQuery(Watch.class, condition->condition.addEqual("SUBJECT", book.getId()));

			if (book.isBook() || book.isArticle() || book.isTopicDocument() || book.isBlog()) {
				// The two element link tables are cleared by raw SQL queued ahead of the
				// ChapterElement and Chapter queries, because their subselects find the book's
				// chapters through R_CHAPTER.
				batch.addStatement(sql->{
					sql.append("DELETE FROM R_CHAPTER_ELEMENT_L_R");
					sql.append("WHERE R_GROUP IN (SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?)");
					sql.addParameter(book.getId());
				});

				batch.addStatement(sql->{
					sql.append("DELETE FROM R_CHAPTER_ELEMENT_R");
					sql.append("WHERE R_CHAPTER_ID IN (SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?)");
					sql.addParameter(book.getId());
				});

				batch.addQuery(ChapterElement.class, condition->condition.addInTable("CHAPTER_ID", "ID", "CHAPTER", c->c.addEqual("BOOK_ID", book.getId())));
				batch.addQuery(Chapter.class, condition->condition.addEqual("BOOK_ID", book.getId()));
			} else if (book.isMemo()) {
				batch.addStatement(sql->{
					sql.append("DELETE FROM R_MEMO_R");
					sql.append("WHERE R_BOOK_ID = ?");
					sql.addParameter(book.getId());
				});

				batch.addQuery(Memo.class, condition->condition.addEqual("BOOK_ID", book.getId()));
			} else if(book.isVisual()){
				batch.addStatement(sql->{
					sql.append("DELETE FROM R_VISUAL_PAGE_R");
					sql.append("WHERE R_BOOK_ID = ?");
					sql.addParameter(book.getId());
				});

				batch.addQuery(VisualPage.class, condition->condition.addEqual("BOOK_ID", book.getId()));
			}

			// The book is added last, after the rows that point at it.
			batch.addModel(book);
			batch.executeWithProgress((count, total)->{
				// Each reported step adds 60/total with integer division; a total of 7 gives 8 per
				// step, 56 in all.
				addRate(60/total);
			});

			// Only one branch runs. Static books lose their static directory, visual books lose
			// the VISUAL_PAGES_ preference row named with the book ID, and video books have each
			// clip from their view deleted.
			if (book.isStatic()) {
				new StaticFileStore(book).clearStaticDir();
			} else if(book.isVisual()){
				ModelDao.deleteWhere(DbPreferenceInfo.class, Condition.fromPairs("NAME","VISUAL_PAGES_"+book.getId()));
			} else if (book.isVideo()) {
				for (Clip each : new VideoBookView(book).getClips()) {
					each.delete();
				}
			}

			addRate(5);
		});
	}
}
