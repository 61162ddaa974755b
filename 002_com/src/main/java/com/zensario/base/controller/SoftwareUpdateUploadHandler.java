/*
 * Upload callback that writes a received update file into SystemSettings.updateDir under its bare
 * file name, then passes the written file to UpdateVersionChecker.check.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.update.UpdateVersionChecker;
import com.zensario.base.web.upload.FileCallback;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

//###########################################################
// Class SoftwareUpdateUploadHandler
//###########################################################
final class SoftwareUpdateUploadHandler implements FileCallback
{
    private SoftwareUpdateUploadController controller;

    //-----------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------
    SoftwareUpdateUploadHandler(SoftwareUpdateUploadController controller)
    {
    }

    //-----------------------------------------------------------
    @Override
    public final void onFile(FileItem item, String startPath) throws Exception
    {
        // Keep only the file name so the upload stays inside the update directory
        File original = new File(SystemSettings.updateDir.getDirectory(), new File(item.getName()).getName());

        // The file must be on disk before the check, because the checker receives the written File
        // and not the upload item; a client name dir/update.zip is stored as update.zip.
        item.write(original);
        UpdateVersionChecker vc = new UpdateVersionChecker();
        // Exceptions from writing or checking propagate to the caller of onFile, as its signature
        // allows.
        vc.check(original);
    }
}
