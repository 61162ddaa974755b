/*
 * Turns an image file into an uncompressed RGB image XObject and reports its size in points for
 * layout. The constructor decodes the file only to learn its pixel size and fill the dictionary.
 * encodeContent decodes it again when PdfStream writes the object and flattens transparency
 * against a mask color. A decoding failure either marks the image unsupported or shrinks it to one
 * mask-colored pixel, and both cases add an UNSUPPORTED_IMAGE notice.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.syntax.document.Document2;
import com.zensario.theme.context.NoticeType;
import com.zensario.theme.context.NumberingContext;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;

import javax.imageio.ImageIO;

public class PdfImage extends PdfStream implements Closeable {

    private String name;
    private float maxWidth = Float.MAX_VALUE;
    private int pixelWidth;
    private int pixelHeight;
    /**
     * Transparent pixels are painted with this color, which stays white unless setMaskColor is
     * called.
     */
    private int maskRed = 0xFF, maskGreen = 0xFF, maskBlue = 0xFF;
    private File file;
    /** An error occurred when reading this formatted image. */
    private boolean unsupported;

    public PdfImage(Document2 writer, final String title, File file) {
        super(writer);
        this.file = file;
        this.name = title;
        BufferedImage image = null;

        try {
            // ImageIO.read returns null for formats it cannot decode, so getWidth then throws and
            // the catch runs; in that case no dictionary entries are added.
            image = ImageIO.read(file);
            pixelWidth = image.getWidth();
            pixelHeight = image.getHeight();

            put("/Type", "/XObject");
            put("/Subtype", "/Image");
            put("/Interpolate", "true");
            put("/ColorSpace", "/DeviceRGB");
            put("/BitsPerComponent", 8);
            put("/Width", pixelWidth);
            put("/Height", pixelHeight);
        }
        catch (Exception ex) {
            NumberingContext.current().addNotice(NoticeType.UNSUPPORTED_IMAGE);
            unsupported = true;
        }
        finally {
            flushImage(image);
        }
    }

    public final boolean isUnsupported() {
        return unsupported;
    }

    public final String getName() {
        return name;
    }

    public final void setMaxWidth(float value) {
        maxWidth = value;
    }

    public final float getWidth() {
        return getFittedWidth(false);
    }

    /**
     * Multiplies by 0.24 when resolution is true, then caps the width at maxWidth; a natural width
     * of 500 points with maxWidth 200 gives 200.
     */
    public final float getFittedWidth(boolean resolution) {
        float width = getNaturalWidth();
        if (resolution)
            width *= 0.24f;
        if (maxWidth < width)
            width = maxWidth;
        return width;
    }

    public final float getImageWidth() {
        return getNaturalWidth();
    }

    public final float getNaturalWidth() {
        return LengthParser.pixelsToPoints(pixelWidth);
    }

    public final float getHeight() {
        return getFittedHeight(false);
    }

    /**
     * Scales the height by the same factor the width cap applies, which keeps the aspect ratio:
     * 400 by 300 points with maxWidth 200 gives 300 * 0.5 = 150.
     */
    public final float getFittedHeight(boolean resolution) {
        float height = LengthParser.pixelsToPoints(pixelHeight);
        float width = getNaturalWidth();
        if (resolution) {
            height *= 0.24f;
            width *= 0.24f;
        }
        if (maxWidth < width) {
            height *= maxWidth / width;
        }
        return height;
    }

    public final float getNaturalHeight() {
        return LengthParser.pixelsToPoints(pixelHeight);
    }

    public final void setMaskColor(Color color) {
        if (color == null) return;
        maskRed = color.getRed();
        maskGreen = color.getGreen();
        maskBlue = color.getBlue();
    }

    @Override
    protected byte[] encodeContent() {
        byte[] rgbData = null;
        BufferedImage image = null;

        try {
            image = ImageIO.read(file);
            // Three bytes per pixel, rows top to bottom and left to right, matching /DeviceRGB
            // with 8 bits per component.
            rgbData = new byte[pixelWidth * pixelHeight * 3];
            int dataIndex = 0;
            for (int y = 0; y < pixelHeight; ++y) {
                for (int x = 0; x < pixelWidth; ++x) {
                    int rgb = image.getRGB(x, y);
                    int alpha = rgb >>> 24;
                    int red = ((rgb >> 16) & 0xFF);
                    int green = ((rgb >> 8) & 0xFF);
                    int blue = (rgb & 0xFF);
                    // Fully transparent pixels take the mask color, partly transparent ones are
                    // blended with it, and opaque ones keep their own color.
                    if (alpha == 0) {
                        red = maskRed;
                        green = maskGreen;
                        blue = maskBlue;
                    }
                    else if (alpha != 0xFF) {
                        float floatAlpha = alpha / 255.0f;
                        red = blend(floatAlpha, red / 255.0f, maskRed);
                        green = blend(floatAlpha, green / 255.0f, maskGreen);
                        blue = blend(floatAlpha, blue / 255.0f, maskBlue);
                    }
                    // The cast keeps the low 8 bits, so 200 is stored as -56 but keeps its bit
                    // pattern.
                    rgbData[dataIndex++] = (byte)red;
                    rgbData[dataIndex++] = (byte)green;
                    rgbData[dataIndex++] = (byte)blue;
                }
            }
        }
        catch (Exception ex) {
            // On failure the size drops to 1 by 1 and a single mask-colored sample is returned.
            pixelWidth = 1;
            pixelHeight = 1;
            put("/Width", pixelWidth);
            put("/Height", pixelHeight);
            rgbData = new byte[] { (byte)maskRed, (byte)maskGreen, (byte)maskBlue };
            NumberingContext.current().addNotice(NoticeType.UNSUPPORTED_IMAGE);
            ex.printStackTrace();
        }
        finally {
            flushImage(image);
        }
        return rgbData;
    }

    /**
     * Mixes a 0..1 component with the 0..255 mask value by alpha and truncates the result: black
     * at alpha 128/255 over white gives (0.502*0 + 0.498*1)*255 = 127. The cap keeps float results
     * at 255 or below.
     */
    private static int blend(float alpha, float xx, int value) {
        int retValue = (int) ((alpha * xx + (1.0f - alpha) * (value / 255.0f)) * 255.0f);
        if (retValue > 0xFF) retValue = 0xFF;
        return retValue;
    }

    private static void flushImage(BufferedImage image) {
        if (image != null) image.flush();
    }

    @Override
    public void close() {

    }
}
