/*
 * Serves a page's image asset for path segment 1, with a 404 when either the page or its asset is
 * missing, and otherwise sends the upload with caching headers.
 */
package com.zensario.wp.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.Upload;
import com.zensario.book.page.WebPage;

@Route(path = "/wp")
@RuntimeMarker
public class WebPage2Controller extends RequestController {
  @Override
  public void load() {

    WebPage webPage;

    if ((webPage = WebPage.findById(getPathSegment(1))) == null) {
      sendNotFound();
      return;
    }

    Upload upload;

    if ((upload = webPage.getImageAsset()) == null) {
      sendNotFound();
      return;
    }

    // 365*24*60*60 is 31,536,000 seconds, so a client may cache the image for a 365-day year; the
    // ETag is the upload id.
    response.setHeader("Cache-Control", String.format("max-age=%d", 365 * 24 * 60 * 60));
    response.setHeader("ETag", upload.getId());
    response.setDateHeader("Last-Modified", upload.getCreateTimeInMillis());
    sendUpload(upload);
  }
}
