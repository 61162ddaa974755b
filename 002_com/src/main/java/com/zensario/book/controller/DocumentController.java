/*
 * Routes a document id to the page that should show it and serves the document navigation tree.
 * open tries the id as a book, then as a chapter and as a chapter element when the book product is
 * present, then as a visual page when the visual product is present. It redirects on the first
 * match or sends 404. Editor routes are chosen only when isBookAccessible passes and no chapter
 * hook returns true; otherwise the viewer is used. getTree and loadChildren build tree markup for
 * the current user's books.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.web.html.TreePanel;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.domain.navigation.SeeAlsoTreeComponent;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.project.Project;
import com.zensario.project.ProjectGrouper;
import com.zensario.util.AppEnvironment;
import com.zensario.visual.domain.VisualPage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Forwards to the target document location.
 */
@Route(path = "/document")
public class DocumentController extends BaseController {
    public void open() {
        String id = getPathSegment(2);

        // Ids longer than 16 characters go straight to the viewer without any lookup.
        if (id.length() > 16) {
            redirect("/r/viewer/book/" + id);
            return;
        }

        Book book = BookUtils.findBook(id);
        // A book match wins over a chapter or element with the same id, because books are checked
        // first.
        if (book != null) {
            if (book.isVisual()) {
                redirect("/r/visual/" + id);
            } else if (isBookAccessible(book)) {
               redirect("/!#/r/book/view/" + id);
            } else {
                // if no access, fall back to viewer
                redirect("/r/viewer/book/" + id);
            }
            return;
        }

        if(AppEnvironment.hasBookProduct()) {
            Chapter chapter = Chapter.setValue(id);
            if (chapter != null) {
                // document is chapter
                Book parent = chapter.getBook();
                // If either hook returns true, the user is sent to the viewer anchored at the
                // chapter id, even when they pass the access check.
                if (!isBookAccessible(parent) || chapter.applyInsertHook() || chapter.applyUpdateHook()) {
                    // if no access or blocked by a hook, route to viewer
                    redirect("/r/viewer/book/" + parent.getId() + "#" + id);
                } else {
                    // route to editor
                    redirect("/r/editor/edit/" + id);
                }
                return;
            }

            ChapterElement element = EntityDao.findFirstById(ChapterElement.class, id);
            if (element != null) {
                // determine access permissions by finding parent book
                Chapter parent = element.getChapter();
                Book grand = parent.getBook();
                // Access and hooks are judged on the element's parent chapter. The editor then
                // opens that chapter with the element id as the anchor.
                if (!isBookAccessible(grand) || parent.applyInsertHook() || parent.applyUpdateHook()) {
                    redirect("/r/viewer/book/" + grand.getId() + "#" + id);
                } else {
                    redirect("/r/editor/edit/" + parent.getId() + "#" + id);
                }
                return;
            }
        }
        if (AppEnvironment.hasVisualProduct()) {
            VisualPage page = VisualPage.setValue(id);
            if (page != null) {
                // A visual page redirects to the visual view of its BOOK_ID, anchored at the page
                // id.
                redirect("/r/visual/" + page.getValue("BOOK_ID") + "#" + id);
                return;
            }
        }
        response.sendError(404);
    }

    private static boolean isBookAccessible(Book book)
    {
        // Passes only the owner and collaborator access types to BookAccessChecker and returns its
        // verdict.
        return new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR).accessible();
    }

    public void getTree() {
        // Books are keyed by id in title order, and LinkedHashMap keeps that order for the books
        // left over at the end.
        Map<String, Book> books = new LinkedHashMap<String, Book>();
        for (Book book : BookUtils.findBooks(RequestContext.getCurrentUser(), new OrderBy("TITLE"))) {
            books.put(book.getId(), book);
        }

        TreePanel tree = new TreePanel("document");
        tree.setLinkStyle("tree");
        for (Project project : new ProjectGrouper(RequestContext.getCurrentUser()).getProjects()) {
            // Only projects whose applyCreateHook returns true get a node. Their books go under it
            // at level 1 and are removed from the map so they are not listed twice. Books of a
            // project that fails the hook stay in the map.
            if (project.applyCreateHook()) {
                tree.addNode(null, project.getName(), "project_type", 0);
                for (Book book : project.getBooks()) {
                    tree.addNode(book.getId(), book.getTitle(), book.getType().getTypeName(), 1, true);
                    books.remove(book.getId());
                }
            }
        }

        // The remaining books are added at level 0 after all project groups. For example, with
        // books A, B, C by title and project P holding B, the tree is P, then B under P, then A
        // and C.
        for (Book book : books.values()) {
            tree.addNode(book.getId(), book.getTitle(), book.getType().getTypeName(), 0, true);
        }

        writeComponent(tree);
    }

    /**
     * Builds the same id-to-book map, in title order, that getTree builds at its start.
     */
    private static Map<String, Book> ensureWriter() {
        Map<String, Book> books = new LinkedHashMap<String, Book>();
        for (Book book : BookUtils.findBooks(RequestContext.getCurrentUser(), new OrderBy("TITLE"))) {
            books.put(book.getId(), book);
        }
        return books;
    }

    public void loadChildren() {
        Book book = BookUtils.findBook(getPathSegment(2));

        if (book == null) {
            response.sendError(404);
            return;
        }

        SeeAlsoTreeComponent comp = new SeeAlsoTreeComponent(NavigatorFactory.getInstance().getNavigator(book), book);

        if (!comp.hasEntries()) {
            // When the see-also component has no entries, the X-JSON header marks the node as a
            // leaf. The component text is still written either way.
            response.addHeader("X-JSON", new Attributes("leaf_node", true).toString());
        }
        writeText(comp.getText());
    }
}
