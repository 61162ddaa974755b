/*
 * Gives admins, writers and editors two actions on an upload whose id is the third path segment.
 * Either action answers 404 when no upload has that id. get writes the result of incrementVersion
 * as JSON. rename takes the new name from the "name" field of the JSON body, saves it, and logs
 * the old name, the new name and the acting user.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;

import java.util.logging.Logger;

@Route(path = "/upload")
public class UploadController extends RequestController {
    private Logger logger = Logger.getLogger(UploadController.class.getName());
    @AccessControl2(roles = {Role.ADMIN, Role.WRITER, Role.EDITOR})
    public void get() {
        Upload upload = Upload.findById(getPathSegment(2));
        if (upload == null) {
            sendNotFound();
            return;
        }
        // The JSON is whatever incrementVersion returns, not the upload object itself.
        writeJson(upload.incrementVersion());
    }

    @AccessControl2(roles = {Role.ADMIN, Role.WRITER, Role.EDITOR})
    @NoTransaction
    public void rename() {
        Upload upload = Upload.findById(getPathSegment(2));
        if (upload == null) {
            sendNotFound();
            return;
        }
        // The old name is captured before setName so the log line can show both names.
        String original_name = upload.getName();
        String new_name = getJsonObject().getString("name");
        upload.setName(new_name);
        upload.save();
        logger.info(
                "upload(" + upload.getId() + ")" +
                        "_renamed_from(" + original_name + ")" +
                        "_to(" + upload.getName() + ")" +
                        "_by_" + getUser().getUserid());
    }
}
