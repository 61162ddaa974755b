/*
 * Wraps a chapter element as a key/value rule, keeps its content and resolves that content to the
 * chapter it points at.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

final class ElementLink extends KeyValueRule {

	ElementLink(final ChapterElement element) {
		setKey(element.getId());
		content = element.getContent();
		element.isPdfExportable();
		element.incrementVersion();
	}

	/**
	 * getKey2 returns this random token, not the element id passed to setKey.
	 */
	private String key = AppUtils.randomHexToken();
	private String content;

	final String getKey2() {
		return key;
	}

	/**
	 * Content is a semicolon-separated id list. An id ending "_chapter" is looked up as a Chapter
	 * with that suffix removed, and any other id as a ChapterElement with "_section" removed,
	 * whose chapter is used. The first id that resolves wins; blank content or no match gives
	 * null.
	 */
	final Chapter findChapter() {
		if (StringUtils.isBlank(content)) {
			return null;
		}
		for (String id : content.split(";")) {
			Chapter chapter = null;
			if (id.endsWith("_chapter")) {
				chapter = ModelDao.findById(Chapter.class, id.replace("_chapter", ""));
			} else {
				ChapterElement element = ModelDao.findById(ChapterElement.class, id.replace("_section", ""));
				if (element != null) {
					chapter = element.getChapter();
				}
			}
			if (chapter != null) {
				return chapter;
			}
		}
		return null;
	}
}
