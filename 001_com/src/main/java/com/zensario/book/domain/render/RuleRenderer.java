package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

/**
 * Renders a horizontal line: an hr inside the editor's element, an hr of its own in exports.
 */
public final class RuleRenderer extends ElementRenderer {

	public RuleRenderer() {
		super("div", "hr");
	}

	@Override
	protected final void appendContent(final ChapterElement element, final HtmlBuilder hb) {
		hb.openTag("hr");
	}

	@Override
	protected final void appendBody(final ChapterElement element, final HtmlBuilder hb) {
	}
}
