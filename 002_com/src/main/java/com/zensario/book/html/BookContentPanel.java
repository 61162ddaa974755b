/*
 * Renders a book's chapter list as an HTML ul with id "chapters", in one of two modes chosen by
 * whether a current chapter was given. In navigation mode the current chapter is plain text,
 * reference chapters show their title plus a link to the actual chapter, and the rest link to the
 * editor. In selection mode, with only a book, each chapter gets a checkbox named chapter_id,
 * except references, which are struck through with a note. A chapter counts as a reference when
 * applyInsertHook returns true. Per-entry CSS classes mark parts, appendices, chapters inside a
 * part, the current chapter and renumbered chapters.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.Iterator;

public class BookContentPanel extends WebComponent {
	private Book book;
	private Chapter chapter;
	
	// creates navigation view, linking to the other chapters
	public BookContentPanel(Chapter chapter) {
		this.book = chapter.getBook();
		this.chapter = chapter;
	}

	// creates selection view with a checkbox per chapter
	public BookContentPanel(Book book) {
		this.book = book;
	}

	@Override
	public String getText() {
		// Null in selection mode, so no entry gets the "current" class there.
		String currentChapterId = chapter != null ? chapter.getId() : null;
	
		HtmlWriter html = new HtmlWriter();
		html.openTag("ul", "id", "chapters");

		// isPart carries across iterations: a part sets it, and it stays set for later chapters
		// until front or back matter or an always-top chapter resets it. appendixPart records
		// whether that part was an appendix part, which decides whether the appendices after it
		// count as inside the part.
		boolean isPart = false;
		boolean appendixPart = false;
		// This local shadows the field; this.chapter below still selects the mode.
		Chapter chapter;
		for (Iterator ci=book.getChapters().iterator(); ci.hasNext();) {
			chapter = (Chapter) ci.next();
			boolean reference = chapter.applyInsertHook();
			
			String cssClass = "chapter";

			if (chapter.isPart()) {
				cssClass = "part";
				isPart = true;
				appendixPart = chapter.isAppendixPart();
			} else if (chapter.isAppendix()) {
				cssClass = "appendix";
				isPart = appendixPart;
			} else if (chapter.isFrontMatter() || chapter.isBackMatter()) {
				cssClass = "";
				isPart = false;
				appendixPart = false;
			} else if (chapter.isAlwaysTop()) {
				cssClass += " always_top";
				isPart = false;
				appendixPart = false;				
			}
			// For example, Part I, then Chapter 1, then Appendix A after that ordinary part:
			// Chapter 1 gets "chapter chapter_in_part", and Appendix A gets just "appendix".
			if (isPart && !chapter.isPart()) {
				cssClass += " chapter_in_part";
			}

			if (chapter.getId().equals(currentChapterId)) {
				cssClass += " current";
			}
			
			if (chapter.doUpdate()) {
				cssClass += " renumbered";
			}
			
			html.openTag("li", "class", cssClass);			

			// Selection mode ends each entry here, without any links.
			if (this.chapter == null) {
				html.openTag("label");
				if (reference) {
					html.openTag("del").appendEscaped(chapter.getTitle()).openTag("/del").openTag("span").appendRaw("(" + I18n.getText("label.reference_other_chapter") + ")").openTag("/span");
				} else {
				   html.openTag("input", "name", "chapter_id", "value", chapter.getId(), "type", "checkbox", "class", "checkbox");
				   html.appendEscaped(chapter.getTitle());
				}
				html.openTag("/label");
				continue;
			}
			
			if (chapter.getId().equals(currentChapterId)) {
				html.appendEscaped(chapter.getTitle());
				continue;
			}

			if (reference) {
				html.appendEscaped(chapter.getTitle());
				html.appendRaw(new BookAndChapterLink(chapter.getActualChapter(), true).getText());
			} else {
				html.openTag("a", "href", "/r/editor/edit/" + chapter.getId()).appendEscaped(chapter.getTitle()).openTag("/a");			
				html.openTag("a", "href", "/r/editor/edit/" + chapter.getId(), "target", "_blank").openTag("img", "src", "/resource/image/web_viewer/link.png", "title", I18n.getText("label.open_link_in_new_window"));				
				html.openTag("/a");
			}
		}
		html.openTag("/ul");
		return html.toString();		
	}
}
