/*
 * Manages image assets, which are stored as IMAGE_ASSET web pages that point at an Upload. load
 * lists them, and upload streams files in through FileUploader while WebPageUploadHandler creates
 * the records. monitorProgress reports the progress of that upload, thumbnail streams the stored
 * bytes, and remove deletes the files and then the page.
 */
package com.zensario.wp.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIPanel;
import com.zensario.model.ModelDao;
import com.zensario.wp.html.UIImageAsset;

import java.io.IOException;

@Route(path = "/web_page_image_asset")
public class WebPageImageAssetController extends RequestController {
  @Override
  @AccessControl2(roles = Role.EDITOR)
  public void load() {
    write(new UIApplicationHeader("label.image").configure((x) -> x.addLinkPlain("upload", new UI[] { UI.UPLOAD })));

    write(new UIPanel("image_assets").configure((x) -> {
      for (WebPage webPage : ModelDao.findAllWhere(WebPage.class, (y) -> y.addEqual("TYPE", WebPageType.IMAGE_ASSET))) {
        x.addComponent(new UIImageAsset(webPage));
      }
    }));
  }

  @AccessControl2(roles = Role.EDITOR)
  @NoTransaction
  public void upload() {
    // Segment 2 is the progress key that monitorProgress reads. It is also the key the handler
    // uses as both the stored file name and the new page id.
    String fragmentId = getPathSegment(2);
    new FileUploader(fragmentId, request).handleFiles(new WebPageUploadHandler(this, fragmentId));
  }

  public void getItem() {
    // Renders a single asset item for the page id in segment 2.
    write(new UIImageAsset(ModelDao.findById(WebPage.class, getPathSegment(2))));
  }

  public void monitorProgress() {
    String fragmentId = getPathSegment(2);

    FileUploader.writeProgress(fragmentId, response);
  }

  public void thumbnail() throws IOException {
    WebPage webPage;

    if ((webPage = WebPage.findById(getPathSegment(2))) == null) {
      sendNotFound();
      return;
    }

    // the page's html holds the id of its stored upload
    Upload upload = ModelDao.findById(Upload.class, webPage.getHtml());
    if (upload == null) {
      sendNotFound();
      return;
    }
    response.setContentType(upload.getContentType());
    // The content type is set first because the decoded bytes are then streamed straight into the
    // response body.
    upload.writeDecodedTo(response.getOutputStream());
  }

  @AccessControl2(roles = Role.EDITOR)
  @NoTransaction
  public void remove() {
    // Only POST deletes. Any other method gets a 400.
    if (!isPost()) {
      sendBadRequest();
      return;
    }

    WebPage webPage;

    if ((webPage = WebPage.findById(getPathSegment(2))) == null) {
      sendNotFound();
      return;
    }

    Upload upload;

    // Stored files are removed before the page. A page whose upload record is gone is still
    // deleted.
    if ((upload = ModelDao.findById(Upload.class, webPage.getHtml())) != null) {
      upload.deleteFiles(true);
    }

    webPage.delete();
  }
}
