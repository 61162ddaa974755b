/*
 * Builds the HTML list of a book's chapters after a revision comparison. Each chapter is marked as
 * added, changed or inside a part. getText walks the chapters in book order, tracks whether the
 * walk is currently inside a part, and hands each chapter view to writeChapter. writeChapter emits
 * the list item and, for added or changed chapters, a description and action links. Link names
 * given through addLinkName apply to every added chapter, so they must be added before getText
 * runs.
 */
package com.zensario.revision.html;

import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterView;

import java.util.LinkedList;
import java.util.List;

/**
 * Панель c результатом сравнения и списокм переставляемых глав 
 *
 */
public class BookDiffResultPanel extends WebComponent {
	
	private Book book;
	/**
	 * Chapters created after this time count as added. Chapters whose content was edited after it
	 * count as changed.
	 */
	private long compareTime;
	private List<String> linkNames = new LinkedList<>();
	/**
	 * getText writes into this builder and returns its whole content.
	 */
	private HtmlBuilder writer = new HtmlBuilder();

	public BookDiffResultPanel(Book book, long compareTime) {
		this.book = book;
		this.compareTime = compareTime;
	}

	@Override
	public String getText() {
		writer.openTag("div", "id", "chapters", "class", "sortable", "data-time-for-compare", compareTime);
		writer.openTag("ul");
		
		// inPart stays true from a part heading until the walk reaches an appendix outside an
		// appendix part, front or back matter, or an always-top chapter. A plain chapter leaves
		// both flags as they are.
		boolean inPart = false, inAppendixPart = false;
		
		for(Chapter chapter : book.getChapters()) {
			ChapterView view = new ChapterView(chapter);
			
			if (chapter.isPart()) {
				inPart = true;
				inAppendixPart = chapter.isAppendixPart();
			} else if (chapter.isAppendix()) {
				// An appendix inside an appendix part stays in the part. Any other appendix ends
				// the part.
				if (!inAppendixPart) inPart = false;
			} else if (chapter.isFrontMatter() || chapter.isBackMatter()) {
				inPart = inAppendixPart = false;
			} else if (chapter.isAlwaysTop()) {
				inPart = inAppendixPart = false;
			}
			
			if (inPart && !chapter.isPart()) {
				view.addType("chapter_in_part");
			}

			// Example with compareTime 1000: a chapter created at 1500 is added. One created at
			// 500 and edited at 1200 is changed. One created at 500 and edited at 800 gets no
			// mark.
			if (compareTime < chapter.getCreateTimeInMillis()) {
				view.addType("added");
			} else if (compareTime < chapter.getContentEditedTimeInMillis()){
				view.addType("changed");
			}
			writeChapter(view);
		}		
		writer.openTag("/ul");
		writer.openTag("/div");
		
		return writer.toString();
	}

	private void writeChapter(ChapterView item) {
		Chapter c = item.getChapter();
		String type = item.getType();
		// A chapter with no type gets only "insertable". Otherwise the types come first, for
		// example "chapter_in_part added insertable".
		String className = (type == null ? "insertable" : type + " insertable");
		
		writer.openTag("li", "id", c.getId(), "class", className);  
		writer.appendText(c.getEscapedTitle(EscapeMode.MD)); 	
		
		// Added is tested before changed, but getText gives a chapter only one of the two.
		if (className.contains("added")) {
			writer.openTag("span", "class", "description");
			writer.appendText(I18n.translateCurrent("label.added_chapter"));
			writer.openTag("/span");
			// Each stored link name becomes a link whose label is looked up under "label." plus
			// the name. The name itself is the action.
			if (!linkNames.isEmpty()) {
				writer.openTag("span", "class", "link");
				for(String l : linkNames) {
					writer.appendRaw(ActionRecord.link(I18n.translateCurrent("label." + l), l));
				}
				writer.openTag("/span");
			}
		} else if (className.contains("changed")) {
			writer.openTag("span", "class", "description");
			writer.appendText(I18n.translateCurrent("label.edited_chapter"));
			writer.openTag("/span");
			writer.openTag("span", "class", "link");
			writer.appendRaw(ActionRecord.link(I18n.translateCurrent("label.compare_revision"), "diff_chapter"));
			writer.openTag("/span");
		}
	}
	
	public final void addLinkName(String name) {
		linkNames.add(name);
	}

}
