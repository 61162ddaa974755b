/*
 * Upload is a persisted record of one stored file: its name, a path relative to the upload
 * directory, content type, size, a public flag and a JSON array text in visual. The file sits
 * under SystemSettings.uploadDir at that path, with a copy under the backup directory at "upload/"
 * plus the same path, and getFile, getBackupFile, backup and deleteFiles derive locations from
 * these roots. insert checks that an image decodes before storing the record. deleteFiles removes
 * both copies and each path listed in visual, then the record.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.image.ImageScaler;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;
import com.zensario.util.StreamUtils;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class Upload extends Model {

    private static final long serialVersionUID = -3116095293726206102L;

    private boolean isPublic;

    private String name;

    /**
     * Returns the subdirectory of the upload root named by today's compact date, creating it and
     * any missing parents on first use, so resolveFile puts files in a per-day folder.
     */
    public static File getUploadDirectory() {
        File uploadDir = new File(SystemSettings.uploadDir.getDirectory(), SimpleDate.todayCompact());

        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }

        return uploadDir;
    }

    public static File resolveFile(String path) {
        File dir = getUploadDirectory();

        // Keep only the last path segment
        if (path.lastIndexOf("/") != -1) {
            path = path.substring(path.lastIndexOf("/") + 1);
        }
        if (path.lastIndexOf("\\") != -1) {
            path = path.substring(path.lastIndexOf("\\") + 1);
        }

        File file = new File(dir, path);

        return file;
    }

    public static Upload findById(String uploadId) {
        return ModelDao.findById(Upload.class, uploadId);
    }

    private UploadType type = UploadType.BOOK;
    private String path;
    private String contentType;
    private long size;
    /**
     * JSON array text. applyPreSaveAnnotation appends entries with name, contentType, size, path,
     * creator and createTime, and deleteFiles reads each entry's path.
     */
    private String visual;

    public Upload() {
    }

    /**
     * backup resolves both its source and its target from the path assigned above, so that path
     * must be set before backup runs.
     */
    public Upload(String date, File file, boolean backup) {
        super();
        this.name = file.getName();

        this.path = file.getParentFile().getName() + "/" + date;

        if (backup) {
            this.backup();
        }
    }

    /**
     * Copies the primary file to backupDir/upload/<path>; an IOException is rethrown unchecked.
     */
    public final void backup() {
        try {
            File backupFile = new File(SystemSettings.backupDir.getDirectory(), "upload/" + getPath());
            FileUtils.copyFile(this.getFile(), backupFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only FILE uploads take entries; every other type throws IllegalStateException.
     */
    public final void applyPreSaveAnnotation() {
        if (this.getType() != UploadType.FILE) {
            throw new IllegalStateException();
        }

        JsonArray ja = null;

        // A blank visual starts a fresh array. Otherwise the text must parse to a JSON array,
        // because the result is cast to JsonArray.
        if (StringUtils.isBlank(visual)) {
            ja = new JsonArray();
        } else {
            ja = (JsonArray) new JsonParser(visual).parse();
        }

        // Each call appends one entry built from the current fields plus the last updater and
        // update time, so two calls record the same state twice.
        ja.addObject(t -> {
            t.put("name", name);
            t.put("contentType", contentType);
            t.put("size", size);
            t.put("path", path);
            t.put("creator", this.getUpdater());
            t.put("createTime", this.getUpdateTimeInMillis());
        });

        this.visual = ja.toJson();
    }

    /**
     * Access-control entries that name this upload as subject are removed before the record
     * itself.
     */
    @Override
    public final void delete() {
        AccessControls.deleteBySubject(this);
        
        super.delete();
    }

    /**
     * Deletes the primary and backup files first. For FILE uploads it then deletes each entry's
     * file and backup, resolved against the root directories, and last the record through delete.
     * Each step checks exists, so missing files are skipped.
     */
    public final void deleteFiles(boolean preservable) {
        File file = getFile();

        if (file != null && file.exists()) {
            file.delete();
        }

        File backupFile = getBackupFile();

        if (backupFile != null && backupFile.exists()) {
            backupFile.delete();
        }

        // Remove the files of the entries recorded in visual
        if (this.type == UploadType.FILE && StringUtils.isNotBlank(visual)) {
            JsonArray ja = (JsonArray) new JsonParser(visual).parse();

            ja.forEachObject(t -> {
                String path = t.getString("path");
                File file2 = new File(SystemSettings.uploadDir.getDirectory(), path);

                if (file2.exists()) {
                    file2.delete();
                }

                File backupFile2 = new File(SystemSettings.backupDir.getDirectory(), "upload/" + path);

                if (backupFile2.exists()) {
                    backupFile2.delete();
                }
            });
        }

        this.delete();
    }

    public File getFile() {
        return this.getDecodedFile(false);
    }

    /**
     * With decode false this gives the stored file under the upload root; with decode true it
     * gives the thumbnail that ImageScaler makes from it.
     */
    public final File getDecodedFile(boolean decode) {
        if (decode) {
            return new ImageScaler().thumbnail(this.getFile());
        }

        return new File(SystemSettings.uploadDir.getDirectory(), this.path);
    }

    public File getBackupFile() {
        return new File(SystemSettings.backupDir.getDirectory(), "upload/" + this.getPath());
    }

    public final void writeTo(OutputStream os) {
        copyStream(os, this.getFile());
    }

    public final void writeDecodedTo(OutputStream os) {
        File decodedImage = new ImageScaler().thumbnail(this.getFile());

        copyStream(os, decodedImage);
    }

    /**
     * Copies in 4096-byte chunks and flushes after each one. The input is closed in finally while
     * os stays open, because the caller owns it. An IOException from either stream is rethrown as
     * a RuntimeException.
     */
    private static void copyStream(OutputStream os, File file) {
        BufferedInputStream is = null;

        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[4096];
            int readed = 0;

            while ((readed = is.read(buffer)) != -1) {
                os.write(buffer, 0, readed);
                os.flush();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            StreamUtils.closeAll(is);
        }
    }

    public String getName() {
        return getEscapedName(EscapeMode.FALSE);
    }

    public final String getEscapedName(EscapeMode escapeMode) {
        String html = null;

        if (escapeMode == EscapeMode.TRUE) {
            html = StringEscapeUtils.escapeHtml4(name);
        } else {
            html = name;
        }

        return html;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * A null type is replaced by BOOK and stored, so this never returns null.
     */
    public UploadType getType() {
        if (this.type == null) {
            this.type = UploadType.BOOK;
        }

        return type;
    }

    public final void setType(UploadType type) {
        this.type = type;
    }

    public boolean isStyle() {
        return this.type == UploadType.STYLE;
    }

    public String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Blank or null is stored as "file/unknown", which isImage rejects.
     */
    public final void setContentType(String contentType) {
        if (StringUtils.isBlank(contentType)) {
            contentType = "file/unknown";
        }

        this.contentType = contentType;
    }

    public boolean isImage() {
        return contentType != null && contentType.startsWith("image");
    }

    public long getSize() {
        return size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public String getVisual() {
        return visual;
    }

    public final void setVisual(String visual) {
        this.visual = visual;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * The action is the opposite of the current state, so the link offers the toggle: a public
     * upload gets "to_not_public" next to the is_public label.
     */
    public String getPublicLink() {
        String link = isPublic ? "to_not_public" : "to_public";
        return ActionRecord.link(getPublicLabel(), link).toString();
    }

    private String getPublicLabel() {
        if (isPublic) {
            return I18n.translateCurrent("label.is_public");
        }

        return I18n.translateCurrent("label.is_not_public");
    }

    /**
     * Returns the text after the last dot in lower case: "Report.PDF" gives "pdf", "a.tar.gz"
     * gives "gz", a trailing dot gives "", and a name with no dot gives null.
     */
    public String getExtension() {
        String name = getName();
        int i = name.lastIndexOf(".");

        if (i == -1) {
            return null;
        }

        return name.substring(i + 1).toLowerCase();
    }

    /**
     * Returns false only when the content type contains "svg" or "ico"; it is true otherwise,
     * including when no content type is set.
     */
    public final boolean applyPostSaveAnnotation() {
        if (contentType == null) {
            return true;
        }

        if (contentType.contains("svg") || contentType.contains("ico")) {
            return false;
        }

        return true;
    }

    public final JsonObject incrementVersion() {
        JsonObject b = new JsonObject();
        b.put("id", this.getId());
        b.put("name", this.getName());
        b.put("size", AppUtils.formatSize(getSize()));

        return b;
    }

    /**
     * Reads the stored image's dimensions. If the file can't be read or decoded, the stack trace
     * is printed and the preset {800, 400} is returned.
     */
    public int[] getImageSize() {
        BufferedImage image = null;
        int[] size = { 800, 400 };

        try {
            if ((image = ImageIO.read(getFile())) == null) {
                // A null from ImageIO means no reader accepted the file; throwing here sends that
                // case to the same fallback.
                throw new NullPointerException();
            }

            size[0] = image.getWidth();
            size[1] = image.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (image != null) {
                image.flush();
            }
        }
        return size;
    }

    /**
     * Image uploads must decode before the record is stored; other content types are inserted
     * without checks.
     */
    @Override
    public final void insert() {
        if (this.isImage()) {
            BufferedImage image = null;
            File file = getFile();

            try {
                image = ImageIO.read(file);

                if (image == null) {
                    throw new IllegalStateException("unknown_image_format");
                }

                int width = image.getWidth();
                int height = image.getHeight();

                if (width <= 0 || height <= 0) {
                    throw new IllegalStateException("unknown_image_format");
                }

                super.insert();
            } catch (Exception e) {
                // Any failure, including one from super.insert, deletes the stored file so it is
                // not left without a record, and the cause is rethrown wrapped.
                file.delete();
                throw new RuntimeException(e);
            } finally {
                if (image != null) {
                    image.flush();
                }
            }
        } else {
            super.insert();
        }
    }

    /*
     * The same members under the names that the other part's callers use
     */

    public static File setValue(String name) {
        return resolveFile(name);
    }

    /**
     * @return the uploaded style files
     */
    public static List<Upload> applyCreateHook() {
        Condition condition = new Condition();
        condition.addEqual("TYPE", UploadType.STYLE.toString());
        return ModelDao.findAllWhere(Upload.class, condition);
    }

    public final void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public final void writeVisual(OutputStream os) {
        writeDecodedTo(os);
    }

    public final void setFileName(String name) {
        setName(name);
    }

    public final void setStoredName(String name) {
        setName(name);
    }

    public final JsonObject toJson() {
        return incrementVersion();
    }
}
