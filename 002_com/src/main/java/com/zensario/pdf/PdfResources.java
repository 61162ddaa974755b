/*
 * Caches fonts, images and image templates for one PdfDocument, and on close releases the fonts
 * and images. Fonts come from a FontManager, images are keyed by file path plus mask color and
 * named in creation order, and templates are keyed by their attachment string.
 */
package com.zensario.pdf;

import com.zensario.base.web.html.OrganizationListFactory;
import com.zensario.pdf.layout2.ImageElement;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.FontManager;
import com.zensario.pdf.syntax.objects.JpegImage;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.util.AppEnvironment;
import com.zensario.util.IoUtils;

import java.awt.Color;
import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class PdfResources implements Closeable {
    private PdfDocument document;
    private FontManager fontCache;
    private Map imageCache;
    private Map templateCache;

    public PdfResources(PdfDocument document) {
        imageCache = new HashMap();
        templateCache = new HashMap();
        this.document = document;
        fontCache = new FontManager(document);
    }

    public final void clearFontCache() {
        fontCache.clear();
    }

    public final Font2 getFont(String fontFilePath) {
        return this.getFont(fontFilePath, null);
    }

    /**
     * A null or empty path is rejected; the style inherit is turned into null before the lookup.
     */
    public final Font2 getFont(String fontFilePath, String style) {
        if (StringUtils.isEmpty(fontFilePath)) {
            throw new IllegalArgumentException("font_name_cannot_be_empty");
        } else {
            if (style != null && style.equals("inherit")) {
                style = null;
            }

            return fontCache.getFont(fontFilePath, style);
        }
    }

    /**
     * A cache hit returns at once. On a miss the image is named /Im plus the cache size plus one,
     * so with two cached images it is /Im3, and it is built as a JpegImage or a plain PdfImage by
     * file type. When checkObjectNumber is true the file is swapped for the placeholder image and
     * the lookup repeats; otherwise the mask color is set and the image is cached.
     */
    public final PdfImage getImage(File imageFile, Color maskColor) {
        PdfImage image;
        String fileName;
        for (; ; ) {
            fileName = imageFile.getAbsolutePath();
            if (maskColor != null) {
                // The mask color's RGB integer joins the key, so the same file with different
                // masks gives separate images; opaque black appends -16777216.
                fileName = fileName + maskColor.getRGB();
            }
            image = (PdfImage) imageCache.get(fileName);
            if (image == null) {
                String imageName = "/Im" + (imageCache.size() + 1);
                if (OrganizationListFactory.isJpegFile(imageFile)) {
                    image = new JpegImage(document.getContentStream(), imageName, imageFile);
                } else {
                    image = new PdfImage(document.getContentStream(), imageName, imageFile);
                }
                if (!image.checkObjectNumber()) {
                    break;
                }
                // fall back to the placeholder image and try again
                imageFile = new File(System.getProperty("3rabbitz.home") +
                        "/web/resource/image/book/editor/unsupported_image.png");
            } else {
                return image;
            }
        }
        image.setMaskColor(maskColor);
        // After a fallback the key is the placeholder's path, not the path of the requested file.
        imageCache.put(fileName, image);
        return image;
    }

    public final ImageElement getTemplate(String attachment) {
        ImageElement template = (ImageElement) templateCache.get(attachment);
        if (template == null) {
            template = new ImageElement(attachment, this);
            templateCache.put(attachment, template);
        }

        return template;
    }

    /**
     * Closes the font manager first, then every cached image.
     */
    @Override
    public final void close() {
        IoUtils ioUtils = AppEnvironment.context;
        IoUtils.closeQuietly(fontCache);
        ioUtils = AppEnvironment.context;
        IoUtils.closeQuietly(imageCache.values());
    }
}
