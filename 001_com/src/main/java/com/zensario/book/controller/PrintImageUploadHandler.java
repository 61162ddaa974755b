/*
 * Stores an uploaded print image under a random hex name next to the file that the upload's name
 * resolves to. The image is then decoded to check it is valid. A readable image becomes the
 * controller's printImage Upload record and is saved. A corrupt or colour-incompatible image is
 * deleted and reported to the controller as a failure.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.util.AppUtils;

import java.awt.color.CMMException;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItem;

/**
 * 인쇄 이미지를 생성하는 FileCallback 객체
 */
final class PrintImageUploadHandler implements FileCallback {
  private EditorPrintImageController controller;

  PrintImageUploadHandler(EditorPrintImageController controller) {
    this.controller = controller;
  }

  @Override
  @SneakyThrows
  public final void onFile(FileItem item, String srcUrl) {
    File srcFile = Upload.resolveFile(item.getName());
    String hash = AppUtils.randomHexToken();
    File destFile = new File(srcFile.getParentFile(), hash);

    item.write(destFile);

    BufferedImage bi = null;

    try {
      // ImageIO.read returns null when no reader can decode the file. Throwing
      // NullPointerException sends that case to the same cleanup branch used for corrupt files.
      if ((bi = ImageIO.read(destFile)) == null) {
        // this happens when image is corrupt
        throw new NullPointerException();
      }

      // The Upload takes the random hash as its name and stored name, with size and content type
      // taken from the upload item.
      this.controller.printImage = new Upload(hash, srcFile, true);
      this.controller.printImage.setStoredName(hash);
      this.controller.printImage.setSize(item.getSize());
      this.controller.printImage.setContentType(item.getContentType());
      this.controller.printImage.save();
    } catch (CMMException e) {
      // file is invalid
      destFile.delete();
      controller.reportFailure(true);
    } catch (NullPointerException e) {
      // file is invalid. most likely corrupt
      destFile.delete();
      controller.reportFailure(true);
    } finally {
      if (bi != null) {
        // Releases resources held by the decoded image whether or not saving succeeded.
        bi.flush();
      }
    }
  }
}
