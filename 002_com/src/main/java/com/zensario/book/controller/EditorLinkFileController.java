/*
 * Lists files for the editor's file-link dialog. There are two paged, sortable lists of FILE
 * uploads: those the user created, and those linked to the chapter's book through access-control
 * rows. include and exclude add or remove BOOK_FILE rows for a file and that book. Page, sort
 * column and direction live in user preferences, so each sort and page handler only updates
 * preferences and then calls the matching list method, which reads them back.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.ListKind;
import com.zensario.base.web.html.PagePanel;
import com.zensario.base.web.html.SimpleToolPanel;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.EditorLinkFilePanel;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.PageResult;
import com.zensario.model.SortType;
import com.zensario.model.Condition;

import java.util.List;

@Route(path = "/editor_link_file")
public class EditorLinkFileController extends RequestController {

    /**
     * Rows per page in both lists.
     */
    private static final int PAGE_SIZE = 10;

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void sortOwnerFile() {
        User user = getUser();
        // Changing the sort always returns to page 1.
        user.setPreference("owner_file_page", "1");
        // Stored as given. The list treats only "asc" as ascending and anything else as
        // descending.
        user.setPreference("owner_file_sort_mode", getParameter("sort_mode"));
        user.setPreference("owner_file_sort_column", getParameter("sort_column"));
        listOwnerFile();
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void pageOwnerFile() {
        // Path segment 3 is stored as the page. Without it the stored page stays unchanged.
        if (getPathSegment(3) != null) {
            getUser().setPreference("owner_file_page", getPathSegment(3));
        }
        listOwnerFile();
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void listOwnerFile() {
        User user = getUser();
        int page = user.getIntPreference("owner_file_page", 1);
        // With no stored preferences, the list sorts by CREATE_TIME descending.
        SortType direction = "asc".equals(user.getPreferenceOr("owner_file_sort_mode", "desc")) ? SortType.ASC : SortType.DESC;
        SortOrder order = new SortOrder(user.getPreferenceOr("owner_file_sort_column", "CREATE_TIME"), direction);
        Condition condition = new Condition();
        condition.equalTo("CREATOR", user.getUserid());
        condition.equalTo("TYPE", "FILE");
        PageResult pageList = ModelDao.findPageWhere(Upload.class,
                condition, order, page, PAGE_SIZE);
        // An empty page after the first steps back one page and lists again, repeating until a
        // page has rows or page 1 is reached. For example, if page 3 becomes empty, page 2 is
        // shown. Page 1 is shown even when empty.
        if (pageList.size() == 0 && page > 1) {
            user.setIntPreference("owner_file_page", page - 1);
            listOwnerFile();
            return;
        }
        SimpleToolPanel toolPanel = new SimpleToolPanel("change_file_list");
        toolPanel.addTool("to_book_file");
        toolPanel.addTool("to_owner_file", "selected");
        PagePanel pagePanel = new PagePanel(pageList);
        CompositePanel filePanel = new CompositePanel("owner_file_list", toolPanel, pagePanel, new EditorLinkFilePanel(pageList, ListKind.OWNER_LIST));
        String text = filePanel.getText();
        writeText(text);
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void sortBookFile() {
        User user = getUser();
        user.setPreference("book_file_page", "1");
        user.setPreference("book_file_sort_mode", getParameter("sort_mode"));
        user.setPreference("book_file_sort_column", getParameter("sort_column"));
        listBookFile();
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void pageBookFile() {
        if (getPathSegment(3) != null) {
            getUser().setPreference("book_file_page", getPathSegment(3));
        }
        listBookFile();
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void listBookFile() {
        User user = getUser();
        int page = user.getIntPreference("book_file_page", 1);
        SortType direction = "asc".equals(user.getPreferenceOr("book_file_sort_mode", "desc")) ? SortType.ASC : SortType.DESC;
        SortOrder order = new SortOrder(user.getPreferenceOr("book_file_sort_column", "CREATE_TIME"), direction);
        Condition condition = new Condition();
        Condition subquery = new Condition();
        // Selects uploads whose ID appears as SUBJECT in ACCESS_CONTROL rows whose ACCESSOR is the
        // book of the chapter in path segment 2.
        subquery.equalTo("ACCESSOR", Chapter.findById(getPathSegment(2)).getAttribute("BOOK_ID"));
        condition.inSubquery("ID", "SUBJECT", "ACCESS_CONTROL", subquery);
        condition.equalTo("TYPE", "FILE");
        PageResult pageList = ModelDao.findPageWhere(Upload.class,
                condition, order, page, PAGE_SIZE);
        // Same step-back rule as the owner list, using the book_file_page preference.
        if (pageList.size() == 0 && page > 1) {
            user.setIntPreference("book_file_page", page - 1);
            listBookFile();
            return;
        }
        SimpleToolPanel toolPanel = new SimpleToolPanel("change_file_list");
        toolPanel.addTool("to_book_file", "selected");
        toolPanel.addTool("to_owner_file");
        PagePanel pagePanel = new PagePanel(pageList);
        CompositePanel filePanel = new CompositePanel("book_file_list", toolPanel, pagePanel, new EditorLinkFilePanel(pageList, ListKind.BOOK_LIST));
        String text = filePanel.getText();
        writeText(text);
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void include() {
        String chapterId = getPathSegment(2);
        String fileId = getPathSegment(3);
        Chapter chapter = ModelDao.findById(Chapter.class, chapterId);
        if (chapter != null) {
            String bookId = (String) chapter.getAttribute("BOOK_ID");
            Condition condition = new Condition();
            condition.equalTo("TYPE", AccessControlType.BOOK_FILE);
            condition.equalTo("SUBJECT", fileId);
            condition.equalTo("ACCESSOR", bookId);
            int count = ModelDao.countWhere(AccessControl.class, condition);
            Condition ownerCondition = new Condition();
            ownerCondition.equalTo("ID", fileId);
            ownerCondition.equalTo("CREATOR", getUser().getUserid());
            if (count == 0 && ModelDao.countWhere(Upload.class, ownerCondition) > 0) {
                // create file access control
                AccessControl control = new AccessControl();
                control.assign(AccessControlType.BOOK_FILE, fileId, bookId);
                control.save();
            }
        }
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void exclude() {
        String chapterId = getPathSegment(2);
        String fileId = getPathSegment(3);
        Chapter chapter = ModelDao.findById(Chapter.class, chapterId);
        if (chapter != null) {
            String bookId = (String) chapter.getAttribute("BOOK_ID");
            Condition condition = new Condition();
            condition.equalTo("TYPE", AccessControlType.BOOK_FILE);
            condition.equalTo("SUBJECT", fileId);
            condition.equalTo("ACCESSOR", bookId);
            List<AccessControl> controls = ModelDao.findAllWhere(AccessControl.class, condition);
            for (AccessControl c : controls) {
                c.delete();
            }
        }
    }
}
