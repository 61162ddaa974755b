/*
 * Lists and moderates comments on books. list and page render a paged comment table built by
 * ensureWriter; page also stores the requested page number as a user preference. spam, approve and
 * remove first check that the comment belongs to the book in the path, change or delete it, then
 * render the list again. viewAll returns one comment's body HTML after a book access check, and
 * view redirects to the place where a comment is shown.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.book.BookProgress;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.html.BookCommentTable;
import com.zensario.model.ConditionGroup;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.PageList;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

@Route(path="/book_comment")
public class BookCommentController extends BaseController {

    @Secured(roles = {Role.WRITER,Role.VISUAL})     
    public void list() {
        request.setAttribute("book_comment_list", this.ensureWriter());
        this.forward("/book/book_comments.jsp");
    }
   
    @Secured(roles = {Role.WRITER,Role.VISUAL})     
    public void page() {
        // Storing the page first matters because ensureWriter reads the page number back from this
        // same preference.
        if (this.getPathSegment(2)!=null)
            this.getUser().setPreference("book_comment_page", this.getPathSegment(2));
        // Writes only the panel's text rather than forwarding to the JSP.
        this.writeText(this.ensureWriter().getText());
    } 
    
    /**
     * Builds a pager and table over comments newest first. The page comes from the
     * "book_comment_page" preference, defaulting to 1.
     */
    private CompositePanel ensureWriter() {
        User user = this.getUser();
        
        OrderBy order = new OrderBy("CREATE_TIME", SortDirection.DESC);
        
        ConditionGroup group = new ConditionGroup();
        // Only in service mode, and only for non-admins, the list is narrowed to comments the user
        // created.
        if ((AppEnvironment.isServiceMode()==true) && (user.isAdmin()==false)) {
            WhereCondition condition = new WhereCondition();
            condition.equalTo("CREATOR", user.getUserid());
            group.addCondition(condition);
        }           
        // The book access condition is always added, applied to the comment's CATEGORY column.
        group.addCondition(BookProgress.buildBookAccess(user,"CATEGORY"));
        PageList list = EntityDao.findPageByConditionSorted(Comment.class, group.toCondition(), order, user.getIntPreference("book_comment_page",1));
        CompositePanel panel = new CompositePanel(new PagePanel(list),new BookCommentTable(list));
        return panel;        
    } 
    
    @Secured(roles = {Role.WRITER,Role.VISUAL})       
    public void viewAll() throws IOException {
        Comment comment = (Comment) EntityDao.findFirstById(Comment.class, this.getPathSegment(2));
        // The path here carries only the comment id, so the book is found from the comment's
        // category. The request is refused with 401 unless it is accessible as owner, collaborator
        // or reviewer.
        if (!new BookAccessChecker(BookUtils.findBook(comment.getCategory()), "owner", "collaborator", "reviewer").accessible()) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        this.writeText(comment.getBodyHtml());        
    }       

    @Secured(roles = {Role.WRITER,Role.VISUAL}, handler = BookAccessHandler.class, tags={"owner","collaborator","reviewer"})
    @NoTransaction    
    public void spam() throws IOException {
        Comment comment = (Comment) EntityDao.findFirstById(Comment.class, this.getPathSegment(3));
        // The handler authorized the book in the path. Requiring the comment's category to equal
        // it keeps a comment of another book from being changed through that authorization,
        // answering 404 otherwise.
        if (!this.getPathSegment(2).equals(comment.getCategory())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        comment.markSpam();
        comment.save();
        // Renders the refreshed list after the save, so the moderated comment appears with its new
        // state.
        this.list();
    }

    @Secured(roles = {Role.WRITER,Role.VISUAL}, handler = BookAccessHandler.class, tags={"owner","collaborator","reviewer"})
    @NoTransaction    
    public void approve() throws IOException {
        Comment comment = (Comment) EntityDao.findFirstById(Comment.class, this.getPathSegment(3));
        if (!this.getPathSegment(2).equals(comment.getCategory())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        comment.markNormal();
        comment.save();
        this.list();
    }    
    
    @Secured(roles = {Role.WRITER,Role.VISUAL}, handler = BookAccessHandler.class, tags={"owner","collaborator","reviewer"})
    @NoTransaction    
    public void remove() throws IOException {
        Comment comment = (Comment) EntityDao.findFirstById(Comment.class, this.getPathSegment(3));
        if (!this.getPathSegment(2).equals(comment.getCategory())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // Same book check as spam; the comment is deleted outright and the list rendered again.
        comment.delete();
        this.list();
    }
    
    @Secured(roles = {Role.WRITER,Role.VISUAL}, handler = BookAccessHandler.class, tags={"owner","collaborator","reviewer"})
    @NoTransaction    
    public void view() {
        String bookId = this.getPathSegment(2);
        String articleId = this.getPathSegment(3);
        String id = this.getPathSegment(4);
        String type = this.getPathSegment(5);
        StringBuilder builder = new StringBuilder();
        // For VISUAL, book "b1", article "a2", comment "c3" gives "/r/visual/b1#a2_c3".
        if ("VISUAL".equals(type)) {
            builder.append("/r/visual/");
            builder.append(bookId);
            builder.append("#").append(articleId);
            builder.append("_").append(id);
        } else if ("BLOG".equals(type)) {
            // BLOG targets the book's public publishing link, e.g. "/" + link + "/a2#c3".
            Publishing publishing = PublishingRepository.findPublicByBookId(bookId);
            builder.append("/").append(publishing.getLink());
            builder.append("/").append(articleId);
            builder.append("#").append(id);
        } else {
            builder.append("/r/viewer/book/");
            builder.append(bookId);
            // For ARTICLE the article id is left out, giving "/r/viewer/book/b1#c3". Any other
            // type gives "/r/viewer/book/b1#a2#c3".
            if (!"ARTICLE".equals(type))
                builder.append("#").append(articleId);    
            builder.append("#").append(id);    
        }
        this.redirect(builder.toString());        
    }    
    
}
