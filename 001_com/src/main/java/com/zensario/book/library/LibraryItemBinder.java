/*
 * Wires library items to their domain data in bulk. Four queries load the books, public
 * publishings, chapters and chapter elements that this library's document-type items reference,
 * each into a map keyed by id. A final pass sets the library on every item and attaches matches:
 * books and publishings by the item's BOOK_ID, chapters or elements by its URL. One query per
 * model type replaces a lookup per item.
 */
package com.zensario.book.library;

import com.zensario.base.domain.SystemSettings;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.model.ModelDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

final class LibraryItemBinder {
	/**
	 * Attach publishing, book, chapter and element data to items.
	 */
	final void attachItemData(Library source, List<LibraryItem> items) {
		// Fetch books inside library
		Map<String, Book> books = new HashMap<>();
		ModelDao.forEachModel(Book.class,
				filter -> filter.addInTable("ID", "BOOK_ID", "LIBRARY_ITEM", c -> {
					c.addEqual("LIBRARY_ID", source.getId());
					c.addInEnums("TYPE", LibraryType.DOCUMENT, LibraryType.MENU_DOCUMENT);
					c.addNotNull("BOOK_ID");
				}), book -> {
					books.put(book.getId(), book);
				});

		// Fetch publishing inside library
		Map<String, Publishing> publishings = new HashMap<>();
		ModelDao.forEachModel(Publishing.class, t -> {
			t.addEqual("IS_PUBLIC", true);
			// With tag publishing enabled only ALWAYS_PRESENT publishings qualify; otherwise any
			// public publishing of the book can be picked.
			if (SystemSettings.supportTagPublishing.isTrue()) {
				// Filter publisher
				t.addEqual("TYPE", PublishingType.ALWAYS_PRESENT);
			}
			t.addInTable("BOOK_ID", "BOOK_ID", "LIBRARY_ITEM", c -> {
				c.addEqual("LIBRARY_ID", source.getId());
				c.addInEnums("TYPE", LibraryType.DOCUMENT, LibraryType.MENU_DOCUMENT);
				c.addNotNull("BOOK_ID");
			});
		}, publishing -> {
			// Only take the first publishing of each book
			if (!publishings.containsKey(publishing.getBookId())) {
				publishings.put(publishing.getBookId(), publishing);
			}
		});

		Map<String, Chapter> urlToChapterMap = new HashMap<>();
		ModelDao.forEachModel(Chapter.class,
				filter -> filter.addInTable("ID", "URL", "LIBRARY_ITEM", c -> {
					c.addEqual("LIBRARY_ID", source.getId());
					c.addInEnums("TYPE", LibraryType.DOCUMENT, LibraryType.MENU_DOCUMENT);
					c.addNotNull("URL");
				}), chapter -> {
					urlToChapterMap.put(chapter.getId(), chapter);
				});

		Map<String, ChapterElement> urlToChapterElementMap = new HashMap<>();
		ModelDao.forEachModel(ChapterElement.class,
				filter -> filter.addInTable("ID", "URL", "LIBRARY_ITEM", c -> {
					c.addEqual("LIBRARY_ID", source.getId());
					c.addInEnums("TYPE", LibraryType.DOCUMENT, LibraryType.MENU_DOCUMENT);
					c.addNotNull("URL");
				}), chapterElement -> {
					urlToChapterElementMap.put(chapterElement.getId(), chapterElement);
				});

		for (LibraryItem item : items) {
			item.setLibrary(source);
			// Attach document to item if possible
			if (item.getType().supportDocument()) {
				String bookId = (String) item.getValue("BOOK_ID");
				// An id absent from the maps yields null, so an item can end up with a null
				// publishing or book.
				item.setPublishing(publishings.get(bookId));
				item.setBook(books.get(bookId));
				String url = item.getUrl();
				if (StringUtils.isNotBlank(url)) {
					Chapter chapter = urlToChapterMap.get(url);
					// A chapter match takes precedence; the element map is consulted only when no
					// chapter has that id, and may itself return null.
					if (chapter != null) {
						item.setChapter(chapter);
					} else {
						item.setElement(urlToChapterElementMap.get(url));
					}
				}
			}
		}
	}
}
