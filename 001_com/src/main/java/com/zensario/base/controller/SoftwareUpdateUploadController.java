/*
 * Receives an uploaded update file and reports upload progress to administrators. Both actions use
 * the third path segment as the upload id, so a client polls monitorProgress with the same id it
 * uploaded under. Each uploaded file is handed to a SoftwareUpdateFileHandler built around this
 * controller.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.web.upload.FileUploader;

/**
 * Upload update file
 */
@Route(value="/software_update_upload")
public class SoftwareUpdateUploadController extends RequestController {

    /**
     * Upload file(s) and update the system
     */
    @AccessControl2(roles=Role.ADMIN)
    public void upload() {
        FileUploader uploader = new FileUploader(getPathSegment(2), request);
        SoftwareUpdateFileHandler handler = new SoftwareUpdateFileHandler(this);
        uploader.handleFiles(handler);
    }

    /**
     * Write upload progress
     */
    @AccessControl2(roles=Role.ADMIN)
    public void monitorProgress() {
        FileUploader.writeProgress(getPathSegment(2), response);
    }

}
