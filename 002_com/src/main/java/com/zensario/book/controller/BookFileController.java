/*
 * Streams an uploaded file named by path segment 2 once FileNameResolver maps it to an upload id;
 * a name that does not resolve, a missing upload or one not of type FILE gets a 404.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.ModuleType;
import com.zensario.base.domain.Upload;
import com.zensario.book.domain.FileNameResolver;
import com.zensario.model.EntityDao;

@Route(path = "/book_file")
public class BookFileController extends BaseController {

	public void download() {
		String fileName = new FileNameResolver().resolveFileName(getPathSegment(2));
		if (fileName != null) {
			Upload upload = EntityDao.findFirstById(Upload.class, fileName);
			if (upload != null && upload.getType() == ModuleType.FILE) {
				downloadFileWithType(upload.getName(), upload.getFile(), upload.getContentType(), upload.getSize());
				// Returning here keeps the 404 below for the failure cases only.
				return;
			}
		}
		response.sendError(404);
	}

}
