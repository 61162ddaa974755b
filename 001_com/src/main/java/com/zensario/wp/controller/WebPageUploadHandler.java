/*
 * Stores one uploaded image asset. The file is written into the folder of the path that Upload
 * resolves for it, but named by the handler's key. An Upload record is inserted, then an
 * IMAGE_ASSET web page that points at it.
 */
package com.zensario.wp.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.fileupload.FileItem;

final class WebPageUploadHandler implements FileCallback {

  private String assetKey;

  WebPageUploadHandler(WebPageImageAssetController controller, String key) {
    assetKey = key;
  }

  @Override
  public final void onFile(FileItem fileItem, String uploadName) throws Exception {
    File uploadPath = Upload.resolveFile(fileItem.getName());
    String storeName = assetKey;
    File targetFile = new File(uploadPath.getParentFile(), storeName);

    // Rejects keys that normalize outside the folder or onto it. With folder /data/up, the key
    // ../x gives /data/x and the key . gives /data/up, so both are refused.
    if (!isInsideFolder(targetFile, uploadPath.getParentFile())) {
      throw new IllegalArgumentException("invalid asset name: " + storeName);
    }

    fileItem.write(targetFile);

    Upload upload = new Upload(storeName, uploadPath, true);
    upload.setType(UploadType.WEB_PAGE);
    upload.setSize(fileItem.getSize());
    upload.setContentType(fileItem.getContentType());
    upload.insert();

    WebPage webPage = new WebPage();
    webPage.setId(assetKey);
    webPage.setName(upload.getName());
    webPage.setType(WebPageType.IMAGE_ASSET);
    // The page keeps the upload id as its content and uses the key as its own id.
    webPage.setContent(upload.getId());
    webPage.insert();
  }

  private static boolean isInsideFolder(File file, File folder) {
    // A null folder falls back to the working directory. Path.startsWith compares whole name
    // elements, so /data/upload does not count as inside /data/up.
    Path base = (folder == null ? new File("") : folder).toPath().toAbsolutePath().normalize();
    Path path = file.toPath().toAbsolutePath().normalize();
    return path.startsWith(base) && !path.equals(base);
  }
}
