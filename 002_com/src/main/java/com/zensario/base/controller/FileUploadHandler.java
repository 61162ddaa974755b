/*
 * Upload callback that saves each received file under a fresh random hex token. The file goes into
 * the parent directory of the File that Upload.setValue returns for the client's file name.
 * Afterwards it creates an Upload record of type FILE, with that token as its id plus the item's
 * size and content type.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.UploadType;
import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.util.AppUtils;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

//###########################################################
// Class FileUploadHandler
//###########################################################
final class FileUploadHandler implements FileCallback
{
    private FileController controller;

    //-----------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------
    FileUploadHandler(FileController controller)
    {
    }

    //-----------------------------------------------------------
    @Override
    public final void onFile(FileItem item, String startPath) throws Exception
    {
        File original = Upload.setValue(item.getName());

        // The token is both the stored file name and the record id, so the client's name never
        // names the file on disk.
        String id = AppUtils.randomHexToken();
        item.write(new File(original.getParentFile(), id));

        Upload upload = new Upload(id, original, true);
        upload.setId(id);
        upload.setSize(item.getSize());
        upload.setContentType(item.getContentType());
        upload.setType(UploadType.FILE);
        // The record is created only after the write succeeds; if write throws, no record is made.
        upload.create();
    }
}
