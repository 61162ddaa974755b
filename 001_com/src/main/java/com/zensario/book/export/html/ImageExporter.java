package com.zensario.book.export.html;

import com.zensario.base.domain.Upload;
import com.zensario.book.domain.ChapterIdResolver;
import com.zensario.book.domain.ElementFirstLineResolver;
import com.zensario.book.page.WebPage;
import com.zensario.model.ModelDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

class ImageExporter {

    private Logger logger = Logger.getLogger(ImageExporter.class.getName());

    private Map<String, ImageEntry> entries = new HashMap<String, ImageEntry>();

    @SneakyThrows
    final void copyImages(File outputDir) {
        // Entries without an upload are logged and skipped rather than failing the export.
        for (String key : entries.keySet()) {
            ImageEntry imageEntry = entries.get(key);
            Upload image = imageEntry.upload;
            if (image == null) {
                logger.warning(String.format("unknown_upload_image(%s)", key));
                continue;
            }

            String entry = new StringBuilder("image/").append(imageEntry.getFileName()).toString();
            // Keys starting with thumbnail pass true to getDecodedFile; the target path is image/
            // plus the entry's file name.
            FileUtils.copyFile(image.getDecodedFile(key.startsWith("thumbnail")), new File(outputDir, entry));
        }

    }

    final ImageEntry getEntry(String key) {
        return loadEntry(key);
    }

    final ImageEntry loadEntry(String key) {
        if (key == null) {
            return null;
        }
        // Entries are cached per normalized key, so each reference is looked up once, including
        // lookups that found no upload.
        key = normalizeKey(key);
        if (entries.containsKey(key)) {
            return entries.get(key);
        } else {
            ImageEntry imageEntry = new ImageEntry(key, findUpload(key));
            entries.put(key, imageEntry);
            return imageEntry;
        }
    }

    private static String normalizeKey(String key) {
        // strip the query string; a bare 16 character id is an image id
        key = key.replaceAll("\\?(.)*", "");
        // For example, a 16-character id followed by ?v=1 loses the query and becomes get/<id>,
        // matching references that arrive in that form.
        if (key.length() == 16) {
            key = new StringBuilder("get/").append(key).toString();
        }
        return key;
    }

    private static Upload findUpload(String key) {
        String imageId = null;
        if (key.length() == 16) {
            imageId = key;
        } else if (key.startsWith("get")) {
            imageId = new ElementFirstLineResolver().resolveFirstLine(key.substring(key.indexOf("/") + 1), -1);
            if (imageId == null) {
                imageId = key.substring(key.indexOf("/") + 1);
            }
        } else if (key.startsWith("thumbnail")) {
            imageId = key.substring(key.indexOf("/") + 1);
        } else {
            String chapterUri = key.substring(key.indexOf("/") + 1);
            imageId = new ChapterIdResolver().resolveChapterId(chapterUri);
        }

        Upload upload = null;
        if (imageId != null) {
            // An id that matches no Upload may be a WebPage, whose image asset is used instead;
            // otherwise null is returned and cached by loadEntry.
            upload = ModelDao.findById(Upload.class, imageId);
            if (upload == null) {
                WebPage webPage = WebPage.findById(imageId);
                if (webPage != null) {
                    upload = webPage.getImageAsset();
                }
            }
        }

        return upload;
    }
}
