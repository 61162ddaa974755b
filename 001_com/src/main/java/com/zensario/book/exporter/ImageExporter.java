/*
 * Writes an XML manifest describing a set of uploads and copies each upload file that exists into
 * an "image" subfolder of the base directory. Ids that find no upload are skipped. An upload whose
 * file is missing on disk still gets a manifest entry. The writer is closed when the method ends,
 * so each call needs a fresh writer.
 */
package com.zensario.book.exporter;

import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;
import com.zensario.util.StreamUtils;
import com.zensario.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Exports images used in a book or book table of content into a XML file.
 */
public final class ImageExporter {
    private File imageDir;

    private Set<String> uploadIds;
    /**
     * Set by writeImages so that writeProperty can reach it; it is only valid during that call.
     */
    private Writer writer;

    public ImageExporter(File baseDir, Set<String> uploadIds) {
        this.imageDir = new File(baseDir, "image");
        this.uploadIds = uploadIds;
    }

    public final void writeImages(Writer writer) {
        this.writer = writer;

        try {
            // The declared encoding is UTF-8, but the bytes produced depend on the writer passed
            // in.
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); // $NON-NLS-1$
            writer.write("<images>"); // $NON-NLS-1$

            for (String uploadId : uploadIds) {
                Upload upload = ModelDao.findById(Upload.class, uploadId);

                if (upload != null) {
                    File uploadFile = upload.getFile();
                    if (uploadFile.exists()) {
                        // Export image file
                        FileUtils.copyFileToDirectory(uploadFile, imageDir);
                    }

                    // Export properties
                    writer.write("<image id=\"" + upload.getId() + "\">"); // $NON-NLS-1$
                    writer.write("<properties>"); // $NON-NLS-1$
                    writeProperty("name", upload.getName());

                    writeProperty("filename", upload.getFile().getName());
                    // Numeric values are written through toString, and null values are left out
                    // entirely.
                    writeProperty("size", upload.getSize());
                    writeProperty("content_type", upload.getContentType());
                    writeProperty("creator", upload.getCreator());
                    writeProperty("create_time", upload.getCreateTimeInMillis());
                    writer.write("</properties>");  // $NON-NLS-1$

                    writer.write("</image>"); // $NON-NLS-1$
                }
            }

            writer.write("</images>"); // $NON-NLS-1$
        } catch (IOException e) {
            // IOException is rethrown unchecked, and the finally block closes the writer on
            // success and on failure.
            throw new RuntimeException(e);
        } finally {
            StreamUtils.closeAll(writer);
        }
    }

    /**
     * Escapes the value for XML 1.0 and then strips characters XML cannot hold; for example "a<b"
     * is written as "a&lt;b". SneakyThrows lets the writer's IOException escape without being
     * declared.
     */
    @SneakyThrows
    private void writeProperty(String name, Object value) {
        if (value != null) {
            value = StringEscapeUtils.escapeXml10(value.toString());
            value = XmlUtils.stripInvalidXmlChars((String)value);
            writer.write(String.format("<property name=\"%s\" value=\"%s\" />", name, value));
        }
    }
}
