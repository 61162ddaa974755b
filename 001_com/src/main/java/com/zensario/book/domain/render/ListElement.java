/*
 * Renders list source text as an HTML list, as PDF components and as Word list paragraphs. For
 * HTML, applyMarginStyle converts the content with ListDocument, records its indent type in the
 * current NumberingContext and stores the inner markup in the html field, which appendContent then
 * writes. applyMarginStyle must therefore run before appendContent. PDF uses ListParser and Word
 * uses ListWriter, and both read the element's raw content.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.ListDocument;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.list.ListParser;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * List element.
 *
 */
public final class ListElement extends ElementRenderer {
	/**
	 * Inner list markup computed by applyMarginStyle; it stays null until that method has run.
	 */
	private String html;
	
    public ListElement() {
        super("ul");
    }
    
    @Override
    protected final void applyMarginStyle(ExportType exportType, ChapterElement e) {
    	ListDocument doc;
    	String result, list;
        
    	super.applyMarginStyle(exportType, e);
    	doc = new ListDocument(e.getContent());
        result = doc.toHtml();
        // Stored in the shared numbering context so that later elements, such as indented tables
        // in TableElement.render, can add the matching indent class.
        NumberingContext.current().setIndentType(doc.getIndentType());
		// Blank converted output shows a visible error item in the editor but is hidden with
		// display: none in every other export type.
		if (StringUtils.isBlank(result)) {
			if (exportType == ExportType.EDIT) {
				html = "<li class=\"error\"><p>" + "ERROR: EMPTY OR ILLEGAL CONTENT" + "</li>";
			} else {
				setStyle("display: none");
				html = "<li></li>";
			}
		} else {
			// Cuts four characters from the front and five from the end of the generated markup so
			// only the content inside the outer wrapper remains. A remainder of six characters or
			// fewer is handled like blank output.
			list = result.substring(4);
			if (list.length() > 6) {
				html = list.substring(0, list.length() - 5);
			} else {
				if (exportType == ExportType.EDIT) {
					html = "<li class=\"error\"><p>" + "ERROR: EMPTY OR ILLEGAL CONTENT" + "</li>";
				} else {
					setStyle("display: none");
					html = "<li></li>";
				}
			}
		}
    }
    
    @Override
    protected final void appendContent(ChapterElement element, HtmlBuilder b) {
        b.appendText(html);
    }

    @Override
    public final List<PdfComponent> getComponents(Chapter c, Theme t, PdfContext p) {
        return new ListParser(p).parse(getElement().getContent());
    }

    @Override
    protected final String summarize(ChapterElement element) {
        String text = element.getContent();
        int start, end;
        
        if (StringUtils.isBlank(text)) {
            return I18n.translateCurrent("label.message_no_content");
        }

        // When the text has at least two asterisks, the summary is the text between the first two.
        // For example, "* one * two" gives start 0 and end 6, so the summary is " one ". Otherwise
        // the whole content is truncated.
        start = text.indexOf("*");
        end = text.indexOf("*", start + 1);
        if (start != -1 && end != -1) {
            text = text.substring(start + 1, end);
        }
        return truncateText(text);
    }
    
    @Override
    public final void addToDocument(DocumentWriter doc) {
    	new ListWriter(doc, getElement()).writeItems();
    }
}
