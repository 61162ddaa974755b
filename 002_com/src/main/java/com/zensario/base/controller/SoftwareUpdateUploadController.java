/*
 * Provides admin-only endpoints for uploading an update archive. upload() hands the request to
 * FileUploader, keyed by the third path segment, with a SoftwareUpdateUploadHandler, and
 * monitorProgress() writes progress for the same key, so both calls must use the same segment.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.RoleFlag;
import com.zensario.base.web.upload.FileUploader;

@Route(path = "/software_update_upload")
public class SoftwareUpdateUploadController extends BaseController
{
    @Secured(roles = RoleFlag.ADMIN)
    public void upload()
    {
        FileUploader uploader = new FileUploader(getPathSegment(2), request);
        uploader.upload(new SoftwareUpdateUploadHandler(this));
    }

    @Secured(roles = RoleFlag.ADMIN)
    public void monitorProgress()
    {
        FileUploader.writeProgress(getPathSegment(2), response);
    }
}
