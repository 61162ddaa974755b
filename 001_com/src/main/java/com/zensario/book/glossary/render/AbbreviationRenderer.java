/*
 * Builds an HTML definition list of abbreviation terms for a book export, or a translated
 * empty-row label when there is nothing to show. It first collects the abbreviation-styled
 * elements from abbreviation chapters, then gathers the terms of each element's Abbreviation and
 * sorts them by name. For locales that TextUtils supports, the sorted terms and renderEntry go to
 * UIInitialSounds, which writes into the builder. For other locales a plain dl is written.
 */
package com.zensario.book.glossary.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.glossary.Abbreviation;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.UIInitialSounds;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class renders an HTML tag for abbreviations.
 *
 */
public final class AbbreviationRenderer {

	// --- instance variables

	private BookExport book;

	// --- construction

	public AbbreviationRenderer(BookExport book) {
		this.book = book;
	}

	// --- methods

	/**
	 * Renders an HTML tag for abbreviations.
	 *
	 * @return The rendered HTML.
	 */
	public final String render() {
		// extract elements for abbreviations
		List<ChapterElement> elements = new ArrayList<ChapterElement>();
		// Only elements styled ABBREVIATION inside chapters of type ABBREVIATION count; other
		// elements in those chapters are skipped.
		for (Chapter chapter : book.getChapters()) {
			if (chapter.getType() == ChapterType.ABBREVIATION) {
				for (ChapterElement element : book.getChapterElements(chapter)) {
					if (element.getStyleType() == StyleType.ABBREVIATION) {
						elements.add(element);
					}
				}
			}
		}
		if (elements.isEmpty()) {
			return I18n.translateCurrent("label.empty_row");
		}
		// extract all entries
		List<Term> entries = new ArrayList<Term>();
		HtmlBuilder builder = new HtmlBuilder();
		for (ChapterElement element : elements) {
			// An element without a matching Abbreviation contributes no terms rather than failing.
			Abbreviation abbreviation = Abbreviation.findByChapterElement(element);
			entries.addAll((abbreviation != null) ? abbreviation.getTerms() : Collections.emptyList());
		}
		// Elements can exist while all their abbreviations are missing or have no terms, so the
		// empty check is repeated here.
		if (entries.isEmpty()) {
			return I18n.translateCurrent("label.empty_row");
		}
		// and create rendered HTML
		Collections.sort(entries, (o1, o2) -> o1.getName().compareTo(o2.getName()));
		if (TextUtils.isSupportedLanguage(book.getBook().getLocale())) {
			UIInitialSounds<Term> uiInitialSounds = new UIInitialSounds<Term>(entries, AbbreviationRenderer::renderEntry);
			uiInitialSounds.render(builder);
		} else {
			builder.openTag("dl");
			for (Term entry : entries) {
				renderEntry(entry, builder);
			}
			builder.openTag("/dl");
		}
		return builder.toString();
	}

	/**
	 * Writes one dt/dd pair: the escaped term name, then the escaped "description" string from the
	 * term's JSON.
	 */
	private static void renderEntry(Term entry, HtmlBuilder builder) {
		builder.openTag("dt").appendEscapedHtml(entry.getName()).openTag("/dt");
		builder.openTag("dd").appendEscapedHtml(entry.getJson().getString("description")).openTag("/dd");
	}

}
