/*
 * Renders the revision view of a single chapter element: its id in the selector, a compare button
 * and a list of revision counts. The list is built from the element's revision timeline, its
 * creation time and the publishings of its chapter's book. Nothing is rendered when no element is
 * given.
 */
package com.zensario.revision.html;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.RevisionCountListPanel;
import com.zensario.html.component.UIComponent;

public class UIElementRevision extends UIComponent<UIElementRevision> {
	
	private ChapterElement element;

	public UIElementRevision(ChapterElement element) {
		this.element = element;
	}

	@Override
	public final void render(HtmlBuilder w) {
		if (element != null) {
			w.openTag("div", "data-ui", "chapter_selector");
			w.openTag("span");
				// The selector shows the element id, not a title.
				w.appendText(element.getId());
			w.openTag("/span");
			w.openTag("/div");
			
			w.openTag("div");
				w.openTag("button").localizedText("label.compare").openTag("/button");
			w.openTag("/div");
			
			w.openTag("div");
			TimelineSection result = element.getIntervalResultOfRevision();		
			RevisionCountListPanel list = new RevisionCountListPanel(result, 
					Long.valueOf(element.getCreateTimeInMillis()), 
					AppHelper.findTimeTagPublishings(element.getChapter().getStringAttribute("R_BOOK_ID")));
			w.appendText(list.getText());
			w.openTag("/div");
		}	
	}

}
