/*
 * Replaces text in the titles of a batch of chapters and books posted as JSON with find, replace
 * and values keys. Each id is tried as a chapter first and otherwise as a book. A chapter needs
 * owner or collaborator access to its book, and a book needs owner access. The first inaccessible
 * entry stops the loop with 401, while entries already handled stay saved. One log line is written
 * after all entries succeed.
 */
package com.zensario.system.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import java.util.logging.Logger;

/**
 * 标题批量替换
 */
@Route(path = "/replace_title")
public class ReplaceTitleController extends RequestController {

    private Logger logger = Logger.getLogger(ReplaceTitleController.class.getName());

    @AccessControl2(roles = { Role.WRITER, Role.VISUAL })
    @NoTransaction
    public void replace() {

        JsonObject json = getJsonObject();
        String pattern = json.getString("find");
        String replacement = json.getString("replace");
        JsonArray ids = json.getArray("values");

        for (JsonNode entry : ids.getItems()) {

            // Each array item's string form is used as the id.
            String entityId = entry.toString();

            Chapter chapter = Chapter.findChapter(entityId);

            if (chapter != null) {

                if (!new BookAccessChecker(chapter.getBook(), "owner", "collaborator").accessible()) {
                    sendUnauthorized();
                    return;
                }
                // String.replaceAll treats find as a regular expression, and replace may use $n
                // group references. For example, find "Ch(\d+)" with replace "Chapter $1" turns
                // "Ch3" into "Chapter3".
                chapter.setTitle(chapter.getTitle().replaceAll(pattern, replacement));
                chapter.save();

                String bookId = chapter.getStringAttribute("R_BOOK_ID");
                // After the chapter is saved, its parent book is purged by id through ModelDao.
                ModelDao.purgeById(Book.class, bookId);

            } else {

                Book book = BookRepository.findBook(entityId);

                if (!new BookAccessChecker(book, "owner").accessible()) {
                    sendUnauthorized();
                    return;
                }
                book.setTitle(book.getTitle().replaceAll(pattern, replacement));
                book.save();

                BookRepository.deleteBook(book);
            }
        }

        // The %1s width of 1 never pads these values, so they print unchanged.
        logger.info(String.format("title_replaced_from_%1s_to_%2s_by_%3s", pattern, replacement, RequestContext.getCurrentUser().getUserid()));
    }
}
