/*
 * Scheduled job that brings the search index in line with the stored books. It loads every index
 * log keyed by book id and takes each matched log out of that map. For each book that is neither
 * the sample nor visual, it indexes the book fresh, reindexes it when the book changed after its
 * log, or leaves it alone. Logs still in the map afterwards belong to books that are no longer
 * indexed, so their entries and logs are deleted.
 */
package com.zensario.book.search;

import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public final class SearchIndexTask extends LoggingTask {

	@Override
	protected final void execute() {
		logger.fine("search_index_scheduler_started");

		// the list of indexed sources
		Map indexLogs = loadIndexLogs();

		// the list of the sources to index
		Condition query = new Condition();
		query.notEqualTo("ID", "BOOK_SAMPLE");
		Iterator itr = (Iterator) ModelDao.findAllWhere(Book.class, query)
				.iterator();

		while (itr.hasNext()) {
			Book book = (Book) itr.next();
			// visual books are not indexed
			if (book.isVisual()) {
				continue;
			}

			// index the book
			String id = book.getId();
			String name = book.getTitle();
			try {
				IndexLog indexLog = (IndexLog) indexLogs.get(id);
				if (indexLog != null) {
					// Taking the log out marks this book as still present, even if indexing below
					// fails.
					indexLogs.remove(id);
				}

				if (indexLog == null) {
					logger.fine("create_index_for_" + id + "(" + name
							+ ")_started");
					indexNewBook(book);
					logger.fine("create_index_for_" + id + "(" + name
							+ ")_ended");
				} else {
					// Reindexes only when the book is newer: a log at 1000 ms and a book at 2000
					// ms trigger a reindex, while equal times do nothing.
					if (indexLog.getUpdateTimeInMillis() < book
							.getUpdateTimeInMillis()) {
						logger.fine("update_index_for_" + id + "(" + name
								+ ")_started");
						reindexBook(book, indexLog);
						logger.fine("update_index_for_" + id + "(" + name
								+ ")_ended");
					}
				}
			} catch (Throwable e) {
				// Failures are logged per book, so the remaining books are still processed.
				logger.log(Level.WARNING, "create_or_update_index_for_" + id
						+ "(" + name + ")_failed", e);
			}
		}

		// the logs left over have no matching book to index, so their index
		// entries and the logs themselves are removed
		for (IndexLog indexLog : (Collection<IndexLog>) indexLogs.values()) {
			logger.fine("remove_index_for_" + indexLog.getSubject()
					+ "_started");
			removeIndex(indexLog);
			logger.fine("remove_index_for_" + indexLog.getSubject() + "_ended");
		}

		logger.fine("search_watch_scheduler_ended");
	}

	private static List loadBooks() {
		Condition query = new Condition();
		query.notEqualTo("ID", "BOOK_SAMPLE");
		return ModelDao.findAllWhere(Book.class, query);
	}

	private static void indexNewBook(Book book) {
		// The update time is read before indexing, so the log records the version that was
		// indexed.
		long modificationTime = book.getUpdateTimeInMillis();
		IndexManager.getInstance().addBook(book);

		// saves the index log
		IndexLog indexLog = new IndexLog();
		indexLog.setSubject(book.getId());
		indexLog.setUpdateTime(new Timestamp(modificationTime));
		indexLog.save();
	}

	private static void reindexBook(Book book, IndexLog indexLog) {
		IndexManager.getInstance().deleteByBookId(book.getId());
		IndexManager.getInstance().addBook(book);

		// saves the index log
		long modificationTime = book.getUpdateTimeInMillis();
		indexLog.setUpdateTime(new Timestamp(modificationTime));
		indexLog.save();
	}

	private static void removeIndex(IndexLog indexLog) {
		// Deletes the book's entries, found by the log's subject, before deleting the log itself.
		IndexManager.getInstance().deleteByBookId(indexLog.getSubject());
		indexLog.delete();
	}

	private static Map loadIndexLogs() {
		Map indexLogs = new HashMap();
		// Keyed by subject, which holds the book id, so a later log with the same subject replaces
		// an earlier one.
		Iterator itr = (Iterator) ModelDao.findAll(IndexLog.class).iterator();
		while (itr.hasNext()) {
			IndexLog log = (IndexLog) itr.next();
			indexLogs.put(log.getSubject(), log);
		}
		return indexLogs;
	}
}
