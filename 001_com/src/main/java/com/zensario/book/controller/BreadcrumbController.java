/*
 * Returns a chapter's breadcrumb as nested JSON, from the outermost project down to the chapter.
 * The chapter id comes from the second path segment, and the request is refused unless
 * BookAccessChecker.any accepts the chapter's book. Each level holds its child under the next key.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.json.JsonMode;
import com.zensario.json.JsonObject;
import com.zensario.project.Project;
import com.zensario.project.ProjectType;

@Route(path = "/breadcrumb")
public class BreadcrumbController extends RequestController {

    @AccessControl2(roles = Role.WRITER)
    public void get() {
        Chapter chapter = Chapter.findChapter(getPathSegment(2));
        if (!BookAccessChecker.any(chapter.getBook())) {
            sendUnauthorized();
            return;
        }
        Book book;
        JsonObject tree = (book = chapter.getBook()).toJsonObject(JsonMode.SIMPLE);
        // The innermost node is the book, whose next is the chapter.
        tree.put("next", chapter.toJson(JsonMode.SIMPLE, null));
        // wrap the tree in each enclosing project up to the root
        for (Project project = book.getProject(); project != null; project = project.getParent()) {
            JsonObject wrapper = new JsonObject();
            wrapper.put("id", project.getId());
            ProjectType type = project.getType();
            // A project without a type is reported with ProjectType.PROEJCT, and both name and
            // title carry the project's name.
            wrapper.put("type", type == null ? ProjectType.PROEJCT : type);
            wrapper.put("name", project.getName());
            wrapper.put("title", project.getName());
            wrapper.put("next", tree);
            // Each pass makes the tree built so far the child of its project, e.g. a book in
            // project B under A ends as A, then B, then the book, then the chapter.
            tree = wrapper;
        }
        writeJson(tree);
    }

}
