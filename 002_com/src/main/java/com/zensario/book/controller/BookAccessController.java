/*
 * Shows and saves which organizations may own, collaborate on or review the book whose id is the
 * third path segment. load and a rejected save both render the same three organization panels
 * through showAccessPanels. A successful save grants the submitted owner, collaborator and
 * reviewer lists through AccessGuard. It then checks whether the book is still accessible under
 * any of those three types to choose where to send the user.
 */
package com.zensario.book.controller;

import com.zensario.base.AccessGuard;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.OrganizationListFactory;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.BookOwnerGuard;
import com.zensario.model.EntityDao;

import java.util.logging.Logger;

@Route(path="/book_access")
public class BookAccessController extends BaseController {

    private Logger logger;
    /**
     * Set only by save, from the path id; load passes its book directly to showAccessPanels
     * instead.
     */
    private Book book;
    
    public BookAccessController() {
        this.logger = Logger.getLogger(BookAccessController.class.getName());
    }
    
    @Override
    @Secured(roles = {Role.WRITER,Role.VISUAL}, handler = BookAccessHandler.class, tags={"owner"})
    public void load() {
        this.showAccessPanels((Book) EntityDao.findFirstById(Book.class, this.getPathSegment(2)),null);
    }    

    /**
     * message is attached only to the owner panel; load passes null, while save passes a message
     * key when no owner was submitted.
     */
    private void showAccessPanels(Book book, String message) {  
        request.setAttribute("book", book);
        OrganizationListFactory factory = new OrganizationListFactory(book, new BookAccessRule(this,book));
        request.setAttribute("owner_panel", factory.createPanel("owner", AccessControlType.BOOK_OWNER,false,true).setMessage(message));
        request.setAttribute("collaborator_panel", factory.createPanel("collaborator", AccessControlType.BOOK_COLLABORATOR,true,true));
        request.setAttribute("reviewer_panel", factory.createPanel("reviewer", AccessControlType.BOOK_REVIEWER,true,true));         
        this.forward("/book/book_access_control.jsp");   
    }    

    @Secured(roles = {Role.WRITER,Role.VISUAL}, handler = BookAccessHandler.class, tags={"owner"})
    @NoTransaction
    public void save() {
        this.book = (Book) EntityDao.findFirstById(Book.class, this.getPathSegment(2));
        request.setAttribute("book", this.book);
        String[] owners = request.getParameterValues("owner");
        // At least one owner is required. With none, nothing is granted and the panels are
        // rendered again with a message key instead of a redirect.
        if (owners == null || owners.length == 0) {
            this.showAccessPanels(this.book, "message.at_least_one_manager_per_doc_must_exist");
            return;
        }
        AccessGuard handler = new AccessGuard(this.book);
        handler.grantAccess(AccessControlType.BOOK_OWNER, owners);
        handler.grantAccess(AccessControlType.BOOK_COLLABORATOR, request.getParameterValues("collaborator"));
        handler.grantAccess(AccessControlType.BOOK_REVIEWER, request.getParameterValues("reviewer"));
        // Runs only after all three grants have been applied.
        new BookOwnerGuard(this.book).ensureOwner();
        BookAccessChecker checker =  new BookAccessChecker(this.book, new String[]{AccessControlType.BOOK_OWNER,AccessControlType.BOOK_COLLABORATOR,AccessControlType.BOOK_REVIEWER});
        // The submitted lists may have removed the editor's own access. If the book is still
        // accessible under owner, collaborator or reviewer, the user goes to its view page;
        // otherwise to the book list.
        if (checker.accessible()==true) {
            this.addSendToHeader("/r/book/view/"+this.book.getId());
        } else {
            this.addSendToHeader("/r/book/list");
        }
        // Logs the acting user id together with the dumped request parameters, after the redirect
        // header is set.
        logger.info("book_access_changed_by_"+getUser().getUserid()+"_"+dumpParameters());
    }    

}
