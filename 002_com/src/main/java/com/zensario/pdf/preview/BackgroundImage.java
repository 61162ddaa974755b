/*
 * Loads a style's background image once, when the object is built, and tiles it into a clipped
 * rectangle on a Java2D canvas. The constructor reads the image path, the offsets and the repeat
 * mode from the ComputedStyle. It turns the path into a File through resolveFile and reads it with
 * ImageIO. A failed lookup or read is printed and leaves the image null. draw then clips to the
 * target rectangle and moves the first tile back to or before the rectangle's origin. It then
 * steps tile by tile until it passes the far edge, and it does nothing while the image is null.
 */
package com.zensario.pdf.preview;

import com.zensario.base.domain.Upload;
import com.zensario.util.AppEnvironment;
import com.zensario.model.EntityDao;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.BackgroundRepeat;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Draws the background image of a style, optionally repeated.
 */
public final class BackgroundImage {

    /**
     * Null when the style has no background image or when loading failed; draw checks this before
     * doing anything.
     */
    private BufferedImage image;

    private float offsetX;

    private float offsetY;

    private BackgroundRepeat repeat;

    public BackgroundImage(final ComputedStyle style)
    {
        String path = style.getBackgroundImage();
        if (path != null)
        {
            offsetX = style.getBackgroundPositionX();
            offsetY = style.getBackgroundPositionY();
            repeat = style.getBackgroundRepeat();
            // A negative offset on either axis turns repetition off, so the image is drawn once at
            // its offset.
            if (offsetX < 0 || offsetY < 0)
                repeat = BackgroundRepeat.NO_REPEAT;
            try
            {
                image = ImageIO.read(resolveFile(path));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    private static File resolveFile(String path)
    {
        // Strips a CSS url(...) wrapper, so url(/resource/image/a.png) becomes
        // /resource/image/a.png; a plain path passes through unchanged.
        path = path.replaceAll("url\\((.*)\\)", "$1");
        File imageFile = null;
        // 13 is the length of "/r/image/get/", so the rest of the path is the upload id looked up
        // through EntityDao.
        if (path.startsWith("/r/image/get/"))
        {
            Upload upload;
            upload = (Upload) EntityDao.findFirstById(Upload.class, path.substring(13));
            if (upload != null)
                imageFile = upload.getFile();
        }
        else if (path.startsWith("/resource/image/"))
        {
            imageFile =
                    new File(AppEnvironment.getHomeDirectoryProperty(), "web" + path);
        }

        // Null for an unknown prefix or a missing upload; ImageIO.read then throws, and the
        // constructor catches the exception.
        return imageFile;
    }

    public final void draw(final Graphics2D g, final float x, final float y,
                           final float width, final float height)
    {
        if (image == null)
            return;
        try
        {
            Shape clip = g.getClip();
            // The clip keeps tiles that start before the rectangle or run past it from painting
            // outside it.
            g.setClip(new Rectangle2D.Float(x, y, width, height));

            float left = x;
            float top = y;

            float startX = left + offsetX;
            float startY = top + offsetY;
            if (repeat == BackgroundRepeat.NO_REPEAT)
            {
                g.drawImage(image, (int) startX, (int) startY, null);
            }
            else
            {
                float widthX = image.getWidth();
                float heightY = image.getHeight();
                if (repeat == BackgroundRepeat.REPEAT_X)
                {
                    // Steps the start back by whole tile widths until it is at or left of the left
                    // edge, so no gap shows. Example: left 30, offset 50 and tile width 40 give
                    // startX 80, then 40, then 0.
                    while (left < startX)
                    {
                        startX -= widthX;
                    }
                    float currentX = startX;
                    // Draws tiles until one would start at or beyond the right edge; the clip
                    // trims the last one.
                    while (currentX < left + width)
                    {
                        g.drawImage(image, (int) currentX, (int) startY, null);
                        currentX += widthX;
                    }
                }
                else if (repeat == BackgroundRepeat.REPEAT_Y)
                {
                    // The vertical counterpart of the horizontal alignment: it steps startY up by
                    // whole tile heights until it reaches the top edge.
                    while (top < startY)
                    {
                        startY -= heightY;
                    }
                    float currentY = startY;
                    while (currentY < top + height)
                    {
                        g.drawImage(image, (int) startX, (int) currentY, null);
                        currentY += heightY;
                    }
                }
                else if (repeat == BackgroundRepeat.REPEAT)
                {
                    // Both axes are aligned the same way. Columns then run in the outer loop and
                    // rows in the inner loop, and currentY restarts at startY for each column.
                    while (left < startX)
                    {
                        startX -= widthX;
                    }
                    while (top < startY)
                    {
                        startY -= heightY;
                    }
                    float currentX = startX;
                    while (currentX < left + width)
                    {

                        float currentY = startY;

                        while (currentY < top + height)
                        {
                            g.drawImage(image, (int) currentX, (int) currentY, null);
                            currentY += heightY;
                        }
                        currentX += widthX;
                    }
                }
            }
            g.setClip(clip);
        }
        finally
        {
            // Releases the image's cached resources after each draw; the field still refers to the
            // image for later calls.
            if (image != null)
                image.flush();
        }
    }
}
