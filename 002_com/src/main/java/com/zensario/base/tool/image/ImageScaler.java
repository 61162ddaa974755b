/*
 * Creates scaled PNG copies of image files next to the original and reuses them on later calls.
 * thumbnail shrinks an image to 200 pixels high, and scaleToSuffix shrinks it to a fixed fraction
 * of its source height. Both go through scaleToHeight, which keeps the aspect ratio and never
 * enlarges, and then resizeWithHints, which halves the size step by step with bicubic
 * interpolation. Read and write failures surface as RuntimeException.
 */
package com.zensario.base.tool.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageScaler {

    /**
     * Target height for thumbnail; images this high or lower are written unscaled.
     */
    private static int thumbnailSize = 200;

    public final File thumbnail(final File file) {
        // The output is a sibling named after the file plus "_t". An existing file is returned as
        // it is, without checking it against the source.
        final File thumbnailFile = new File(file.getParentFile().getAbsolutePath(), file.getName() + "_t");
        if (thumbnailFile.exists()) {
            return thumbnailFile;
        }
        try {
            BufferedImage img = ImageIO.read(file);
            // ImageIO.read returns null when no reader understands the file, so that case is
            // turned into an IOException.
            if (img == null) {
                throw new IOException("No image reader for " + file);
            }
            img = thumbnailOf(img);
            writePng(img, thumbnailFile);
            return thumbnailFile;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final File scaleToSuffix(final File file, final String suffix) {
        final File thumbnailFile = new File(file.getParentFile().getAbsolutePath(), file.getName() + "_" + suffix);
        if (thumbnailFile.exists()) {
            return thumbnailFile;
        }
        try {
            final BufferedImage img = ImageIO.read(file);
            if (img == null) {
                throw new IOException("No image reader for " + file);
            }
            // Example: a 1655-pixel-high source becomes 398 high, and a 1000-high source becomes
            // 1000*398/1655 = 240 after integer division.
            final BufferedImage thumb = scaleToHeight(img, img.getHeight() * 398 / 1655);
            writePng(thumb, thumbnailFile);
            return thumbnailFile;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private BufferedImage thumbnailOf(final BufferedImage img) {
        return scaleToHeight(img, thumbnailSize);
    }

    private BufferedImage scaleToHeight(final BufferedImage img, final int newHeight) {
        final int width = img.getWidth();
        final int height = img.getHeight();
        if (height <= newHeight) {
            return img;
        }
        // Integer division rounds the width down; e.g. 1000x800 scaled to height 200 gives a width
        // of 1000*200/800 = 250.
        final int newWidth = width * newHeight / height;
        return resizeTo(img, newWidth, newHeight);
    }

    private BufferedImage resizeTo(final BufferedImage source, final int width, final int height) {
        return resizeWithHints(source, width, height, RenderingHints.VALUE_INTERPOLATION_BICUBIC, true);
    }

    private BufferedImage resizeWithHints(final BufferedImage source, final int width, final int height, final Object hint,
                                          final boolean higherQuality) {
        final int type = transparencyType(source);
        BufferedImage ret = source;
        BufferedImage scratchImage = null;
        Graphics2D g2 = null;
        int w = ret.getWidth();
        int h = ret.getHeight();
        int prevW = w;
        int prevH = h;

        // Each pass halves any dimension still above its target, clamps it at the target, and
        // redraws from the previous pass. For example, 1600x1200 to 200x150 passes through 800x600
        // and 400x300 to reach 200x150. The loop ends once both dimensions match.
        do {
            if (w > width && (w /= 2) < width) {
                w = width;
            }

            if (h > height && (h /= 2) < height) {
                h = height;
            }

            // The buffer takes the size of the first pass, e.g. 800x600 above, and later passes
            // draw into its top-left corner.
            if (scratchImage == null) {
                // Use a single scratch buffer for all iterations and then copy
                // to the final, correctly-sized image before returning
                scratchImage = new BufferedImage(w, h, type);
                g2 = scratchImage.createGraphics();
            }

            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
            g2.drawImage(ret, 0, 0, w, h, 0, 0, prevW, prevH, null);

            prevW = w;
            prevH = h;
            ret = scratchImage;
        } while (w != width || h != height);

        if (g2 != null) {
            g2.dispose();
        }

        // If we used a scratch buffer that is larger than our target size,
        // create an image of the right size and copy the results into it
        if (width != ret.getWidth() || height != ret.getHeight()) {
            scratchImage = new BufferedImage(width, height, type);
            g2 = scratchImage.createGraphics();
            g2.drawImage(ret, 0, 0, null);
            g2.dispose();
            ret = scratchImage;
        }

        return ret;
    }

    private static int transparencyType(final BufferedImage src) {
        // Opaque sources get RGB; others get ARGB, so alpha survives the scaling and the PNG
        // output.
        if (src.getTransparency() == Transparency.OPAQUE) {
            return BufferedImage.TYPE_INT_RGB;
        }
        else {
            return BufferedImage.TYPE_INT_ARGB;
        }
    }

    private static void writePng(final BufferedImage img, final File file) throws IOException {
        ImageIO.write(img, "png", file);
    }
}
