/*
 * Writes an uploaded inline image under a file name fixed at construction, in the directory
 * resolved from the client's file name. It then creates an Upload record that uses that name as
 * its id, with the size and content type taken from the item.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileCallback;

import java.io.File;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItem;

final class InlineImageUploadHandler implements FileCallback {

    InlineImageUploadHandler(EditorInlineImageController controller, String fileName) {
        this.fileName = fileName;
    }

    /**
     * Write errors are rethrown unchecked through SneakyThrows, before any Upload record is
     * created.
     */
    @Override
    @SneakyThrows
    public final void onFile(FileItem fileItem, String file) {
        File absolutePath = Upload.resolveFile(fileItem.getName());
        File targetFile = new File(absolutePath.getParentFile(), fileName);
        fileItem.write(targetFile);
        Upload upload = new Upload(fileName, absolutePath, true);
        upload.setId(fileName);
        upload.setSize(fileItem.getSize());
        upload.setContentType(fileItem.getContentType());
        upload.create();
    }

    private EditorInlineImageController controller;
    private String fileName;
}
