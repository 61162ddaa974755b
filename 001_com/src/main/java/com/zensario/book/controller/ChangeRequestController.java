package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.html.UIDocumentUserSelector;
import com.zensario.html.component.UI;
import com.zensario.html.component.UISimpleFormPage;
import com.zensario.task.domain.Status;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;

@Route(value = "/change_request")
public class ChangeRequestController extends RequestController
{
    @AccessControl2(roles = {Role.WRITER, Role.READER})
    @NoTransaction
    public void create()
    {
        Book book = BookRepository.findBook(getPathSegment(2));

        if (book == null)
        {
            // The null check has to come first because the access check below calls a method on
            // the book.
            sendNotFound();
            
            return;
        }

        if (!((book.hasAnyAccess(getUser()))))
        {
            sendUnauthorized();

            return;
        }
        
        if (isPost())
        {
            // The fields arrive under the change_request prefix, the name of the form rendered in
            // the GET branch.
            Todo todo = bindBean(Todo.class, "change_request");
            
            todo.setAttribute("R_SUBJECT", book.getId());
            todo.setType(TodoType.CHANGE_REQUEST);
            todo.setStatus(Status.OPENED);
            todo.setUsers(getParameterValues("book_user_grid_selected"));
            todo.insert();
            
            EventDispatcher.dispatch(todo, EventType.TODO_CREATE);

            // The target path carries an /r prefix, while the form's back URL does not.
            addSendToHeader("/r/document_progress/load/" + book.getId());
        }
        else
        {
            // The form page is built with a null bean, so the description starts empty.
            write(new UISimpleFormPage<>("change_request", null).configure(page ->
            {
                page.buildForm(form ->
                {
                    form.addFieldset("label.basics", fieldset ->
                    {
                        fieldset.addDefaultTextArea("description", UI.ESCAPE);
                    });
                    
                    form.addFieldset("label.user", fieldset ->
                    {
                        fieldset.addComponent(new UIDocumentUserSelector(book));
                    });
                });

                page.setBackUrl("/document_progress/load/" + book.getId());
                page.setScriptText(String.format("new ChangeRequestForm('%s')", book.getId()));
            }));
        }
    }

    @AccessControl2(roles = Role.WRITER)
    @NoTransaction
    public void update()
    {
        Todo todo = Todo.find(getPathSegment(2));

        if (todo == null)
        {
            sendNotFound();
            
            return;
        }

        Book book = BookRepository.findBook(todo.getStringAttribute("R_SUBJECT"));
        
        if (book == null)
        {
            sendNotFound();
            
            return;
        }
        
        // Editing needs edit access, stricter than the any-access check used in create.
        if (!book.hasEditAccess(getUser()))
        {
            sendUnauthorized();
            
            return;
        }

        if (isPost())
        {
            // The description is read under the review_request prefix, matching the form rendered
            // below, and the users are replaced by the current grid selection.
            todo.setDescription(getParameter("review_request[description]"));
            todo.setUsers(getParameterValues("book_user_grid_selected"));
            // Unlike create, update dispatches no event.
            todo.save();

            addSendToHeader("/r/document_progress/load/" + book.getId());
        }
        else
        {
            write(new UISimpleFormPage<>("review_request", todo).configure(modal ->
            {
                modal.buildForm(form ->
                {
                    form.addFieldset("label.basics", fieldset ->
                    {
                        fieldset.addDefaultTextArea("description", UI.ESCAPE);
                    });
                    
                    form.addFieldset("label.user", fieldset ->
                    {
                        fieldset.addComponent(new UIDocumentUserSelector(book));
                    });
                });

                modal.setBackUrl("/document_progress/load/" + book.getId());
                modal.setScriptText(String.format("new ReviewRequestForm('%s', '%s')", book.getId(), todo.getId()));
            }));
        }
    }
}
