/*
 * Writes an images index XML to the given writer and copies each upload's file into the image
 * folder of the book directory, with one image element per upload id. Ids that have no stored
 * upload are skipped. Each entry's properties carry the name, file name, size, content type,
 * creator and creation time.
 */
package com.zensario.book.transfer;

import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;
import com.zensario.util.StreamUtils;
import com.zensario.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;

public final class ImageExporter
{
    private Writer writer;
    private File imageDir;
    private Set uploadIds;

    public ImageExporter(File bookDirectory, Set uploadIds) {
        this.imageDir = new File(bookDirectory, "image");
        this.uploadIds = uploadIds;
    }

    /**
     * The writer is closed in the finally block even when a copy or write fails, so each call
     * needs a fresh writer. IOExceptions surface as RuntimeException.
     */
    public final void exportImages(Writer writer) {
        this.writer = writer;
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            writer.write("<images>");
            for (String uploadId : (Set<String>) uploadIds) {
                Upload upload = ModelDao.findById(Upload.class, uploadId);
                exportUpload(upload);
            }
            writer.write("</images>");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            StreamUtils.closeAll(writer);
        }
    }

    private void exportUpload(Upload upload) {
        try {
            if (upload == null) return;

            // The file is copied before its entry is written, so a failed copy leaves no entry for
            // it.
            FileUtils.copyFileToDirectory(upload.getFile(), imageDir);

            writer.write("<image id=\"" + upload.getId() + "\">");
            writer.write("<properties>");
            writeProperty("name", upload.getName());
            writeProperty("filename", upload.getFile().getName());
            writeProperty("size", upload.getSize());
            writeProperty("content_type", upload.getContentType());
            writeProperty("creator", upload.getCreator());
            writeProperty("create_time", upload.getCreateTimeInMillis());
            writer.write("</properties>");
            writer.write("</image>");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null values are omitted. Other values are escaped for XML 1.0 and then stripped of
     * characters XML does not allow, so Tom & Jerry is written as Tom &amp; Jerry.
     */
    private void writeProperty(String key, Object value) {
        try {
            if (value != null) {
                String escapedValue = StringEscapeUtils.escapeXml10(value.toString());
                escapedValue = XmlUtils.stripInvalidXmlChars(escapedValue);
                writer.write(String.format("<property name=\"%s\" value=\"%s\" />", key, escapedValue));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
