/*
 * Serves the chapter translation editor. load finds the chapter named by the path and refuses a
 * referenced one. It then puts the chapter and the target and source book locales on the request
 * and forwards to the translator page. translateElement renders one chapter element as HTML. Both
 * save actions go through saveTranslateMemory, which creates or updates one translation memory per
 * element id and sort and takes the language pair from request parameters.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.translate.ElementHtmlRenderer;
import com.zensario.book.translate.TranslateMemory;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.NumberingContext;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/translator")
public class TranslatorController extends RequestController {

	@Override
	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	@LicensedMethod("book")
	@QueryTimeout(timeout = 1)
	public void load() {
		try {
			Chapter chapter = null;
			// A missing chapter gets a 404 before any attribute is set; the finally block still
			// runs.
			if ((chapter = ModelDao.findById(Chapter.class, getPathSegment(2))) == null) { // 章节
				sendNotFound();
				return;
			}

			// 被引用的章节不可翻译
			if (chapter.applyPreSaveAnnotation()) {
				// The exception leaves load after the finally block has run, so no page is
				// forwarded.
				throw new IllegalStateException("cannot_translate_referenced_chapter");
			}

			request.setAttribute("chapter", chapter); // 当前章节

			// The chapter's own book is the target side of the translation; the source book is
			// reached through that book's translation record.
			Book targetBook = chapter.getBook(),
					sourceBook = AppHelper.findTranslate(targetBook).getSourceBook();
			request.setAttribute("target_language", targetBook.getLocale()); // 目标语言
			request.setAttribute("source_language", sourceBook.getLocale()); // 源语言

			forward("/book/translator.jsp");
		} finally {
			// Runs on every exit, including the 404 and the exception above, so this request never
			// leaves a numbering context behind.
			NumberingContext.release(); // 释放自动题注上下文
		}
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	public void translateElement() {
		ChapterElement element = ModelDao.findById(ChapterElement.class, getPathSegment(2));
		writeText(new ElementHtmlRenderer(element).render());
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	public void saveSentenceTranslate() {
		String elementId = getPathSegment(2);
		// Integer.parseInt throws NumberFormatException when sort is missing or not a number, so
		// nothing is saved.
		int sort = Integer.parseInt(getParameter("sort"));
		String source = getParameter("source");
		String target = getParameter("target");
		String prefix = getParameter("prefix");

		saveTranslateMemory(elementId, sort, source, target, prefix);
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	public void saveTableTranslate() {
		String elementId = getPathSegment(2);
		// A table is kept as a single memory entry. Sort is fixed at 1 and the element id is
		// stored as the source text, so every save for the same table finds and overwrites the
		// same record.
		int sort = 1;
		String source = elementId;
		String target = getParameter("content");

		saveTranslateMemory(elementId, sort, source, target, null);
	}

	private void saveTranslateMemory(String elementId, int sort, String source,
			String target, String prefix) {
		// A null, empty or whitespace-only target is dropped without error, so a blank submission
		// never overwrites an existing memory.
		if (StringUtils.isBlank(target)) {
			return;
		}

		// 查找已有翻译记忆，不存在则新建
		TranslateMemory memory = AppHelper.findMemoryByElement(elementId, sort);
		// The lookup by element id and sort makes this an upsert: saving the same sentence twice
		// updates one record instead of adding a duplicate.
		if (memory == null) {
			memory = new TranslateMemory();
		}

		// Set on every save, so a newly created record is also linked to its element.
		memory.setAttribute("CHAPTER_ELEMENT_ID", elementId);
		memory.setSource(source);
		memory.setTarget(target);
		memory.setSort(sort);
		memory.setPrefix(prefix);
		// The languages come from the request, not from the books, so the client must send both;
		// new Locale(null) throws NullPointerException.
		memory.setSourceLanguage(new Locale(getParameter("source_language")));
		memory.setTargetLanguage(new Locale(getParameter("target_language")));

		memory.save(); // 保存
	}
}
