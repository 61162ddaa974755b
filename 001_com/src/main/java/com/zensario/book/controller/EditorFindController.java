/*
 * Serves the editor's find-and-replace panel: find marks matches in a chapter's elements and
 * writes each element back for display, replace changes one numbered match in one element, and
 * replaceAll changes every match in a chapter and records one undo entry for all of them. Image
 * elements are searched through the caption held in their CONFIG attribute, and tables and
 * elements whose type is not a built-in page name through their content; other elements are
 * written out unchanged. The replace actions hold an editor lock on the element or chapter while
 * saving, and all three actions release the numbering context in a finally block.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.editor.AllChaptersFinder;
import com.zensario.book.editor.Finder;
import com.zensario.book.editor.MultiLineFinder;
import com.zensario.book.editor.undo.EditHistoryRegistry;
import com.zensario.book.editor.undo.ReplaceAllEdit;
import com.zensario.book.editor.undo.ReplaceEdit;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.NumberingContext;

import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/editor_find")
public class EditorFindController extends RequestController {

	private String readParam(String name) {
		return request.getParameter(name);
	}

	@Override
	public void load() {
		// The chapter id comes from the third path segment, and the JSP receives the chapter's
		// book as the "book" attribute.
		Chapter chapter = Chapter.findChapter(getPathSegment(2));
		request.setAttribute("book", chapter.getBook());
		forward("/book/editor_task_find.jsp");
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	public void find() {
		try {
			String q = readParam("text");
			Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
			// Unlike the replace actions, this Finder gets no postposition flag.
			Finder finder = new Finder(q, isCaseSensitive());
			// Highlighting changes the element objects in memory and this method calls no save;
			// each element is written to the response in chapter order.
			for (ChapterElement element: chapter.getElements()) {
				if (element.isImage()) {
					AttributeMap attributes = getImageConfig(element);
					if (attributes != null) {
						attributes.putAttribute("caption", finder.highlight(attributes.getAttribute("caption")).toString());
						element.setAttribute("CONFIG", attributes.joinAttributes());
					}
				}
				else if (element.isTable() || !BookRepository.isBuiltinPageName(element.getType())) {
					if (MultiLineFinder.isComplexQuery(q)) {
						MultiLineFinder multiLineFinder = new MultiLineFinder(finder, element.getContent());
						element.setContent(multiLineFinder.highlight());
					} else {
						element.setContent(finder.highlight(element.getContent()).toString());
					}
				}
				if (element.isCode()) {
					element.setConfig("code_language", null);
				}
				writeText(element.applyPreSaveAnnotation());
			}
			// Only one follow-up runs: the all-chapters search HTML is appended after the element
			// output, or else the request's edit history is cleared when refresh_undo_manager is
			// "true".
			if ("true".equals(getParameter("find_in_all_chapters"))) {
				AllChaptersFinder allChaptersFinder = new AllChaptersFinder(finder, chapter);
				writeText(allChaptersFinder.search().toHtml());
			}
			else if ("true".equals(getParameter("refresh_undo_manager"))) {
				EditHistoryRegistry.getInstance().clear(request);
			}
		} finally {
			NumberingContext.release();
		}
	}

	/**
	 * Returns parsed attributes only when CONFIG and the caption are both non-blank; null tells
	 * callers there is nothing to search. CONFIG is wrapped in braces before parsing, and callers
	 * store the joinAttributes result back into it.
	 */
	private static AttributeMap getImageConfig(ChapterElement element) {
		String config = (String) element.getAttribute("CONFIG");
		if (StringUtils.isNotBlank(config)) {
			if (StringUtils.isNotBlank(element.getConfigText("caption"))) {
				return new AttributeParser().parse("{" + config + "}");
			}
		}
		return null;
	}
	
	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	@NoTransaction
	public void replace() {
		String id = getPathSegment(2);
		String q = readParam("text");
		String replacement = readParam("replace_with");
		String replaceMe = null;
		int matchIndex = getInt("index");
		ChapterElement element = ModelDao.findById(ChapterElement.class, id);
		Finder finder = new Finder(q, isCaseSensitive(), isChangePostposition());
		// The element lock covers save, chapter notification, history push and output, and is
		// released in finally before the numbering context.
		Lock lock = EditorLocks.lockForElement(element);
		lock.lock();
		try {
			if (element.isImage()) {
				AttributeMap caption = getImageConfig(element);
				if (caption != null) {
					replaceMe = caption.getAttribute("caption");
					String replaced = finder.replaceOccurrence(replaceMe, replacement, matchIndex).toString();
					caption.putAttribute("caption", replaced);
					element.setAttribute("CONFIG", caption.joinAttributes());
					// save() runs on the replaced caption before highlight markup goes back into
					// CONFIG, so the highlighted version is what the annotated output shows.
					element.save();
					caption.putAttribute("caption", finder.highlight(replaced).toString());
					element.setAttribute("CONFIG", caption.joinAttributes());
				}
			}
			else if (element.isTable() || !BookRepository.isBuiltinPageName(element.getType())) {
				replaceMe = element.getContent();
				if (MultiLineFinder.isComplexQuery(q)) {
					MultiLineFinder multiLineFinder = new MultiLineFinder(finder, replaceMe);
					String replaced = multiLineFinder.replaceOccurrence(replacement, matchIndex);
					element.setContent(replaced);
					element.save();
					// A new MultiLineFinder is built over the replaced text, so highlighting
					// follows the new content and not the text the first one held.
					multiLineFinder = new MultiLineFinder(finder, replaced);
					element.setContent(multiLineFinder.highlight());
				} else {
					String replaced = finder.replaceOccurrence(replaceMe, replacement, matchIndex).toString();
					element.setContent(replaced);
					element.save();
					element.setContent(finder.highlight(replaced).toString());
				}
			}
			// replaceMe holds the text before replacement for the undo entry. It stays null when
			// the element is neither a captioned image nor a searchable type, and the chapter is
			// still saved and the entry still pushed.
			element.getChapter().saveAndNotify();
			EditHistoryRegistry.getInstance().push(new ReplaceEdit(element, replaceMe), request);
			if (element.isCode()) {
				element.setConfig("code_language", null);
			}
			writeText(element.applyPreSaveAnnotation());
		} finally {
			lock.unlock();
			NumberingContext.release();
		}
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	@NoTransaction
	public void replaceAll() {
		String id = getPathSegment(2);
		Chapter chapter = ModelDao.findById(Chapter.class, id);
		String q = readParam("text");
		String replacement = readParam("replace_with");
		Finder finder = new Finder(q, isCaseSensitive(), isChangePostposition());
		Lock lock = EditorLocks.lockForChapter(chapter);
		lock.lock();
		try {
			// Collects only the elements whose text changed, each with its original text, so that
			// one undo step can restore them all.
			ReplaceAllEdit edit = new ReplaceAllEdit();
			for (ChapterElement element: chapter.getElements()) {
				if (element.isImage()) {
					AttributeMap caption = getImageConfig(element);
					if (caption != null) {
						String original = caption.getAttribute("caption");
						String replaced = finder.replace(original, replacement).toString();
						// getMatchCount is read right after replace, so it counts this caption
						// only; with zero matches nothing is saved or recorded.
						if (finder.getMatchCount() > 0) {
							caption.putAttribute("caption", replaced);
							element.setAttribute("CONFIG", caption.joinAttributes());
							element.save();
							edit.addElement(element, original);
						}
					}
				}
				else if (element.isTable() || !BookRepository.isBuiltinPageName(element.getType())) {
					String elementContent = element.getContent();
					if (MultiLineFinder.isComplexQuery(q)) {
						MultiLineFinder multiLineFinder = new MultiLineFinder(finder, elementContent);
						// The content is set even when nothing matched, because it is then the
						// unchanged text; only save and the undo record depend on the count.
						element.setContent(multiLineFinder.replace(replacement));
						if (multiLineFinder.getMatchCount() > 0) {
							element.save();
							edit.addElement(element, elementContent);
						}
					} else {
						element.setContent(finder.replace(elementContent, replacement).toString());
						if (finder.getMatchCount() > 0) {
							element.save();
							edit.addElement(element, elementContent);
						}
					}
				}
				if (element.isCode()) {
					element.setConfig("code_language", null);
				}
				writeText(element.applyPreSaveAnnotation());
			}
			chapter.saveAndNotify();
			EditHistoryRegistry.getInstance().push(edit, request);
		} finally {
			lock.unlock();
			NumberingContext.release();
		}
	}

	private boolean isCaseSensitive() {
		// Only the exact string "true" turns the option on; a missing value or "TRUE" leaves it
		// off.
		return "true".equals(getParameter("case_sensitive"));
	}

	private boolean isChangePostposition() {
		return "true".equals(getParameter("change_postposition"));
	}
}
