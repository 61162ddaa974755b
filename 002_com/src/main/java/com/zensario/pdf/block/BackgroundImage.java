/*
 * Turns a style's background image setting into a PDF image resource and paints it inside a box on
 * a page. The constructor reads the URL, the offsets and the repeat mode from the computed style.
 * It then maps the URL to a local file and registers that file with the document. paint later
 * places either one image or a clipped grid of tiles, starting from the box corner shifted by the
 * offsets. Both the constructor and paint do nothing when the style has no image URL.
 */
package com.zensario.pdf.block;

import com.zensario.base.domain.Upload;
import com.zensario.model.EntityDao;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.Rectangle;
import com.zensario.theme.BackgroundRepeat;
import com.zensario.util.AppEnvironment;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public final class BackgroundImage
{
    /**
     * Null or empty when the style sets no image; paint checks this first, because image is only
     * assigned when a URL is present.
     */
    private String imageUrl;
    private PdfImage image;
    private float offsetX;
    private float offsetY;
    private BackgroundRepeat repeat;

    public BackgroundImage(PdfDocument document, ComputedStyle style, Color blend)
    {
        imageUrl = style.getBackgroundImage();

        if (StringUtils.isNotEmpty(imageUrl))
        {
            offsetX = style.getBackgroundPositionX();
            offsetY = style.getBackgroundPositionY();
            repeat = style.getBackgroundRepeat();

            if (offsetX < 0 || offsetY < 0)     // for now, treat only positive offsets
            {
                // A negative offset on either axis switches tiling off and also drops the blend
                // colour, so the image is added without it.
                repeat = BackgroundRepeat.NO_REPEAT;
                blend = null;
            }

            // resolveImageFile can return null for an unknown prefix, a missing upload or a path
            // outside the image folder; that null goes to addImage as is.
            image = document.getResources().addImage(resolveImageFile(imageUrl), blend);
        }
    }

    private static File resolveImageFile(String imageUrl)
    {
        // Strips a url(...) wrapper, so url(/resource/image/a.png) becomes /resource/image/a.png;
        // a string without the wrapper passes through unchanged.
        String relativeUrl = imageUrl.replaceAll("url\\((.*)\\)", "$1");

        if (relativeUrl.startsWith("/r/image/get/"))
        {
            // 13 is the length of the /r/image/get/ prefix, so the rest of the path is used as the
            // Upload id; a missing upload yields null.
            Upload upload = EntityDao.findFirstById(Upload.class, relativeUrl.substring(13));
            return upload == null ? null : upload.getFile();
        }
        else if (relativeUrl.startsWith("/resource/image/"))
        {
            File file = new File(AppEnvironment.getHomeDirectoryProperty(), "web" + relativeUrl);
            File base = new File(AppEnvironment.getHomeDirectoryProperty(), "web/resource/image");
            // The canonical-path check rejects paths such as /resource/image/../../x, which
            // resolve outside web/resource/image.
            return isWithin(base, file) ? file : null;
        }

        return null;
    }

    private static boolean isWithin(File base, File file)
    {
        try
        {
            // The trailing separator stops a sibling folder such as imageX from matching and
            // excludes the base folder itself; any I/O failure counts as outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public final void paint(Page page, float x, float y, float width, float height)
    {
        if (StringUtils.isEmpty(imageUrl))
            return;

        float sx = x;
        float sy = y;

        ContentStream stream = page.getContentStart();

        // Y grows upward here, as the clip rectangle below shows, so a positive vertical offset
        // moves the image down.
        x += offsetX;
        y -= offsetY;

        if (repeat == BackgroundRepeat.NO_REPEAT)
            stream.drawImage(image, x, y, false);
        else
        {
            // sx and sy keep the unshifted top-left corner, and every tile is clipped to the box.
            Rectangle clip = new Rectangle(sx, sy - height, sx + width, sy);

            float w = image.getWidth();
            float h = image.getHeight();

            if (repeat == BackgroundRepeat.REPEAT_X)
            {
                // move the first tile back so the tiles cover the left edge
                while (sx < x)
                    x -= w;

                // Example: sx=10, offsetX=25 and tile width 20 give x=35, which steps back to 15
                // and then -5; with width 60 the tiles land at -5, 15, 35 and 55.
                for (float px = x; px < sx + width; px += w)
                    stream.drawImage(image, px, y, false, clip);
            }
            else if (repeat == BackgroundRepeat.REPEAT_Y)
            {
                // move the first tile up so the tiles cover the top edge
                while (y < sy)
                    y += h;

                // Tiles run downward until the next one would start at or below the box bottom, sy
                // - height.
                for (float py = y; py > sy - height; py -= h)
                    stream.drawImage(image, x, py, false, clip);
            }
            else if (repeat == BackgroundRepeat.REPEAT)
            {
                // Aligns the grid to the left and top edges as the single-axis cases do, then
                // draws every column by row.
                while (sx < x)
                    x -= w;

                while (y < sy)
                    y += h;

                for (float px = x; px < sx + width; px += w)
                    for (float py = y; py > sy - height; py -= h)
                        stream.drawImage(image, px, py, false, clip);
            }
        }
    }
}
