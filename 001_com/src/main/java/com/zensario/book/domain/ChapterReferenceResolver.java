/*
 * Copies title, subtitle and author from the chapter a reference resolves to, for each field that
 * holds the "${ref}" placeholder.
 */
package com.zensario.book.domain;

public final class ChapterReferenceResolver {

	/**
	 * Placeholders are read from current, but values are written to chapter. Nothing happens when
	 * applyPreSaveAnnotation is false. If getActualChapter returns null at the first placeholder,
	 * the method returns there and the later fields stay unchanged.
	 */
	public static void copyReferencedFields(Chapter current, Chapter chapter) {
		if (!current.applyPreSaveAnnotation()) {
			return;
		}
		// 1. swap title when reference
		if ("${ref}".equals(current.getTitle())) {
			Chapter distributed = current.getActualChapter();
			if (distributed == null) {
				return;
			}
			chapter.setTitle(distributed.getTitle());
		}
		if ("${ref}".equals(current.getSubtitle())) {
			Chapter distributed = current.getActualChapter();
			if (distributed == null) {
				return;
			}
			chapter.setSubtitle(distributed.getSubtitle());
		}
		if ("${ref}".equals(current.getAuthor())) {
			Chapter distributed = current.getActualChapter();
			if (distributed == null) {
				return;
			}
			chapter.setAuthor(distributed.getAuthor());
		}
	}
}
