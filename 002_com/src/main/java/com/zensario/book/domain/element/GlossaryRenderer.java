/*
 * Renders a glossary element that refers to a glossary through its "glossary" property, looked up
 * in the shared GlossaryCache. The edit view shows a localized label and the glossary name. Target
 * output, PDF and word-processor styles list each term followed by its non-blank description
 * lines. Terms are read in the locale of the book owning the current NumberingContext chapter, so
 * that context must be set before any of these run.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.TermEntry;
import com.zensario.pdf.lists.DefinitionList;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class GlossaryRenderer extends ElementRenderer {

	GlossaryRenderer() {
		// Edit output uses a div, and target output a dl holding the terms.
		super("div", "dl");
	}

	@Override
	protected final void renderContent(ChapterElement element, HtmlWriter out) {
		Glossary glossary = getGlossary(element);
		out.appendRaw(I18n.getText("label.glossary"));
		if (glossary != null) {
			// The glossary ID travels in data-value while the escaped name is what is shown.
			out.openTag("span", "class", "parameter", "data-value", glossary.getId())
					.appendEscaped(glossary.getName())
					.openTag("/span");
		}
	}

	@Override
	protected final void renderBody(ChapterElement element, HtmlWriter out) {
		for (TermEntry term : (List<TermEntry>) getTerms(element)) {
			out.openTag("dt").appendEscaped(term.getName()).openTag("/dt");
			out.openTag("dd");
			// Puts a br only between non-blank description lines: ["a", "", "b"] becomes a, br, b.
			boolean appendBr = false;
			for (String entry : term.getDescriptionValues()) {
				if (StringUtils.isNotBlank(entry)) {
					if (appendBr) {
						out.emptyTag("br");
					} else {
						appendBr = true;
					}
					out.appendEscaped(entry);
				}
			}
			out.openTag("/dd");
		}
	}

	@Override
	protected final String elementClass(ChapterElement element, OutputFormat format) {
		String clazz = super.elementClass(element, format);
		// The extra class applies to web and EPUB only.
		if (format == OutputFormat.WEB || format == OutputFormat.EPUB) {
			clazz += " definition_list";
		}
		return clazz;
	}

	@Override
	public final List createPdfElements(Chapter chapter, Theme theme, StyleSheet style) {
		List result = new ArrayList();
		for (TermEntry term : (List<TermEntry>) getTerms(getElement())) {
			result.add(new DefinitionList(term.getName(), style.getStyle("definition_list_term"), "definition_list"));
			for (String entry : term.getDescriptionValues()) {
				if (StringUtils.isNotBlank(entry)) {
					result.add(new DefinitionList(entry, style.getStyle("definition_list_description"), "definition_list"));
				}
			}
		}
		// The first and last PDF nodes of the whole glossary are marked, not those of each term.
		if (!result.isEmpty()) {
			((DefinitionList) result.get(0)).markFirst();
			((DefinitionList) result.get(result.size() - 1)).markLast();
		}
		return result;
	}

	private static Glossary getGlossary(ChapterElement element) {
		String glossaryId = element.getProperty("glossary");
		Glossary glossary = GlossaryCache.getInstance().getGlossary(glossaryId);
		return glossary;
	}

	private List getTerms(ChapterElement element) {
		Glossary glossary = getGlossary(element);
		// Without a glossary the list is empty, so body, PDF and style output are all empty.
		if (glossary != null) {
			NumberingContext context = NumberingContext.current();
			Chapter chapter = context.getChapter();
			Locale locale = chapter.getBook().getLocale();
			return glossary.getTermNames(locale);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public final void addStyles(com.zensario.word.part.StyleSheet stylesheet) {
		for (TermEntry term : (List<TermEntry>) getTerms(getElement())) {
			// Registers the same term and description entries that the body and PDF output list.
			stylesheet.addStyle(StyleType.DEFINITION_LIST_TERM, term.getName());
			for (String entry : term.getDescriptionValues()) {
				if (StringUtils.isNotBlank(entry)) {
					stylesheet.addStyle(StyleType.DEFINITION_LIST_DESCRIPTION, entry);
				}
			}
		}
	}

}
