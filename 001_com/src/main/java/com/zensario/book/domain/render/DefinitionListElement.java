/*
 * Renders a chapter element's glossary terms as a definition list for HTML, PDF and Word output.
 * The terms come from the Abbreviation found for the element. getTerms returns an empty list when
 * no abbreviation is found, so every output path then writes no terms. HTML gets a label with the
 * abbreviation name in appendContent and name/description pairs in appendBody. PDF gets one
 * DefinitionList component per name and per description, and Word gets a term paragraph followed
 * by a description paragraph.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.glossary.Abbreviation;
import com.zensario.book.glossary.Term;
import com.zensario.json.JsonObject;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.list.DefinitionList;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Definition list element.
 *
 */
public final class DefinitionListElement extends ElementRenderer {
	
	/**
	 * The two tag names are handed to ElementRenderer, which decides how they wrap the rendered
	 * content.
	 */
	DefinitionListElement() {
		super("div", "dl");
	}

	@Override
	protected final void appendContent(ChapterElement element, HtmlBuilder out) {
		Abbreviation abbr = Abbreviation.findByChapterElement(element);
        out.appendText(I18n.translateCurrent("label.abbreviation"));
		// The translated label is always written; the span carrying the abbreviation id in
		// data-value and its escaped name is added only when an abbreviation exists.
		if (abbr != null) {
	        out.openTag("span", "class", "parameter", "data-value", abbr.getId())
	        .appendEscapedHtml(abbr.getName()).openTag("/span");
		}
	}
	
	@Override
	protected final void appendBody(ChapterElement element, HtmlBuilder out) {
		JsonObject json;
		
        // Each term becomes a dt holding its escaped name and a dd holding a single paragraph with
        // its escaped description.
        for (Term term : getTerms(element)) {
			json = term.getJson();
			out.openTag("dt")
			.appendEscapedHtml(json.getString("name")).openTag("/dt");
			out.openTag("dd");
			out.openTag("p")
            .appendEscapedHtml(json.getString("description")).openTag("/p");
			out.openTag("/dd");
		}
	}
	
	@Override
	protected final String buildClass(ChapterElement e, ExportType t) {
        String classAttr = super.buildClass(e, t);
        // The definition_list class is appended only for HTML-based and EPUB exports; other export
        // types keep the base class unchanged.
        if (t.isHtmlBased() || t == ExportType.EPUB) {
            return classAttr + " definition_list";
        }
        return classAttr;
    }
	
	@Override
	public final List<PdfComponent> getComponents(Chapter c, Theme t, PdfContext p) {
		DefinitionList item;
        List<PdfComponent> list = new ArrayList<PdfComponent>();
		JsonObject json;
        
        for (Term term : getTerms(getElement())) {
			json = term.getJson();
			// term
	        item = new DefinitionList(json.getString("name"), p.getStyle("definition_list_term"), "definition_list");
	        list.add(item);
	        // description
			item = new DefinitionList(json.getString("description"), p.getStyle("definition_list_description"), "definition_list");
			list.add(item);
		}
        
        // Spacing is set only on the outermost components. For two terms the list holds four
        // components, so the first name gets top spacing and the last description gets bottom
        // spacing. The empty check keeps get(0) from running on a list with no terms.
        if (!list.isEmpty()) {
            DefinitionList first = (DefinitionList) list.get(0), last = (DefinitionList) list.get(list.size() - 1);

            first.enableTopSpacing();
            last.enableBottomSpacing();
        }
		return list;
	}
	
	/**
	 * Shared by all three output paths; the PDF and Word paths pass getElement() because their
	 * signatures carry no element.
	 */
	private static List<Term> getTerms(ChapterElement e) {
		Abbreviation abbr = Abbreviation.findByChapterElement(e);
		if (abbr != null) {
			return abbr.getTerms();
		}
		return Collections.emptyList();
	}
	
	@Override
    public final void addToDocument(DocumentWriter doc) {
		JsonObject json;
		
        for (Term term : getTerms(getElement())) {
			json = term.getJson();
            doc.addParagraph(StyleType.DEFINITION_LIST_TERM, json.getString("name"), false);
            doc.addParagraph(StyleType.DEFINITION_LIST_DESCRIPTION, json.getString("description"), false);
		}
    }

}
