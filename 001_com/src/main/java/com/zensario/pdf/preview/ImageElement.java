/*
 * Renders an image preview: a paragraph, an optional caption above, a sample picture loaded from
 * the preview.jpg class resource, an optional caption below, and a closing paragraph. Caption
 * numbering is formatted and measured as for headings, and its width is stored in the
 * "image_caption_n" style. The picture's x follows the image style's alignment and margins within
 * a 500-point body, and y moves down by the picture's pixel height.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.html.Labels;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.StreamUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class ImageElement extends PdfPreviewPanel {

    private static final long serialVersionUID = -1246055594434382859L;

    @Override
    protected final void drawDocument(final Graphics2D g) {
        alignIndent("normal", "image", "image_caption");

        // Calculate numbering text indent
        float px = 0f;
        NumberingContext nc = NumberingContext.createDefault();
        String styleName = "image_caption";
        Style s = getStyle(styleName).getStyle();
        String numbering = s.getNumbering().format(nc);
        // Tags are removed so only the visible numbering text is measured.
        String lengthStr = numbering.replaceAll("<(.|\\n)+?>", "");
        ResolvedStyle rs = getStyle(styleName + "_n");
        rs.updateNumberingWidth(rs.measureString(lengthStr));

        final String pos = s.getValue(PropertyType.NUMBERING_POSITION);
        if ("outside".equals(pos)) {
            // Only outside numbering shifts the content, by its width plus its text indent.
            px = Math.max(0, rs.measureString(lengthStr) + rs.getNumberingTextIndent());
        }
        if (px > 0) {
            setXPosition(getXPosition() + AppHelper.pointsToPixels(px));
        }

        drawText(g, Labels.getParagraphText(getDocumentLocale()), "normal");
        ResolvedStyle rsImage = getStyle("image");
        // Any caption side other than "bottom" places the caption above the image.
        boolean captionBelow = "bottom".equals(rsImage.getStyle().getValue(PropertyType.CAPTION_SIDE));

        advanceByMax("normal", "image");

        if (!captionBelow) {
            drawText(g, numbering + Labels.getImageCaption(getDocumentLocale()), "image_caption");
            // With the caption above the image, the gap under it is the caption's bottom margin;
            // with the caption below, its top margin is used.
            advanceY(getStyle("image_caption").getMarginBottom());
        }

        InputStream is = null;
        BufferedImage img = null;
        try {
            // The resource is resolved relative to this class's package.
            img = ImageIO.read(is = getClass().getResourceAsStream("preview.jpg"));

            float xOrig = getXPosition();
            float x;
            if ("right".equals(rsImage.getTextAlign())) {
                float imageWidth = img.getWidth();
                // Right alignment: the image's right edge ends at the body's right edge, less the
                // right margin.
                float availWidth = AppHelper.pointsToPixels(500) - imageWidth;
                float firstVal = xOrig + availWidth;
                float secondVal = AppHelper.pointsToPixels(rsImage.getMarginRight());
                x = firstVal - secondVal;
            } else if ("center".equals(rsImage.getTextAlign())) {
                // Centre alignment: the space left inside the margins is split evenly and offset
                // by the left margin. For example, a 400 px inner width and a 100 px image place
                // it 150 px past the left margin.
                float pointsValue = 500 - rsImage.getMarginLeft() - rsImage.getMarginRight();
                float availablePixelsValue = AppHelper.pointsToPixels(pointsValue) - img.getWidth();
                float firstVal = availablePixelsValue / 2;
                float secondVal = AppHelper.pointsToPixels(rsImage.getMarginLeft());
                x = xOrig + (firstVal + secondVal);
            } else {
                x = xOrig + AppHelper.pointsToPixels(rsImage.getMarginLeft());
            }
            g.drawImage(img, (int) x, (int) this.yPosition, null);
            // y advances by the image's own pixel height, not by a style's spacing.
            this.yPosition += img.getHeight();

        } catch (IOException ioex) {
            // Read failures are rethrown unchecked; the finally block still flushes the image and
            // closes the stream.
            throw new RuntimeException(ioex);
        } finally {
            if (img != null) {
                img.flush();
            }
            StreamUtils.closeAll(is);
        }

        if (captionBelow) {
            advanceY(getStyle("image_caption").getMarginTop());
            drawText(g, numbering + Labels.getImageCaption(getDocumentLocale()), "image_caption");
        }

        advanceByMax("image", "normal");
        drawText(g, Labels.getClosingText(getDocumentLocale()), "normal");
    }
}
