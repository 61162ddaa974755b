package com.zensario.base.controller;

import com.zensario.base.domain.StorageConfig;
import com.zensario.base.tool.update.UpdateVersionChecker;
import com.zensario.base.web.upload.FileHandler;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

//###########################################################
// Class SoftwareUpdateUploadHandler
//###########################################################
final class SoftwareUpdateUploadHandler implements FileHandler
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
    public final void handle(FileItem item, String startPath) throws Exception
    {
        // Keep only the file name so the upload stays inside the update directory
        File original = new File(StorageConfig.updateDir.getDirectory(), new File(item.getName()).getName());

        item.write(original);
        UpdateVersionChecker vc = new UpdateVersionChecker();
        vc.check(original);
    }
}
