package com.zensario.book;

import com.zensario.WebAppFixture;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.Users;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;

import java.util.Locale;

/**
 * Test data behind the licence for tests whose job is not the making of a book (BookJobsTest
 * makes books through /r/book/create): the book is made with WebAppFixture.createBook and its
 * chapter as OutlineItem does, as the fixture's user, in the running program.
 */
public final class BookTestData
{
    private BookTestData()
    {
    }

    /** A book owned by the fixture's user with one chapter holding one paragraph: {book id, chapter id, element id}. */
    public static String[] bookWithText(String title, String text) throws Exception
    {
        String bookId = WebAppFixture.createBook(DocumentType.BOOK, title);
        String[] ids = new String[3];
        RequestContext.runWithContext(() -> {
            RequestContext.setCurrentUser(Users.findByUserid(WebAppFixture.USERID));
            RequestContext.setLocale(Locale.ENGLISH);
            Book book = ModelDao.findById(Book.class, bookId);
            Chapter chapter = new Chapter();
            chapter.setTitle(title + " chapter");
            chapter.setType(ChapterType.CHAPTER);
            chapter.setAttribute("R_SORT", 1);
            book.attachChapter(chapter);
            ChapterElement element = new ChapterElement();
            element.setContent(text);
            element.setStyleType(StyleType.NORMAL);
            element.setAttribute("R_CHAPTER_ID", chapter.getId());
            element.saveRevision(null, null, false);
            ids[0] = bookId;
            ids[1] = chapter.getId();
            ids[2] = element.getId();
        });
        return ids;
    }
}
