/*
 * Stores an uploaded editor image under a random hex name, next to the path resolved from the
 * upload, and checks that it decodes as an image. On success it records the image's width and
 * height and the saved Upload on the controller. A file that fails to decode is deleted, and the
 * controller is told to send an error.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.util.AppUtils;

import java.awt.color.CMMException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.fileupload.FileItem;

final class EditorImageUploadHandler implements FileCallback {
    
    private EditorImageController controller;
    
    EditorImageUploadHandler(final EditorImageController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void onFile(final FileItem item, final String fieldName) throws Exception {
        File target = Upload.resolveFile(item.getName());
        // The client's file name only selects the directory; the stored name is a random token.
        String fileName = AppUtils.randomHexToken();
        File img = new File(target.getParentFile(), fileName);
        // The write happens before the try block, so a failure while writing propagates to the
        // caller instead of reaching sendError.
        item.write(img);
        BufferedImage image = null;
        try {
            // Verify image by reading
            if ((image = ImageIO.read(img)) == null) {
                // ImageIO.read returns null when no reader recognises the data. Throwing here
                // sends that case through the same delete-and-error path.
                throw new NullPointerException();
            }
            controller.imageWidth = image.getWidth();
            controller.imageHeight = image.getHeight();
            image.flush();
            controller.clipboardUpload = new Upload(fileName, target, true);
            controller.clipboardUpload.setStoredName(fileName);
            controller.clipboardUpload.setSize(item.getSize());
            controller.clipboardUpload.setContentType(item.getContentType());
            controller.clipboardUpload.save();
            
        } catch (CMMException | IOException ex) {
            img.delete();
            controller.sendError(true);
            
        } catch (NullPointerException ex) {
            img.delete();
            controller.sendError(true);
            
        } finally {
            if (image != null) {
                image.flush();
            }
        }
    }
    
}
