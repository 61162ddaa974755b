/*
 * Writes images into WordprocessingML as w:drawing elements, either inline or as an anchored,
 * square-wrapped float when an alignment is given. Each public entry point funnels into
 * writeDrawing. It gets the image's relationship id and pixel size from one of two registries on
 * the WordMaker, converts pixels to EMU, caps the width, and then emits the drawing. writePicture
 * supplies the pic:pic graphic that both layouts share. The pictureCount field is shared by all
 * drawings from one instance, giving each a fresh docPr id and the matching figure number in its
 * caption.
 */
package com.zensario.word.content;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.theme.context.NumberingContext;
import com.zensario.word.WordMaker;
import com.zensario.word.part.RelationRegistry;

import java.util.Locale;

public final class DrawingWriter {

	private WordMaker wordMaker;
	/**
	 * Incremented once per drawing actually written and never reset, so ids and figure numbers
	 * keep rising for as long as the instance lives.
	 */
	private int pictureCount;

	public DrawingWriter(WordMaker wordMaker) {
		this.wordMaker = wordMaker;
	}

	/**
	 * Passes 0×0 so the size is always looked up in the registry, and passes no alignment, so the
	 * image is written inline.
	 */
	public final void writeImage(HtmlWriter writer, String src, boolean isAdditional) {
		writeDrawing(writer, src, 0, 0, null, isAdditional);
	}

	private void writeSizedImage(HtmlWriter writer, String src, int widthPx, int heightPx) {
		writeAlignedImage(writer, src, widthPx, heightPx, null);
	}

	/**
	 * A null align gives an inline image; any other value gives an anchored float positioned by
	 * horizontalOffset.
	 */
	public final void writeAlignedImage(HtmlWriter writer, String src, int widthPx, int heightPx, String align) {
		writeDrawing(writer, src, widthPx, heightPx, align, false);
	}

	/**
	 * Writes nothing at all when the registry has no relation id for src, or when no nonzero width
	 * and height can be found.
	 */
	private void writeDrawing(HtmlWriter writer, String src, int widthPx, int heightPx, String align, boolean isAdditional) {
		String rId = styleRegistryFor(isAdditional).relationIdFor(src);
		if (rId == null) {
			return;
		}
		// If either dimension is missing, both are replaced by the registry's size, so a caller
		// cannot supply just one side.
		if (widthPx == 0 || heightPx == 0) {
			int[] size = styleRegistryFor(isAdditional).imageSize(src);
			if (size != null) {
				widthPx = size[0];
				heightPx = size[1];
			}
			if (widthPx == 0 || heightPx == 0) {
				return;
			}
		}
		// Pixels to EMU, scaled down to the maximum width
		int cx = widthPx != 0 ? widthPx * 9525 : 0;
		int cy = heightPx != 0 ? heightPx * 9525 : 0;
		// Height is scaled by the same factor to keep the aspect ratio. For 800×600 px, cx is
		// 7,620,000 and cy is 5,715,000; the scale is about 0.7525, giving cx 5,734,000 and cy
		// about 4,300,500.
		if (cx > 5_734_000) {
			float scale = 5_734_000f / cx;
			cx = 5_734_000;
			cy = (int) (cy * scale);
		}
		writer.openTag("w:drawing");
		// Anchored images are placed relative to the column horizontally and the paragraph
		// vertically, with text wrapping on both sides.
		if (align != null) {
			writer.openTag("wp:anchor", "distT", 0, "distB", 0, "distL", 114300, "distR", 114300, "simplePos", 0, "relativeHeight", 251658240, "behindDoc", 0, "locked", 0, "layoutInCell", 1, "allowOverlap", 1);
			writer.emptyTag("wp:simplePos", "x", 0, "y", 0);
			writer.openTag("wp:positionH", "relativeFrom", "column");
			int x = horizontalOffset(cx, align);
			writer.openTag("wp:posOffset").appendInt(x).openTag("/wp:posOffset");
			writer.openTag("/wp:positionH");
			writer.openTag("wp:positionV", "relativeFrom", "paragraph");
			// Fixed vertical offset in EMU, the same for every anchored image whatever its size.
			int y = 100_000;
			writer.openTag("wp:posOffset").appendInt(y).openTag("/wp:posOffset");
			writer.openTag("/wp:positionV");
			writer.emptyTag("wp:extent", "cx", cx, "cy", cy);
			writer.emptyTag("wp:effectExtent", "l", 0, "t", 0, "r", 0, "b", 0);
			writer.emptyTag("wp:wrapSquare", "wrapText", "bothSides");
			// The pre-increment runs before figureCaption() is evaluated, so the caption's number
			// matches this drawing's id.
			writer.emptyTag("wp:docPr", "id", ++pictureCount, "name", figureCaption());
			writePicture(writer, rId, src, cx, cy, isAdditional);
			writer.openTag("/wp:anchor");
		} else {
			writer.openTag("wp:inline", "distT", 0, "distB", 0, "distL", 0, "distR", 0);
			writer.emptyTag("wp:extent", "cx", cx, "cy", cy);
			writer.emptyTag("wp:effectExtent", "l", 0, "t", 0, "r", 0, "b", 0);
			writer.emptyTag("wp:docPr", "id", ++pictureCount, "name", figureCaption());
			writePicture(writer, rId, src, cx, cy, isAdditional);
			writer.openTag("/wp:inline");
		}
		writer.openTag("/w:drawing");
	}

	/**
	 * "left" puts the image at offset 0; any other value places its right edge at the 5,734,000
	 * EMU maximum width. For example, cx 2,000,000 gives an offset of 3,734,000.
	 */
	private static int horizontalOffset(int cx, String align) {
		return "left".equals(align) ? 0 : 5_734_000 - cx;
	}

	/**
	 * Builds the caption from the "label.figure" text for the current book's locale plus the
	 * current pictureCount, so it must be called after the count is incremented.
	 */
	private String figureCaption() {
		Locale locale = NumberingContext.current().getBook().getLocale();
		String prefix = I18n.resolve(locale, "label.figure");
		return prefix + " " + pictureCount;
	}

	private void writePicture(HtmlWriter writer, String rId, String src, int cx, int cy, boolean isAdditional) {
		writer.openTag("wp:cNvGraphicFramePr");
		writer.emptyTag("a:graphicFrameLocks", "xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main", "noChangeAspect", 1);
		writer.openTag("/wp:cNvGraphicFramePr");
		writer.openTag("a:graphic", "xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.openTag("a:graphicData", "uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
		writer.openTag("pic:pic", "xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
		writer.openTag("pic:nvPicPr");
		// The non-visual name comes from the same registry that supplied the relation id.
		writer.emptyTag("pic:cNvPr", "id", 0, "name", styleRegistryFor(isAdditional).nameOf(src));
		writer.emptyTag("pic:cNvPicPr");
		writer.openTag("/pic:nvPicPr");
		writer.openTag("pic:blipFill");
		// rId ties the blip to the embedded image. The a:xfrm extent below repeats cx and cy, so
		// the picture fills the drawing's extent.
		writer.openTag("a:blip", "r:embed", rId);
		writer.openTag("a:extLst");
		writer.openTag("a:ext", "uri", "{28A0092B-C50C-407E-A947-70E740481C1C}");
		writer.emptyTag("a14:useLocalDpi", "xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main", "val", 0);
		writer.openTag("/a:ext");
		writer.openTag("/a:extLst");
		writer.openTag("/a:blip");
		writer.openTag("a:stretch");
		writer.emptyTag("a:fillRect");
		writer.openTag("/a:stretch");
		writer.openTag("/pic:blipFill");
		writer.openTag("pic:spPr");
		writer.openTag("a:xfrm");
		writer.emptyTag("a:off", "x", 0, "y", 0);
		writer.emptyTag("a:ext", "cx", cx, "cy", cy);
		writer.openTag("/a:xfrm");
		writer.openTag("a:prstGeom", "prst", "rect");
		writer.emptyTag("a:avLst");
		writer.openTag("/a:prstGeom");
		writer.openTag("/pic:spPr");
		writer.openTag("/pic:pic");
		writer.openTag("/a:graphicData");
		writer.openTag("/a:graphic");
	}

	/**
	 * Every size, name and id lookup in this class goes through here. The content types writer is
	 * used for additional content and the rels writer otherwise, so one flag keeps all lookups for
	 * a drawing consistent.
	 */
	private RelationRegistry styleRegistryFor(boolean isAdditional) {
		return isAdditional ? wordMaker.getContentTypesWriter() : wordMaker.getRelsWriter();
	}
}
