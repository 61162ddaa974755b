/*
 * Lets a book's owner with the writer role create, edit and delete notices attached to that book.
 * Path segment 2 is always the book id and segment 3 the notice id. Each notice stores the book id
 * in its SUBJECT attribute, and update and removal compare that attribute with segment 2 before
 * touching the notice. GET requests render the form and POST requests save.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Notice;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;

@Route(path = "/notice")
public class NoticeController extends RequestController
{
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = { "owner" })
    @NoTransaction
    public void create()
    {
        if (isPost())
        {
            String bookId = getPathSegment(2);
            // The form binds under the "notice" prefix, and SUBJECT is then set from the path so
            // the notice always belongs to the book in the URL.
            Notice notice = bindBean(Notice.class, "notice");
            notice.setAttribute("SUBJECT", bookId);
            notice.save();
            // After saving, the client is sent to the book's view page.
            addSendToHeader("/r/book/view/" + bookId);
        }
        else
            showForm(null);
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = { "owner" })
    @NoTransaction
    public void update()
    {
        Notice notice = ModelDao.findById(Notice.class, getPathSegment(3));
        // A notice that exists but belongs to another book is answered as not found, the same as a
        // missing one.
        if (notice == null || !belongsToBook(notice))
            sendNotFound();
        else
        {
            if (isPost())
            {
                // Only the description is copied from the request; SUBJECT and other attributes
                // keep their stored values.
                notice.setDescription(getParameter("notice[description]"));
                notice.save();
                addSendToHeader("/r/book/view/" + notice.getAttribute("SUBJECT"));
            }
            else
                showForm(notice);
        }

    }

    /**
     * True only when SUBJECT is set and its string form equals path segment 2; a null SUBJECT
     * never matches.
     */
    private boolean belongsToBook(Notice notice)
    {
        Object subject = notice.getAttribute("SUBJECT");
        return subject != null && subject.toString().equals(getPathSegment(2));
    }

    private void showForm(Notice notice)
    {
        String bookId = getPathSegment(2);
        // A null notice means the create form; any other value means the update form for that
        // notice.
        String header = notice == null ? "label.write_notice" : "label.update_notice";
        write(new UIApplicationHeader(header, UI.SIMPLE).configure(h -> {
            h.addLinkTo("back", "/book/view/" + bookId);
        }));

        write(new UIForm("notice", notice).configure(form -> {
            form.addFieldset("label.basics", f -> {
                f.addDefaultTextArea("description", UI.REQUIRED, UI.ESCAPE);
            });

            form.addSaveButton();
            form.addCancelLink("/book/view/" + bookId);
        }));

        // The script receives an empty id for a new notice, so the client can tell creation from
        // update.
        write(new UIScript(String.format("new NoticeFormUI('%s', '%s');", notice == null ? "" : notice.getId(), bookId)));
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = { "owner" })
    @NoTransaction
    public void remove()
    {
        // Deletion is allowed only by POST; any other method gets a bad-request response and
        // nothing is deleted.
        if (!isPost())
        {
            sendBadRequest();
            return;
        }
        String noticeId = getPathSegment(3);
        Notice notice = ModelDao.findById(Notice.class, noticeId);
        if (notice == null || !belongsToBook(notice))
            sendNotFound();
        else
            notice.delete();
    }
}
