/*
 * Persisted record of an uploaded file kept under the configured upload directory, plus helpers
 * that place new files there and stream stored ones out. New files go into a subfolder named by
 * CalendarDate.currentFolderName(). The path field holds a folder name and a file name relative to
 * the upload directory, and getFile resolves it back to a File. Streaming methods copy the raw
 * file or an ImageScaler thumbnail to the caller's stream. Deleting a record also removes
 * AccessControl rows whose SUBJECT is its id.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.image.ImageScaler;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;
import com.zensario.util.CalendarDate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class Upload extends VersionedModel {

    private static final long serialVersionUID = -3116095293726206102L;

    /**
     * Creates the dated subfolder, with any missing parents, when it does not exist yet.
     */
    public static File getUploadDirectory() {
        File uploadDir = new File(StorageConfig.uploadDir.getDirectory(), CalendarDate.currentFolderName());
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
        return uploadDir;
    }

    /**
     * Keeps only the part after the last '/' or, when there is none, after the last '\', so a
     * client path such as C:\docs\a.png becomes a.png inside the current upload folder. The file
     * itself is not created here.
     */
    public static File setValue(String aName) {
        File base = getUploadDirectory();

        if (aName.lastIndexOf("/") != -1) {
            aName = aName.substring(aName.lastIndexOf("/") + 1);
        } else if (aName.lastIndexOf("\\") != -1) {
            aName = aName.substring(aName.lastIndexOf("\\") + 1);
        }
        return new File(base, aName);
    }

    /**
     * Returns every Upload whose TYPE is STYLE.
     */
    public static List applyCreateHook() {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("TYPE", UploadType.STYLE.toString());
        return EntityDao.findByCondition(Upload.class, condition);
    }

    private String name;
    private UploadType type = UploadType.BOOK;
    private String path;
    private String contentType;
    private long size;
    private String visual;
    private boolean isPublic;

    public Upload() {
    }

    public Upload(String prefix, File source) {
        this(prefix, source, false);
    }

    /**
     * Example: source /up/f1/a.png with prefix "x" gives name "a.png" and path "f1/x". When backup
     * is set, the file at getFile() is copied to upload/<path> under the backup directory, and IO
     * failures are rethrown as RuntimeException.
     */
    public Upload(String prefix, File source, boolean backup) {
        name = source.getName();
        path = source.getParentFile().getName() + "/" + prefix;

        if (backup) {
            File target;
            try {
                target = new File(StorageConfig.backupDir.getDirectory(), "upload/" + getPath());
                FileUtils.copyFile(getFile(), target);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    @Override
    public final void delete() {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("SUBJECT", getId());
        EntityDao.deleteWhere(AccessControl.class, condition);
        super.delete();
    }

    /**
     * The file is deleted only when asked and only when it exists; the record is deleted either
     * way.
     */
    public final void delete(boolean deleteFile) {
        File file = getFile();
        if (deleteFile && file.exists()) {
            file.delete();
        }
        delete();
    }

    public File getFile() {
        return new File(StorageConfig.uploadDir.getDirectory(), path);
    }

    public final void writeTo(OutputStream output) {
        copyStream(output, getFile());
    }

    /**
     * Streams a thumbnail made by ImageScaler instead of the original file.
     */
    public final void writeVisual(OutputStream output) {
        ImageScaler scaler = new ImageScaler();
        File thumbnail = scaler.thumbnail(getFile());
        copyStream(output, thumbnail);
    }

    private void writeFileTo(OutputStream output, String aSuffix) {
        ImageScaler scaler = new ImageScaler();
        File converted = scaler.scaleToSuffix(getFile(), aSuffix);
        copyStream(output, converted);
    }

    /**
     * Copies in 4096-byte chunks and flushes after each one. Only the input stream is closed here,
     * so the caller keeps ownership of output. IO errors become RuntimeException.
     */
    private static void copyStream(OutputStream output, File aFile) {
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(aFile));

            byte[] buffer = new byte[4096];
            int size = 0;
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
                output.flush();
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            AppEnvironment.context.closeQuietly(input);
        }
    }

    public String getName() {
        return name;
    }

    public final void setName(String aValue) {
        name = aValue;
    }

    public UploadType getType() {
        // A null type is replaced by BOOK on read, matching the field's default.
        if (type == null) {
            type = UploadType.BOOK;
        }
        return type;
    }

    public final void setType(UploadType aValue) {
        type = aValue;
    }

    public boolean isStyle() {
        // Reads the field directly, so a null type counts as not STYLE.
        if (type == UploadType.STYLE) {
            return true;
        }
        return false;
    }

    public String getPath() {
        return path;
    }

    private void setPath(String aValue) {
        path = aValue;
    }

    public String getContentType() {
        return contentType;
    }

    public final void setContentType(String aValue) {
        // Empty or null content types are stored as "file/unknown".
        if (StringUtils.isEmpty(aValue)) {
            aValue = "file/unknown";
        }
        contentType = aValue;
    }

    public long getSize() {
        return size;
    }

    public final void setSize(long aValue) {
        size = aValue;
    }

    public String getVisual() {
        return visual;
    }

    public final void setVisual(String aValue) {
        visual = aValue;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public final void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getPublicLink() {
        // The CSS class names the opposite state: to_not_public when the upload is public,
        // to_public otherwise.
        String name = isPublic ? "to_not_public" : "to_public";
        return CssLength.createClassedLabel(getPublicLabel(), name).toString();
    }

    private String getPublicLabel() {
        if (isPublic) {
            return I18n.getText("label.is_public");
        } else {
            return I18n.getText("label.is_not_public");
        }
    }
}
