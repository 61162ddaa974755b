/*
 * Serves image uploads for book content. The get route resolves the second path segment through an
 * element's first line with an optional numeric query, and the inline route resolves it through a
 * chapter id. Both share serveImage, which streams a found upload with caching headers and
 * otherwise reads request parameters. Connection failures while serving are logged at fine level
 * instead of being thrown.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.ImageController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Upload;
import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.ChapterIdResolver;
import com.zensario.book.domain.ElementFirstLineResolver;
import com.zensario.model.ModelDao;

import java.io.IOException;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Logger;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.math.NumberUtils;

@Route(path = "/book_image")
public class BookImageController extends ImageController {
    private Logger log = Logger.getLogger(BookImageController.class.getName());

    @Override
    public void get() {
        String start;
        // The whole query string is read as a number, e.g. ?3 gives 3, while ?x=3, ?abc or no
        // query give -1.
        int count = ((start = request.getQueryString()) != null && NumberUtils.isCreatable(start)) ? NumberUtils.toInt(start, -1) : -1;
        String imageId = new ElementFirstLineResolver().resolveFirstLine(getPathSegment(2), count);
        serveImage(imageId);
    }

    public void inline() {
        String imageId = new ChapterIdResolver().resolveChapterId(getPathSegment(2));
        serveImage(imageId);
    }

    /**
     * A null id, or an id with no stored upload, leads to reading request parameters; the
     * UNSUPPORTED_IMAGE marker leads to multipart parsing instead.
     */
    private void serveImage(String imageId) {
        Upload upload = null;
        try {
            if (imageId == null) {
                getRequestParameters();
            } else if ("UNSUPPORTED_IMAGE".equals(imageId)) {
                parseMultipartParameters();
            } else if ((upload = ModelDao.findById(Upload.class, imageId)) != null) {
                serveUpload(upload);
            } else {
                getRequestParameters();
            }
        } catch (RuntimeException e) {
            Throwable rootCause = ExceptionUtils.getRootCause(e);
            // connection problems while streaming are only logged
            if (upload != null && rootCause instanceof IOException || rootCause instanceof SocketException) {
                log.fine(rootCause.toString() + " " + imageId);
            } else {
                throw e;
            }
        }
    }

    private void serveUpload(Upload upload) {
        DateFormat format = WebUtils.getHttpDateFormat();
        Calendar past = Calendar.getInstance();
        past.setTimeInMillis(upload.getCreateTimeInMillis());

        String modifiedTime;
        // The request counts as unmodified only when the If-Modified-Since header equals the
        // formatted creation time exactly, so a header in any other date format gets a full
        // response.
        if ((modifiedTime = format.format(past.getTime())).equals(request.getHeader("if-modified-since"))) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            log.fine(request.getServletPath() + " 304");
            return;
        }

        response.setHeader("Last-Modified", modifiedTime);
        // expires one year after creation
        past.add(1, 1);
        // 31536000 seconds is 365 days, in line with the year added to the Expires date.
        response.setHeader("Cache-Control", "public, max-age=31536000");
        response.setHeader("Expires", format.format(past.getTime()));
        sendUpload(false, upload);
    }

}
