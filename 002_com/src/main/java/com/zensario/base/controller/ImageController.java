/*
 * Serves, uploads and deletes uploaded images. load writes an HTML panel with an upload form and
 * one img element per upload pointing at get. get and thumbnail share sendImage, which answers
 * conditional requests with 304 and sets one-year cache headers. It then streams the upload, or a
 * placeholder file for the UNSUPPORTED_IMAGE id or an unknown id. Uploads go through FileUploader
 * with an ImageUploadHandler that receives this controller, and monitorProgress reports upload
 * progress.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.UploadType;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.model.ModelDao;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

@Route(path = "/image")
public class ImageController extends RequestController {

    private Logger logger = Logger.getLogger(ImageController.class.getName());

    @Override
    public void load() {
        HtmlBuilder writer = new HtmlBuilder();
        writer.openTag(new Object[] {"div", "class", "image_panel"});
        writer.openTag(new Object[] {"form", "class", "upload_link_form",  "action", "/image/upload", "method", "post", "enctype", "multipart/form-data"});
        writer.openTag(new Object[] {"div", "class", "image_upload"});
        writer.openTag(new Object[] {"span", "class", "upload_link"});
        writer.openTag(new Object[] {"a", "href", "#", "class", "link"}).appendRaw(I18n.getText("label.upload")).openTag(new Object[] {"/a"});
        writer.emptyTag("input", "name", "image", "type", "file");
        writer.openTag(new Object[] {"/span"});
        writer.openTag(new Object[] {"/div"});
        writer.openTag(new Object[] {"/form"});

        writer.openTag(new Object[] {"div", "class", "image_list"});
        // Each image links to get by its id, so the browser fetches the image bodies in separate
        // requests.
        for ( Upload image : Upload.applyCreateHook() ) {
            writer.openTag(new Object[] {"div"}).openTag(new Object[] {"img", "src", "/r/image/get/"+image.getId()}).openTag(new Object[] {"/div"});
        }
        writer.openTag(new Object[] {"/div"});
        writer.openTag(new Object[] {"/div"});

        writeText(writer.toString());
    }

    public void get() {
        sendImage(false);
    }

    public void thumbnail() {
        sendImage(true);
    }

    private void sendImage(boolean isThumbnail) {
        // Any If-Modified-Since header yields 304 with no body; its date is not compared with
        // anything.
        if ( StringUtils.isNotEmpty(request.getHeader("if-modified-since")) ) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }

        DateFormat resolver = ensureWriter();
        Calendar calendar = Calendar.getInstance();
        response.setHeader("Last-Modified", resolver.format(calendar.getTime()));
        // Expires is one year after now, consistent with max-age 31536000 seconds, which is 365 ×
        // 24 × 3600.
        calendar.add(Calendar.YEAR, 1);
        response.setHeader("Cache-Control", "public, max-age=31536000");
        response.setHeader("Expires", resolver.format(calendar.getTime()));

        String identifier = getPathSegment(2);

        try {
            if ( "UNSUPPORTED_IMAGE".equals(identifier) ) {
                parseMultipartParameters();
                return;
            }

            Upload image = ModelDao.findById(Upload.class, identifier);
            if ( image != null ) {
                sendUpload(isThumbnail, image);
                return;
            }
            getRequestParameters();
        } catch(RuntimeException e) {
            Throwable ex = ExceptionUtils.getRootCause(e);
            if ( ex instanceof SocketException ) {
                logger.fine(ex.toString() + " " + identifier);
            } else {
                throw e;
            }
        }
    }

    private void setCacheHeaders() {
        DateFormat resolver = ensureWriter();
        Calendar calendar = Calendar.getInstance();
        response.setHeader("Last-Modified", resolver.format(calendar.getTime()));
        calendar.add(Calendar.YEAR, 1);
        response.setHeader("Cache-Control", "public, max-age=31536000");
        response.setHeader("Expires", resolver.format(calendar.getTime()));
    }

    /**
     * Formats dates for HTTP headers with English day and month names in GMT; SimpleDateFormat is
     * not thread-safe, and creating a new instance on each call keeps requests from sharing one.
     */
    protected static DateFormat ensureWriter() {
        SimpleDateFormat resolver = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        resolver.setTimeZone(TimeZone.getTimeZone("GMT"));
        return resolver;
    }

    /**
     * The content type comes from the upload; a thumbnail request is answered with writeVisual
     * output, any other with writeTo, and failure to obtain the stream is rethrown unchecked.
     */
    protected final void sendUpload(boolean requireThumbnail, Upload upload) {
        response.setContentType(upload.getContentType());
        OutputStream out;
        try {
            out = response.getOutputStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if( requireThumbnail ) {
            upload.writeVisual(out);
            return;
        }
        upload.writeTo(out);
    }

    protected final void  parseMultipartParameters() {
        // Sends a fixed placeholder image located under the directory named by a system property.
        File file = new File(System.getProperty("3rabbitz.home") + "/web/resource/image/book/editor/unsupported_image.png");
        sendImageKeep(file);
    }

    protected final void getRequestParameters() {
        File file = new File(System.getProperty("3rabbitz.home") + "/web/resource/image/book/editor/unavailable_image.png");
        sendImageKeep(file);
    }

    @NoTransaction
    public void upload() {
        // Segment 2 names the project, which both FileUploader and the handler receive.
        String projectName = getPathSegment(2);
        new FileUploader(projectName, request).process(new ImageUploadHandler(this, projectName));
    }

    UploadType getImageType() {
        String text = getPathSegment(3);
        // An empty or missing segment 3 means STYLE; otherwise it is uppercased and looked up by
        // constant name, so "style" gives STYLE, and a name with no matching constant makes
        // valueOf throw IllegalArgumentException.
        return StringUtils.isEmpty(text) ? UploadType.STYLE : UploadType.valueOf(text.toUpperCase());
    }

    public void monitorProgress() {
        // FileUploader.trackProgress gets the key from path segment 2 together with the response
        // to report on.
        FileUploader.trackProgress(getPathSegment(2), response);
    }

    @NoTransaction
    public void remove() {
        // An unknown id does nothing; for a known one the file on disk is deleted first, if it
        // exists, and then the record.
        Upload image = ModelDao.findById(Upload.class, getPathSegment(2));
        if ( image != null ) {
            File file = image.getFile();
            if ( file.exists() ) {
                file.delete();
            }
            image.delete();
        }
    }
}
