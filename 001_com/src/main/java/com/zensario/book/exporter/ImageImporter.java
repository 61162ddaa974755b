/*
 * Reads images.xml from an exported book folder, copies each listed file into upload storage and
 * inserts an Upload record for it. Each exported id is mapped to the id used locally. The chapter
 * and visual page importers read that map through getMappedId, so loadImages has to run before
 * them. If no manifest exists, nothing is loaded and every lookup returns null.
 */
package com.zensario.book.exporter;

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
import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports images used in a book or book table of content by reading an XML file.
 */
public final class ImageImporter {
    /**
     * Holds exported id to local upload id; filled by registerImage and read by getMappedId.
     */
    private Map<String, String> idMap = new HashMap<String, String>();
    private File manifestFile;
    private File baseDir;
    /**
     * When true, exported ids are kept and existing uploads are reused; when false, every image
     * gets a new id.
     */
    private boolean reuseExisting;

    public ImageImporter(File bookDir, boolean reuse) {
        this.manifestFile = new File(bookDir, "images.xml");
        this.baseDir = bookDir;
        this.reuseExisting = reuse;
    }

    public final void loadImages() {
        if (! manifestFile.exists()) {
            return;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(manifestFile);
            // Only FileNotFoundException is wrapped here; the stream is closed in finally in every
            // case.
            Document document = AppUtils.dataHelper.parse(inputStream);

            NodeList nodes = document.getElementsByTagName("image"); // $NON-NLS-1$
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element)nodes.item(i);
                registerImage(element);
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            StreamUtils.closeAll(inputStream);
        }
    }

    @SneakyThrows
    private void registerImage(Element element) {
        String uploadName = null;
        File uploadFile = null;
        // Properties that are absent leave these defaults: size 0 and null for the rest.
        long fileSize = 0;
        String contentType = null;
        String creator = null;

        NodeList nodes = element.getElementsByTagName("property"); // $NON-NLS-1$

        for (int i = 0; i < nodes.getLength(); i++) {
            Element propElement = (Element)nodes.item(i);
            String propName = propElement.getAttribute("name"); // $NON-NLS-1$
            // Values are unescaped, matching the escaping done by ImageExporter.writeProperty.
            String propValue = StringEscapeUtils.unescapeXml(propElement.getAttribute("value"));

            if (propName.equals("name")) {
                uploadName = propValue;
            } else if (propName.equals("size")) {
                fileSize = Long.parseLong(propValue);
            } else if (propName.equals("content_type")) {
                contentType = propValue;
            } else if (propName.equals("creator")) { // $NON-NLS-1$
                creator = propValue;
            } else if (propName.equals("filename")) { // $NON-NLS-1$
                // The file name is resolved inside the book folder, so a name such as "../x" is
                // rejected rather than read.
                uploadFile = resolveInside(baseDir, propValue);
            }
        }

        // In reuse mode an upload already stored under the exported id is left untouched, and no
        // file is copied.
        if (reuseExisting) {
            // Reuse existing uploaded image by finding it with same ID and skip import if present.
            String id = element.getAttribute("id");
            Upload existingImage = ModelDao.findById(Upload.class, id);
            if (existingImage == null) {
                // The upload name picks the destination folder; the copied file is named after the
                // id inside that folder.
                File destinationFile = Upload.resolveFile(uploadName);
                File containingDir = destinationFile.getParentFile();
                FileUtils.copyFile(uploadFile, resolveInside(containingDir, id));

                Upload upload = new Upload(id, destinationFile, true);
                upload.setId(id);
                upload.setSize(fileSize);
                upload.setContentType(contentType);
                upload.setCreator(creator);

                upload.insert();
            }

            // The id maps to itself whether the upload was just inserted or already existed.
            idMap.put(id, id);
        } else {
            // A new id every time means that importing the same manifest twice creates two
            // separate uploads.
            String uploadId = AppUtils.randomHexToken();

            File destinationFile = Upload.resolveFile(uploadName);
            File containingDir = destinationFile.getParentFile();
            FileUtils.copyFile(uploadFile, new File(containingDir, uploadId));

            Upload upload = new Upload(uploadId, destinationFile, true);
            upload.setId(uploadId);
            upload.setSize(fileSize);
            upload.setContentType(contentType);
            upload.setCreator(creator);

            upload.insert();

            // Maps the exported id to the newly generated one, so content that refers to the old
            // id can be rewritten.
            idMap.put(element.getAttribute("id"), uploadId);
        }
    }

    /**
     * Rejects names whose canonical path leaves dir. For example, with dir /a/b the name "../c"
     * resolves to /a/c, which does not start with /a/b, so an IllegalArgumentException is thrown.
     */
    private static File resolveInside(File dir, String name) throws IOException {
        File file = new File(dir, name);
        if (!file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) {
            throw new IllegalArgumentException("File name points outside its folder: " + name);
        }
        return file;
    }

    /**
     * Returns the id that the given exported image id was mapped to,
     * or null if no such image was loaded.
     */
    public final String getMappedId(String oldId) {
        return idMap.get(oldId);
    }
}
