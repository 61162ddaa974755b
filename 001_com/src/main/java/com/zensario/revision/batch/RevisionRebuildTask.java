/*
 * Re-saves every chapter's elements as a tracked progress task. For each chapter, inside one
 * runInTransaction call, it loads the elements, deletes them and the chapter, then saves the
 * loaded elements back. Progress starts with 5 and each chapter adds an integer share of 95.
 */
package com.zensario.revision.batch;

import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.domain.ChapterDeleter;
import com.zensario.book.domain.ChapterElementDeleter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ProgressTask;
import com.zensario.model.ModelDao;
import com.zensario.model.executor.ModelBatch;
import com.zensario.model.executor.NavigationNode;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.logging.Logger;

public class RevisionRebuildTask extends ProgressTask
{
	private Logger logger = Logger.getLogger(RevisionRebuildTask.class.getName());

	@Override
	public final void validate()
	{
		runTracked(() -> 
		{
			addRate(5);

			List<Chapter> chapters = ModelDao.findAll(Chapter.class);
			for (Chapter chapter : chapters)
			{
				try
				{
					// The elements are read before the deletes so the same objects can be saved
					// back afterwards. Any failure logs the chapter and book ids with the stack
					// trace, then rethrows, which ends the whole loop.
					TransactionManager.runInTransaction(() -> 
					{
						// load all elements of this chapter
						List elements = chapter.getElements();

						// delete all elements of this chapter
						new ChapterElementDeleter().deleteByChapter(chapter);

						// delete the chapter
						ModelBatch batch = new ModelBatch();
						new ChapterDeleter().registerDeletions(batch, chapter);
						batch.execute();

						// save the elements back
						NavigationNode.saveLinkedModels(elements, true);
					});

				}
				catch (Throwable e)
				{
					logger.warning(chapter.getId() + " : " + chapter.getBook().getId());
					logger.warning(AppUtils.stackTraceToString(e));

					throw new RuntimeException(e);
				}

				// Integer division: with 10 chapters each one adds 95 / 10 = 9. An empty list
				// never reaches this line, so there is no division by zero.
				addRate(95 / chapters.size());
			}
		});
	}
}
