/*
 * Admin file manager for uploads of type FILE. It renders a paged, sortable table, publishes or
 * hides files, serves downloads, deletes files and accepts new uploads. The page number, sort
 * column and sort direction are stored as user preferences (file_page, file_sort_column,
 * file_sort_mode). page and sort update those preferences and then rebuild the same panel that
 * load forwards to the JSP. Management actions go through canManage, which allows admins and the
 * uploader. Downloads go through canAccess, which also lets anyone fetch a public file.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.UploadType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.util.AppUtils;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.PageResult;
import com.zensario.model.SortType;
import com.zensario.model.Condition;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

@Route(path = "/file")
public class FileController extends RequestController {

    private Logger logger = Logger.getLogger(FileController.class.getName());

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {
        request.setAttribute("file_list", buildFilePanel());
        forward("/server/file.jsp");
    }

    /**
     * 翻页操作
     */
    @AccessControl2(roles = Role.ADMIN)
    public void page() {
        // Without a page segment the stored page is reused, so the request re-renders the current
        // page.
        if (getPathSegment(2) != null) {
            getUser().setPreference("file_page", getPathSegment(2));
        }

        writeText(buildFilePanel().getText());
    }

    @AccessControl2(roles = Role.ADMIN)
    public void sort() {
        User user = getUser();

        // Any new sort restarts at page 1, so the user sees the first rows of the new order.
        user.setPreference("file_page", "1");
        user.setPreference("file_sort_mode", getParameter("sort_mode"));
        user.setPreference("file_sort_column", getParameter("sort_column"));

        writeText(buildFilePanel().getText());
    }

    private CompositePanel buildFilePanel() {
        User user = getUser();
        TableRenderer table;
        int page = user.getIntPreference("file_page", 1);
        // Any value other than exactly "asc" sorts descending. With no preferences set, the result
        // is newest first by CREATE_TIME.
        SortType direction = "asc".equals(user.getPreferenceOr("file_sort_mode", "desc")) ? SortType.ASC : SortType.DESC;
        SortOrder sort = new SortOrder(
                user.getPreferenceOr("file_sort_column", "CREATE_TIME"),
                direction);
        Condition where = new Condition();
        PageResult pageList;

        where.equalTo("TYPE", "FILE");

        // Fetches only the requested page of FILE uploads. The same PageResult supplies both the
        // table rows and the pager.
        pageList = ModelDao.findPageWhere(Upload.class, where, sort, page);

        table = buildFileTable(pageList, true);

        /**
         * 翻页组件
         */
        PagePanel pagePanel = new PagePanel(pageList);

        return new CompositePanel(table, pagePanel);
    }

    private TableRenderer buildFileTable(List uploadList, boolean withAction) {
        TableRenderer table;

        table = new TableRenderer(false);

        User user = getUser();
        Iterator iterator;
        Upload upload;

        /**
         * 排序
         */
        table.setHighlight(user.getPreferenceOr("file_sort_column", "CREATE_TIME"),
                user.getPreferenceOr("file_sort_mode", "desc"));

        // Seven columns, where the third argument names the database column used for sorting. The
        // last, unlabeled column holds the action links, and the cells added for each row must
        // follow this order.
        table.writeHeaders(new TableColumn[] {
                new TableColumn("label.name", null, "NAME"),
                new TableColumn("label.type", null, "TYPE"),
                new TableColumn("label.size", "100px", "SIZE"),
                new TableColumn("label.is_public", "100px", "IS_PUBLIC"),
                new TableColumn("label.uploader", "100px", "CREATOR"),
                new TableColumn("label.recent_update_time", "150px", "CREATE_TIME"),
                new TableColumn("", "130px")
        });

        /**
         * 文件列表
         */
        for (iterator = uploadList.iterator(); iterator.hasNext();) {
            upload = (Upload) iterator.next();

            /**
             * 设置行ID
             */
            table.setRowId(upload.getId());

            // Starts each row with the file name. The row id set just before is attached to this
            // row.
            table.addCellOpeningRow(upload.getName(), true);
            table.addCell(upload.getContentType().toString());
            // Shows the byte size formatted as kilobytes, with the right-aligned number style.
            table.addStyledCell(AppUtils.formatKilobytes(upload.getSize()), "number");
            table.addCellOpeningRow(upload.getPublicLink(), false);
            table.addCell(upload.getCreator());
            table.addDateCell(upload.getCreateTimeInMillis());

            // Every row offers the same two actions, download and remove, whatever the current
            // user may do with that file.
            table.addActionLinks(new String[] { "download", "remove" });
        }

        return table;
    }

    @AccessControl2(roles = Role.ADMIN)
    public void toPublic() {
        // A null upload fails canManage, so nothing is saved, written or logged.
        Upload upload = ModelDao.findById(Upload.class, getPathSegment(2));

        if (canManage(upload)) {
            upload.setPublic(true);
            upload.save2();
            // The response body is the public link, for the client to show.
            writeText(upload.getPublicLink());

            logger.info(new StringBuilder("file(").
                    append(upload.getId()).
                    append(" ").
                    append(upload.getName()).
                    append(")_published_by_").
                    append(getUser().getUserid()).toString());
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void toNotPublic() {
        Upload upload = ModelDao.findById(Upload.class, getPathSegment(2));

        if (canManage(upload)) {
            upload.setPublic(false);
            upload.save2();
            // The link is written even after hiding, so the client receives whatever getPublicLink
            // returns for a file that is not public.
            writeText(upload.getPublicLink());

            logger.info(new StringBuilder("file(").
                    append(upload.getId()).
                    append(" ").
                    append(upload.getName()).
                    append(")_unpublished_by_").
                    append(getUser().getUserid()).toString());
        }
    }

    public void download() throws IOException {
        Upload upload = ModelDao.findById(Upload.class, getPathSegment(2));

        if (canAccess(upload)) {
            // The content type and size come from the stored record, not from the file on disk.
            downloadFileWithType(upload.getName(), upload.getFile(), upload.getContentType(), Long.valueOf(upload.getSize()));
        } else {
            // A forbidden file and a missing one both get 404, so the two cases look the same to
            // the caller.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    /**
     * 检查是否就行下载
     */
    private boolean canAccess(Upload upload) {
        if (upload == null) {
            return false;
        }

        // Only FILE uploads can be downloaded here, even when an upload of another type is public.
        if (UploadType.FILE != upload.getType()) {
            return false;
        }

        // Public files are checked before ownership, so downloading them needs no logged-in user.
        if (upload.isPublic()) {
            return true;
        }

        return canManage(upload);
    }

    @AccessControl2(roles = { Role.ADMIN, Role.WRITER })
    public void remove() {
        Upload upload = ModelDao.findById(Upload.class, getPathSegment(2));

        if (canManage(upload)) {
            // Removes the stored file first, then the database record. The log line afterwards
            // only reads fields already loaded in memory.
            upload.getFile().delete();
            upload.delete();

            logger.info(new StringBuilder("file(").
                    append(upload.getId()).
                    append(" ").
                    append(upload.getName()).
                    append(")_removed_by_").
                    append(getUser().getUserid()).toString());
        }
    }

    /**
     * 判断是否可以管理
     */
    private boolean canManage(Upload upload) {
        User user = getUser();

        // Rejects a missing user or upload, so callers do not have to check for null first.
        if (null == user || null == upload) {
            return false;
        }

        if (user.isAdmin()) {
            return true;
        }

        // Non-admins may manage only uploads whose creator equals their user id.
        if (user.getUserid().equals(upload.getCreator())) {
            return true;
        }

        return false;
    }

    /**
     * 文件上传
     */
    @AccessControl2(roles = { Role.ADMIN, Role.WRITER })
    public void upload() {
        // The path segment is the key for this upload. monitorProgress later passes the same
        // segment to reportProgress.
        new FileUploader(getPathSegment(2), request).start(new FileUploadHandler(this));
    }

    @AccessControl2(roles = Role.ADMIN)
    public void monitorProgress() {
        // Reports progress for the upload that upload() started with the same path segment.
        FileUploader.reportProgress(getPathSegment(2), response);
    }

}
