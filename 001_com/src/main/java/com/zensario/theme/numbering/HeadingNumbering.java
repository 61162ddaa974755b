package com.zensario.theme.numbering;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Formats heading numbers from a style's numbering template and number style.
 */
public final class HeadingNumbering {

	/**
	 * Replaces heading references in the template.
	 */
	private static Map<String, StyleType> placeholderStyles;

	private StyleType styleType;

	private String template;

	private NumberStyle numberStyle;

	static {

		// Heading numbers
		placeholderStyles = new HashMap<String, StyleType>();
		// Keys are stored already regex-quoted because each one is passed straight to replaceAll
		// as a pattern. Only heading levels one to five can be referenced.
		placeholderStyles.put(Pattern.quote("${h1_n}"), StyleType.HEADING1);
		placeholderStyles.put(Pattern.quote("${h2_n}"), StyleType.HEADING2);
		placeholderStyles.put(Pattern.quote("${h3_n}"), StyleType.HEADING3);
		placeholderStyles.put(Pattern.quote("${h4_n}"), StyleType.HEADING4);
		placeholderStyles.put(Pattern.quote("${h5_n}"), StyleType.HEADING5);
	}

	/**
	 * Advances and renders the number for a style type using
	 * the theme of the current output format.
	 */
	public static void renderFromTheme(StyleType styleType) {
		NumberingContext numbering;
		Book book;
		Theme theme;

		// Get the current numbering context and its book
		numbering = NumberingContext.current();
		// This path requires a book on the current context. The format flags are checked in a
		// fixed order, so PDF wins over Word, EPUB and HTML. With no flag set, the web theme is
		// used.
		if ((book = numbering.getBook()) == null)
			throw new NullPointerException("book_is_null");

		// Pick the theme of the requested output format
		if (numbering.isPdf())
			theme = book.getPdfTheme();
		else if (numbering.isWord())
			theme = book.getWordTheme();
		else if (numbering.isEpub())
			theme = book.getEpubTheme();
		else if (numbering.isHtml())
			theme = book.getHtmlTheme();
		else
			theme = book.getWebTheme();

		// Generate the number
		new HeadingNumbering(theme.getStyleByType(styleType)).renderText(true);
	}

	public HeadingNumbering(Style style) {
		this(style.getType(), style.getNumberingFormat(), style.getValue(PropertyType.LIST_STYLE_TYPE));
	}

	/**
	 * The number style name is upper-cased before lookup, so "decimal" selects DECIMAL. An unknown
	 * name only prints a trace and leaves numberStyle null, so rendering then falls back to the
	 * bare template.
	 */
	public HeadingNumbering(StyleType styleType, String template, String numberStyle) {
		this.styleType = styleType;
		this.template = template;
		if (numberStyle != null) {
			try {
				this.numberStyle = NumberStyle.valueOf(numberStyle.toUpperCase());
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private boolean hasContent() {
		if (template != null)
			return true;
		if (numberStyle != null)
			return true;
		return false;
	}

	/**
	 * Returns the formatted heading number.
	 */
	public final String toText() {
		return renderHtml(NumberingContext.current());
	}

	/**
	 * Advances the number and returns it wrapped in a span tag,
	 * or the plain template when no number style is set.
	 */
	public final String renderHtml(NumberingContext numbering) {
		String text;
		
		// Increment the number
		numbering.nextNumber(styleType);
		// The counter is advanced before the content check, so numbers stay in step even when this
		// style renders nothing.
		if (!hasContent())
			return "";

		// Check if we are using only template replacements
		if (numberStyle == null || numberStyle == NumberStyle.NONE) {
			// Without a number style the template is returned as is, with no placeholder
			// substitution and no label stored.
			if (template == null)
				return "";
			else
				return template;
		}

		// Get the new text label
		text = renderWith(numbering, false);
		// The class name is built from the style type, e.g. HEADING2 gives "heading2_n".
		return String.format("<span class=\"%s\">%s</span>",
				styleType.toString().toLowerCase() + "_n", text);
	}

	/**
	 * Advances and renders the heading number.
	 */
	public final String renderAdvancing() {
		return renderWith(NumberingContext.current(), true);
	}

	/**
	 * Renders the heading numbering without html formatting.
	 */
	public final String renderText(boolean advance) {
		return renderWith(NumberingContext.current(), advance);
	}

	/**
	 * Advances and renders the number using the given numbering context.
	 */
	public final String renderAdvancingIn(NumberingContext numbering) {
		return renderWith(numbering, true);
	}

	/**
	 * Provide all formatting and pattern replacements using the provided numbering context.
	 * 
	 * @param numbering A supported numbering context
	 * @param advance Whether or not to advance the current level
	 * @return A valid numbering string provided this class is correctly configured with
	 * a number style and template.
	 */
	public final String renderWith(NumberingContext numbering, boolean advance) {
		String text;
		Chapter chapter;
		
		// Check if there is content to render
		if (!hasContent())
			return "";

		// Increment the number
		if (advance)
			numbering.nextNumber(styleType);
		// The counter has already advanced here when requested. A template-only style returns it
		// without substitutions and without storing a label.
		if (numberStyle == null)
			return template;

		// Get the number text
		text = numberStyle.format(numbering.getNumber(styleType));
		// The label is stored before the placeholder substitution, so later ${hN_n} references to
		// this level see the newly formatted number.
		numbering.setLabel(styleType, text);

		// Without a template the number stands alone
		if (template != null)
			text = template.replaceAll(Pattern.quote("${n}"), text);

		// Replace any additional heading tags
		if ((chapter = numbering.getChapter()) != null && !chapter.isMain()) {
			if (chapter.isAppendix()) {
				text = text.replaceAll(Pattern.quote("${part_n}"), "");
				text = text.replaceAll(Pattern.quote("${chapter_n}"),
						numbering.getLabel(StyleType.APPENDIX_TITLE));
				text = text.replaceAll(Pattern.quote("${appendix_n}"),
						numbering.getLabel(StyleType.APPENDIX_TITLE));
			}
		}
		else {
			text = text.replaceAll(Pattern.quote("${part_n}"),
					numbering.getLabel(StyleType.PART_TITLE));
			text = text.replaceAll(Pattern.quote("${chapter_n}"),
					numbering.getLabel(StyleType.CHAPTER_TITLE));
			text = text.replaceAll(Pattern.quote("${appendix_n}"),
					numbering.getLabel(StyleType.APPENDIX_TITLE));
		}

		// Replace the heading references
		for (Map.Entry<String, StyleType> entry : placeholderStyles.entrySet())
			text = text.replaceAll(entry.getKey(), numbering.getLabel(entry.getValue()));
		return text;
	}

	// Names that other callers use for the members above.

	public final String format(NumberingContext numbering) {
		return renderAdvancingIn(numbering);
	}

	public final String render() {
		return renderText(true);
	}

	public final String formatFor(NumberingContext numbering) {
		return renderAdvancingIn(numbering);
	}
}
