/*
 * Searches the current user's articles, blogs, books and topic documents for a title fragment
 * given with -t. Only books the user owns are kept. Each book appears in the JSON array when its
 * own title contains the text or, for types other than ARTICLE, when any of its chapters matches,
 * and matching chapters are nested under it.
 */
package com.zensario.system.commands;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.DocumentType;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Console command(-t <TITLE>)
 * to search books and chapters by title.
 */
public final class FindTitleCommand extends Command {

    @Override
    public final String getCommandNames() {
        return "find-title";
    }

    @Override
    public final void execute(CommandLine command) {
        String text;
        User user;
        SortOrder sortOrder;
        Condition condition;
        List<Book> books;
        JsonArray getBooks;
        JsonObject bookObject;
        List<Chapter> chapters;
        JsonArray chapterArray;

        text= command.getOption("t");

        if (StringUtils.isBlank(text)) {
            command.error(I18n.formatCurrent("console.option_required", "-t"));
            return;
        }

        user= RequestContext.getCurrentUser();

        // Results are ordered by title and limited to the four listed document types.
        sortOrder= new SortOrder("R_TITLE");
        condition= new Condition();
        condition.addInEnums(
                "R_TYPE",
                DocumentType.ARTICLE,
                DocumentType.BLOG,
                DocumentType.BOOK,
                DocumentType.TOPIC_DOCUMENT);

        books= BookRepository.findBooksForUser(user, sortOrder, condition);
        getBooks= new JsonArray();

        for (Book book: books) {
            // Only books the user has owner access to are searched, beyond what findBooksForUser
            // returns.
            if (book.hasOwnerAccess(user)) {
                bookObject= null;

                // This is a case-sensitive substring test, so "Plan" matches "Q3 Plan" but not
                // "planning".
                if (book.getTitle().contains(text)) {
                    bookObject= bookToJson(book);
                    bookObject.putBoolean("matched", true);
                }

                // Articles skip the chapter search entirely.
                if (book.getType() != DocumentType.ARTICLE) {
                    chapterArray= null;

                    chapters= ModelDao.findAllWhere(
                            Chapter.class,
                            (cond) -> {
                                cond.addEqual("R_BOOK_ID", book.getId());
                                // Chapter titles use the DAO's like condition, not contains, so
                                // chapter and book matching may differ.
                                cond.addLike("R_TITLE", text);
                            });

                    for (Chapter chapter: chapters) {
                        // A book found only through its chapters is built here and carries no
                        // "matched" flag.
                        if (bookObject == null) {
                            bookObject= bookToJson(book);
                        }

                        // The chapters array is created on the first matching chapter, so books
                        // without matching chapters have no "chapters" key.
                        if (chapterArray == null) {
                            chapterArray= new JsonArray();
                            bookObject.put("chapters", chapterArray);
                        }

                        chapterArray.addObject((chapterObject) -> {
                            chapterObject.put("id", chapter.getId());
                            chapterObject.put("title", chapter.getTitle());
                            chapterObject.put("type", chapter.getType());
                            chapterObject.putBoolean("matched", true);
                        });
                    }
                }

                // Books matching neither by title nor by chapter are left out.
                if (bookObject != null) {
                    getBooks.add(bookObject);
                }
            }
        }

        command.outputJson(getBooks);
    }

    private static JsonObject bookToJson(Book book) {
        JsonObject bookObject= new JsonObject();
        bookObject.put("id", book.getId());
        bookObject.put("title", book.getTitle());
        bookObject.put("type", book.getType());

        return bookObject;
    }

}
