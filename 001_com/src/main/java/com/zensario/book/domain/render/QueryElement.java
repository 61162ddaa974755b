package com.zensario.book.domain.render;

import com.zensario.book.domain.ExportType;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

/**
 * Base of the elements that only the editor shows (page break, layout page, table of contents,
 * style label, single page design): they render nothing in HTML exports and add nothing to Word
 * documents, unless a subclass says otherwise.
 */
public abstract class QueryElement extends ElementRenderer {

	@Override
	public final String render(final Theme theme, final ExportType exportType) {
		return "";
	}

	@Override
	public void addToDocument(final DocumentWriter writer) {
	}
}
