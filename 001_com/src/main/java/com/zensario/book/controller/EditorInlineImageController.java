/*
 * Accepts images uploaded into a chapter's text. The chapter id from the path names the upload,
 * its files go to InlineImageUploadHandler, and monitorProgress reports progress for that id.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.web.upload.UploadHandler;

@Route(value = "/editor_inline_image")
public class EditorInlineImageController extends RequestController {

	@Transactional
	public void upload() {
		String chapterId = getPathSegment(2);
		UploadHandler uploader = new UploadHandler(chapterId, request);
		uploader.handleFiles(new InlineImageUploadHandler(this, chapterId));
	}

	public void monitorProgress() {
		UploadHandler.writeProgress(getPathSegment(2), response);
	}
}
