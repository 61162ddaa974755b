/*
 * Renders a chapter as it stood at one revision time. A heading describes that revision and holds
 * a restore button. An article below lists each element of the chapter in its order at that time.
 */
package com.zensario.revision.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.html.component.UIComponent;

public class UIChapterRevisionViewer extends UIComponent<UIChapterRevisionViewer> {
	
	private Chapter chapter;
	private long time;

	public UIChapterRevisionViewer(Chapter chapter, long time) {
		this.chapter = chapter;
		this.time = time;
	}

	@Override
	public final void render(HtmlBuilder w) {
		w.openTag("h1");
			// describeRevision takes the time as a string, the same form the diff panels use.
			w.openTag("span").appendText(BookRepository.describeRevision(String.valueOf(time))).openTag("/span");
		
			w.openTag("button").localizedText("label.restore").openTag("/button");
		w.openTag("/h1");
	
		w.openTag("section", "id", "element_panel");
			w.openTag("article");
	
				// Elements are taken in the order they had at time, not in their current order.
				for(ChapterElement e : chapter.getOrderedElements(time)) {
					// Each element contributes the text returned by applyPreSaveAnnotation.
					w.appendText(e.applyPreSaveAnnotation());
				}
	
			w.openTag("/article");
		w.openTag("/section");
	}

}
