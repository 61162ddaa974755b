/*
 * Copies each image a book export refers to into the output folder under a generated numbered
 * name, and answers path and size queries for it. findOrCreateImage resolves a source string to a
 * file: a bundled resource, a downloaded URL or a stored upload. It copies that file once and
 * caches the resulting entry by source, so later lookups reuse it. Sources that cannot be found or
 * copied map to one shared placeholder image. getImageSize reads pixel dimensions lazily from the
 * copied file and keeps them on the entry.
 */
package com.zensario.epub.cache;

import com.zensario.base.domain.Upload;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.render.ImageDownloader;
import com.zensario.epub.writer.CoverImage;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

/**
 * Tracks images in a book.
 */
public final class ImageRegistry {

  private File directory;
  private ExportType exportType;
  private Map<String, CoverImage> images;
  private CoverImage unavailableImage;

  public ImageRegistry(File directory) {
    this(directory, ExportType.EPUB);
  }

  public ImageRegistry(File directory, ExportType exportType) {
    images = new HashMap<>();

    if (exportType == ExportType.HTML) {
      this.directory = directory;
    }
    else {
      // EPUB images go under OPS and any other non-HTML export under word/media; HTML writes
      // straight into the given directory.
      this.directory = new File(directory, exportType == ExportType.EPUB ? "OPS" : "word/media");
    }

    this.exportType = exportType;

    // force preparation of common images
    if (exportType == ExportType.HTML) {
      // These are copied before any book image, so they normally take the lowest numbers.
      this.getImagePath("http://resource/image/book/article.png");
      this.getImagePath("http://resource/image/book/editor/collapsed.png");
      this.getImagePath("http://resource/image/book/editor/expanded.png");
      this.getImagePath("http://resource/image/web_viewer/search_black.png");
      this.getImagePath("http://resource/image/web_viewer/close_grey.png");
    }
  }
  
  public final String getImagePath(String imagePath) {
    CoverImage image = this.findOrCreateImage(imagePath);

    if (image == null) {
      return "";
    }

    return image.getFileName();
  }

  public final int[] getImageSize(String imagePath) {
    CoverImage image = this.findOrCreateImage(imagePath);

    if (image == null) {
      throw new IllegalStateException("cannot_find_image_for_" + imagePath);
    }

    // ImageIO.read returns null for formats it cannot decode, which also ends in the catch; the
    // failure is recorded as an unsupported image and whatever size the entry holds is returned.
    if (!image.hasSize()) {
      BufferedImage bi = null;
      try {
        bi = ImageIO.read(new File(directory, image.getFileName()));
        image.setSize(bi.getWidth(), bi.getHeight());
      }
      catch (Exception e) {
        NumberingContext.current().addError(ErrorType.UNSUPPORTED_IMAGE);
      }
      finally {
        if (bi != null) {
          bi.flush();
        }
      }
    }

    return image.getSize();
  }

  private CoverImage findOrCreateImage(String imagePath) {
    if (!imagePath.startsWith("http")) {
      // Strips the image URL path, so "/r/image/get/abc" becomes "abc", the key that is cached and
      // looked up as an Upload id.
      imagePath = imagePath.replaceAll("/r/image/get/", "");
    }

    CoverImage image = images.get(imagePath);

    if (image == null) {
      File file = null;
      String contentType = null;

      if (imagePath.startsWith("http")) {
        if (imagePath.contains("/resource/image/")) {
          int start = imagePath.indexOf("/resource/image/");
          file = new File(AppUtils.getAppHome() + "/web" + imagePath.substring(start));
          contentType = "image/png";

          // Keeps the mapped file inside the bundled image folder; a path whose normalized form
          // leaves it, such as one with "..", gets the placeholder.
          if (!file.toPath().normalize().startsWith(new File(AppUtils.getAppHome() + "/web/resource/image").toPath().normalize())) {
            file = null;
          }
        }
        else {
          ImageDownloader downloader = new ImageDownloader();
          file = downloader.downloadImage(imagePath);
          contentType = downloader.getContentType();
        }
      }
      else {
        Upload u = ModelDao.findById(Upload.class, imagePath);

        if (u != null) {
          file = u.getFile();
          contentType = u.getContentType();
        }
      }

      if (file == null) {
        image = fallbackImage(imagePath);
      }
      else {
        image = newImageEntry(contentType);
        images.put(imagePath, image);
        try {
          FileUtils.copyFile(file, new File(directory, image.getFileName()));
        }
        catch (IOException e) {
          e.printStackTrace();
          // The entry that failed to copy is removed before the placeholder takes its key.
          images.remove(imagePath);
          image = fallbackImage(imagePath);
        }
      }
    }

    return image;
  }

  public final Collection<CoverImage> getImages() {
    return images.values();
  }

  private CoverImage newImageEntry(String contentType) {
    String prefix = exportType == ExportType.EPUB || exportType == ExportType.HTML ? "images/image" : "image";
    // Numbers come from the map's key count, which includes keys pointing at the shared
    // placeholder. With four keys, an EPUB or HTML export gets "images/image005", padded to three
    // digits below 1000.
    int imageCount = images.size() + 1;

    if (imageCount < 10) {
      prefix += "00";
    }
    else if (imageCount < 100) {
      prefix += "0";
    }

    String imageName = prefix + imageCount;

    if (contentType != null && contentType.startsWith("image/")) {
      // Adds the subtype as the extension, so "image/png" gives ".png".
      imageName += ("." + contentType.substring(6));
    }

    CoverImage ie = new CoverImage(imageName, contentType);
    return ie;
  }

  private CoverImage fallbackImage(String source) {
    // The placeholder file is copied only once; later misses just point their key at it.
    if (unavailableImage != null) {
      images.put(source, unavailableImage);
      return unavailableImage;
    }

    File file = new File(System.getProperty("3rabbitz.home") + "/web/resource/image/book/editor/unavailable_image.png");
    unavailableImage = newImageEntry("image/png");
    images.put(source, unavailableImage);

    try {
      FileUtils.copyFile(file, new File(directory, unavailableImage.getFileName()));
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return unavailableImage;
  }

  // Names that other callers use for the members above.

  public final String pathFor(String imagePath) {
    return getImagePath(imagePath);
  }

  public final Collection<CoverImage> getAll() {
    return getImages();
  }

  public final Collection<CoverImage> getItems() {
    return getImages();
  }
}
