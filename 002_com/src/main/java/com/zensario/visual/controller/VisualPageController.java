/*
 * Handles the per-page requests of the visual editor, taking the page or book id from path segment
 * 2, with VisualAccessHandler checking role tags. Reading methods allow owner, collaborator and
 * reviewer, content edits allow owner and collaborator, and structural changes allow owner only.
 * Content saves use the page version as an optimistic lock and return the new version in an X-JSON
 * header. The caller's opened tabs per book are kept as a semicolon-joined id list in the
 * VISUAL_PAGES_<bookId> preference.
 */
package com.zensario.visual.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.UserPreference;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.model.ModelDao;
import com.zensario.visual.domain.PageType;
import com.zensario.visual.domain.VisualPage;
import com.zensario.visual.html.VisualItemRenderer;
import com.zensario.visual.html.VisualPageTab;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/visual_page")
public class VisualPageController extends RequestController {

    /**
     * Writes the page as a hand-built JSON object, inserting the stored content and layout content
     * as they are, so both must already be JSON text. The comma before layout is written only
     * after content: with no content but a layout the output is {"layout": L, "layout_opacity":
     * O}, and with neither it is {}. An unknown id writes nothing.
     */
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL, Role.READER}, handler = VisualAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void get() {
        VisualPage visualPage = ModelDao.findById(VisualPage.class, getPathSegment(2));
        if (visualPage != null) {
            response.addHeader("X-JSON", new AttributeMap("version", visualPage.getVersion()).toString());
            response.setContentType("application/json; charset=UTF-8");
            writeText("{");
            String content = visualPage.getContent();
            if (content != null) {
                writeText("\"content\": " + content);
            }
            VisualPage layoutPage = visualPage.getLayout();
            if (layoutPage != null) {
                if (content != null) {
                    writeText(", ");
                }
                writeText("\"layout\": " + layoutPage.getContent());
                writeText(", ");
                writeText("\"layout_opacity\": " + visualPage.getLayoutOpacity());
            }
            writeText("}");
        }
    }

    /**
     * Path segment 3 is the version the client last saw, and a non-numeric value makes
     * Integer.parseInt throw. If the client sends 7 and 7 is stored, parameter d is saved and the
     * new version returned. If 8 is stored, the content stays untouched and the reply is
     * version_conflict plus an HTML message naming the last updater and time.
     */
    @AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void save() {
        VisualPage visualPage = ModelDao.findById(VisualPage.class, getPathSegment(2));
        if (visualPage != null) {
            int version = Integer.parseInt(getPathSegment(3));
            if (visualPage.getVersion() == version) {
                visualPage.setContent(getParameter("d"));
                visualPage.applyCreateHook();
                response.addHeader("X-JSON", new AttributeMap("version", visualPage.getVersion()).toString());
            } else {
                response.addHeader("X-JSON", new AttributeMap("version_conflict", "true").toString());
                HtmlBuilder writer = new HtmlBuilder();
                writer.openTag("div", "class", "conflict_message");
                writer.openTag("span").appendMessageArgs("label.conflict_message", visualPage.getUpdater(), visualPage.getUpdateTime()).openTag("/span");
                writer.openTag("a", "href", "#").appendMessage("label.view").openTag("/a");
                writer.openTag("/div");
                writeDocument(writer);
            }
        }
    }

    /**
     * Stores parameter d without comparing versions, replacing whatever was saved since, then
     * reports the resulting version as save does.
     */
    @AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void override() {
        VisualPage visualPage = ModelDao.findById(VisualPage.class, getPathSegment(2));
        if (visualPage != null) {
            visualPage.setContent(getParameter("d"));
            visualPage.applyCreateHook();
            response.addHeader("X-JSON", new AttributeMap("version", visualPage.getVersion()).toString());
        }
    }

    /**
     * Renders the tab for a page and records it as opened for the caller; a group page is rejected
     * with IllegalArgumentException.
     */
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL, Role.READER}, handler = VisualAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    @NoTransaction
    public void getTab() {
        VisualPage visualPage = VisualPage.findById(getPathSegment(2));
        if (visualPage.isGroup()) {
            throw new IllegalArgumentException("visual_page_group_cannot_be_edited(" + visualPage.getId() + ")");
        }
        UserPreference userPreference = new UserPreference("VISUAL_PAGES_" + visualPage.getBook().getId());
        String openedPageIds = userPreference.getValue();
        // A new id goes to the front of the list. Wrapping both sides in semicolons matches whole
        // ids only: with "p2;p3", opening p1 gives "p1;p2;p3", opening p2 changes nothing, and an
        // id p is not mistaken for p2.
        if (StringUtils.isEmpty(openedPageIds)) {
            userPreference.setValue(visualPage.getId());
        } else if (!(";" + openedPageIds + ";").contains(";" + visualPage.getId() + ";")) {
            userPreference.setValue(visualPage.getId() + ";" + openedPageIds);
        }
        writeComponent(new VisualPageTab(visualPage));
    }

    /**
     * Only removes the page from the caller's opened list; the page itself is kept.
     */
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL, Role.READER}, handler = VisualAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    @NoTransaction
    public void close() {
        VisualPage visualPage = VisualPage.findById(getPathSegment(2));
        if (visualPage != null) {
            removePageFromBook(visualPage, visualPage.getBook());
        }
    }

    /**
     * A GET shows the settings form for a new page in the book from path segment 2. A POST saves
     * the page and returns its rendered item HTML.
     */
    @AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = "owner")
    @NoTransaction
    public void create() {
        String bookId = getPathSegment(2);
        if (isPost()) {
            VisualPage visualPage = new VisualPage();
            visualPage.setTitle(getParameter("page[title]"));
            visualPage.setAttribute("LAYOUT_ID", checkLayoutId(getParameter("page[layout_id]")));
            visualPage.setAttribute("BOOK_ID", bookId);
            // SORT places the page after the existing ones, so a book with three pages gives SORT
            // 4.
            visualPage.setAttribute("SORT", VisualPage.findByBookId(bookId).size() + 1);
            visualPage.setAttributes("background_color", getParameter("page[background_color]"), "layout_opacity", getParameter("page[layout_opacity]"));

            // Template content is copied only when the caller can read the template's book; an
            // unknown or unreadable template leaves the new page without content and raises no
            // error.
            String visualPageId = getParameter("page[template_id]");
            if (StringUtils.isNotBlank(visualPageId)) {
                VisualPage templatePage = VisualPage.findById(visualPageId);
                if (templatePage != null && canReadPage(templatePage)) {
                    visualPage.setContent(templatePage.getContent());
                }
            }
            String parentId = getParameter("page[parent_id]");
            if (StringUtils.isNotBlank(parentId)) {
                visualPage.setAttribute("PARENT_ID", parentId);
            }
            visualPage.applyCreateHook();

            HtmlBuilder writer = new HtmlBuilder();
            new VisualItemRenderer().renderItem(writer, visualPage);
            writeDocument(writer);
        } else {
            request.setAttribute("id", bookId);
            request.setAttribute("page", new VisualPage());
            forward("/visual/visual_page_setting_form.jsp");
        }
    }

    /**
     * A POST updates the title, layout, background colour and opacity, then returns the colour and
     * new version in X-JSON and the title HTML as body. A GET shows the form for the existing
     * page.
     */
    @AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = "owner")
    @NoTransaction
    public void update() {
        if (isPost()) {
            VisualPage visualPage = ModelDao.findById(VisualPage.class, getPathSegment(2));
            visualPage.setTitle(getParameter("page[title]"));
            visualPage.setAttribute("LAYOUT_ID", checkLayoutId(getParameter("page[layout_id]")));
            visualPage.setAttributes("background_color", getParameter("page[background_color]"), "layout_opacity", getParameter("page[layout_opacity]"));
            visualPage.applyCreateHook();

            response.addHeader("X-JSON", new AttributeMap("background_color", visualPage.getBackgroundColor(), "version", visualPage.getVersion()).toString());
            writeText(visualPage.getTitleHtml());
        } else {
            VisualPage visualPage = ModelDao.findById(VisualPage.class, getPathSegment(2));
            request.setAttribute("page", visualPage);
            forward("/visual/visual_page_setting_form.jsp");
        }
    }

    /**
     * The book is fetched before delete so it can still be stamped and used as the preference key
     * for dropping the page from the opened list.
     */
    @AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = "owner")
    @NoTransaction
    public void remove() {
        VisualPage visualPage = ModelDao.findById(VisualPage.class, getPathSegment(2));
        if (visualPage != null) {
            Book book = visualPage.getBook();
            visualPage.delete();
            ModelDao.stampModel(book);
            removePageFromBook(visualPage, book);
        }
    }

    /**
     * A page is readable when it has a book and the caller is owner, collaborator or reviewer of
     * that book.
     */
    private static boolean canReadPage(VisualPage visualPage) {
        Book book = visualPage.getBook();
        return book != null && new BookAccessChecker(book, new String[]{"owner", "collaborator", "reviewer"}).accessible();
    }

    /**
     * Blank ids and ids matching no page pass through unchanged. An existing layout page in a book
     * the caller cannot read throws IllegalArgumentException before the page is saved.
     */
    private static String checkLayoutId(String layoutId) {
        if (StringUtils.isNotBlank(layoutId)) {
            VisualPage layoutPage = VisualPage.findById(layoutId);
            if (layoutPage != null && !canReadPage(layoutPage)) {
                throw new IllegalArgumentException("layout_not_accessible");
            }
        }
        return layoutId;
    }

    // drops the page from the book's list of opened page ids
    private static void removePageFromBook(VisualPage visualPage, Book book) {
        // For example, removing b from "a;b;c" gives "a;c". A missing preference value is left as
        // it is, and an empty result is stored as an empty string.
        UserPreference userPref = new UserPreference("VISUAL_PAGES_" + book.getId());
        String openedPageIds = userPref.getValue();
        if (openedPageIds != null) {
            StringBuilder idList = new StringBuilder();
            for (String id : openedPageIds.split(";")) {
                if (!visualPage.getId().equals(id)) {
                    if (idList.length() > 0) {
                        idList.append(";");
                    }
                    idList.append(id);
                }
            }
            userPref.setValue(idList.toString());
        }
    }

    /**
     * Stores the tab order sent as repeated id parameters and skips unknown pages. The preference
     * key comes from the first page found, and if no page is found nothing is written.
     */
    @AccessControl2(roles = {Role.VISUAL, Role.WRITER, Role.READER}, handler = VisualAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    @NoTransaction
    public void sort() {
        Book book = null;
        StringBuilder openedPageIds = new StringBuilder();
        for (String pageId : request.getParameterValues("id")) {
            VisualPage visualPage = ModelDao.findById(VisualPage.class, pageId);
            if (visualPage != null) {
                if (book == null) {
                    book = visualPage.getBook();
                }
                if (openedPageIds.length() > 0) {
                    openedPageIds.append(";");
                }
                openedPageIds.append(visualPage.getId());
            }
        }
        if (book != null) {
            UserPreference userPref = new UserPreference("VISUAL_PAGES_" + book.getId());
            userPref.setValue(openedPageIds.toString());
        }
    }

    /**
     * A non-blank parent must be a group, or IllegalArgumentException is thrown before anything is
     * saved; a blank parent id is stored as sent.
     */
    @AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = "owner")
    @NoTransaction
    public void move() {
        VisualPage visualPage = VisualPage.findById(getPathSegment(2));
        String parentId = getParameter("parent_id");
        if (StringUtils.isNotBlank(parentId)) {
            VisualPage parentPage = VisualPage.findById(parentId);
            if (!parentPage.isGroup()) {
                throw new IllegalArgumentException("parent_must_be_group");
            }
        }
        visualPage.setAttribute("PARENT_ID", parentId);
        // Structural changes use markVersionUnchanged and then save2, while content edits go
        // through applyCreateHook and report a new version.
        visualPage.markVersionUnchanged();
        visualPage.save2();

        int sort = 0;
        // SORT counts only siblings that exist, so the ids a, unknown, b give a SORT 1 and b SORT
        // 2 with no gap.
        for (String siblingId : request.getParameterValues("sibling")) {
            VisualPage siblingPage = ModelDao.findById(VisualPage.class, siblingId);
            if (siblingPage != null) {
                sort++;
                siblingPage.setAttribute("SORT", sort);
                siblingPage.markVersionUnchanged();
                siblingPage.save2();
            }
        }
    }

    /**
     * A GET shows the group form. A POST saves a GROUP page placed after the book's existing pages
     * and returns its rendered item HTML.
     */
    @AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = "owner")
    @NoTransaction
    public void createGroup() {
        if (isPost()) {
            String bookId = getPathSegment(2);
            VisualPage visualPage = new VisualPage();
            visualPage.setTitle(getParameter("group[title]"));
            visualPage.setType(PageType.GROUP);
            visualPage.setAttribute("BOOK_ID", bookId);
            visualPage.setAttribute("SORT", VisualPage.findByBookId(bookId).size() + 1);
            visualPage.applyCreateHook();

            HtmlBuilder writer = new HtmlBuilder();
            new VisualItemRenderer().renderItem(writer, visualPage);
            writeDocument(writer);
        } else {
            request.setAttribute("group", new VisualPage());
            forward("/visual/visual_group_setting_form.jsp");
        }
    }

    /**
     * A POST renames the group and returns its title HTML; a GET shows the form filled with the
     * existing group.
     */
    @AccessControl2(roles = Role.VISUAL, handler = VisualAccessHandler.class, tags = "owner")
    @NoTransaction
    public void updateGroup() {
        if (isPost()) {
            VisualPage visualPage = VisualPage.findById(getPathSegment(2));
            visualPage.setTitle(getParameter("group[title]"));
            visualPage.applyCreateHook();
            writeText(visualPage.getTitleHtml());
        } else {
            request.setAttribute("group", VisualPage.findById(getPathSegment(2)));
            forward("/visual/visual_group_setting_form.jsp");
        }
    }

}
