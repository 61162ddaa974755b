/*
 * Emits the DrawingML markup for one image inside a run, either inline or as a floating anchor.
 * The size comes from explicit pixel dimensions or from a size stored with the image. Image
 * relationship ids, stored sizes and target names come from the body's or the footnotes'
 * relationships part, chosen by the forFootnote flag, so the r:embed id resolves in the part where
 * the run is written. docPrId is shared by all calls on one instance and numbers every drawing and
 * its figure caption.
 */
package com.zensario.word.export;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.WordMaker;
import com.zensario.word.parts.DocumentRelationshipsPart;

import java.util.Locale;

public final class PictureWriter {
    private WordMaker maker;

    /**
     * Last drawing id handed out; each written image pre-increments it, so ids start at 1 and are
     * unique per PictureWriter instance.
     */
    private int docPrId;

    // Constructors

    public PictureWriter(WordMaker maker) {
        this.maker = maker;
    }

    /**
     * Uses width and height 0 and no alignment, so the size comes from the relationships part and
     * the image is written inline.
     */
    public final void writeImage(HtmlBuilder html, String src, boolean forFootnote) {
        writeImage(html, src, 0, 0, null, forFootnote);
    }

    public final void writeImage(HtmlBuilder html, String src, int width, int height, String align, boolean forFootnote) {
        DocumentRelationshipsPart styles;
        String id;
        // Writes nothing when the source has no image relationship in the chosen part.
        if ((id = (styles = selectStyles(forFootnote)).imageRelationshipId(src)) == null) {
            return;
        }

        // If either dimension is 0, both are replaced by the stored size; when no size is stored
        // or it still holds a zero, the image is skipped.
        if (width == 0 || height == 0) {
            int[] size;
            if ((size = selectStyles(forFootnote).getImageSize(src)) != null) {
                width = size[0];
                height = size[1];
            }

            if (width == 0 || height == 0) {
                return;
            }
        }

        // convert width/height to word size metrics
        if (width != 0) {
            // Scales pixel counts to the units wp:extent uses; for example 200 px becomes
            // 1,905,000.
            width = width * 9525;
        }

        if (height != 0) {
            height = height * 9525;
        }

        // Caps the width while keeping the aspect ratio: 800 x 600 px gives 7,620,000 x 5,715,000,
        // the scale is about 0.7525, so the result is 5,734,000 x roughly 4,300,500.
        final int MAX_WIDTH = 5734000;
        if (width > MAX_WIDTH) {
            float scale = (float) MAX_WIDTH / (float) width;
            width = MAX_WIDTH;
            height = (int) (height * scale);
        }

        html.openTag("w:drawing");

        // A non-null align produces a floating anchor with square wrapping; null keeps the picture
        // inline in the text flow.
        if (align != null) {
            html.openTag(
                    "wp:anchor",
                    "distT", 0,
                    "distB", 0,
                    "distL", 114300,
                    "distR", 114300,
                    "simplePos", 0,
                    "relativeHeight", 0x0F000000,
                    "behindDoc", 0,
                    "locked", 0,
                    "layoutInCell", 1,
                    "allowOverlap", 1);

            html.emptyTag(
                    "wp:simplePos",
                    "x", 0,
                    "y", 0);

            html.openTag("wp:positionH", "relativeFrom", "column");
            html.openTag("wp:posOffset")
                    .appendInt(horizontalOffset(width, align)).openTag("/wp:posOffset");
            html.openTag("/wp:positionH");

            html.openTag("wp:positionV", "relativeFrom", "paragraph");
            html.openTag("wp:posOffset").appendInt(100000).openTag("/wp:posOffset");
            html.openTag("/wp:positionV");

            html.emptyTag(
                    "wp:extent",
                    "cx", width,
                    "cy", height);

            html.emptyTag(
                    "wp:effectExtent",
                    "l", 0,
                    "t", 0,
                    "r", 0,
                    "b", 0);

            html.emptyTag("wp:wrapSquare", "wrapText", "bothSides");

            // Java evaluates arguments left to right, so docPrId is incremented before
            // figureCaption reads it and the caption number matches the id.
            html.emptyTag(
                    "wp:docPr",
                    "id", ++docPrId,
                    "name", figureCaption());

            writePicture(html, id, src, width, height, forFootnote);

            html.openTag("/wp:anchor");
        } else {
            html.openTag(
                    "wp:inline",
                    "distT", 0,
                    "distB", 0,
                    "distL", 0,
                    "distR", 0);

            html.emptyTag(
                    "wp:extent",
                    "cx", width,
                    "cy", height);

            html.emptyTag(
                    "wp:effectExtent",
                    "l", 0,
                    "t", 0,
                    "r", 0,
                    "b", 0);

            html.emptyTag(
                    "wp:docPr",
                    "id", ++docPrId,
                    "name", figureCaption());

            writePicture(html, id, src, width, height, forFootnote);

            html.openTag("/wp:inline");
        }

        html.openTag("/w:drawing");
    }

    /**
     * Only "left" gives offset 0; any other value, including null, places the image so its right
     * side ends at the width cap, e.g. a 2,000,000-wide image gets offset 3,734,000.
     */
    private static int horizontalOffset(int imageWidth, String justify) {
        final int MAX_WIDTH = 5734000;

        if ("left".equals(justify)) {
            return 0;
        }

        return MAX_WIDTH - imageWidth;
    }

    /**
     * Requires a current NumberingContext with a book; the translated figure label is followed by
     * the current docPrId, e.g. id 3 yields the label plus " 3".
     */
    private String figureCaption() {
        Locale locale = NumberingContext.current().getBook().getLocale();
        String caption = I18n.translate(locale, "label.figure");
        return caption + " " + docPrId;
    }

    /**
     * Writes the frame locks and the a:graphic/pic:pic tree that embeds the image by relationship
     * id, with the same extent as the drawing so the stretched picture fills it.
     */
    private void writePicture(
            HtmlBuilder html,
            String relationshipId,
            String resourceId,
            int width,
            int height,
            boolean forFootnote) {
        html.openTag("wp:cNvGraphicFramePr");
        html.emptyTag(
                "a:graphicFrameLocks",
                "xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main",
                "noChangeAspect", 1);
        html.openTag("/wp:cNvGraphicFramePr");

        html.openTag(
                "a:graphic",
                "xmlns:a",
                "http://schemas.openxmlformats.org/drawingml/2006/main");

        html.openTag(
                "a:graphicData",
                "uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");

        html.openTag(
                "pic:pic",
                "xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");

        html.openTag("pic:nvPicPr");
        html.emptyTag(
                "pic:cNvPr",
                "id", 0,
                "name", selectStyles(forFootnote).resolveTarget(resourceId));
        html.emptyTag("pic:cNvPicPr");
        html.openTag("/pic:nvPicPr");

        html.openTag("pic:blipFill");
        html.openTag("a:blip", "r:embed", relationshipId);
        html.openTag("a:extLst");
        html.openTag("a:ext", "uri", "{28A0092B-C50C-407E-A947-70E740481C1C}");
        html.emptyTag(
                "a14:useLocalDpi",
                "xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main",
                "val", 0);

        html.openTag("/a:ext");
        html.openTag("/a:extLst");
        html.openTag("/a:blip");
        html.openTag("a:stretch");
        html.emptyTag("a:fillRect");
        html.openTag("/a:stretch");
        html.openTag("/pic:blipFill");

        html.openTag("pic:spPr");
        html.openTag("a:xfrm");
        html.emptyTag("a:off", "x", 0, "y", 0);
        html.emptyTag("a:ext", "cx", width, "cy", height);
        html.openTag("/a:xfrm");
        html.openTag("a:prstGeom", "prst", "rect");
        html.emptyTag("a:avLst");
        html.openTag("/a:prstGeom");
        html.openTag("/pic:spPr");
        html.openTag("/pic:pic");

        html.openTag("/a:graphicData");
        html.openTag("/a:graphic");
    }

    // Internals

    private DocumentRelationshipsPart selectStyles(boolean forFootnote) {
        if (forFootnote) {
            return maker.getFootnoteRelationships();
        } else {
            return maker.getDocumentRelationships();
        }
    }

}
