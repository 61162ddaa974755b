/*
 * Upload callback for images. It stores the received file under the name the controller supplied,
 * in the parent directory of the File that Upload.setValue returns. It then creates an Upload
 * record whose id is that name and whose type the controller provides.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileCallback;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

//############################################################################
// Class ImageUploadHandler
//############################################################################
final class ImageUploadHandler implements FileCallback
{
    /**
     * Asked for the image type of each record this handler creates.
     */
    private ImageController controller;
    /**
     * Name to store the upload under; only its last path element is used, so "a/b/logo.png" is
     * stored as "logo.png".
     */
    private String      fileName;

    //-----------------------------------------------------------
    ImageUploadHandler(ImageController controller, String fileName)
    {
        this.controller = controller;
        this.fileName   = fileName;
    }

    //-----------------------------------------------------------
    @Override
    public final void onFile(FileItem item, String startPath) throws Exception
    {
        File original = Upload.setValue(item.getName());

        // Keep only the file name so the image stays inside the upload directory
        String id = new File(fileName).getName();
        item.write(new File(original.getParentFile(), id));

        Upload upload = new Upload(id, original, true);
        upload.setId(id);
        upload.setType(controller.getImageType());
        upload.setSize(item.getSize());
        upload.setContentType(item.getContentType());
        // The record is created only after the file has been written without error.
        upload.create();
    }
}
