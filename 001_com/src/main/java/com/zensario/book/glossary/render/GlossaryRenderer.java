/*
 * Builds an HTML definition list of glossary term entries for a book export, or a translated
 * empty-row label when there is nothing to show. Glossary-styled elements in glossary chapters
 * each name a glossary in their "glossary" config text, which is resolved through the shared
 * GlossaryCache. The entries of all those glossaries are merged and sorted by name. The result
 * goes to UIInitialSounds for locales that TextUtils supports, or into a plain dl otherwise.
 */
package com.zensario.book.glossary.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.TermEntry;
import com.zensario.book.glossary.UIInitialSounds;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class renders an HTML tag for glossary.
 *
 */
public final class GlossaryRenderer {

	// --- instance variables

	private BookExport book;

	// --- construction

	public GlossaryRenderer(BookExport book) {
		this.book = book;
	}

	// --- methods

	/**
	 * Renders an HTML tag for glossary.
	 *
	 * @return The rendered HTML.
	 */
	public final String render() {
		// extract elements for glossary
		List<ChapterElement> elements = new ArrayList<ChapterElement>();
		for (Chapter chapter : book.getChapters()) {
			if (chapter.getType() == ChapterType.GLOSSARY) {
				for (ChapterElement element : book.getChapterElements(chapter)) {
					if (element.getStyleType() == StyleType.GLOSSARY) {
						elements.add(element);
					}
				}
			}
		}
		if (elements.isEmpty()) {
			return I18n.translateCurrent("label.empty_row");
		}
		// extract all entries
		List<TermEntry> entries = new ArrayList<TermEntry>();
		HtmlBuilder builder = new HtmlBuilder();
		for (ChapterElement element : elements) {
			// The element's "glossary" config text is the key for the cache lookup; an unknown key
			// yields null and adds no entries.
			Glossary glossary = GlossaryCache.getInstance().getGlossary(element.getConfigText("glossary"));
			// Each glossary returns its entries already sorted for the book's locale, but the
			// merged list from several glossaries is sorted again below.
			entries.addAll((glossary != null) ? glossary.getSortedTermEntries(book.getBook().getLocale()) : Collections.emptyList());
		}
		if (entries.isEmpty()) {
			return I18n.translateCurrent("label.empty_row");
		}
		// and create rendered HTML
		Collections.sort(entries, (o1, o2) -> o1.getName().compareTo(o2.getName()));
		if (TextUtils.isSupportedLanguage(book.getBook().getLocale())) {
			UIInitialSounds<TermEntry> uiInitialSounds = new UIInitialSounds<TermEntry>(entries, GlossaryRenderer::renderEntry);
			uiInitialSounds.render(builder);
		} else {
			builder.openTag("dl");
			for (TermEntry entry : entries) {
				renderEntry(entry, builder);
			}
			builder.openTag("/dl");
		}
		return builder.toString();
	}

	/**
	 * Writes the escaped name as dt, then the non-blank description values in one dd, separated by
	 * br.
	 */
	private static void renderEntry(TermEntry entry, HtmlBuilder builder) {
		builder.openTag("dt").appendEscapedHtml(entry.getName()).openTag("/dt");
		builder.openTag("dd");
		// A br goes only between written values, never before the first, and blank values are
		// skipped. For example, values "a", " ", "b" give a<br>b.
		boolean useBreak = false;
		for (String value : entry.getDescriptionValues()) {
			if (StringUtils.isNotBlank(value)) {
				if (useBreak) {
					builder.emptyTag("br");
				} else {
					useBreak = true;
				}
				builder.appendEscapedHtml(value);
			}
		}
		builder.openTag("/dd");
	}

}
