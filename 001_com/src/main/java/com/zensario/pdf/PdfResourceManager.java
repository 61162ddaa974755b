/*
 * Caches the images and image elements of one document builder, and hands font lookups to a
 * FontRegistry created for the same builder. getImage keys each image by its absolute path plus
 * the matte colour, names new images /Im1, /Im2 and so on, and replaces an unsupported file with a
 * placeholder image at most once. close releases the registry and the cached images.
 */
package com.zensario.pdf;

import com.zensario.base.AppHelper;
import com.zensario.pdf.layout.ImageElement;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.FontRegistry;
import com.zensario.pdf.syntax.objects.JpegImage;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.util.AppUtils;

import java.awt.Color;
import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fonts, images and image elements of a PDF document, created once and cached.
 */
public final class PdfResourceManager implements Closeable {

    private FontRegistry fontManager;
    private PdfDocumentBuilder document;

    private Map<String, PdfImage> images = new HashMap<String, PdfImage>();
    private Map<String, ImageElement> fontSettings = new HashMap<String, ImageElement>();

    public PdfResourceManager(PdfDocumentBuilder document) {
        this.document = document;
        this.fontManager = new FontRegistry(document);
    }

    public final void clearFonts() {
        fontManager.enableFallback();
    }

    public final Font2 getFont(String fontFamily) {
        return getFontOrInherit(fontFamily, null);
    }

    public final Font2 getFontOrInherit(String fontFamily, String inherit) {
        // A null, empty or blank family name is rejected before the registry is asked.
        if (StringUtils.isBlank(fontFamily)) {
            throw new IllegalArgumentException("font_name_cannot_be_empty");
        }
        // The literal value "inherit" is treated as no inherited family at all.
        if (inherit != null && inherit.equals("inherit")) {
            inherit = null;
        }
        Font2 font = fontManager.getFont(fontFamily, inherit);
        return font;
    }

    /**
     * Resolves an image file to a PDF image; an unsupported image is replaced by a placeholder image.
     */
    public final PdfImage getImage(File f, Color matteColor) {
        String fullpath;
        boolean placeholder = false;
        while (true) {
            fullpath = f.getAbsolutePath();
            if (matteColor != null) {
                // The colour's RGB int is appended, so one file with two matte colours gives two
                // images; opaque black adds "-16777216" to the path.
                fullpath += matteColor.getRGB();
            }
            PdfImage image = images.get(fullpath);
            if (image != null) {
                return image;
            }
            // Unsupported images are never cached, so the placeholder that follows reuses the same
            // number: with an empty cache both get /Im1.
            String name = "/Im" + (images.size() + 1); // image names start at 1,for example /Im1
            if (AppHelper.isJpegFile(f)) {
                image = new JpegImage(document.getContentStream(), name, f);
            } else {
                image = new PdfImage(document.getContentStream(), name, f);
            }
            if (image.isUnsupported()) {
                // The placeholder itself is unsupported on this second pass, so it is returned
                // uncached and the loop ends.
                if (placeholder) {
                    return image;
                }
                // The path is rebuilt from the new file on the next pass, so the placeholder is
                // cached under its own path and colour.
                String path = System.getProperty("3rabbitz.home") + "/web/resource/image/book/editor/unsupported_image.png";
                f = new File(path);
                placeholder = true;
            } else {
                // The matte colour is set only on supported images, just before they enter the
                // cache.
                image.setMatteColor(matteColor);
                images.put(fullpath, image);
                return image;
            }
        }
    }

    public final PdfImage loadImage(File f, Color matteColor) {
        return getImage(f, matteColor);
    }

    public final PdfImage create(File f, Color matteColor) {
        return getImage(f, matteColor);
    }

    /**
     * Creates one ImageElement per name and returns that same instance on later calls.
     */
    public final ImageElement createImage(String name) {
        ImageElement font = fontSettings.get(name);
        if (font == null) {
            font = new ImageElement(name, this);
            fontSettings.put(name, font);
        }
        return font;
    }

    @Override
    public final void close() {
        // Closes the font registry and every cached image. Entries created by createImage are
        // not closed here.
        AppUtils.configHelper.closeAll(fontManager);
        AppUtils.configHelper.closeAll(images.values());
    }
}
