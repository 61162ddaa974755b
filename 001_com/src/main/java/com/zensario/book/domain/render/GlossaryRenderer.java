/*
 * Renders a glossary element, chosen by its "glossary" config value through GlossaryCache, in
 * every output form. The editor shows only a translated label and the glossary name. HTML exports,
 * PDF and Word output list the glossary's terms, sorted for the locale of the current chapter's
 * book. Each term is followed by its non-blank description paragraphs.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.TermEntry;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.list.DefinitionList;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Renderer for glossary elements.
 */
public final class GlossaryRenderer extends ElementRenderer {

	/**
	 * Editor markup uses a div and export markup a dl, which holds the dt/dd pairs that appendBody
	 * writes.
	 */
	GlossaryRenderer() {
		super("div", "dl");
	}

	@Override
	protected final void appendContent(final ChapterElement ce, final HtmlBuilder hb) {
		final Glossary glossary = findGlossary(ce);
		hb.appendText(I18n.translateCurrent("label.glossary"));
		if (glossary != null) {
			// The glossary id goes into data-value, and the escaped name becomes the span's text.
			hb.openTag("span", "class", "parameter", "data-value", glossary.getId());
			hb.appendEscapedHtml(glossary.getName());
			hb.openTag("/span");
		}
	}

	@Override
	protected final void appendBody(final ChapterElement ce, final HtmlBuilder hb) {
		// Each term becomes a dt, and its description values become one escaped p each inside a
		// dd; blank values are skipped.
		final List<TermEntry> termEntries = findTermEntries(ce);
		for (final TermEntry entry : termEntries) {
			hb.openTag("dt").appendEscapedHtml(entry.getName()).openTag("/dt");
			hb.openTag("dd");
			final String[] description = entry.getDescriptionValues();
			String paragraph;
			for (final String element : description) {
				paragraph = element;
				if (StringUtils.isNotBlank(paragraph)) {
					hb.openTag("p").appendEscapedHtml(paragraph).openTag("/p");
				}
			}
			hb.openTag("/dd");
		}
	}

	@Override
	protected final String buildClass(final ChapterElement ce, final ExportType exportType) {
		String htmlClass = super.buildClass(ce, exportType);
		// The definition_list class is added only for HTML-based exports and EPUB.
		if (exportType.isHtmlBased() || exportType == ExportType.EPUB) {
			htmlClass += " definition_list";
		}
		return htmlClass;
	}

	@Override
	public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
		// Adds one DefinitionList component per term and per non-blank description value, styled
		// from the PDF context.
		final List<PdfComponent> components = new ArrayList<>();
		final List<TermEntry> termEntries = findTermEntries(getElement());
		for (final TermEntry entry : termEntries) {
			components.add(new DefinitionList(entry.getName(), context.getStyle("definition_list_term"), "definition_list"));
			final String[] description = entry.getDescriptionValues();
			String paragraph;
			for (final String element : description) {
				paragraph = element;
				if (StringUtils.isNotBlank(paragraph)) {
					components.add(new DefinitionList(paragraph, context.getStyle("definition_list_description"), "definition_list"));
				}
			}
		}
		// Top spacing goes on the first component and bottom spacing on the last, so the list is
		// spaced as one block; with a single component, both go on it.
		if (!components.isEmpty()) {
			((DefinitionList) components.get(0)).enableTopSpacing();
			((DefinitionList) components.get(components.size() - 1)).enableBottomSpacing();
		}
		return components;
	}

	private static Glossary findGlossary(final ChapterElement ce) {
		return GlossaryCache.getInstance().getGlossary(ce.getConfigText("glossary"));
	}

	/**
	 * Returns an empty list when the configured glossary is not found, so every output then
	 * renders no terms. The locale is read through NumberingContext, so a chapter must be current.
	 */
	private List<TermEntry> findTermEntries(final ChapterElement ce) {
		final Glossary glossary = findGlossary(ce);
		return glossary != null ? glossary.getSortedTermEntries(NumberingContext.current().getChapter().getBook().getLocale()) : Collections.<TermEntry>emptyList();
	}
	
	@Override
	public final void addToDocument(final DocumentWriter writer) {
		// Mirrors getComponents as Word paragraphs in term and description styles, never indented.
		final List<TermEntry> termEntries = findTermEntries(getElement());
		for (final TermEntry entry : termEntries) {
			writer.addParagraph(StyleType.DEFINITION_LIST_TERM, entry.getName(), false);
			final String[] description = entry.getDescriptionValues();
			String paragraph;
			for (final String element : description) {
				paragraph = element;
				if (StringUtils.isNotBlank(paragraph)) {
					writer.addParagraph(StyleType.DEFINITION_LIST_DESCRIPTION, paragraph, false);
				}
			}
		}		
	}
}
