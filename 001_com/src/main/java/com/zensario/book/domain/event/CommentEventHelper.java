/*
 * Resolves what a book comment is about, builds its links and titles, and gathers who should hear
 * about it. describeTarget turns the comment's subject into a visual page, chapter or book label.
 * collectRecipients merges book watchers with authors of other comments on the same subject,
 * leaving out the comment's own creator, into one de-duplicated list. buildCommentBody and
 * buildTitle combine these pieces into mail bodies and event titles.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.CommentType;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class CommentEventHelper extends BookEventHelper {

    final String describeTarget(Comment comment) {
        // Visual comments treat the subject as a visual page id. There is no null check, so an
        // unknown page throws.
        if (CommentType.VISUAL == comment.getType()) {
            VisualPage page = VisualPage.findById(comment.getSubject());
            return bookLabel(page.getBook()) + " - " + page.getTitle();
        }
        
        // Otherwise the subject is tried as a chapter id, then the category as a book id. If
        // neither resolves, an empty label is returned.
        Chapter chapter = Chapter.findChapter(comment.getSubject());
        if (chapter != null)
            return chapterLabel(chapter);

        Book book = BookRepository.findBook(comment.getCategory());
        // This branch uses ESCAPE_MD, while bookLabel uses MD.
        if (book != null)
            return book.getEscapedTitle(EscapeMode.ESCAPE_MD);

        return "";
    }

    private String commentLink(Comment comment) {
        StringBuilder str = new StringBuilder();

        String path = commentPath(comment);

        // One leading slash is dropped before the context path is prepended, e.g.
        // "/r/book_comment/open/7" becomes "r/book_comment/open/7".
        if (StringUtils.startsWith(path, "/"))
            path = StringUtils.substring(path, 1);

        str.append(AppUtils.getContextPath()).append(path);

        return str.toString();
    }

    /**
     * Review requests use the hash route "/!#/r/comment/view/<id>", and every other type uses
     * "/r/book_comment/open/<id>".
     */
    static String commentPath(Comment comment) {
        CommentType type = comment.getType();
        StringBuilder str = new StringBuilder();
        if (CommentType.REVIEW_REQUEST == type) {
            str.append("/!#/r/comment/view/").append(comment.getId());
        } else {
            str.append("/r/book_comment/open/").append(comment.getId());
        }

        return str.toString();
    }

    /**
     * Watchers are added before comment authors. The map keeps each user once.
     */
    final List<User> collectRecipients(Comment comment) {
        Map<String, User> recipientsMap = new HashMap<String, User>();

        addWatchers(recipientsMap, comment);
        addCommentAuthors(recipientsMap, comment);

        return new ArrayList<User>(recipientsMap.values());
    }

    private void addWatchers(Map<String, User> recipientsMap, Comment comment) {
        // Send to users that Watching the target.
        for (Watch watch : Watches.listWatches(WatchType.BOOK, comment.getCategory())) {
            // The comment's creator is left out so authors aren't notified of their own comment.
            if (!watch.getCreator().equals(comment.getCreator())) {
                addRecipient(recipientsMap, watch.getCreator());
            }
        }
    }

    private void addCommentAuthors(Map<String, User> recipientsMap, Comment comment) {
        // The activities of participants also should be notified.
        String objectId = comment.getSubject();
        Condition commentsCond = new Condition();
        // Matches every comment on the same subject, including this one, whose creator is then
        // filtered out.
        commentsCond.addEqual("R_SUBJECT", objectId);
        List<Comment> relatedComments = ModelDao.findAllWhere(Comment.class, commentsCond);

        for (Comment c : relatedComments) {
            if (!c.getCreator().equals(comment.getCreator()))
                addRecipient(recipientsMap, c.getCreator());
        }
    }

    /**
     * The body is one content block: the label, a space, then a localized "view" link to the
     * comment.
     */
    final HtmlBuilder buildCommentBody(String commentLabel, User user, Comment comment) {
        HtmlBuilder body = new HtmlBuilder();

        StringBuilder link = new StringBuilder();
        link.append(commentLabel).append(" ");
        link.append(Watches.createLink(commentLink(comment), I18n.translate(user.getLocale(), "label.view")));
        appendContent(body, link.toString());

        return body;
    }

    /**
     * The creator name comes first and the target label second, each wrapped by
     * wrapNotificationObject, as arguments to the event type's title key.
     */
    final String buildTitle(EventType eventType, User user, Comment comment) {
        String creator = Users.getEscapedNameById(comment.getCreator());
        String target = describeTarget(comment);
        creator = wrapNotificationObject(creator);
        target = wrapNotificationObject(target);
        return I18n.format(user.getLocale(), eventType.getTitle(), creator, target);
    }
}
