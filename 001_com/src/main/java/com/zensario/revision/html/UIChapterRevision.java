/*
 * Renders the chapter revision view: a selector showing the chapter title with a select-chapter
 * link, then, when a chapter is given, a compare button and a list of revision counts. The list is
 * built from the chapter's grouped revision timeline, its creation time and the publishings found
 * for its book.
 */
package com.zensario.revision.html;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.RevisionCountListPanel;
import com.zensario.html.component.UIComponent;

public class UIChapterRevision extends UIComponent<UIChapterRevision> {

	private Chapter chapter;

	public UIChapterRevision(Chapter chapter) {
		this.chapter = chapter;
	}

	@Override
	public final void render(HtmlBuilder w) {
		w.openTag("div", "data-ui", "chapter_selector");
		w.openTag("span");
		// With no chapter, only the selector is rendered.
		if (chapter != null) {
			w.appendEscapedHtml(chapter.getEscapedTitle(EscapeMode.ESCAPE_MD));
		}
		w.openTag("/span");
		w.openTag("a", "href", "#", "data-action", "select_chapter").localizedText("label.select_chapter").openTag("/a");
		w.openTag("/div");
		
		if (chapter != null) {
			
			w.openTag("div");
			w.openTag("button").localizedText("label.compare").openTag("/button");
			w.openTag("/div");
			
			w.openTag("div");
			// Grouped revisions of the chapter give the intervals that the count list shows.
			TimelineSection result = chapter.getIntervalResultOfGroupRevision();		
			RevisionCountListPanel list = new RevisionCountListPanel(result, 
					Long.valueOf(chapter.getCreateTimeInMillis()), 
					AppHelper.findTimeTagPublishings(chapter.getStringAttribute("R_BOOK_ID")));
			w.appendText(list.getText());
			w.openTag("/div");
		}
	}


}
