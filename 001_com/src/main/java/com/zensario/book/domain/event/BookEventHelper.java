/*
 * Builds the labels, paths, recipient lists and localized titles shared by the book event handlers
 * and mails. Book and chapter labels are the Markdown-escaped titles, and chapter labels reuse the
 * book label as a prefix. collectWatchers sends the creator id of each BOOK watch through
 * addRecipient into a map, so a user who appears twice is kept once, and the map's values become
 * the list. Subclasses reuse addRecipient and the label builders for their own recipients.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.event.EventMailHelper;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helper class for Book events. */
class BookEventHelper extends EventMailHelper {

    /**
     * Returns only the book title escaped in MD mode. There is no null check, so a null book
     * throws here.
     */
    static String bookLabel(Book book) {
        StringBuilder buf = new StringBuilder();
        buf.append(book.getEscapedTitle(EscapeMode.MD));
        return buf.toString();
    }

    /**
     * Builds the hash-routed view path, e.g. book id "42" gives "/!#/r/book/view/42".
     */
    static String bookPath(String bookId) {
        StringBuilder str = new StringBuilder();
        str.append("/!#/r/book/view/").append(bookId);
        return str.toString();
    }

    /**
     * A null book gives an empty list because addBookWatchers returns early.
     */
    final List<User> collectWatchers(Book book) {
        Map<String, User> recipientsMap = new HashMap<String, User>();

        addBookWatchers(recipientsMap, book);

        return new ArrayList<User>(recipientsMap.values());
    }

    static void addRecipient(Map<String, User> recipientsMap, String userId) {
        putUserIfAbsent(recipientsMap, userId);
    }

    private void addBookWatchers(Map<String, User> recipientsMap, Book book) {
        if (book == null)
            return;

        String bookId = book.getId();
        for (Watch watch : Watches.listWatches(WatchType.BOOK, bookId)) {
            addRecipient(recipientsMap, watch.getCreator());
        }
    }

    /**
     * Gives "<book label> - <chapter title>", e.g. "Guide - Intro". The chapter must have a book.
     */
    final String chapterLabel(Chapter chapter) {
        StringBuilder buf = new StringBuilder();
        buf.append(bookLabel(chapter.getBook()));
        buf.append(" - ");
        buf.append(chapter.getEscapedTitle(EscapeMode.MD));
        return buf.toString();
    }

    final String buildChapterTitle(EventType eventType, User user, Chapter chapter) {
        String chapterLabel = chapterLabel(chapter);
        chapterLabel = wrapNotificationObject(chapterLabel);

        // A content update carries no actor, so its title takes only the label; other types pass
        // the user's name first.
        if (eventType == EventType.CHAPTER_CONTENT_UPDATE) {
            return I18n.format(user.getLocale(), eventType.getTitle(), chapterLabel);
        } else {
            return I18n.format(
                    user.getLocale(), eventType.getTitle(), user.getName(), chapterLabel);
        }
    }
}
