/*
 * Prepares chapters for a book, attaching each one and saving the default elements that special
 * chapter types start with. sortOrder is shared by all calls on one builder, so SORT values follow
 * the order in which normal and special chapters are prepared. findSpecialChapter turns a fixed id
 * into a new titled chapter of the matching type and passes it to prepareChapter. prepare attaches
 * a given chapter without touching its SORT.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;

import java.util.LinkedList;
import java.util.List;

public final class ChapterBuilder {
	private Book book;
	/**
	 * Holds the last SORT value handed out; it is pre-incremented, so the first chapter gets 1.
	 */
	private int sortOrder;

	public ChapterBuilder(Book book) {
		this.book = book;
	}

	public final Chapter prepare(Chapter chapter) {
		return prepareChapter(chapter, false);
	}

	public final Chapter findSpecialChapter(String id) {
		Chapter chapter = null;

		// An unknown id leaves chapter null, and prepareChapter then returns null.
		if (id.equals("title")) {
			chapter = createSpecialChapter("title", ChapterType.TITLE);
		} else if (id.equals("foreword")) {
			chapter = createSpecialChapter("foreword", ChapterType.FOREWORD);
		} else if (id.equals("toc")) {
			chapter = createSpecialChapter("toc", ChapterType.TOC);
		} else if (id.equals("list_of_figures")) {
			chapter = createSpecialChapter("list_of_figures", ChapterType.LIST_OF_FIGURES);
		} else if (id.equals("list_of_tables")) {
			chapter = createSpecialChapter("list_of_tables", ChapterType.LIST_OF_TABLES);
		} else if (id.equals("list_of_codes")) {
			chapter = createSpecialChapter("list_of_codes", ChapterType.LIST_OF_CODES);
		} else if (id.equals("preface")) {
			chapter = createSpecialChapter("preface", ChapterType.PREFACE);
		} else if (id.equals("acknowledgments")) {
			chapter = createSpecialChapter("acknowledgments", ChapterType.ACKNOWLEDGMENTS);
		} else if (id.equals("index")) {
			chapter = createSpecialChapter("index", ChapterType.INDEX);
		}

		return prepareChapter(chapter, false);
	}

	/**
	 * Returns null for null input. With isNormalChapter true the chapter gets the next SORT value;
	 * special chapters already got theirs in createSpecialChapter, so they pass false.
	 */
	public final Chapter prepareChapter(Chapter chapterParam, boolean isNormalChapter) {
		if (chapterParam == null) {
			return null;
		}

		Chapter chapter = chapterParam;

		if (isNormalChapter) {
			chapter.setAttribute("SORT", ++sortOrder);
		}

		book.attachChapter(chapter);

		// TITLE gets up to three elements in a fixed order (half title page, blank page, title
		// page), each only when its system setting is on. FOREWORD, PREFACE, ACKNOWLEDGMENTS and
		// any type not listed below get none.
		if (chapter.getType() == ChapterType.TITLE) {
			String previousId, nextId;
			List<ChapterElement> elements = new LinkedList<>();

			if (SystemSettings.isHalfTitlePageIncludedInTitleChapter.getBoolean()) {
				ChapterElement element = new ChapterElement();
				element.setAttribute("CHAPTER_ID", chapter.getId());
				element.setType("layout_page");
				element.setAttribute("CONFIG", "layout_page: \"half_title_page\"");
				elements.add(element);
			}

			if (SystemSettings.isBlankPageIncludedInTitleChapter.getBoolean()) {
				ChapterElement element = new ChapterElement();
				element.setAttribute("CHAPTER_ID", chapter.getId());
				element.setType("blank_page");
				elements.add(element);
			}

			if (SystemSettings.isTitlePageIncludedInTitleChapter.getBoolean()) {
				ChapterElement element = new ChapterElement();
				element.setAttribute("CHAPTER_ID", chapter.getId());
				element.setType("layout_page");
				element.setAttribute("CONFIG", "layout_page: \"title_page\"");
				elements.add(element);
			}

			ChapterElement previousElement = null;

			// Each element is saved with its neighbours' ids as a chain. With only the blank and
			// title pages enabled, the blank page is saved with previous null and next the title
			// page, and the title page with previous the blank page and next null.
			for (int i = 0; i < elements.size(); i++) {
				ChapterElement element = elements.get(i);
				ChapterElement nextElement = i == elements.size() - 1 ? null : elements.get(i+1);

				previousId = previousElement == null ? null : previousElement.getId();
				nextId = nextElement == null ? null : nextElement.getId();

				element.saveRevision(previousId, nextId, false);

				previousElement = element;
			}
		} else if (chapter.getType() == ChapterType.TOC) {
			// The other special chapters each hold a single element with no neighbours, so both
			// ids stay null.
			ChapterElement element = new ChapterElement();
			element.setAttribute("CHAPTER_ID", chapter.getId());
			element.setAttribute("CONFIG", "toc_level: \"HEADING5\"");
			element.setType("toc");

			String previousId = null;
			String nextId = null;

			element.saveRevision(previousId, nextId, false);
		} else if (chapter.getType() == ChapterType.LIST_OF_FIGURES) {
			ChapterElement element = new ChapterElement();
			element.setAttribute("CHAPTER_ID", chapter.getId());
			element.setType("list_of_figures");

			String previousId = null;
			String nextId = null;

			element.saveRevision(previousId, nextId, false);
		} else if (chapter.getType() == ChapterType.LIST_OF_TABLES) {
			ChapterElement element = new ChapterElement();
			element.setAttribute("CHAPTER_ID", chapter.getId());
			element.setType("list_of_tables");

			String previousId = null;
			String nextId = null;

			element.saveRevision(previousId, nextId, false);
		} else if (chapter.getType() == ChapterType.LIST_OF_CODES) {
			ChapterElement element = new ChapterElement();
			element.setAttribute("CHAPTER_ID", chapter.getId());
			element.setType("list_of_codes");

			String previousId = null;
			String nextId = null;

			element.saveRevision(previousId, nextId, false);
		} else if (chapter.getType() == ChapterType.INDEX) {
			ChapterElement element = new ChapterElement();
			element.setAttribute("CHAPTER_ID", chapter.getId());
			element.setType("index");

			String previousId = null;
			String nextId = null;

			element.saveRevision(previousId, nextId, false);
		}

		return chapter;
	}

	private Chapter createSpecialChapter(String id, ChapterType type) {
		Chapter chapter = new Chapter();
		// The title is the locale's translation of "label." plus the id, for example label.toc.
		chapter.setTitle(I18n.translate(book.getLocale(), "label."+id));
		chapter.setType(type);
		chapter.setAttribute("SORT", ++sortOrder);

		return chapter;
	}
}
