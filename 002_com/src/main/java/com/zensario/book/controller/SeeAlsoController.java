/*
 * Manages "see also" entries, which are SeeAlso records whose CHAPTER_ID attribute names their
 * holder and whose SORT attribute gives a position counted from 1. The editor actions get, add,
 * remove and sort work on the chapter in segment 2, and after add, remove and sort the chapter's
 * removeLinkedElements is called when the chapter exists. The document-list actions render items
 * through SeeAlsoItemRenderer, groups are SeeAlso records of type GROUP, and move places an item
 * under a group through PARENT_ID. updateGroup and move check permission themselves through
 * canEditHolder. label lists the other documents that carry a label.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.SeeAlso;
import com.zensario.book.domain.SeeAlsoType;
import com.zensario.book.html.SeeAlsoItemRenderer;
import com.zensario.book.html.SeeAlsoOverlay;
import com.zensario.book.html.SeeAlsoPanel;
import com.zensario.book.html.UIDocuments;
import com.zensario.model.ModelDao;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.util.AppUtils;
import com.zensario.visual.html.GroupListPanel;
import com.zensario.visual.html.VisualPageTree;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/see_also")
public class SeeAlsoController extends RequestController {

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
    public void get() {
        // The panel is built for the chapter id in path segment 2.
        SeeAlsoPanel panel = new SeeAlsoPanel(getPathSegment(2), true);
        request.setAttribute("see_also_panel", panel);
        forward("/book/editor_task_see_also.jsp");
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
    @NoTransaction
    public void add() {
        String id = getPathSegment(2);
        SeeAlso alsoitem = new SeeAlso();
        alsoitem.setAttribute("CHAPTER_ID", id);
        // A see_also_type of "book" makes a BOOK item with the reference as its link. Any other
        // value makes a WEB item with a title and a link.
        if ("book".equals(getParameter("see_also_type"))) {
            alsoitem.setType(SeeAlsoType.BOOK);
            alsoitem.setLink(getParameter("reference"));
        } else {
            alsoitem.setType(SeeAlsoType.WEB);
            alsoitem.setTitle(getParameter("title"));
            alsoitem.setLink(getParameter("link"));
        }
        // Only a valid item is saved. The panel is written either way, so the client receives the
        // current list. Example: a chapter with 3 items gives the new one a SORT of 4.
        if (alsoitem.isValid()) {
            int sort = SeeAlso.listByChapterId(id).size();
            alsoitem.setAttribute("SORT", sort + 1);
            alsoitem.save2();
        }
        SeeAlsoPanel panel = new SeeAlsoPanel(id, true);
        writeText(panel.getText());
        Chapter chapter = Chapter.findById(id);
        if (chapter != null) {
            chapter.removeLinkedElements();
        }
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
    @NoTransaction
    public void remove() {
        // The item id is taken from segment 3, or from segment 2 when segment 3 is empty. A found
        // item whose CHAPTER_ID differs from segment 2 gets a not-found response, while a missing
        // item still goes to deleteById.
        String id = getPathSegment(3);
        if (StringUtils.isEmpty(id)) {
            id = getPathSegment(2);
        }
        SeeAlso alsoitem = SeeAlso.findById(id);
        if (alsoitem != null && !getPathSegment(2).equals(alsoitem.getAttribute("CHAPTER_ID"))) {
            sendNotFound();
            return;
        }
        ModelDao.deleteById(SeeAlso.class, id);
        Chapter chapter = Chapter.findById(getPathSegment(2));
        if (chapter != null) {
            chapter.removeLinkedElements();
        }
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
    @NoTransaction
    public void sort() {
        SeeAlso alsoitem = null;
        int sortIndex = 0;
        // The value parameters give item ids in their new order, and SORT is renumbered from 1.
        // Example: values x, y, z give x=1, y=2 and z=3.
        String keys[] = getParameterValues("value");
        String sortedKeys[] = keys;
        int count = sortedKeys.length;
        for (int row = 0; row < count; ) {
            String key = sortedKeys[row];
            alsoitem = ModelDao.findById(SeeAlso.class, key);
            alsoitem.setAttribute("SORT", ++sortIndex);
            alsoitem.save2();
            row++;
        }

        Chapter chapter = Chapter.findById(getPathSegment(2));
        if (chapter != null) {
            chapter.removeLinkedElements();
        }
    }

    public void getOverlay() {
        // Writes the overlay for the id in segment 2. create also serves this on GET.
        SeeAlsoOverlay overlay = new SeeAlsoOverlay(getPathSegment(2));
        writeText(overlay.getText());
    }

    @AccessControl3(handler = ViewerAccessHandler.class)
    public void loadRelatedDocuments() {
        String bookId = getPathSegment(2);
        Book book = BookUtils.findBook(bookId);
        VisualPageTree tree = new VisualPageTree();
        List<SeeAlso> items = SeeAlso.listByChapterId(getPathSegment(2));
        for (SeeAlso item : items) {
            tree.addRoot(item);
        }
        for (SeeAlso item : items) {
            tree.addChild(item);
        }
        SeeAlsoItemRenderer renderer = new SeeAlsoItemRenderer();
        // Items are editable only when the user passes the BOOK_OWNER check on the book.
        boolean editable = (new BookAccessChecker(book, AccessControlType.BOOK_OWNER)).accessible();
        GroupListPanel panel = new GroupListPanel(renderer, editable);
        panel.setCreateItemLabel("label.add_doc");

        panel.setTree(tree);
        writeComponent(panel);
    }

    @AccessControl2(roles = Role.WRITER, handler = ViewerAccessHandler.class)
    @NoTransaction
    public void create() {
        if (isPost()) {
            String cid = getPathSegment(2);
            SeeAlso alsoitem = new SeeAlso();
            alsoitem.setAttribute("CHAPTER_ID", cid);
            // A non-blank document parameter makes a BOOK item. Otherwise the item is a WEB item
            // built from title and url. SORT is set to the item count plus one.
            String document = getParameter("document");
            if (StringUtils.isNotBlank(document)) {
                alsoitem.setType(SeeAlsoType.BOOK);
                alsoitem.setLink(document);
            } else {
                alsoitem.setType(SeeAlsoType.WEB);
                alsoitem.setTitle(getParameter("title"));
                alsoitem.setLink(getParameter("url"));
            }
            int sort = SeeAlso.listByChapterId(cid).size();
            alsoitem.setAttribute("SORT", sort + 1);
            alsoitem.save2();

            // The response is the rendered HTML of the new item only, not the whole list.
            HtmlBuilder writer = new HtmlBuilder();
            SeeAlsoItemRenderer renderer = new SeeAlsoItemRenderer();
            renderer.renderItem(writer, alsoitem);
            writeDocument(writer);
        } else {
            getOverlay();
        }
    }

    @AccessControl2(roles = Role.WRITER, handler = ViewerAccessHandler.class)
    @NoTransaction
    public void createGroup() {
        if (isPost()) {
            String cid = getPathSegment(2);
            SeeAlso alsoitem = new SeeAlso();
            alsoitem.setTitle(getParameter("group[title]"));
            alsoitem.setType(SeeAlsoType.GROUP);
            alsoitem.setAttribute("CHAPTER_ID", cid);
            int sort = SeeAlso.listByChapterId(cid).size();
            alsoitem.setAttribute("SORT", sort + 1);
            alsoitem.save2();

            HtmlBuilder writer = new HtmlBuilder();
            SeeAlsoItemRenderer renderer = new SeeAlsoItemRenderer();
            renderer.renderItem(writer, alsoitem);
            writeDocument(writer);
        } else {
            // On GET, an empty group is passed to the form, so the same JSP serves both create and
            // edit.
            SeeAlso group = new SeeAlso();
            request.setAttribute("group", group);
            forward("/book/see_also_group_form.jsp");
        }
    }

    @NoTransaction
    public void updateGroup() {
        if (isPost()) {
            SeeAlso alsoitem = SeeAlso.findById(getPathSegment(2));
            if (!canEditHolder(alsoitem)) {
                sendUnauthorized();
                return;
            }
            alsoitem.setTitle(getParameter("group[title]"));
            alsoitem.save2();
            // Returns the item's label escaped into HTML lines so the client can replace the shown
            // title.
            writeText(AppUtils.escapeHtmlToLines(alsoitem.getLabel()));
        } else {
            SeeAlso group = SeeAlso.findById(getPathSegment(2));
            request.setAttribute("group", group);
            forward("/book/see_also_group_form.jsp");
        }
    }

    @NoTransaction
    public void move() {
        SeeAlso group = null;
        SeeAlso alsoitem = SeeAlso.findById(getPathSegment(2));
        if (!canEditHolder(alsoitem)) {
            sendUnauthorized();
            return;
        }
        String gid = null;
        // A blank parent_id skips the group check, and its value is stored as PARENT_ID as it
        // stands. A parent that is not a group throws before anything is saved.
        if (StringUtils.isNotBlank(gid = getParameter("parent_id"))) {
            group = SeeAlso.findById(gid);
            if (!group.isGroup()) {
                throw new IllegalArgumentException("parent_must_be_group");
            }
        }
        alsoitem.setAttribute("PARENT_ID", gid);
        alsoitem.save2();
        int sort = 0;
        // The sibling ids are renumbered from 1 in the order given, and unknown ids are skipped
        // without taking a number. Example: siblings a, (unknown), b give a=1 and b=2.
        String keys[] = request.getParameterValues("sibling");
        String siblingKeys[] = keys;
        int count = siblingKeys.length;
        for (int row = 0; row < count; row++) {
            String key = siblingKeys[row];
            SeeAlso sibling = SeeAlso.findById(key);
            if (sibling != null) {
                sibling.setAttribute("SORT", ++sort);
                sibling.save2();
            }
        }
    }

    /**
     * Whether the user may edit what holds the related document: its CHAPTER_ID is a chapter, which
     * the editor's check takes, or a book, of which the user must be owner or collaborator.
     */
    private static boolean canEditHolder(SeeAlso alsoitem) {
        String cid = alsoitem.getStringAttribute("CHAPTER_ID");
        return EditorAccessHandler.canEdit(cid, null) || new BookAccessChecker(BookUtils.findBook(cid), "owner", "collaborator").accessible();
    }

    /** The documents that carry the label in segment 4, except the one in segment 3 (001's action). */
    @AccessControl3(handler = ViewerAccessHandler.class)
    public void label() {
        String reference = getPathSegment(3);
        // Example: targets {d1, d2} with reference d1 give {d2}.
        Set<String> targets = LabelRegistry.getInstance().getTargetsForLabel(getPathSegment(4));
        write(new UIDocuments(targets.stream().filter(target -> !target.equals(reference)).collect(Collectors.toSet())));
    }
}
