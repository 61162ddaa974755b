/*
 * Loads one image relationship target from the extracted package on first request. It checks that
 * the file is a readable image inside the package, copies it to the upload directory under a
 * random name and inserts an Upload for it. The result, or null after any failure, is cached
 * behind the loaded flag, and width and height are set only on success.
 */
package com.zensario.book.imports.word;

import com.zensario.base.domain.Upload;
import com.zensario.util.AppUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

/**
 * Resources processed from Word documents
 *
 */
final class ImageResource {

  private RelationshipIndex relations;
  private boolean loaded;
  private Upload upload;
  private String path;

  /**
   * Both stay 0 until getUpload has read the image successfully.
   */
  int width, height;

  ImageResource(RelationshipIndex relations, String path) {
    this.relations = relations;
    this.path = path;
  }

  final Upload getUpload() {
    if(!loaded) {
      // The flag is set before the attempt, so a failed load is not retried and later calls return
      // null.
      loaded = true;
      File f = new File(relations.root, path);

      BufferedImage image = null;
      try {
        // Canonical paths resolve "..", so a target that escapes the directory above root is
        // rejected here and logged below.
        if(!isInsidePackage(relations.root, f)) { throw new IllegalArgumentException("image_path_outside_document"); }
        if((image = ImageIO.read(f)) == null) { throw new IllegalArgumentException("unsupported_image_file"); }
        this.width = image.getWidth();
        this.height = image.getHeight();

        File copy = copyToUploadDir(f);
        String id = copy.getName();
        this.upload = new Upload(id, copy,true);
        this.upload.setId(id);
        this.upload.setName(f.getName());
        this.upload.setSize(f.length());
        // For example "fig.png" gives "image/png"; a name without a dot gives "image/" followed by
        // the whole name.
        this.upload.setContentType("image/" + f.getName().substring(f.getName().lastIndexOf(".") + 1));
        this.upload.insert();
      } catch (Exception e) {
        relations.logger.log(Level.SEVERE, "image_file(" + f.getAbsolutePath() +")_reading_failed", e);
      } finally {
        if(image != null) {
          image.flush();
        }
      }
    }
    return upload;
  }

  private static boolean isInsidePackage(File root, File f) throws IOException {
    File base = root.getParentFile() != null ? root.getParentFile() : root;
    String basePath = base.getCanonicalPath();
    // The trailing separator stops a sibling such as "/x/pkg2" from matching the base "/x/pkg".
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return f.getCanonicalPath().startsWith(prefix);
  }

  private static File copyToUploadDir(File f) {
    // The random hex name, without the original extension, also becomes the upload id.
    String name = AppUtils.randomHexToken();
    File target = new File(Upload.getUploadDirectory(),name);
    try {
      FileUtils.copyFile(f, target);
      return target;
    } catch(IOException e) { throw new RuntimeException(e); }
  }
}
