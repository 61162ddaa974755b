package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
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
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.PageList;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;

import java.util.List;

@Route(path = "/editor_link_file")
public class EditorLinkFileController extends BaseController {

    private static final int PAGE_SIZE = 10;

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void sortOwnerFile() {
        User user = getUser();
        user.setPreference("owner_file_page", "1");
        user.setPreference("owner_file_sort_mode", getParameter("sort_mode"));
        user.setPreference("owner_file_sort_column", getParameter("sort_column"));
        listOwnerFile();
    }

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void pageOwnerFile() {
        if (getPathSegment(3) != null) {
            getUser().setPreference("owner_file_page", getPathSegment(3));
        }
        listOwnerFile();
    }

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void listOwnerFile() {
        User user = getUser();
        int page = user.getIntPreference("owner_file_page", 1);
        SortDirection direction = "asc".equals(user.getPreferenceOr("owner_file_sort_mode", "desc")) ? SortDirection.ASC : SortDirection.DESC;
        OrderBy order = new OrderBy(user.getPreferenceOr("owner_file_sort_column", "CREATE_TIME"), direction);
        WhereCondition condition = new WhereCondition();
        condition.equalTo("CREATOR", user.getUserid());
        condition.equalTo("TYPE", "FILE");
        PageList pageList = EntityDao.findPageByConditionSortedSized(Upload.class,
                condition, order, page, PAGE_SIZE);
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

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void sortBookFile() {
        User user = getUser();
        user.setPreference("book_file_page", "1");
        user.setPreference("book_file_sort_mode", getParameter("sort_mode"));
        user.setPreference("book_file_sort_column", getParameter("sort_column"));
        listBookFile();
    }

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void pageBookFile() {
        if (getPathSegment(3) != null) {
            getUser().setPreference("book_file_page", getPathSegment(3));
        }
        listBookFile();
    }

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void listBookFile() {
        User user = getUser();
        int page = user.getIntPreference("book_file_page", 1);
        SortDirection direction = "asc".equals(user.getPreferenceOr("book_file_sort_mode", "desc")) ? SortDirection.ASC : SortDirection.DESC;
        OrderBy order = new OrderBy(user.getPreferenceOr("book_file_sort_column", "CREATE_TIME"), direction);
        WhereCondition condition = new WhereCondition();
        WhereCondition subquery = new WhereCondition();
        subquery.equalTo("ACCESSOR", Chapter.findById(getPathSegment(2)).getAttribute("BOOK_ID"));
        condition.inSubquery("ID", "SUBJECT", "ACCESS_CONTROL", subquery);
        condition.equalTo("TYPE", "FILE");
        PageList pageList = EntityDao.findPageByConditionSortedSized(Upload.class,
                condition, order, page, PAGE_SIZE);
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

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void include() {
        String chapterId = getPathSegment(2);
        String fileId = getPathSegment(3);
        Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class, chapterId);
        if (chapter != null) {
            String bookId = (String) chapter.getAttribute("BOOK_ID");
            WhereCondition condition = new WhereCondition();
            condition.equalTo("TYPE", AccessControlType.BOOK_FILE);
            condition.equalTo("SUBJECT", fileId);
            condition.equalTo("ACCESSOR", bookId);
            int count = EntityDao.countWhere(AccessControl.class, condition);
            if (count == 0) {
                // create file access control
                AccessControl control = new AccessControl();
                control.assign(AccessControlType.BOOK_FILE, fileId, bookId);
                control.save();
            }
        }
    }

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void exclude() {
        String chapterId = getPathSegment(2);
        String fileId = getPathSegment(3);
        Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class, chapterId);
        if (chapter != null) {
            String bookId = (String) chapter.getAttribute("BOOK_ID");
            WhereCondition condition = new WhereCondition();
            condition.equalTo("TYPE", AccessControlType.BOOK_FILE);
            condition.equalTo("SUBJECT", fileId);
            condition.equalTo("ACCESSOR", bookId);
            List<AccessControl> controls = EntityDao.findByCondition(AccessControl.class, condition);
            for (AccessControl c : controls) {
                c.delete();
            }
        }
    }
}
