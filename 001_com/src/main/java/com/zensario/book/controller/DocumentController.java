/*
 * Resolves a document id taken from the request path into a redirect, a tree listing or a JSON
 * access summary. Lookups run in a fixed order: book first, then chapter, chapter element, web
 * page and library. The first match decides the target, and view's book, chapter and element cases
 * share redirectToBook to build public-publishing or viewer links with an optional anchor. view
 * serves readers, while open sends users with owner or collaborator access to editors and tries
 * the non-book lookups only under a book or visual license. getTree builds a TreePanel of
 * libraries, pages, channels and nested projects, and places books that no project claims at the
 * root.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TreePanel;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.DocumentTreeType;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.navigation.NameFormatType;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.domain.navigation.SeeAlsoTreeComponent;
import com.zensario.book.library.Library;
import com.zensario.book.page.WebPage;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectTree;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.Channels;
import com.zensario.util.AppUtils;
import com.zensario.visual.domain.VisualPage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Shortcuts for viewing or opening different types of document.
 *
 */
@Route(value = "/document")
public class DocumentController extends RequestController {
    public void view() {
        var documentId = getPathSegment(2);
        // ids longer than 16 characters go straight to the viewer
        if (documentId.length() > 16) {
            sendRedirect("/r/viewer/book/" + documentId);
            return;
        }

        // The first lookup that matches wins, so an id that names a book never reaches the
        // chapter, element, page or library lookups below.
        var book = BookRepository.findBook(documentId);
        if (book != null) {
            if (book.isBlog()) {
                sendRedirect("/r/blog/" + documentId);
            } else if (book.isStatic()) {
                // Static books use their publishing link only when that publishing is publicly
                // accessible; otherwise they go to the static loader by id.
                var publishing = AppHelper.findStaticPublishing(book);
                if (publishing != null && publishing.isPublicAccessible()) {
                    sendRedirect("/" + publishing.getLink());
                } else {
                    sendRedirect("/r/static/load/" + documentId);
                }
            } else if (book.isVideo()) {
                sendRedirect("/r/video/" + documentId);
            } else if (book.isVisual()) {
                // view has no target for visual books and answers not found; open sends them to
                // the visual route instead.
                sendNotFound();
            } else {
                redirectToBook(book, null);
            }
            return;
        }

        var chapter = Chapter.findChapter(documentId);
        if (chapter != null) {
            // Chapters not exported to the web are hidden only from anonymous requests; any
            // signed-in user continues.
            if (!chapter.isExportedToWeb() && getUser() == null) {
                sendNotFound();
                return;
            }

            var chapterBook = chapter.getBook();
            if (chapterBook.isBlog()) {
                sendRedirect("/r/blog/" + documentId);
                return;
            }

            // Only chapter types that support the web get an anchor, using the alias or the
            // chapter id when the alias is blank; e.g. a blank alias on chapter c1 of unpublished
            // book b1 yields /r/viewer/book/b1#c1.
            if (chapter.getType().supportWeb()) {
                String alias = chapter.getAlias();
                if (StringUtils.isBlank(alias)) {
                    alias = documentId;
                }
                redirectToBook(chapterBook, alias);
            } else {
                redirectToBook(chapterBook, null);
            }
            return;
        }

        var element = ModelDao.findById(ChapterElement.class, documentId);
        if (element != null) {
            var elementChapter = element.getChapter();
            var elementBook = elementChapter.getBook();
            // Elements always get an anchor, falling back to their own id when the alias is blank.
            var alias = element.getAlias();
            if (StringUtils.isBlank(alias)) {
                alias = documentId;
            }
            redirectToBook(elementBook, alias);
            return;
        }

        var webPage = WebPage.findPage(documentId);
        if (webPage != null) {
            sendRedirect("/r/web_page/load/" + documentId);
            return;
        }

        var library = Library.loadById(documentId);
        if (library != null) {
            sendRedirect("/r/library_search/" + library.getId());
            return;
        }
        sendNotFound();
    }

    /**
     * Skips every lookup and builds the viewer link from path segment 2, whatever that segment
     * names.
     */
    public void alwaysPresent() {
        sendRedirect("/r/viewer/book/" + getPathSegment(2));
    }

    /**
     * Prefers the book's public publishing link over the viewer route, then appends the alias as a
     * fragment when it is not blank; e.g. publishing link docs/guide with alias intro gives
     * /docs/guide#intro, and a null alias gives /docs/guide.
     */
    private void redirectToBook(Book book, String alias) {
        var publishing = AppHelper.findPublicPublishing(book.getId());
        String link;
        if (publishing != null) {
            link = "/" + publishing.getLink();
        } else {
            link = "/r/viewer/book/" + book.getId();
        }
        if (StringUtils.isNotBlank(alias)) {
            link = link + "#" + alias;
        }
        sendRedirect(link);
    }

    // redirect to reader, editor or visual
    public void open() {
        var id = getPathSegment(2);
        if (id.length() > 16) {
            // ids longer than 16 characters go straight to the viewer
            sendRedirect("/r/viewer/book/" + id);
            return;
        }

        // Visual books go to the visual route before any access check; other books pick the editor
        // or the book page for owners and collaborators, and the viewer for everyone else.
        var book = BookRepository.findBook(id);
        if (book != null) {
            if (book.isVisual()) {
                sendRedirect("/r/visual/" + id);
            } else if (hasEditAccess(book)) {
                if (book.isArticle()) {
                    // get(0) requires the article to have at least one chapter; the editor opens
                    // on that first chapter.
                    sendRedirect("/r/editor/edit/" + book.getChapters().get(0).getId());
                } else {
                    // go to the book view page
                    sendRedirect("/!#/r/book/view/" + id);
                }
            } else {
                sendRedirect("/r/viewer/book/" + id);
            }
            return;
        }

        // Chapter, element, page and library ids are resolved only with a book license, and visual
        // pages only with a visual license; an id left unmatched ends in not found.
        if (AppUtils.hasBookLicense()) {
            var chapter = Chapter.findChapter(id);
            if (chapter != null) {
                book = chapter.getBook();
                // The editor is chosen only when the user has edit access and both
                // applyPreSaveAnnotation() and incrementVersion() return false on the chapter;
                // every other case falls back to the viewer anchored at the chapter id.
                if (hasEditAccess(book) && !chapter.applyPreSaveAnnotation() && !chapter.incrementVersion()) {
                    sendRedirect("/r/editor/edit/" + id);
                } else {
                    sendRedirect("/r/viewer/book/" + book.getId() + "#" + id);
                }
                return;
            }

            var element = ModelDao.findById(ChapterElement.class, id);
            if (element != null) {
                chapter = element.getChapter();
                book = chapter.getBook();
                if (hasEditAccess(book) && !chapter.applyPreSaveAnnotation() && !chapter.incrementVersion()) {
                    // Elements open their chapter's editor with the element id as the fragment,
                    // under the same conditions as chapters.
                    sendRedirect("/r/editor/edit/" + chapter.getId() + "#" + id);
                } else {
                    sendRedirect("/r/viewer/book/" + book.getId() + "#" + id);
                }
                return;
            }

            var page = WebPage.findPageForEditor(id);
            if (page != null) {
                sendRedirect("/r/web_page_editor/open_editor/" + page.getId());
                return;
            }

            var library = Library.loadById(id);
            if (library != null) {
                sendRedirect("/!#/r/library/view/" + library.getId());
                return;
            }
        }

        if (AppUtils.hasVisualLicense()) {
            var visualPage = VisualPage.findById(id);
            if (visualPage != null) {
                // The BOOK_ID attribute of the visual page names the document, and the page id
                // becomes the fragment.
                sendRedirect("/r/visual/" + visualPage.getAttribute("BOOK_ID") + "#" + id);
                return;
            }
        }
        sendNotFound();
    }

    /**
     * Passes the owner and collaborator access types to BookAccessChecker and returns its
     * accessible() result.
     */
    private static boolean hasEditAccess(Book book) {
        return new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR).accessible();
    }

    public void getTree() {
        if (getUser() == null) {
            sendUnauthorized();
            return;
        }

        // The tree type from path segment 2 filters the books by type and decides the context
        // menu, the CSS class and which of the library, page and channel groups may appear.
        var type = DocumentTreeType.get(getPathSegment(2));

        // The LinkedHashMap keeps the books in title order; addProjectNodes removes each book it
        // places, so whatever remains afterwards belongs to no shown project.
        var pendingBooks = new LinkedHashMap<String, Book>();
        var user = RequestContext.getCurrentUser();
        var sort = new SortOrder("TITLE");
        for (var book : BookRepository.findBooksForUser(user, sort, null)) {
            if (type.support(book.getType())) {
                pendingBooks.put(book.getId(), book);
            }
        }

        var panel = new TreePanel("document", type.supportContextMenu());
        panel.setCssClass(type.getClassName());

        // add library groups
        if (type.supportLibrary() && getUser().isEditor()) {
            List<Library> libraries = ModelDao.findAllSorted(Library.class, new SortOrder("NAME"));
            if (!libraries.isEmpty()) {
                panel.addItemWithValue(null, I18n.translateCurrent("label.library"), "project_type", 0);
                libraries.forEach(library -> {
                    panel.addItemWithValue(library.getId(), library.getName(), "library_type", 1);
                });
            }
        }

        // add page groups
        if (type.supportPage() && getUser().isEditor()) {
            List<WebPage> pages = WebPage.getPages();
            if (!pages.isEmpty()) {
                panel.addItemWithValue(null, I18n.translateCurrent("label.page"), "project_type", 0);
                pages.forEach(page -> {
                    panel.addItemWithValue(page.getId(), page.getName(), "page", 1);
                });
            }
        }

        // add channels
        if (type.supportChannel() && getUser().isEditor()) {
            // Only the user's external channels are listed.
            var channels = Channels.listByUser(getUser()).stream().filter(Channel::isExternal).collect(Collectors.toList());
            if (!channels.isEmpty()) {
                panel.addItemWithValue(null, I18n.translateCurrent("label.channel"), "project_type", 0);
                channels.forEach(c -> {
                    panel.addItemWithValue(c.getId(), c.getName(), "channel_type", 1);
                });
            }
        }

        // add project tree
        var projects = new ProjectTree(RequestContext.getCurrentUser()).getProjects();
        for (var project : projects) {
            addProjectNodes(panel, project, 0, pendingBooks);
        }

        // add orphan books
        for (var book : pendingBooks.values()) {
            // Orphan books are inserted at depth 0 after all project nodes, in the same item form
            // as books inside projects.
            panel.insertItem(book.getId(), book.getEscapedTitle(EscapeMode.MD), book.getType().getKlass(), 0, isTreeDisplayable(book));
        }

        write3(panel);
    }

    /**
     * Writes the project at the given depth. When applyPostSaveAnnotation() is true, each child
     * subtree follows one level deeper. When applyPreSaveAnnotation() is true, the project's own
     * books follow at depth + 1. For example, a root project at depth 0 shows a subproject at 1
     * and that subproject's books at 2.
     */
    private void addProjectNodes(TreePanel panel, Project project, int depth, Map<String, Book> pendingBooks) {
        panel.addItemWithValue(project.getId(), project.getEscapedName(EscapeMode.TRUE), "project_type", depth);
        if (project.applyPostSaveAnnotation()) {
            for (var sub : project.getChildren()) {
                addProjectNodes(panel, sub, depth + 1, pendingBooks);
            }
        }

        if (project.applyPreSaveAnnotation()) {
            for (var book : project.getBooks()) {
                panel.insertItem(book.getId(), book.getEscapedTitle(EscapeMode.MD), book.getType().getKlass(), depth + 1, isTreeDisplayable(book));
                // Removing the id here keeps the book out of the orphan list that getTree writes
                // last.
                pendingBooks.remove(book.getId());
            }
        }
    }

    /**
     * True for books, topic documents, blogs and visuals and false for every other type;
     * insertItem receives this value for each book item.
     */
    private static boolean isTreeDisplayable(Book book) {
        return !(!book.isBook() && !book.isTopicDocument() && !book.isBlog() && !book.isVisual());
    }

    public void loadChildren() {
        if (getUser() == null) {
            sendUnauthorized();
            return;
        }

        var book = BookRepository.findBook(getPathSegment(2));
        if (book == null) {
            sendNotFound();
            return;
        }

        // The tree type comes from the type parameter, and path segment 3 equal to
        // show_only_chapters sets the showOnlyChapters flag of the tree component.
        var treeType = DocumentTreeType.get(getParameter("type"));
        var navigatorFactory = NavigatorFactory.getInstance();
        var navigation = navigatorFactory.buildNavigation(book, null, ExportType.WEB);

        var showOnlyChapters = "show_only_chapters".equals(getPathSegment(3));
        var seeAlsoTree = new SeeAlsoTreeComponent(treeType, navigation, book, showOnlyChapters, NameFormatType.HTML);
        // An empty tree is reported through an X-JSON header with leaf_node true, while the body
        // still carries the tree text.
        if (!seeAlsoTree.hasItems()) {
            response.addHeader("X-JSON", new JsonObject("leaf_node", Boolean.TRUE).toString());
        }
        writeText(seeAlsoTree.getText());
    }

    public void getAccessControl() {
        // Anonymous requests get an empty object. The id is tried as chapter, then book, then
        // chapter element, and each kind of match sets its own flags; e.g. an element of a
        // non-article book the user can edit yields viewer and edit but neither preview nor
        // revision.
        var json = new JsonObject();
        var user = getUser();
        if (user != null) {
            var identifier = getPathSegment(2);
            Book book;
            var chapter = Chapter.findChapter(identifier);
            ChapterElement element = null;
            if (chapter == null) {
                book = BookRepository.findBook(identifier);
                if (book == null) {
                    element = ModelDao.findById(ChapterElement.class, identifier);
                    if (element != null) {
                        chapter = element.getChapter();
                        book = chapter.getBook();
                    }
                } else {
                    json.putBoolean("dashboard", true);
                }
            } else {
                book = chapter.getBook();
                json.putBoolean("preview", true);
            }
            if (book != null) {
                json.putBoolean("viewer", true);
                // edit needs a resolved chapter, update needs a book-level id with owner access,
                // and revision needs edit access on anything but an element.
                boolean edit = book.hasEditAccess(user);
                if (chapter != null && edit) {
                    json.putBoolean("edit", true);
                }
                if (chapter == null && book.hasOwnerAccess(user)) {
                    json.putBoolean("update", true);
                }

                // Articles always report preview and edit once their book is resolved, whatever
                // the user's access.
                if (book.isArticle()) {
                    json.putBoolean("preview", true);
                    json.putBoolean("edit", true);
                }
                if (edit && element == null) {
                    json.putBoolean("revision", true);
                }
            } else {
                // Ids that are not documents fall back to library and web page, which grant edit
                // and viewer, then to channel, which grants edit only.
                var library = Library.loadById(identifier);
                if (library != null) {
                    json.putBoolean("edit", true);
                    json.putBoolean("viewer", true);
                } else {
                    var page = WebPage.findPage(identifier);
                    if (page != null) {
                        json.putBoolean("edit", true);
                        json.putBoolean("viewer", true);
                    } else {
                        var channel = ModelDao.findById(Channel.class, identifier);
                        if (channel != null) {
                            json.putBoolean("edit", true);
                        }
                    }
                }
            }
        }
        writeJson(json);
    }
}
