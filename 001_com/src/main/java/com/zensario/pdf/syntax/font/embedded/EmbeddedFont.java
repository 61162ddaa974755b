package com.zensario.pdf.syntax.font.embedded;

import com.zensario.font.Glyph;
import com.zensario.font.OpenTypeFile;
import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.PdfDictionary;
import com.zensario.pdf.syntax.objects.PdfObject;
import com.zensario.pdf.syntax.objects.PdfStreamObject;
import com.zensario.pdf.syntax.writer.PdfDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * An installed OpenType font embedded in the PDF as a Type0 font with the Identity-H encoding:
 * text is written as two-byte glyph indices. Only the glyphs of the characters shown are
 * embedded, with their widths and a ToUnicode map so the text can be searched and copied.
 */
public final class EmbeddedFont extends Font2 {

	private com.zensario.font.FontFile font;
	private OpenTypeFile openType;
	/**
	 * The characters shown so far, by glyph index.
	 */
	private Map<Integer, Glyph> used = new TreeMap<>();

	public EmbeddedFont(PdfDocument document, String name, com.zensario.font.FontFile font) {
		super(document, name);
		this.font = font;
		this.openType = font.getOpenTypeFile();
		String baseFont = "/" + font.getName().replaceAll("[^A-Za-z0-9+\\-]", "");

		FontFileStream fontFile = new FontFileStream(document);
		PdfObject descriptor = new PdfObject(document) {
		};
		descriptor.setEntry("/Type", "/FontDescriptor");
		descriptor.setEntry("/FontName", baseFont);
		descriptor.setEntry("/Flags", openType.getStyleFlags());
		int[] box = openType.getBoundingBox();
		descriptor.setEntry("/FontBBox", new PdfArray(box[0], box[1], box[2], box[3]));
		// OpenTypeFile names its metrics after other tables: getUnderlineThickness gives the
		// italic angle, getDescender the ascender, getLineGap the descender and getXHeight the cap
		// height.
		descriptor.setEntry("/ItalicAngle", openType.getUnderlineThickness());
		descriptor.setEntry("/Ascent", getAscent());
		descriptor.setEntry("/Descent", getDescent());
		descriptor.setEntry("/CapHeight", getCapHeight());
		descriptor.setEntry("/StemV", 80);
		descriptor.setEntry(font.isCff() ? "/FontFile3" : "/FontFile2", fontFile);

		WidthArray widths = new WidthArray();
		PdfObject descendant = new PdfObject(document) {
		};
		descendant.setEntry("/Type", "/Font");
		descendant.setEntry("/Subtype", font.isCff() ? "/CIDFontType0" : "/CIDFontType2");
		descendant.setEntry("/BaseFont", baseFont);
		PdfDictionary systemInfo = new PdfDictionary();
		systemInfo.put("/Registry", "(Adobe)");
		systemInfo.put("/Ordering", "(Identity)");
		systemInfo.put("/Supplement", 0);
		descendant.setEntry("/CIDSystemInfo", systemInfo);
		descendant.setEntry("/FontDescriptor", descriptor);
		descendant.setEntry("/W", widths);
		if (!font.isCff()) {
			descendant.setEntry("/CIDToGIDMap", "/Identity");
		}

		setEntry("/Type", "/Font");
		setEntry("/Subtype", "/Type0");
		setEntry("/BaseFont", baseFont);
		setEntry("/Encoding", "/Identity-H");
		setEntry("/DescendantFonts", new PdfArray(descendant));
		setEntry("/ToUnicode", new ToUnicodeStream(document));
	}

	/**
	 * The PostScript name of the font.
	 */
	public final String getFontName() {
		return font.getName();
	}

	@Override
	public final boolean canEncode(char c) {
		return font.hasCharacter(c);
	}

	@Override
	public final float getStringWidth(String text, float fontSize) {
		return font.measureString(text, fontSize) * 0.001f;
	}

	@Override
	public final float getCharWidth(char c, float fontSize) {
		return font.measureChar(c, fontSize) * 0.001f;
	}

	/**
	 * Two bytes per character, the big-endian glyph index, escaped for a literal string. A
	 * character the font lacks becomes glyph 0.
	 */
	@Override
	public final byte[] encode(String text) {
		int[] codePoints = text.codePoints().toArray();
		byte[] bytes = new byte[codePoints.length * 2];
		for (int i = 0; i < codePoints.length; i++) {
			Glyph glyph = font.getGlyph(codePoints[i]);
			int index = 0;
			if (glyph != null) {
				index = glyph.index;
				used.putIfAbsent(index, glyph);
			}
			bytes[i * 2] = (byte) (index >> 8);
			bytes[i * 2 + 1] = (byte) index;
		}
		return PdfUtils.escapePdfBytes(bytes);
	}

	@Override
	public final int getAscent() {
		return openType.getDescender();
	}

	@Override
	public final int getDescent() {
		return openType.getLineGap();
	}

	@Override
	public final int getCapHeight() {
		return openType.getXHeight();
	}

	@Override
	public final File getFile() {
		return font.getFile();
	}

	@Override
	public final void close() {
		font.close();
	}

	/**
	 * The widths of the glyphs used, written when the document is, after all text is encoded.
	 */
	private final class WidthArray {

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("[");
			for (Glyph glyph : used.values()) {
				sb.append(glyph.index).append(" [").append(glyph.advanceWidth).append("] ");
			}
			return sb.append("]").toString();
		}
	}

	/**
	 * The font data of the glyphs used.
	 */
	private final class FontFileStream extends PdfStreamObject {

		FontFileStream(PdfDocument document) {
			super(document);
		}

		@Override
		protected byte[] encodeData() {
			java.util.Set<Integer> codePoints = new java.util.TreeSet<>();
			for (Glyph glyph : used.values()) {
				codePoints.add(glyph.code);
			}
			byte[] data = font.subsetBytes(codePoints);
			if (font.isCff()) {
				setEntry("/Subtype", "/CIDFontType0C");
			} else {
				setEntry("/Length1", data.length);
			}
			return data;
		}
	}

	/**
	 * Maps each glyph index used back to its character.
	 */
	private final class ToUnicodeStream extends PdfStreamObject {

		ToUnicodeStream(PdfDocument document) {
			super(document);
		}

		@Override
		protected byte[] encodeData() {
			StringBuilder sb = new StringBuilder();
			sb.append("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n");
			sb.append("/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n");
			sb.append("/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n");
			sb.append("1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
			int count = 0;
			StringBuilder block = new StringBuilder();
			for (Glyph glyph : used.values()) {
				StringBuilder unicode = new StringBuilder();
				for (char c : Character.toChars(glyph.code)) {
					unicode.append(String.format(Locale.ENGLISH, "%04X", (int) c));
				}
				block.append(String.format(Locale.ENGLISH, "<%04X> <%s>\n", glyph.index, unicode));
				// A bfchar block holds at most 100 entries.
				if (++count == 100) {
					sb.append(count).append(" beginbfchar\n").append(block).append("endbfchar\n");
					block.setLength(0);
					count = 0;
				}
			}
			if (count > 0) {
				sb.append(count).append(" beginbfchar\n").append(block).append("endbfchar\n");
			}
			sb.append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n");
			return sb.toString().getBytes(StandardCharsets.US_ASCII);
		}
	}
}
