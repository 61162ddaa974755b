/*
 * Stores an uploaded image under a random hex name, in the directory of the path resolved from the
 * client's file name. It reports back through fields of the owning image controller. On success it
 * records the width and height and creates an Upload record. If the stored data is not a readable
 * image, or decoding fails on its color profile, it deletes the written file and marks the
 * controller's load as failed.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileHandler;
import com.zensario.util.AppEnvironment;

import java.awt.color.CMMException;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItem;

final class ImageUploadHandler implements FileHandler {

    ImageUploadHandler(EditorImageController editorImageController) {
        controller = editorImageController;
    }

    /**
     * Errors from writing the item are rethrown unchecked through SneakyThrows; only CMMException
     * and NullPointerException inside the decode block become a failed-load flag.
     */
    @Override
    @SneakyThrows
    public final void upload(FileItem item, String paramName) {
        File file = Upload.resolveFile(item.getName());
        String src = AppEnvironment.randomHexToken();
        File realSrc = new File(file.getParentFile(), src);
        // The item is written to disk first because ImageIO decodes from the stored file, not from
        // the upload stream.
        item.write(realSrc);
        BufferedImage bufferedImage = null;
        try {
            // a file that is not a readable image is handled like a failed load
            if ((bufferedImage = ImageIO.read(realSrc)) == null) {
                throw new NullPointerException();
            }
            controller.imageWidth = bufferedImage.getWidth();
            controller.imageHeight = bufferedImage.getHeight();
            bufferedImage.flush();
            // The random token serves as both the Upload's name and its id, so the client's file
            // name is not used to identify the stored file.
            controller.uploadedFile = new Upload(src, file, true);
            controller.uploadedFile.setId(src);
            controller.uploadedFile.setSize(item.getSize());
            controller.uploadedFile.setContentType(item.getContentType());
            controller.uploadedFile.create();
        } catch (CMMException ex) {
            realSrc.delete();
            controller.setImageLoadFailed(true);
        } catch (NullPointerException ex) {
            realSrc.delete();
            controller.setImageLoadFailed(true);
        } finally {
            // Flushing again in finally also releases image resources when a later step throws
            // after a successful decode.
            if (bufferedImage != null) bufferedImage.flush();
        }
    }

    private EditorImageController controller;
}
