/*
 * Builds the HTML comment area for one subject: a head with the comment count, a refresh link and
 * login controls, then the comments with their replies, then a comment form. The constructor loads
 * the comments once, keeping only top-level comments in the normal state, oldest first, and
 * captures the request user. getText then renders from those two fields. Controls for both the
 * logged-in and the logged-out state are always written, marked with login_display or
 * logout_display classes and partly hidden with display:none. The outer div's is-login attribute
 * records whether a user was present.
 */
package com.zensario.base.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.CommentState;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.css.CssRule;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.Condition;

import java.util.Iterator;
import java.util.List;

public class CommentPanel extends WebComponent
{
    /**
     * Holds the top-level Comment objects for the subject, sorted by CREATE_TIME ascending;
     * replies are reached through each comment.
     */
    private List comments;

    /**
     * Null when nobody is logged in; it sets the is-login attribute and the user-info label.
     */
    private User user;

    public CommentPanel(final String subject)
    {
        loadComments(subject);
        user = RequestContext.getUser();
    }

    private void loadComments(final String subject)
    {
        Condition condition = new Condition();
        condition.equalTo("STATE", CommentState.NORMAL);
        condition.equalTo("SUBJECT", subject);
        // Only comments with no PARENT_ID are loaded, so replies are counted through getReplyCount
        // and rendered through toHtmlWithReplies rather than listed here.
        condition.isNull("PARENT_ID");
        SortOrder order = new SortOrder("CREATE_TIME", SortType.ASC);
        this.comments = ModelDao.findAllSorted(Comment.class, condition, order);
    }

    public String getText()
    {
        HtmlBuilder writer = new HtmlBuilder();
        writer.openTag("div", "id", "comment_panel", "is-login", user != null);
        renderHead(writer);
        renderCommentList(writer);
        renderCommentForm(writer);
        writer.openTag("/div");

        return writer.toString();
    }

    private void renderHead(HtmlBuilder writer)
    {
        writer.openTag("div", "id", "comment_head");
        renderSummary(writer);
        renderRefresh(writer);
        renderLoginTools(writer);
        writer.openTag("/div");
    }

    private void renderSummary(HtmlBuilder writer)
    {
        writer.openTag("div", "id", "comment_summary");
        writer.appendRaw(I18n.getText("label.count_of_comments"));
        writer.appendRaw(" [");
        writer.openTag("span", "class", "comment_count");
        writer.appendInt(getCount());
        writer.openTag("/span");
        writer.appendRaw("]");
        writer.openTag("/div");
    }

    private static void renderRefresh(HtmlBuilder writer)
    {
        // refresh label link
        writer.appendComponent(CssRule.createLabelLink("refresh"));
    }

    private void renderLoginTools(HtmlBuilder writer)
    {
        // user info, logout link and login panel
        renderLoggedInTools(writer);
        renderLoginPanel(writer);
    }

    private void renderLoggedInTools(HtmlBuilder writer)
    {
        // user info and logout link
        writer.openTag("div", "id", "comment_tool", "class", "login_display");
        // With no user, the label is still written, with empty text rather than left out.
        writer.appendComponent(CssLength.createClassedLabel(user == null ? "" : Users.getUserName(user.getUserid()), "user_info"));
        writer.appendComponent(CssLength.createLabelLink("logout"));
        writer.openTag("/div");
    }

    private static void renderLoginPanel(HtmlBuilder writer)
    {
        // login link
        writer.openTag("div", "id", "login_panel", "class", "logout_display", "style", "display:none");
        writer.openTag("span", "id", "login_button");
        writer.appendComponent(CssLength.createLabelLink("login"));
        writer.openTag("/span");
        writer.openTag("/div");
    }

    private void renderCommentList(HtmlBuilder writer)
    {
        writer.openTag("div", "id", "comment_list");
        writer.openTag("ul");

        // Uses the same total as the summary, so the placeholder item appears exactly when the
        // shown count is 0.
        if (getCount() == 0)
        {
            renderNoComment(writer);
        }
        else
        {
            renderComments(writer);
        }

        writer.openTag("/ul");
        writer.openTag("/div");
    }

    private static void renderNoComment(HtmlBuilder writer)
    {
        writer.openTag("li", "class", "no_comment");
        writer.openTag("p");
        writer.appendRaw(I18n.getText("message.no_comment"));
        writer.openTag("/p");
        writer.openTag("/li");
    }

    /**
     * Row classes alternate, starting without one: the first, third and fifth items have no class,
     * and the second, fourth and so on get even. Each item's id is the comment id.
     */
    private void renderComments(HtmlBuilder writer)
    {
        boolean evenRow = false;
        for (Iterator it = comments.iterator(); it.hasNext();)
        {
            Comment comment = (Comment) it.next();
            if (evenRow)
            {
                writer.openTag("li", "id", comment.getId(), "class", "even");
                evenRow = false;
            }
            else
            {
                writer.openTag("li", "id", comment.getId());
                evenRow = true;
            }
            writer.appendRaw(comment.toHtmlWithReplies());
            writer.openTag("/li");
        }
    }

    /**
     * The textarea and save button sit in containers marked login_display, and these start hidden.
     */
    private static void renderCommentForm(HtmlBuilder writer)
    {
        // comment form
        writer.openTag("form", "id", "comment_form");
        writer.openTag("div", "class", "text_panel login_display", "style", "display:none");
        writer.openTag("div", "class", "write_comment_guide");
        writer.appendRaw(I18n.getText("message.write_comment"));
        writer.openTag("/div");
        writer.openTag("div", "id", "textarea_wrapper");
        writer.openTag("textarea");
        writer.openTag("/textarea");
        writer.openTag("/div");

        writer.openTag("div", "class", "button login_display", "style", "display:none");
        // save comment link
        writer.appendComponent(CssLength.createLabelLink("save"));
        writer.openTag("/div");
        writer.openTag("/div");

        writer.openTag("/form");
    }

    /**
     * Counts the top-level comments plus each one's replies: two comments with 3 and 0 replies
     * give 2 + 3 + 0 = 5. The total is recomputed on every call, so getText walks the list twice.
     */
    private int getCount()
    {
        int count = comments.size();
        for (Iterator it = comments.iterator(); it.hasNext();)
        {
            Comment comment = (Comment) it.next();
            count += comment.getReplyCount();
        }
        return count;
    }
}
