/*
 * Sends a stored upload as a file download after resolving the second path segment through
 * AccessibleIdResolver.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.book.domain.AccessibleIdResolver;
import com.zensario.model.ModelDao;

@Route(path = "/book_file")
public class BookFileController extends RequestController {

    public void download() {
        String id;
        Upload upload;
        // Three cases answer not found: the segment resolves to no id, no Upload has that id, or
        // the upload's type is not FILE.
        if ((id = new AccessibleIdResolver().resolveAccessibleId(getPathSegment(2))) == null || (upload = ModelDao.findById(Upload.class, id)) == null || upload.getType() != UploadType.FILE) {
            sendNotFound();
            return;
        }

        sendFile(upload.getName(), upload.getFile(), upload.getContentType(), upload.getSize());
    }

}
