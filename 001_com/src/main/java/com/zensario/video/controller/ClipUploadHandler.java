/*
 * Stores an uploaded video file for one clip under the file name taken from the URL. It refuses
 * names whose canonical path would leave the upload directory, writes the file, and records it as
 * a new Upload. When the clip already had a file, that file's options entry, the file itself and
 * the clip's poster are removed before the clip points at the new upload.
 */
package com.zensario.video.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.json.JsonObject;
import com.zensario.video.domain.Clip;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.apache.commons.fileupload.FileItem;

/**
 * Keeps the target file name and the clip for the single callback. The controller argument is
 * accepted but not stored.
 */
final class ClipUploadHandler implements FileCallback {
    private String fileName;
    private Clip clip;

    ClipUploadHandler(ClipController controller, String fileName, Clip clip) {
        this.fileName = fileName;
        this.clip = clip;
    }

    @Override
    public final void onFile(FileItem item, String targetName) throws Exception {
        File file = Upload.resolveFile(item.getName());
        File target = new File(file.getParentFile(), fileName);
        // Canonical paths resolve "..". For example, a name of "../x.mp4" resolves above the base
        // and is rejected, and "." resolves to the base itself, which is rejected too.
        Path base = file.getParentFile().getCanonicalFile().toPath();
        Path resolved = target.getCanonicalFile().toPath();
        if (!resolved.startsWith(base) || resolved.equals(base)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // The file is written to disk before the Upload row is inserted. If the write throws, no
        // database record is made.
        item.write(target);
        Upload upload;
        {
            upload = new Upload(fileName, file, false);
            upload.setFileName(fileName);
            upload.setSize(item.getSize());
            upload.setContentType(item.getContentType());
            upload.insert();
        }
        Upload old;
        // Replacing an existing file removes the options key "upload_<old id>" and deletes the old
        // files. It also drops the poster, which belonged to the old video.
        if ((old = clip.getClipFile()) != null) {
            JsonObject json = clip.getOptions();
            json.removeKey(String.format("upload_%s", old.getId()));
            clip.setAttribute("JSON", json.toJson());
            old.deleteFiles(true);
            if ((old = clip.getPoster()) != null) {
                clip.setAttribute("POSTER_ID", null);
                old.deleteFiles(true);
            }
        }
        clip.setAttribute("UPLOAD_ID", upload.getId());
        clip.save();
    }
}
