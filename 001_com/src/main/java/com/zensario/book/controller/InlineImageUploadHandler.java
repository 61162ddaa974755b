/*
 * Writes an uploaded inline image under a file name chosen by the caller, in the parent directory
 * of the path resolved from the client's file name, and saves a matching Upload record. The
 * content is not decoded or checked.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileCallback;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

final class InlineImageUploadHandler implements FileCallback {
    
    private String fileName;
    
    InlineImageUploadHandler(final EditorInlineImageController controller, final String fileName) {
        this.fileName = fileName;
    }
    
    @Override
    public final void onFile(final FileItem item, final String fieldName) {
        File dir = Upload.resolveFile(item.getName());
        File upload = new File(dir.getParentFile(), fileName);
        item.write(upload);
        Upload image = new Upload(fileName, dir, true);
        image.setStoredName(fileName);
        image.setSize(item.getSize());
        image.setContentType(item.getContentType());
        image.save();
    }
    
}
