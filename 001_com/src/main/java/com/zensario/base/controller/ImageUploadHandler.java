/*
 * Stores one uploaded image under a fixed name next to the path resolved from the client's file
 * name, then records it by calling insert on a new Upload.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileCallback;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

final class ImageUploadHandler implements FileCallback {

  private ImageController controller;

  private String fileName;

  ImageUploadHandler(ImageController controller, String file) {
    this.controller = controller;
    this.fileName = file;
  }

  @Override public final void onFile(FileItem file, String field) throws Exception {
    File templateDir = Upload.resolveFile(file.getName());
    // Writes into the parent of the resolved path, using the name given at construction rather
    // than the uploaded name.
    file.write(new File(templateDir.getParentFile(), fileName));
    Upload upload = new Upload(fileName, templateDir, true);
    upload.setId(fileName);
    upload.setType(controller.getUploadType());
    upload.setSize(file.getSize());
    upload.setContentType(file.getContentType());
    upload.insert();
  }
}
