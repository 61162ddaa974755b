/*
 * Backs the editor's link dialog. getChapters lists a book's chapters as JSON rows for a chapter
 * picker, displayPanel builds a tree of one chapter's linkable targets, and byElement redirects to
 * a document view.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TreePanel;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.R;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/editor_link")
public class EditorLinkController extends RequestController {

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator", "reviewer"})
	public void getChapters() {
		writeJsonArray(array -> {
			array.addObject(row -> {
				// The first row is a placeholder with an empty id.
				row.addValue("");
				row.addValue(I18n.translateCurrent("label.select_chapter"));
			});
			String chapterId = getPathSegment(2);
			Book book;
			Chapter chapter;
			// The path segment may name a chapter or, when no chapter has that id, a book.
			if ((chapter = ModelDao.findById(Chapter.class, chapterId)) == null) {
				book = BookRepository.findBook(chapterId);
			}
			else {
				book = chapter.getBook();
			}
			// An AtomicBoolean lets the row lambda read a flag that changes between rows, since a
			// captured plain local must be effectively final. appendix is not read in a lambda, so
			// it can stay a plain boolean.
			AtomicBoolean allowDashes = new AtomicBoolean(false);
			boolean appendix = false;
			// The third row value marks chapters inside a part. For example, Part I, Ch1, Ch2,
			// Part II (an appendix part), Appendix A and back matter give false, true, true,
			// false, true, false. A part resets the flag before its own row and sets it
			// afterwards, so part rows are always false.
			for (Chapter ch: book.getChapters()) {
				if (ch.getType() != ChapterType.DIRECTORY) {
					if (allowDashes.get()) {
						// limit section dashes within a PART
						if (ch.isPart() || ch.isAlwaysTop()) {
							allowDashes.set(false);
							appendix = false;
						}
						else if (ch.isAppendix()) {
							if (!appendix) {
								allowDashes.set(false);
							}
						}
						else if (ch.isBackMatter()) {
							allowDashes.set(false);
							appendix = false;
						}
					}
					array.addObject(row -> {
						row.addValue(ch.getId());
						// Double quotes are removed from the escaped title.
						row.addValue(ch.getEscapedTitle(EscapeMode.JSON_MD).replaceAll("\"", ""));
						row.addValue(Boolean.toString(allowDashes.get()));
					});
					if (ch.isPart()) {
						allowDashes.set(true);
						appendix = ch.isAppendixPart();
					}
				}
			}
		});
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	public void displayPanel() {
		TreePanel panel = new TreePanel("link");
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		// The chapter itself is the root at level 0.
		panel.addItem(chapter.getId(), chapter.getEscapedTitle(EscapeMode.MD), 0);
		R renderer = new R(chapter.getBook());
		for (ChapterElement element: renderer.renderChapter(chapter)) {
			if (element.isHeading()) {
				// The level comes from the type with "heading" removed, so "heading2" gives 2.
				panel.addItem(element.getId(), AppUtils.stripAllMarkup(element.getContent()), Integer.parseInt(element.getType().replaceAll("heading", "")));
			}
			else if (element.isImage()) {
				String caption;
				if (StringUtils.isNotBlank(caption = element.getConfigText("caption"))) {
					panel.addLeaf(element.getId(), AppUtils.stripAllMarkup(caption), "image");
				}
			}
			else if (element.isTable()) {
				Node2 caption;
				String text;
				// A table is listed only when the first child of its parsed HTML's first child is
				// a caption tag with non-blank text.
				if ((caption = new HtmlParser(element.getContent()).parse().firstChild().firstChild()) != null
						&& caption.getTagName().equals("caption")
						&& StringUtils.isNotBlank(text = caption.toString())) {
					panel.addLeaf(element.getId(), AppUtils.stripAllMarkup(text), "table");
				}
			}
			else if (element.isCode()) {
				String text;
				// Code elements are listed only when they have a non-blank title; other element
				// types are skipped.
				if (StringUtils.isNotBlank(text = AppHelper.getElementTitle(element))) {
					panel.addLeaf(element.getId(), AppUtils.stripAllMarkup(text), "code");
				}
			}
		}
		writeText(panel.getText());
	}

	public void byElement() {
		// The third path segment is appended unchanged to the redirect path.
		sendRedirect("/r/document/open/" + getPathSegment(2));
	}
}
