/*
 * Picks a fixed pair of book ids from the user's locale, loads each through ModelDao and returns
 * the books that exist.
 */
package com.zensario.book.html;

import com.zensario.base.domain.User;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BookShelfLoader {
	private final static String KOREAN_BOOK_ID_1 = "268a8a9cbf179925";
	private final static String KOREAN_BOOK_ID_2 = "e9573f8ed24e0aed";
	private final static String ENGLISH_BOOK_ID_1 = "42dbb02c8444d961";
	private final static String ENGLISH_BOOK_ID_2 = "af8e0d81287c8d4d";

    public static List findBooksForUser(User user) {
    	String bookIds[];
    	// Only an exact match with Locale.KOREAN picks the Korean ids; a locale with a country,
    	// such as Korean for Korea, is not equal and gets the English ids.
    	if(user.getLocale().equals(Locale.KOREAN)) {
        	bookIds = new String[]{
        			KOREAN_BOOK_ID_1,
        			KOREAN_BOOK_ID_2,
        	};
    	}
    	else {
        	bookIds = new String[]{
        			ENGLISH_BOOK_ID_1,
        			ENGLISH_BOOK_ID_2,
        	};
    	}
		List booksList = new ArrayList();
		String bookIdsArray[] = bookIds;
		
		int length = bookIdsArray.length;
		for(int idx=0;idx<length;idx++) {
			String bookId = bookIdsArray[idx];
			Book book = ModelDao.findById(Book.class, bookId);
			// Adding at index 0 reverses the array order: with ids [A, B] both found the result is
			// [B, A]; ids with no stored book are skipped, so the list can be empty.
			if (book != null) booksList.add(0,book); 
		}
		return booksList;
    }
    
    @SuppressWarnings("unused")
	private static boolean isDefaultBook(Book book) {
    	// A null book is never a default; otherwise its id must equal one of the four ids,
    	// whatever the locale.
    	if (book == null) return false;
    	String bookId = book.getId();
    	if (bookId.equals(KOREAN_BOOK_ID_1) || bookId.equals(KOREAN_BOOK_ID_2) || bookId.equals(ENGLISH_BOOK_ID_1) || bookId.equals(ENGLISH_BOOK_ID_2)) {
    		return true;
    	}
    	return false;
    }
}
