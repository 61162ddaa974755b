/*
 * Resolves a font name plus style modifier to one shared Font2 per key. Names that the standard
 * Type 1 set recognises become standard fonts; all other names are loaded from system font
 * families, and every result is cached under its key. Missing bold or italic faces are simulated
 * by styling a plainer face. When fallback is enabled, each newly loaded font gets the
 * alternatives configured for its name, optionally scaled. Closing the registry closes every
 * cached font.
 */
package com.zensario.pdf.syntax.font;

import com.zensario.font.AlternativeFont;
import com.zensario.font.FontFamily;
import com.zensario.font.FontManager;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.syntax.font.embedded.EmbeddedFont;
import com.zensario.pdf.syntax.font.simple.StandardType1Font;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;
import com.zensario.util.AppUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class FontRegistry implements Closeable {

	private PdfDocumentBuilder document;
	private Map<String, Font2> fontCache = new HashMap<>();
	private boolean fallbackEnabled;

	public FontRegistry(PdfDocumentBuilder document) {
		this.document = document;
	}

	public final void enableFallback() {
		fallbackEnabled = true;
	}

	/**
	 * A null result, as for an unrecognised modifier, is returned without caching, so the same
	 * lookup runs again on the next call.
	 */
	public final Font2 getFont(String fontDefinition, String modifier) {
		String fontKey = buildFontKey(fontDefinition, modifier);
		Font2 font = fontCache.get(fontKey);
		if (font == null) {
			if (AdobeStandardFont.include(fontDefinition)) {
				font = new StandardType1Font(document.getContentStream(), nextFontResourceName(),
						AdobeStandardFont.find(fontDefinition, modifier));
			} else {
				font = loadSystemFont(fontDefinition, modifier);
			}
			if (font != null) {
				cacheFont(fontKey, font);

				if (fallbackEnabled) {
					Condition con = new Condition();
					con.addEqual("FONT", fontDefinition);
					List<Font2> fallbackFonts = new ArrayList<>();
					// Each configured alternative is taken from the cache or loaded, so a missing
					// family for an alternative also raises FontNotFoundException.
					for (AlternativeFont fallback : ModelDao.findAllWhere(AlternativeFont.class, con)) {
						Font2 fallbackFont = null;
						String fallbackFontKey = buildFontKey(fallback.getAlternative(), modifier);
						fallbackFont = fontCache.get(fallbackFontKey);
						if (fallbackFont == null) {
							fallbackFont = loadSystemFont(fallback.getAlternative(), modifier);
							if (fallbackFont != null) {
								// The unscaled font is what gets cached, so later lookups of this
								// key reuse it.
								cacheFont(fallbackFontKey, fallbackFont);
							}
						}
						if (fallbackFont != null) {
							// apply scale option
							if (fallback.getScale() != 100) {
								// A scale of 80 wraps the font so it measures at 80 percent. The
								// wrapper is not cached; it is only attached as an alternative.
								fallbackFont = new ScaledFont(fallbackFont, fallback.getScale());
							}
							fallbackFonts.add(fallbackFont);
						}
					}
					if (!fallbackFonts.isEmpty()) {
						font.setAlternatives(fallbackFonts.toArray(new Font2[0]));
					}
				}
			}
		}
		return font;
	}

	/**
	 * The key is the name alone when there is no modifier, otherwise name+modifier, such as
	 * "Serif+bold".
	 */
	private static String buildFontKey(String fontDefinition, String modifier) {
		String fontKey = fontDefinition;
		if (StringUtils.isNotEmpty(modifier)) {
			fontKey = fontKey + '+' + modifier;
		}
		return fontKey;
	}

	private Font2 loadSystemFont(String fontDefinition, String modifier) {
		FontFamily fontFamily = FontManager.getInstance().findFamily(fontDefinition);
		if (fontFamily == null) {
			throw new FontNotFoundException(fontDefinition, buildFontKey(fontDefinition, modifier));
		}
		Font2 font = null;
		if (StringUtils.isEmpty(modifier)) {
			font = wrapFont(fontFamily.getFont(fontDefinition));
		} else if (modifier.equals("bold_italic")) {
			font = wrapFont(fontFamily.getBoldItalicFont());
			if (font == null) {
				font = getFont(fontDefinition, "bold");
				if (font == null) {
					font = getFont(fontDefinition, "italic");
					if (font == null) {
						font = StyledFont.asBoldItalic(getFont(fontDefinition, null));
					} else {
						font = StyledFont.asBold(font);
					}
				} else {
					font = StyledFont.asItalic(font);
				}
			}
		} else if (modifier.equals("bold")) {
			font = wrapFont(fontFamily.getBoldFont());
			if (font == null) {
				font = StyledFont.asBold(getFont(fontDefinition, null));
			}
		} else if (modifier.equals("italic")) {
			font = wrapFont(fontFamily.getItalicFont());
			if (font == null) {
				font = StyledFont.asItalic(getFont(fontDefinition, null));
			}
		}
		return font;
	}

	/**
	 * Cache keys are lookup keys, so a hit here needs the file's own name to be one of them. On a
	 * hit, the freshly opened file is closed and the cached font is returned instead of a new
	 * embedded copy.
	 */
	private EmbeddedFont wrapFont(com.zensario.font.FontFile font) {
		// first hit of a font
		if (font != null && !fontCache.containsKey(font.getName())) {
			return new EmbeddedFont(document.getContentStream(), nextFontResourceName(), font);
		}
		// second hit of a font
		if (font != null) {
			font.close();
			return (EmbeddedFont) fontCache.get(font.getName());
		}
		return null;
	}

	/**
	 * Names are numbered from the cache size before the new font is stored, so an empty cache
	 * gives "/F1".
	 */
	private String nextFontResourceName() {
		return new StringBuilder("/F")
				.append(fontCache.size() + 1)
				.toString();
	}

	private void cacheFont(String key, Font2 font) {
		fontCache.put(key, font);
	}

	@Override
	public final void close() {
		AppUtils.configHelper.closeAll(fontCache.values());
	}

}
