/*
 * Handles book comment updates as combined events and sends each recipient a matching mail.
 * Recipients come from CommentEventHelper.collectRecipients. For each one, prepareCombinedEvent
 * fills the event's title, content and URL from the value history's before and after comments, and
 * onCombinedSent mails the same pair through CommentUpdateMailEvent.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;
import com.zensario.task.domain.event.ValueHistory;

import java.util.List;
import java.util.Locale;

/** Responsible for handling comment update event. */
public final class CommentUpdateEvent extends EventHandler {

    private CommentEventHelper commentHelper;

    public CommentUpdateEvent() {
        super(EventType.BOOK_COMMENT_UPDATE);
        commentHelper = new CommentEventHelper();
    }

    @Override
    protected final void prepareCombinedEvent(Event event, ValueHistory vh, User recipient) {
        Locale locale = recipient.getLocale();
        // The before comment supplies only the old body. The after comment supplies the title,
        // current body and URL.
        Comment comment = (Comment) vh.getBefore();
        Comment updatedComment = (Comment) vh.getAfter();

        event.setTitle(commentHelper.buildTitle(getType(), recipient, updatedComment));

        HtmlBuilder content = new HtmlBuilder();
        content.appendText(updatedComment.getBodyHtml());
        // The label div is closed by opening a "/div" tag.
        content.openTag("div", "class", "label");
        content.appendText(I18n.translate(locale, "label.value_before_the_change"));
        content.openTag("/div");
        // Uses the initial body of the before comment as the old value.
        content.appendText(comment.getInitialBodyHtml());
        event.setContent(content.toString());

        String path = CommentEventHelper.commentPath(updatedComment);
        // The path is stored relative, without the context path the mail link adds.
        event.setUrl(path);
    }

    @Override
    protected final void onCombinedSent(ValueHistory vh, User recipient) {
        Comment comment = (Comment) vh.getBefore();
        Comment updatedComment = (Comment) vh.getAfter();
        new CommentUpdateMailEvent(recipient, comment, updatedComment).send();
    }

    @Override
    protected final List findRecipients(Model model) {
        Comment comment = (Comment) model;
        return commentHelper.collectRecipients(comment);
    }
}
