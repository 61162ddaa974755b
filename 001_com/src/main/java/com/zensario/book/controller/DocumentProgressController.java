/*
 * Shows a progress workspace for a book and lets its owners and collaborators set a chapter's
 * rate. load writes three parts in sequence: a header with links and preference toggles, the
 * document workspace, and a script that starts DocumentProgress with the book id and the user's
 * access type.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIScript;
import com.zensario.work.html.UIDocumentWorkspace;

@Route(value = "/document_progress")
public class DocumentProgressController extends RequestController {

    @Override
    public void load() {
        // Missing ids get not found, and documents that are not of the book type get bad request.
        var book = BookRepository.findBook(getPathSegment(2));
        if (book == null) {
            sendNotFound();
            return;
        }

        if (!book.isBook()) {
            sendBadRequest();
            return;
        }

        var user = getUser();
        var header = new UIApplicationHeader(new UIAny(builder -> {
            builder.localizedText("label.document_progress");
            builder.openTag("strong").appendText(book.getEscapedTitle(EscapeMode.MD)).openTag("/strong");
        }), "trending_up").configure(component -> {
            component.addLinkTo("back", String.format("/book/view/%s", book.getId()));

            if (book.hasOwnerAccess(user) || book.hasCollaboratorAccess(user)) {
                component.addLinkTo("create_todo", "/todo/create/" + book.getId() + "/v2");
                component.addLinkTo("create_review_request", "/review_request/create/" + book.getId());
            }

            component.configureBody(panel -> {
                panel.addToggle("show_only_opened", user.isPreferenceEnabled("show_only_opened"));
                panel.addGroup("sort", panel2 -> {
                    var createTime = user.isPreferenceEnabled("todo_sort_by_create");
                    panel2.addToggle("create_time", createTime);
                    panel2.addToggle("recent_update_time", !createTime);
                });
            });
        });
        write(header);
        write(new UIDocumentWorkspace(book));
        // The client script receives the book id and the access type computed for this user and
        // book.
        write(new UIScript(String.format("new DocumentProgress('%s', '%s')", book.getId(), AccessControlType.getType(book, user))));
    }

    @NoTransaction
    public void setRate() {
        var chapter = Chapter.findChapter(getPathSegment(2));
        if (chapter == null) {
            sendNotFound();
            return;
        }
        var user = getUser();
        var book = chapter.getBook();
        // Rating is limited to owners and collaborators of the chapter's book; nothing is written
        // to the response on success.
        if (!(book.hasOwnerAccess(user) || book.hasCollaboratorAccess(user))) {
            sendUnauthorized();
            return;
        }
        chapter.setRate(getPathInt(3, 10));
        chapter.save();
    }
}
