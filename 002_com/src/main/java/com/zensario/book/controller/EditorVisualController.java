/*
 * Saves and serves images edited in a visual editor for chapter elements. save takes an uploaded
 * file by token and crops it in place to a rectangle taken from the request. It then stores the
 * upload id and the editor's data in the element's content, along with the crop size. get returns
 * that data, or a default JSON scene when the element holds none.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.ModuleType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.EntityDao;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Controls the visual editor for book images.
 */
@Route(path = "/editor_visual")
public class EditorVisualController extends BaseController {

    /**
     * Set by cropInPlace and read by save, so these hold valid values only after ensureWriter has
     * run in the same request.
     */
    private int imageWidth;
    private int imageHeight;

    // -- Public/Protected Methods --

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class,
            tags = {"owner", "collaborator"})
    @NoTransaction
    public void save() throws IOException {
        Upload upload = ensureWriter();
        ChapterElement element = EntityDao.findFirstById(ChapterElement.class, getParameter("id"));
        element.setConfigValues("mode", "file",
                "width", imageWidth, "height", imageHeight);
        // Content is the upload id, a newline, and the "d" parameter. get later returns the part
        // after the first newline.
        element.setContent(upload.getId() + "\n" + getParameter("d"));
        element.save2();
        element.getChapter().incrementVersion();
        writeText(element.applyInsertHook());
    }

    private Upload ensureWriter() throws IOException {
        FileUploader uploader = new FileUploader();
        String token = getParameter("t");
        Upload upload = uploader.createUpload(ModuleType.BOOK, token);

        cropInPlace(upload);

        return upload;
    }

    private void cropInPlace(Upload upload) throws IOException {
        double minX = getDoubleParameter("min_x");
        double minY = getDoubleParameter("min_y");
        double maxX = getDoubleParameter("max_x");
        double maxY = getDoubleParameter("max_y");
        File oldFile = upload.getFile();
        BufferedImage newImage = null;
        BufferedImage oldImage = null;
        Graphics g = null;

        try {
            // The casts truncate, so min_x 10.5 and max_x 110.9 give a width of 100. A width or
            // height of zero or less makes the BufferedImage constructor throw.
            imageWidth = (int) (maxX - minX);
            imageHeight = (int) (maxY - minY);
            newImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
            g = newImage.getGraphics();
            oldImage = ImageIO.read(oldFile);
            // Drawing the source at the negated minimum moves the crop's top-left corner to the
            // origin. Anything past the new size is clipped.
            g.drawImage(oldImage, (int) (-minX), (int) (-minY), null);
            // The PNG overwrites the uploaded file itself.
            ImageIO.write(newImage, "png", upload.getFile());
        } finally {
            if (oldImage != null) {
                oldImage.flush();
            }
            if (newImage != null) {
                newImage.flush();
            }
            if (g != null) {
                g.dispose();
            }
        }
    }

    /**
     * Writes the visual editor data of the specified element as JSON.
     */
    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class,
            tags = {"owner", "collaborator"})
    public void get() {
        ChapterElement element = EntityDao.findFirstById(ChapterElement.class, getPathSegment(2));
        String content = element.getContent();
        int i = content.indexOf("\n");

        response.setContentType("application/json; charset=UTF-8");

        // Without a newline the content is a lone image reference. The default canvas is 100
        // larger than the image in each direction, with the image placed at 20,20. So width 800
        // and height 400 give a 900 by 500 canvas and the point [20, 20, 820, 420].
        if (i == -1) {
            int width = parseDimension(element.getConfigValue("width"), 800);
            int height = parseDimension(element.getConfigValue("height"), 400);

            writeText(String.format("{\"width\": %d, \"height\": %d, \"count\": 1, \"objects\": [{\"type\": \"image\", \"image\": \"" + content + "\", \"point\": [20, 20, %d, %d]}]}",
                    width + 100, height + 100, width + 20, height + 20));
        } else {
            writeText(content.substring(i + 1));
        }
    }

    /**
     * Returns def when shape is null or not numeric.
     */
    private static int parseDimension(String shape, int def) {
        if (shape == null || !NumberUtils.isNumber(shape)) {
            return def;
        } else {
            return Integer.parseInt(shape);
        }
    }
}
