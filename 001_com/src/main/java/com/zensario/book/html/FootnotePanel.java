/*
 * Turns footnote texts into an ordered HTML list. getText renders the active entries of the
 * current NumberingContext, while renderFootnotes can also be called with any list. The fields set
 * by the constructors choose find-only filtering, id prefixes and EPUB output.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.ElementText;
import com.zensario.book.domain.ExportType;
import com.zensario.theme.numbering.NumberingContext;

import java.util.List;

/**
 * The footnote panel for {@link ChapterElement}.
 */
public class FootnotePanel extends WebComponent {
	
	private boolean findOnly;
	private ExportType exportType;
	private String idPrefix;
	
	public FootnotePanel(){
		this(false, (ExportType)null);
	}
	
	/**
	 * Builds a find-only panel whose item ids become idPrefix, a hyphen, then the usual footnote
	 * item id.
	 */
	public FootnotePanel(boolean findOnly, String idPrefix){
		this(true, (ExportType)null);
		this.idPrefix = idPrefix;
	}
	
	public FootnotePanel(boolean findOnly){
		this(findOnly, (ExportType)null);
	}
	
	public FootnotePanel(ExportType exportType){
		this(false, exportType);
	}
	
	private FootnotePanel(boolean findOnly, ExportType exportType){
		this.findOnly = findOnly;
		this.exportType = exportType;
	}
	
	@Override
	public String getText() {
		NumberingContext numberingContext = NumberingContext.current();
		// An empty context yields an empty string.
		if (!numberingContext.hasEntries()) return "";
		return renderFootnotes(numberingContext.getActiveEntries(), numberingContext.isAlternateMode());
	}
	
	public final String renderFootnotes(List<ElementText> footnoteList){
		return renderFootnotes(footnoteList, false);
	}
	
	/**
	 * Returns footnote markup from a footnote list.
	 * @param footnoteList footnote source list
	 * @param alternateMode alternate footnote output if true
	 * @return footnote markup
	 */
	public final String renderFootnotes(List<ElementText> footnoteList, boolean alternateMode){
		HtmlBuilder panel = new HtmlBuilder();
		String elementId = null;
		// The list opens only when the first item passes the find filter. When no item passes, the
		// result is empty and no ol is closed.
		boolean start = true;
		for (ElementText elementText : footnoteList){
			String text = elementText.getText();
			// In find-only mode a footnote is kept only if its text contains a find highlight
			// span.
			if (findOnly && !text.contains("<span class=\"find\">")) continue;
			if (start){
				start = false;
				if (alternateMode){
					panel.openTag("ol", "class", "footnotes table_footnotes");
				}else{
					panel.openTag("hr", "class", "footnote");
					panel.openTag("ol", "class", "footnotes");
				}
			}
			elementId = new StringBuilder("footnote_item_").append(elementText.getId()).toString();
			if (findOnly) elementId = idPrefix + "-" + elementId;
			// Find-only items put the id in data-id instead of id, and EPUB output passes null as
			// data-element-id. For footnote id 7 and prefix "p", find mode gives
			// "p-footnote_item_7".
			panel.openTag("li", findOnly ? "data-id" : "id", elementId, "class", "footnote_item", "data-element-id", exportType == ExportType.EPUB ? null : elementText.getElementId()).appendText(text);
			// Normal mode appends a back link to "#footnote_<id>".
			if (!alternateMode) panel.openTag("a", "href", new StringBuilder("#footnote_").append(elementText.getId()).toString(), "class", "to_content").appendText(I18n.translateCurrent("label.to_content")).openTag("/a");
			panel.openTag("/li");
		}
		if (!start) panel.openTag("/ol");
		return panel.toString();
	}

}
