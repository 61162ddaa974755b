/*
 * Owns the single Lucene index of book content under the database directory. It holds one
 * analyzer, writer, near-real-time reader and directory, opens them lazily on first use and keeps
 * them until close. Indexing and deletion go straight to the writer. Searches first refresh the
 * reader so recent writes become visible, then hand it to a search object. I/O failures are
 * rethrown unchecked.
 */
package com.zensario.book.search;

import com.zensario.base.domain.SystemSettings;
import com.zensario.book.domain.Book;
import com.zensario.model.Model;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * This class provides search algorithm and constructs search report.
 */
public final class IndexManager implements Closeable {

	private static final IndexManager instance = new IndexManager();

	public static IndexManager getInstance() {
		return instance;
	}

	private IndexManager() {
	}

	private Directory directory;

	private Analyzer analyzer;
	private IndexWriter writer;
	private DirectoryReader reader;

	/**
	 * Synchronized so that concurrent first calls create only one writer. The reader is opened
	 * from the writer with deletes applied, so it sees changes that are not yet committed.
	 */
	private synchronized void openIndex() {
		if (analyzer == null) {
			analyzer = new CJKAnalyzer(Version.LUCENE_40);
		}

		if (writer == null) {
			try {
				directory = FSDirectory.open(new File(SystemSettings.dbDir
						.getDirectory(), "lucene/document"));
				writer = new IndexWriter(directory, new IndexWriterConfig(
						Version.LUCENE_40, analyzer));
				reader = DirectoryReader.open(writer, true);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public final void addBook(Book book) {
		openIndex();
		try {
			// Entries are added without deleting earlier ones, so callers that reindex must delete
			// by book id first.
			new BookIndexer(book, writer).indexBook();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public final String search(String keywords, int pageNumber, String[] fields) {
		// The formatter is left unset on the search.
		return searchWithFormatter(keywords, pageNumber, fields, null);
	}

	private String searchSimple(String text, String taskId) {
		this.openIndex();
		try {
			DirectoryReader resetReader = DirectoryReader
					.openIfChanged(reader);
			if (resetReader != null) {
				if (reader != null) {
					reader.close();
				}
				reader = resetReader;
			}

			return new ForumSearch(text, analyzer, reader, 1, taskId).search();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public final String searchWithFormatter(String keywords, int pageNumber,
			String[] fields, BookResultFormatter formatter) {
		openIndex();
		try {
			DirectoryReader current;
			synchronized (this) {
				// openIfChanged returns null when nothing changed. Otherwise the old reader is
				// closed and replaced, all inside the lock.
				DirectoryReader resetReader = DirectoryReader
						.openIfChanged(reader);
				if (resetReader != null) {
					if (reader != null) {
						reader.close();
					}
					reader = resetReader;
				}
				current = reader;
				// The extra reference keeps this reader open during the search even if another
				// thread swaps and closes it meanwhile. The decRef in finally releases it.
				current.incRef();
			}

			try {
				BookSearch bookSearch = new BookSearch(keywords, analyzer,
						current, pageNumber, fields);
				if (formatter != null) {
					bookSearch.setResultCollector(formatter);
				}
				return bookSearch.search();
			} finally {
				current.decRef();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 使用book ID删除对应的Lucene Document
	 */
	public final void deleteByBookId(String bookId) {
		openIndex();
		try {
			// Removes every entry whose book_id matches, which covers all the documents the
			// indexer wrote for that book.
			writer.deleteDocuments(new Term("book_id", bookId));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 使用VersionedModel的ID删除对应的Lucene Document
	 */
	private void deleteDocument(Model model) {
		openIndex();
		try {
			writer.deleteDocuments(new Term("id", model.getId()));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final void close() {
		// Each resource is closed in its own try, so a failure in one still lets the rest close.
		// The reader closes first, then the writer, then the directory.
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (directory != null) {
				directory.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
