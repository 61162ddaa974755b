/*
 * Renders a note element whose content is list source text. HTML output wraps the ListDocument
 * conversion of the content in a div. PDF output is a single ListBlock built from the element type
 * and the raw content. Word output depends on AppUtils.supportsListInAdmonition: it is either a
 * one-cell table with a translated label or a plain styled block.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ListDocument;
import com.zensario.book.editor.table.TablePdfBuilder;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.block.ListBlock;
import com.zensario.pdf.component.table.Table;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.util.AppUtils;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Note element.
 *
 */
public final class NoteElement extends ElementRenderer {
    
	@Override
	protected final void appendContent(ChapterElement element, HtmlBuilder out) {
		out.openTag("div");
        appendBody(element, out);
        out.openTag("/div");
    }
	
	@Override
    protected final void appendBody(ChapterElement element, HtmlBuilder out) {
    	String listText = element.getContent();
    	ListDocument list = new ListDocument(listText);
    	out.appendText(list.toHtml(false));
    }
	
	@Override
	public final List<PdfComponent> getComponents(Chapter c, Theme t, PdfContext p) {
		ChapterElement e;
		String elementType, content;
        List<PdfComponent> list;
        
        e = getElement();
        elementType = e.getType();
		content = e.getContent();
		list = new ArrayList<PdfComponent>();

		list.add(new ListBlock(elementType, content));
		return list;
	}
	
	@Override
    public final void addToDocument(DocumentWriter doc) {
    	ChapterElement e = getElement();
    	
    	// When lists are supported in admonitions, the note is written as a one-column table whose
    	// single header cell holds the label and the content. The table goes through the same
    	// TablePdfBuilder path used for tables, and an empty NORMAL block is added before it.
    	if (AppUtils.supportsListInAdmonition()) {
    		doc.addBlock(StyleType.NORMAL, "", "", false);
        	
    		String tbody, text;
    		Table t;
    		
    		tbody = "<tbody><tr><th><p><label>%s:</label>\n%s</p></th></tr></tbody>";
    		// The label key is built from the element's style type in lower case, so a style type
    		// named NOTE gives label.note. It is translated for the document's locale rather than
    		// the current one.
    		text = String.format(tbody, I18n.translate(doc.getLocale(), "label." + e.getStyleType().toString().toLowerCase(Locale.ROOT)), 
    				e.getContent());
    		TablePdfBuilder b = new TablePdfBuilder();
    		t = b.build(BookRepository.replaceBlankTable("<table class=\"table r_admonition_note column_count_1\">" + text + "</table>"));
    		doc.addTable(t, new ColumnWidths("fixed", null), e.isIndented());
    		// Returning here keeps the plain styled block below from also being added.
    		return;
    	}
		doc.addStyledBlock(e.getStyleType(), null, e.getContent(), e.isIndented());
    }
}
