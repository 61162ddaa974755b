/*
 * Reads the images.xml index of an exported book, copies each listed image file into upload
 * storage, and saves an Upload record for it. A map from exported image id to imported id is kept
 * along the way. The chapter and page importers call resolveId after loadImages to rewrite image
 * ids in content. With useOriginalIds the exported id is reused and an existing upload with that
 * id is left alone; otherwise each image gets a new random id.
 */
package com.zensario.book.transfer;

import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ImageImporter
{
    private File indexFile;
    private File baseDir;
    private Map idMap = new HashMap();
    private boolean useOriginalIds;

    private ImageImporter(File bookDir) {
        this(bookDir, false);
    }

    public ImageImporter(File bookDir, boolean useOriginalIds) {
        this.indexFile = new File(bookDir, "images.xml");
        this.baseDir = bookDir;
        this.useOriginalIds = useOriginalIds;
    }

    /**
     * A book without images.xml imports no images, so resolveId then returns null for every id.
     */
    public final void loadImages() {
        if (! this.indexFile.exists()) return;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(this.indexFile);
            Document doc = AppUtils.dataHelper.parseDocument(fis);
            NodeList imageNodes = doc.getElementsByTagName("image");
            for (int i = 0; i < imageNodes.getLength(); i++) {
                importImage((Element) imageNodes.item(i));
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            StreamUtils.closeAll(fis);
        }
    }

    /**
     * SneakyThrows lets the IOExceptions from canonical paths and copying propagate without being
     * declared.
     */
    @SneakyThrows
    private void importImage(Element imageElement) {
        String imageName = null;
        File imageFile = null;
        long imageSize = 0l;
        String contentType = null;
        String creator = null;

        NodeList propertyList = imageElement.getElementsByTagName("property");
        for (int i = 0; i < propertyList.getLength(); i++) {
            Element propertyElement = (Element) propertyList.item(i);

            String key = propertyElement.getAttribute("name");
            String value = StringEscapeUtils.unescapeXml(propertyElement.getAttribute("value"));

            if (key.equals("name")) {
                imageName = value;
            } else if (key.equals("size")) {
                // size must be numeric, or Long.parseLong throws NumberFormatException.
                imageSize = Long.parseLong(value);
            } else if (key.equals("content_type")) {
                contentType = value;
            } else if (key.equals("creator")) {
                creator = value;
            } else if (key.equals("filename")) {
                imageFile = resolveImageFile(value);
            }
        }


        if (useOriginalIds) {
            String uploadId = imageElement.getAttribute("id");
            Upload existing = ModelDao.findById(Upload.class, uploadId);
            if (existing == null) {
                // Upload.setValue yields a file whose parent directory is where the copy, named by
                // the id, is placed.
                File uploadFile = Upload.setValue(imageName);

                // The id comes from the index file, so the target path is checked to stay inside
                // the upload directory. An id such as ../x resolves outside it and is rejected.
                File targetFile = new File(uploadFile.getParentFile(), uploadId);
                File uploadDir = uploadFile.getParentFile().getCanonicalFile();
                if (!targetFile.getCanonicalFile().toPath().startsWith(uploadDir.toPath())) {
                    throw new IllegalArgumentException("Image id is outside the upload directory: " + uploadId);
                }
                FileUtils.copyFile(imageFile, targetFile);

                Upload upload = new Upload(uploadId, uploadFile, true);
                upload.setId(uploadId);
                upload.setSize(imageSize);
                upload.setContentType(contentType);
                upload.setCreator(creator);
                upload.save();
            }
            // The id maps to itself even when the upload already existed, so content that refers
            // to it stays unchanged.
            idMap.put(uploadId, uploadId);
        } else {
            // A fresh id cannot clash with uploads already stored; the exported id is mapped to it
            // below.
            String uploadId = AppUtils.randomHexToken();

            File uploadDiskFile = Upload.setValue(imageName);

            FileUtils.copyFile(imageFile, new File(uploadDiskFile.getParentFile(), uploadId));

            Upload upload = new Upload(uploadId, uploadDiskFile, true);
            upload.setId(uploadId);
            upload.setSize(imageSize);
            upload.setContentType(contentType);
            upload.setCreator(creator);
            upload.save();

            idMap.put(imageElement.getAttribute("id"), uploadId);
        }
    }

    /**
     * Resolves a file name against the book directory and rejects any name whose canonical path
     * leaves it, such as ../other.png.
     */
    private File resolveImageFile(String fileName) throws IOException {
        File file = new File(baseDir, fileName);
        File base = baseDir.getCanonicalFile();
        if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
            throw new IllegalArgumentException("Image file is outside the book directory: " + fileName);
        }
        return file;
    }

    /**
     * Returns null for ids that were not imported.
     */
    public final String resolveId(String originalId) {
        return (String) idMap.get(originalId);
    }

}
