/*
 * Builds two reports on which chapters other content refers to, and writes them as HTML. load
 * marks each chapter that is the target of another chapter's R_REF_CHAPTER_ID or of an include
 * element on a StatisticsPage. get fills a ChapterDetail for one book, adding under each
 * referenced chapter's id a link back to the chapter or element that refers to it. Both methods
 * resolve an include in the same way: the element content is split on semicolons and its first
 * part is read as a chapter or element id.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.StatisticsType;
import com.zensario.analytics.html.ChapterDetail;
import com.zensario.analytics.html.StatisticsPage;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

@Route(path = "/reference_statistics")
public class ReferenceStatisticsController extends RequestController {
	@Override
	public void load() {
		StatisticsPage page = new StatisticsPage(StatisticsType.REFERENCE);
		
		Condition condition = new Condition();
		condition.addNotNull("R_REF_CHAPTER_ID");
		for (Chapter c: ModelDao.findAllWhere(Chapter.class, condition)) {
			// The stored attribute holds the id of the chapter being referred to, so that chapter
			// is marked, not the referring row c.
			Chapter chapter = Chapter.findChapter((String) c.getAttribute("R_REF_CHAPTER_ID"));
			page.markChapter(chapter);
		}
		
		condition = new Condition();
		condition.addNull("R_TYPE", "include");
		
		for (ChapterElement element: ModelDao.findAllWhere(ChapterElement.class, condition)) {
			String content = element.getContent();
			String[] exp;
			if (content == null || (exp = content.split(";")) == null || exp.length <= 0) {
				continue;
			}
			
			// The first part of an include names either a chapter or a section/element
			String label = exp[0]; 
			Chapter chapter = null;
			if (label.endsWith("_chapter")) {
				// Keeps the first 16 characters, which drops the _chapter suffix when the id is 16
				// characters long.
				chapter = Chapter.findChapter(label.substring(0, 16));
			} else {
				if (label.endsWith("_section")) {
					// A _section label is cut to 16 characters in the same way; any other label is
					// used whole as an element id.
					label = label.substring(0, 16);
				}
				
				ChapterElement section = ModelDao.findById(ChapterElement.class, label);
				if (section != null) {
					chapter = section.getChapter();
				}
			}
			
			if (chapter != null) {
				page.markChapter(chapter);
			}
		}

		writeText(page.toHtml());		
	}
	
	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
	public void get() {
		// The book id comes from the third path segment, which is index 2.
		String bookId = getPathSegment(2);
		Book book= BookRepository.findBook(bookId);
		
		ChapterDetail page = new ChapterDetail(book);
		
		Condition condition = new Condition();
		condition.addNotNull("REF_CHAPTER_ID");
		// Each chapter found here is a referring chapter; its link goes under the referenced
		// chapter's id in REF_CHAPTER_ID.
		for (Chapter chapter: ModelDao.findAllWhere(Chapter.class, condition)) {
			Book bk = chapter.getBook();
			// Titles go through the MD escaping of getEscapedTitle before being placed in the
			// anchor text.
			String link = new StringBuilder("<a class=\"book_type\" href=\"/!#/r/book/view/")
					.append(bk.getId())
					.append("\" target=\"_blank\" rel=\"noopener\">")
					.append(bk.getEscapedTitle(EscapeMode.MD))
					.append("</a> / ")
					.append(chapter.getEscapedTitle(EscapeMode.MD))
					.toString();
			
			page.addText((String) chapter.getAttribute("REF_CHAPTER_ID"), link);
		}
		
		condition = new Condition();
		condition.addNull("type", "include");
		for (ChapterElement element: ModelDao.findAllWhere(ChapterElement.class, condition)) {
			String content = element.getContent();
			String[] exp;
			if (content == null || (exp = content.split(";")) == null || exp.length <= 0) {
				continue;
			}
			
			// The first part of an include names either a chapter or a section/element
			String label = exp[0]; 
			Chapter chapter = null;
			if (label.endsWith("_chapter")) {
				chapter = Chapter.findChapter(label.substring(0, 16));
			} else {
				if (label.endsWith("_section")) {
					label = label.substring(0, 16);
				}
				
				ChapterElement section = ModelDao.findById(ChapterElement.class, label);
				if (section != null) {
					chapter = section.getChapter();
				}
			}
			
			// Keeps only includes that point into a chapter of the requested book; every other
			// resolved include is skipped.
			if (chapter != null && chapter.getAttribute("BOOK_ID").equals(bookId)) {
				Chapter elementChapter = element.getChapter();
				Book elementBook = elementChapter.getBook();
				// The first anchor opens the book that holds the include; the second opens the
				// editor on that chapter, scrolled to the include element by its id as fragment.
				String link = new StringBuilder("<a class=\"book_type\" href=\"/!#/r/book/view/")
					.append(elementBook.getId())
					.append("\" target=\"_blank\" rel=\"noopener\">")
					.append(elementBook.getEscapedTitle(EscapeMode.MD))
					.append("</a> / <a href=\"/r/editor/edit/")
					.append(elementChapter.getId())
					.append("#")
					.append(element.getId())
					.append("\" target=\"_blank\" rel=\"noopener\">")
					.append(elementChapter.getEscapedTitle(EscapeMode.MD))
					.append("</a>")
					.toString();
					
	
				page.addText(chapter.getId(), link);
			}
		}

		writeText(page.toHtml());
	}
}
