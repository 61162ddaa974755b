/*
 * Saves and reads visual chapter elements. save crops the uploaded image to the posted box and
 * writes it back as a PNG into the same upload file. It then stores the crop size in the element
 * config, and puts the upload id and the posted d data in the content, separated by a newline. get
 * returns that data as JSON, or builds a one-image document when the content has no newline.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.ImageUploadService;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.math.NumberUtils;

@Route(path = "/editor_visual")
public class EditorVisualController extends RequestController {

    /**
     * Set by drawCroppedImage and read afterwards by save, so the crop must run before the config
     * is written.
     */
    private int imageWidth;
    private int imageHeight;

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void save() throws IOException {
        ImageUploadService uploadService = new ImageUploadService();
        Upload upload = uploadService.createUpload(UploadType.BOOK, getParameter("t"));
        drawCroppedImage(upload);

        ChapterElement element = ModelDao.findById(ChapterElement.class, getParameter("id"));
        element.setConfig("mode", "file",
                "width", imageWidth, "height", imageHeight);
        // get relies on this layout, splitting at the first newline.
        element.setContent(upload.getId() + "\n" + getParameter("d"));
        element.save();
        element.getChapter().saveAndNotify();

        writeText(element.applyPreSaveAnnotation());
    }

    private void drawCroppedImage(Upload upload) throws IOException {
        double minX = getDouble("min_x");
        double minY = getDouble("min_y");
        double maxX = getDouble("max_x");
        double maxY = getDouble("max_y");

        File file = upload.getFile();
        BufferedImage source = null;
        BufferedImage target = null;
        Graphics graphics = null;

        try {
            // The size is the box extent truncated to int, e.g. min_x 10.5 and max_x 210.9 give a
            // width of 200.
            imageWidth = (int) (maxX - minX);
            imageHeight = (int) (maxY - minY);

            // An empty or inverted box gives a 100 by 100 gray placeholder with a border and both
            // diagonals, and the source file is not read.
            if (imageWidth <= 0 || imageHeight <= 0) {
                imageWidth = 100;
                imageHeight = 100;
                target = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
                graphics = target.getGraphics();
                graphics.setColor(Color.GRAY);
                graphics.drawLine(0, 0, 99, 99);
                graphics.drawLine(0, 99, 99, 0);
                graphics.drawRect(0, 0, 99, 99);

            } else {
                target = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
                graphics = target.getGraphics();

                source = ImageIO.read(file);
                // Drawing the source at the negated box origin moves the box corner to 0,0, so the
                // target's bounds cut off everything outside the box.
                graphics.drawImage(source, (int) -minX, (int) -minY, null);
            }
            ImageIO.write(target, "png", upload.getFile());

        } finally {
            // Frees image buffers and the graphics context whether or not reading or writing
            // failed.
            if (source != null)
                source.flush();
            if (target != null)
                target.flush();
            if (graphics != null)
                graphics.dispose();
        }
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void get() {
        ChapterElement element = ModelDao.findById(ChapterElement.class, getPathSegment(2));
        String content = element.getContent();
        // Content that is null gives an empty JSON object, and no content type is set.
        if (content == null) {
            writeText("{}");
            return;
        }

        int pos = content.indexOf("\n");
        response.setContentType("application/json; charset=UTF-8");

        if (pos == -1) {  // Content holds only an image: wrap it as a single image object
            // Missing or non-numeric sizes default to 800 by 400. The canvas is 100 larger each
            // way and the image box runs from 20,20 to size plus 20, e.g. 800 by 400 gives a 900
            // by 500 canvas and point [20, 20, 820, 420].
            int width = parseIntOrDefault(element.getConfigText("width"), 800);
            int height = parseIntOrDefault(element.getConfigText("height"), 400);
            writeText(String.format(
                    "{\"width\": %d, \"height\": %d, \"count\": 1, \"objects\": [{\"type\": \"image\", \"image\": \"" +
                            content + "\", \"point\": [20, 20, %d, %d]}]}",
                    width + 100, height + 100, width + 20, height + 20));

        } else {
            // Everything after the first newline, which is the stored d data, is written
            // unchanged.
            content = content.substring(pos + 1);
            writeText(content);
        }
    }

    private static int parseIntOrDefault(String text, int defaultValue) {
        return text == null || !NumberUtils.isCreatable(text) ? defaultValue : Integer.parseInt(text);
    }
}
