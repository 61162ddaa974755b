/*
 * Accepts inline image uploads for an editor instance. Path segment 2 keys both the FileUploader
 * and the progress reports, and InlineImageUploadHandler processes the uploaded data.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.FileUploader;

@Route(path = "/editor_inline_image")
public class EditorInlineImageController extends RequestController {

    @NoTransaction
    public void upload() {
        String editorInstanceId = getPathSegment(2);
        FileUploader uploader = new FileUploader(editorInstanceId, request);
        uploader.setUploadHandler(new InlineImageUploadHandler(this, editorInstanceId));
    }

    public void monitorProgress() {
        FileUploader.reportProgress(getPathSegment(2), response);
    }
}
