/*
 * Builds a tree of ReportNode objects for the documents the current user may see, limited by what
 * the given StatisticsType supports, and renders it as a nested list with a total per entry. Nodes
 * at every depth also go into one map keyed by id, so markChapter and addCount reach any node
 * directly by book id, while render walks the tree from its roots. With project support, the tree
 * follows the project tree, with libraries and web pages as extra groups and unassigned books as
 * roots. Otherwise it is a flat list of books sorted by title. All building happens in the
 * constructor, so marks and counts go in after it and before render.
 */
package com.zensario.analytics.html;

import com.zensario.analytics.domain.StatisticsType;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.library.Library;
import com.zensario.book.page.WebPage;
import com.zensario.html.Html;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentMenuForAnalytics extends Html {
    /**
     * Insertion order sets menu order; project, book, library and page ids share this one key
     * space, together with the fixed _library and _web_page ids.
     */
    private Map<String, ReportNode> nodes = new LinkedHashMap<>();
    private StatisticsType statisticsType;

    public DocumentMenuForAnalytics(StatisticsType statisticsType) {
        this.statisticsType = statisticsType;

        if (statisticsType.supportProject()) {
            if (statisticsType.supportLibrary()) {
                addLibraries();
            }

            if (statisticsType.supportWebPage()) {
                addWebPages();
            }

            Collection<Project> projects = new ProjectTree(RequestContext.getCurrentUser()).getProjectsWithUnassigned(true);
            // The unassigned project gets no node of its own; its books become root nodes after
            // all real projects are added.
            Project unassigned = null;
            for (Project project : projects) {
                if (project.isUnassigned()) {
                    unassigned = project;
                } else {
                    addProject(project, null);
                }
            }
            if (unassigned != null) {
                for (Book book : unassigned.getBooks()) {
                    // These five checks match the ones in addProject; a book is skipped when its
                    // kind is not supported by the statistics type.
                    if (book.isBlog() && !statisticsType.supportBlog()) continue;
                    if (book.isStatic() && !statisticsType.supportStatic()) continue;
                    if (book.isVisual() && !statisticsType.supportVisual()) continue;
                    if (book.isMemo() && !statisticsType.supportMemo()) continue;
                    if (book.isVideo() && !statisticsType.supportVideo()) continue;

                    ReportNode node = new ReportNode(book);
                    nodes.put(book.getId(), node);
                }
            }
        } else {
            // Without project support, excluded document types are filtered in the query rather
            // than by the support flags.
            Condition condition = new Condition();
            condition.addNotEqual("TYPE", DocumentType.VISUAL);
            condition.addNotEqual("TYPE", DocumentType.STATIC);
            condition.addNotEqual("TYPE", DocumentType.BLOG);
            condition.addNotEqual("TYPE", DocumentType.MEMO);

            List<Book> permitted = BookRepository.findBooksForUser(RequestContext.getCurrentUser(), new SortOrder("TITLE"), condition);
            for (Book book : permitted) {
                nodes.put(book.getId(), new ReportNode(book));
            }
        }
    }

    private void addLibraries() {
        // No libraries means no _library group at all.
        List<Library> libraries = ModelDao.findAll(Library.class);
        if (libraries.isEmpty()) return;

        // Libraries are grouped under a Project built in memory with the fixed id _library, and
        // each library becomes a Book of type LIBRARY carrying its id and name, so the tree and
        // getBooks handle them like books.
        Project library = new Project();
        library.setId("_library");
        library.setName(I18n.translateCurrent("label.library"));
        ReportNode libraryNode = new ReportNode(library);
        nodes.put(library.getId(), libraryNode);

        for (Library value : libraries) {
            Book book = new Book();
            book.setId(value.getId());
            book.setTitle(value.getName());
            book.setType(DocumentType.LIBRARY);

            ReportNode child = libraryNode.addChild(book);
            nodes.put(book.getId(), child);
        }
    }

    private void addWebPages() {
        // Only editors get the web page group, and nothing is added when there are no pages.
        if (!RequestContext.getCurrentUser().isEditor()) return;

        List<WebPage> pages = WebPage.getPages();
        if (pages.isEmpty()) return;

        Project webPage = new Project();
        webPage.setId("_web_page");
        webPage.setName(I18n.translateCurrent("label.page"));
        ReportNode pageNode = new ReportNode(webPage);
        nodes.put(webPage.getId(), pageNode);

        for (WebPage p : pages) {
            Book book = new Book();
            book.setId(p.getId());
            book.setTitle(p.getName());
            book.setType(DocumentType.PAGE);

            ReportNode child = pageNode.addChild(book);
            nodes.put(book.getId(), child);
        }
    }

    /**
     * Collects the book of every node that has one, at any depth, in insertion order; this
     * includes the Book objects made for libraries and web pages.
     */
    public List<Book> getBooks() {
        List<Book> books = new ArrayList<>();
        for (ReportNode node : nodes.values()) {
            if (node.book != null) {
                books.add(node.book);
            }
        }
        return books;
    }

    private void addProject(Project project, ReportNode parentNode) {
        // Top-level projects become roots, and child projects are attached to their parent node;
        // either way the node also goes into the flat map.
        ReportNode node = parentNode == null ? new ReportNode(project) : parentNode.addChild(project);
        nodes.put(project.getId(), node);

        // Child projects are added before the project's own books, so sub-projects come first
        // under a parent.
        for (Project child : project.getChildren()) {
            addProject(child, node);
        }

        for (Book book : project.getBooks()) {
            if (book.isBlog() && !statisticsType.supportBlog()) continue;
            if (book.isStatic() && !statisticsType.supportStatic()) continue;
            if (book.isVisual() && !statisticsType.supportVisual()) continue;
            if (book.isMemo() && !statisticsType.supportMemo()) continue;
            if (book.isVideo() && !statisticsType.supportVideo()) continue;
            ReportNode child = node.addChild(book);
            nodes.put(book.getId(), child);
        }
    }

    /**
     * A chapter marks the node of its book, found through its BOOK_ID column; chapters whose book
     * is not in the menu are ignored.
     */
    public final void markChapter(Chapter chapter) {
        if (chapter == null) return;

        ReportNode node = nodes.get(chapter.getColumnValue("BOOK_ID"));
        if (node != null) {
            node.mark();
        }
    }

    /**
     * The count goes to the node with the book's id; a null book or a book not in the menu is
     * ignored.
     */
    public final void addCount(Book book, int count) {
        if (book == null) return;

        ReportNode node = nodes.get(book.getId());
        if (node != null) {
            node.addCount(count);
        }
    }

    @Override
    public final void render(HtmlBuilder body) {
        // The walk starts only from root nodes and addMenuItem recurses into children, so each
        // node is rendered once even though the map holds every node.
        new UIList(UI.PANEL, UI.XX_LARGE, UI.UN_CHECKABLE, UI.POSITIVE, UI.HIDE_CHILD).configure(document_list -> {
            document_list.configureContextMenu(document_menu -> document_menu.addItemChecked("web_viewer", false));
            for (ReportNode node : nodes.values()) {
                if (node.isRoot()) {
                    addMenuItem(document_list, null, node);
                }
            }
        }).render(body);
    }

    private void addMenuItem(UIList menu, UIListItem parentItem, ReportNode node) {
        int total = node.total();
        // A node with a total of zero or less is hidden along with its whole subtree, unless the
        // type shows all documents, so a child is never shown under a hidden parent whatever its
        // own total.
        if (statisticsType.isShowAllDocuments() || total > 0) {
            UIListItem item = parentItem == null ?
                    menu.addItem(node.icon(), node.title(), node.id(), total) :
                    parentItem.addChild(node.icon(), node.title(), node.id(), total);

            if (node.hasChildren()) {
                for (ReportNode child : node.children) {
                    addMenuItem(menu, item, child);
                }
            }
        }
    }
}
