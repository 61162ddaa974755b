/*
 * Comment endpoints addressed by path segments and form parameters. load renders the panel for a
 * subject, save and saveReply create comments, update and delete change them, and getCommentBody
 * and loadComment return one comment as raw content or as HTML. save, saveReply, update and delete
 * first require a logged-in user; without one they send a not_login result header and a re-login
 * message. update and delete also require that the caller created the comment.
 */
package com.zensario.base.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.html.CommentPanel;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.model.ModelDao;

@Route(path = "/comment")
public class CommentController extends RequestController {

    @Override
    public void load() {
        // The subject comes from the path segment at index 2 and is the same value saveComment
        // stores as the subject.
        String subject = getPathSegment(2);
        CommentPanel panel = new CommentPanel(subject);

        writeText(panel.getText());
    }

    @NoTransaction
    public void save() {
        User user = AppHelper.getLoginUser(request, response);

        if (user == null) {
            sendFailure("not_login");
            return;
        }

        saveComment(false);
    }

    @NoTransaction
    public void saveReply() {
        User user = AppHelper.getLoginUser(request, response);

        if (user == null) {
            sendFailure("not_login");
            return;
        }

        saveComment(true);
    }

    /**
     * Subject, category and type come from the path segments at indexes 2, 3 and 4. A reply also
     * takes parent_id from the form. The new id goes in an id header, and the body is the saved
     * comment rendered with its replies.
     */
    private void saveComment(boolean reply) {
        Comment comment = new Comment();

        comment.setSubject(getPathSegment(2));
        comment.setCategory(getPathSegment(3));
        comment.setTypeFromName(getPathSegment(4));
        comment.setValue(getParameter("body"));
        if (reply) {
            comment.setParentId(getParameter("parent_id"));
        }
        comment.save2();

        response.setHeader("result", "success");
        response.setHeader("id", comment.getId());

        writeText(comment.toHtmlWithReplies());
    }

    public void delete() {
        User user = AppHelper.getLoginUser(request, response);

        if (user == null) {
            sendFailure("not_login");
            return;
        }

        Comment comment = ModelDao.findById(Comment.class, getParameter("comment_id"));

        // Only the creator may delete, and only while the comment has no replies, so a reply never
        // loses its parent. Otherwise the result header is reply_exist and an explanatory message
        // is written.
        if (comment.getCreator().equals(user.getUserid())) {
            if (comment.getReplies().size() == 0) {
                comment.delete();
                response.setHeader("result", "success");
            } else {
                response.setHeader("result", "reply_exist");
                writeText(I18n.getText("message.is_not_deleted_because_reply_exist"));
            }
        } else {
            sendFailure("invalid_user");
        }
    }

    public void getCommentBody() {
        String id = getPathSegment(2);
        Comment comment = ModelDao.findById(Comment.class, id);

        // Returns the stored content as text, while loadComment returns the rendered HTML of the
        // same comment.
        writeText(comment.getContent());
    }

    public void update() {
        User user = AppHelper.getLoginUser(request, response);

        if (user == null) {
            sendFailure("not_login");
            return;
        }

        String id = getPathSegment(2);
        Comment comment = ModelDao.findById(Comment.class, id);

        // The stored creator must equal the caller's user id exactly. Only the body text changes,
        // and the subject, category and type stay as they were.
        if (comment.getCreator().equals(user.getUserid())) {
            comment.setValue(getParameter("body"));
            comment.save2();
            response.setHeader("result", "success");
        } else {
            sendFailure("invalid_user");
        }
    }

    public void loadComment() {
        String id = getPathSegment(2);
        Comment comment = ModelDao.findById(Comment.class, id);

        writeText(comment.toHtml(false));
    }

    /**
     * Puts the given code in the result header. The body is always the re-login message, even for
     * invalid_user.
     */
    private void sendFailure(String result) {
        response.setHeader("result", result);
        writeText(I18n.getText("message.need_re_login"));
    }

}
