/*
 * Scheduled task that keeps the search index in step with books. It maps index logs by book id and
 * walks every book except BOOK_SAMPLE and those of document types that are not indexable. Books
 * with no log get a new index, and books updated since their log's time get a rebuilt one. Logs
 * left unmatched belong to books no longer listed, so their index entries and logs are deleted.
 */
package com.zensario.search;

import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class SearchIndexScheduler extends LoggingTask {

	@Override
	protected final void execute() {
		logger.fine("search_index_scheduler_started");
		
		Map<String,IndexLog> logMap = new HashMap<String,IndexLog>();
		
		List<IndexLog> logs = ModelDao.findAll(IndexLog.class);
		
		for(IndexLog log : logs) {
			// If two logs share a subject, only the last one loaded stays in the map.
			logMap.put(log.getSubject(), log);
		}
		
		List<Book> books = ModelDao.findAllWhere(Book.class, (Condition c) -> {
			c.addNotEqual("ID", "BOOK_SAMPLE");
			
			DocumentType[] types = DocumentType.values();
			
			for(DocumentType type : types) {
				if(!type.isIndexable()) c.addNotEqual("TYPE", type);
			}
		});
		
		String id = null;
		String title = null;
		
		Book book = null;
		
		for(Iterator<Book> iterator = books.iterator(); iterator.hasNext();) {
			book = iterator.next();
			
			id = book.getId();
			title = book.getTitle();
			
			try {
				IndexLog log = logMap.get(id);
				
				// Removing each matched log leaves only unmatched ones in the map after the loop.
				if(log != null)	logMap.remove(id);
				
				if(log == null) {
					logger.fine("create_index_for_" + id + "(" + title + ")_started");
					
					IndexBuilder builder = new IndexBuilder(book);
					
					long updateTime = book.getUpdateTimeInMillis();

					builder.buildIndex();
					
					// The log is saved only after buildIndex returns, so a failed build leaves no
					// log and the book is tried again on the next run.
					log = new IndexLog();
					
					log.setSubject(book.getId());
					log.setUpdateTime(new Timestamp(updateTime));
					
					log.save();
					
					logger.fine("create_index_for_" + id + "(" + title + ")_ended");
				} else if(log.getUpdateTimeInMillis() < book.getUpdateTimeInMillis()) {
					logger.fine("update_index_for_" + id + "(" + title + ")_started");
					
					IndexBuilder builder = new IndexBuilder(book);

					builder.buildIndex();
					
					long updateTime = book.getUpdateTimeInMillis();
					
					log.setUpdateTime(new Timestamp(updateTime));
					
					log.save();
					
					logger.fine("update_index_for_" + id + "(" + title + ")_ended");
				}
			} catch(Throwable t) {
				// Any failure, including errors, is logged and the loop moves on to the next book.
				logger.log(Level.WARNING, "create_or_update_index_for_" + id + "(" + title + ")_failed", t);
			}
		}
		
		// Books excluded by the query, such as BOOK_SAMPLE, also lose their index here if a log
		// exists for them.
		Collection<IndexLog> toDelete = logMap.values();
		
		for(IndexLog log : toDelete) {
			logger.fine("remove_index_for_" + log.getSubject() + "_started");
			
			IndexBuilder builder = new IndexBuilder(null);
			
			SearchIndexer.getInstance().deleteByCategory(log.getSubject());
			
			log.delete();
			
			logger.fine("remove_index_for_" + log.getSubject() + "_ended");
		}
		
		logger.fine("search_index_scheduler_ended");
	}
}
