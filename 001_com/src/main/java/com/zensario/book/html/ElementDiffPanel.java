/*
 * Renders an HTML table comparing two revisions of one chapter element. Both ids are create-time
 * timestamps given as strings, except that compareId may be "current_time" to mean the element as
 * it is now. Each call to getText runs ElementComparator on the two revisions. It then lays out
 * revision headings, a list of change types and one row of side-by-side content.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.BookRepository;
import com.zensario.book.diff.ElementComparator;
import com.zensario.book.diff.ElementDiffResult;
import com.zensario.book.diff.ElementDiffResultType;
import com.zensario.book.domain.ChapterElement;
import com.zensario.util.AppUtils;

import java.util.Map;

/**
 * The diff panel of Element. 
 */
public class ElementDiffPanel extends WebComponent {
	
	private ChapterElement chapterElement;
	private String elementId;
	private String compareId;
	
	public ElementDiffPanel(ChapterElement chapterElement, String elementId, String compareId){
		this.chapterElement = chapterElement;
		this.elementId = elementId;
		this.compareId = compareId;
	}
	
	@Override
	public String getText() {
		return getDiffResult().toString();
	}
	
	private StringBuilder getDiffResult(){
		ChapterElement compareElement = null;
		// "current_time" compares against the element itself rather than a stored revision. Any
		// other value must parse as a long, or Long.valueOf throws NumberFormatException.
		if ("current_time".equals(compareId)) {
			Long currentTime = AppUtils.currentTimestamp().getTime();
			compareElement = chapterElement;
		} else {
			Long compareId = Long.valueOf(this.compareId);
			compareElement = (ChapterElement) chapterElement.getRevisionByCreateTime(compareId);
		}
		Long elementId = Long.valueOf(this.elementId);
		// The left side is always a stored revision looked up by its create time.
		ChapterElement firstElement = (ChapterElement) chapterElement.getRevisionByCreateTime(elementId);
		
		ElementComparator comparator = new ElementComparator(firstElement, compareElement);
		ElementDiffResult result = comparator.diff();
		
		StringBuilder diffPanel = new StringBuilder();
		diffPanel.append("<table class='revision_panel element_diff element_revision'>");
		diffPanel.append("<tr>");
		diffPanel.append("<th>");
		diffPanel.append(BookRepository.describeRevision(this.elementId));
		diffPanel.append("</th>");
		diffPanel.append("<th>");
		diffPanel.append(BookRepository.describeRevision(this.compareId));
		diffPanel.append("</th>");
		diffPanel.append("</tr>");
		// information
		diffPanel.append("<tr class='change_info'>");
		diffPanel.append("<td colspan='2'>");
		appendDiffList(diffPanel, result);
		diffPanel.append("</td>");
		diffPanel.append("</tr>");
		// contents
		diffPanel.append("<tr>");
		// A common result gets equal_both when identical, otherwise diffrence_exist on both sides.
		// A deleted result leaves the right side diffrence_empty, and an added result leaves the
		// left side empty. If none of the three holds, the row has no cells.
		if (result.isCommon()) {
	    	if (result.isSame()) {
	        	appendDiffCells(diffPanel, result, "equal_both", "equal_both");
	    	} else {
	        	appendDiffCells(diffPanel, result, "diffrence_exist", "diffrence_exist");
	    	}
	    } else if (result.isDeleted()) {
	        appendDiffCells(diffPanel, result, "diffrence_exist", "diffrence_empty");
	    } else if (result.isAdded()) {
	        appendDiffCells(diffPanel, result, "diffrence_empty", "diffrence_exist");
	    }
		diffPanel.append("</tr>");
		diffPanel.append("</table>");
		return diffPanel;
	}
	
	/**
	 * The first column takes the left-side html with leftClass; the second takes the right side
	 * with rightClass.
	 */
	private static void appendDiffCells(StringBuilder diffPanel, ElementDiffResult result, String leftClass, String rightClass){
		diffPanel.append("<td class='first_column ").append(leftClass).append("'>");
		diffPanel.append(result.getLeftHtml());
		diffPanel.append("</td>");
		diffPanel.append("<td class='second_column ").append(rightClass).append("'>");
		diffPanel.append(result.getRightHtml());
		diffPanel.append("</td>");
	}
	
	/**
	 * Lists each change type as a translated label followed by its note in parentheses, e.g.
	 * "Label(note)". Entries follow the map's iteration order, and a null note adds nothing.
	 */
	private static void appendDiffList(StringBuilder diffPanel, ElementDiffResult result){
		Map<ElementDiffResultType, String> resultTypeMap = result.getResultTypes();
		diffPanel.append("<ul>");
		for (ElementDiffResultType type : resultTypeMap.keySet()) {
			diffPanel.append("<li>");
			diffPanel.append(I18n.translateCurrent(type.getLabel()));
			String note = resultTypeMap.get(type);
			if (note != null){
				diffPanel.append("(").append(note).append(")");
			}
			diffPanel.append("</li>");
		}
		diffPanel.append("</ul>");
	}

}
