/*
 * Counts the matches of one Finder across every chapter of the given chapter's book, then renders
 * them as a hidden HTML list. search must run first: it fills the per-chapter matches and the
 * total. toHtml then emits one list item per matching chapter, with its escaped title and count,
 * and marks the chapter passed in as selected.
 */
package com.zensario.book.editor;

import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class AllChaptersFinder {

	private Finder finder;
	private List<ChapterMatch> matches = new ArrayList<>();

	private int totalCount;
	private Chapter currentChapter;

	public AllChaptersFinder(Finder finder, Chapter notMe) {
		this.finder = finder;
		this.currentChapter = notMe;
	}

	public final AllChaptersFinder search() {
		totalCount = 0;
		for (Chapter chapter : currentChapter.getBook().getChapters()) {
			// Chapters for which applyPreSaveAnnotation returns true are not searched.
			if (chapter.applyPreSaveAnnotation())
				continue;
			// The finder's count and state are cleared per chapter, so getMatchCount below gives
			// this chapter's matches alone.
			finder.reset();
			for (ChapterElement el : chapter.getElements()) {
				if (el.isImage()) {
					/* Search the caption as well */
					String configText = (String) el.getAttribute("CONFIG");
					AttributeMap config = null;
					String caption;
					// For images only the caption is searched, and only when both the CONFIG
					// attribute and the caption config text are non-blank. The CONFIG text is
					// parsed wrapped in braces.
					if (StringUtils.isNotBlank(configText) && StringUtils.isNotBlank(caption = el.getConfigText("caption")))
						config = new AttributeParser().parse("{" + configText + "}");
					if (config != null)
						finder.highlight(config.getAttribute("caption"));
				}
				else if (el.isTable() || !BookRepository.isBuiltinPageName(el.getType())) {
					// Tables, and any element whose type is not a built-in page name, have their
					// content searched. Any other element is not searched.
					finder.highlight(el.getContent());
				}
			}
			int match = finder.getMatchCount();
			if (match > 0) {
				// The selected flag marks the chapter this finder was created with, compared by
				// id.
				matches.add(new ChapterMatch(chapter, match, currentChapter.getId().equals(chapter.getId())));
				totalCount += match;
			}
		}
		return this;
	}

	public final String toHtml() {
		// With no matches at all, no markup is produced.
		if (totalCount == 0)
			return "";
		HtmlBuilder builder = new HtmlBuilder();
		// data-total-count carries the sum of the per-chapter counts added during search.
		builder.openTag("div", "id", "find_in_all_chapters_list", "style", "display: none;", "data-total-count", totalCount);
		{
			builder.openTag("ul");
			for (ChapterMatch match : matches) {
				Chapter chapter = match.chapter;
				builder.openTag("li", "class", match.selected ? "selected" : null, "data-chapter-id", chapter.getId());
				{
					builder.openTag("span").appendText(chapter.getEscapedTitle(EscapeMode.MD)).openTag("/span");
					builder.openTag("span", "class", "count").appendInt(match.count).openTag("/span");
				}
				builder.openTag("/li");
			}
			builder.openTag("/ul");
		}
		builder.openTag("/div");
		return builder.toString();
	}

}
