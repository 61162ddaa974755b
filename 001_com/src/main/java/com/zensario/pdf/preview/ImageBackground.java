/*
 * Loads a style's background image and paints it clipped into a rectangle, either once or tiled
 * horizontally, vertically or both. The constructor reads the image, offsets and repeat mode from
 * the resolved style. When anything fails, the image stays null and paint does nothing. Uploaded
 * images are looked up by id, app images are read from the web resource image directory, and any
 * other source gives no image.
 */
package com.zensario.pdf.preview;

import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.BackgroundRepeat;
import com.zensario.util.AppUtils;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public final class ImageBackground {

    /**
     * Null when the style has no background or loading failed.
     */
    private BufferedImage image;
    private float offsetX;
    private float offsetY;
    private BackgroundRepeat repeat;

    public ImageBackground(ResolvedStyle resolvedTextStyle) {

        String backgroundImage = resolvedTextStyle.getBackgroundImage();

        if (backgroundImage == null) {
            return;
        }

        offsetX = resolvedTextStyle.getBackgroundPositionX();
        offsetY = resolvedTextStyle.getBackgroundPositionY();
        repeat = resolvedTextStyle.getBackgroundRepeat();
        // A negative offset turns off tiling, so an image shifted left or up is drawn just once.
        if (offsetX < 0 || offsetY < 0) {
            repeat = BackgroundRepeat.NO_REPEAT;
        }
        
        try {
            // Strips a CSS-style url(...) wrapper; a bare path is left as is.
            backgroundImage = backgroundImage.replaceAll("url\\((.*)\\)", "$1");
            File file;

            // Uploaded image: look it up by its id
            if (backgroundImage.startsWith("/r/image/get/")) {
                String imgId = backgroundImage.substring("/r/image/get/".length());
                Upload upload = ModelDao.findById(Upload.class, imgId);
                if (upload == null) {
                    file = null;
                } else {
                    file = upload.getFile();
                }

            } else if (backgroundImage.startsWith("/resource/image/")) {
                // Otherwise, use the app resource
                File imageDir = new File(AppUtils.getAppHome(), "web/resource/image").getCanonicalFile();
                File resource = new File(AppUtils.getAppHome(), "web" + backgroundImage).getCanonicalFile();
                // Canonical paths are compared, so a path that resolves outside the image
                // directory, such as one using "..", gives no file.
                if (resource.toPath().startsWith(imageDir.toPath())) {
                    file = resource;
                } else {
                    file = null;
                }

            } else {
                file = null;
            }

            // A null file makes ImageIO.read throw. The catch below prints the error and leaves
            // image null.
            image = ImageIO.read(file);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics2D g, float x, float y, float w, float h) {

        if (image == null) {
            return;
        }

        try {
            Shape origClip = g.getClip();

            // The clip hides the parts of tiles that fall outside the box; the original clip is
            // put back once drawing ends.
            g.setClip(new Rectangle2D.Float(x, y, w, h));
            final float origX = x;
            final float origY = y;

            x += offsetX;
            y += offsetY;

            if (repeat == BackgroundRepeat.NO_REPEAT) {
                g.drawImage(image, (int) x, (int) y, null);

            } else {
                float imgWidth = image.getWidth();
                float imgHeight = image.getHeight();
                if (repeat == BackgroundRepeat.REPEAT_X) {
                    // Example: origX 10, an offset of 25 and a 20 px image put x at 35, which
                    // steps back to 15 and then -5. For a 50 px box, tiles are drawn at -5, 15, 35
                    // and 55, covering 10 to 60.
                    while (origX < x) {
                        x -= imgWidth;
                    }
                    while (x < origX + w) {
                        g.drawImage(image, (int) x, (int) y, null);
                        x += imgWidth;
                    }
                } else if (repeat == BackgroundRepeat.REPEAT_Y) {
                    while (origY < y) {
                        y -= imgHeight;
                    }
                    while (y < origY + h) {
                        g.drawImage(image, (int) x, (int) y, null);
                        y += imgHeight;
                    }
                } else if (repeat == BackgroundRepeat.REPEAT) {
                    while (origX < x) {
                        x -= imgWidth;
                    }
                    while (origY < y) {
                        y -= imgHeight;
                    }
                    // Each column of tiles restarts at the same top y.
                    final float startY = y;
                    while (x < origX + w) {
                        while (y < origY + h) {
                            g.drawImage(image, (int) x, (int) y, null);
                            y += imgHeight;
                        }
                        x += imgWidth;
                        y = startY;
                    }
                }
            }
            g.setClip(origClip);

        } finally {
            if (image != null) {
                image.flush();
            }
        }
    }
}
