/*
 * Turns a heading element into an h tag named from its type and writes it in three forms: editor
 * markup with a collapse handle above the plain text, an export body whose text starts with the
 * theme's heading number, and a single PDF ChapterHeading. The number comes from numberOf, which
 * reads the chapter of the current NumberingContext, so the body and the PDF paths share one
 * numbering rule.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.text.ChapterHeading;
import com.zensario.pdf.style.PdfContext;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a heading element ("heading1" to "heading5") as h1 to h5. In main chapters and
 * appendices the exported heading starts with its number from the theme.
 */
public final class HeadingRenderer extends ElementRenderer {

	@Override
	public final void setElement(final ChapterElement element) {
		super.setElement(element);
		// Stripping "heading" maps "heading3" to "h3"; the same tag is used both for the element
		// and for its wrapper.
		final String tag = "h" + element.getType().replaceAll("heading", "");
		setTagName(tag);
		setWrapperTag(tag);
	}

	@Override
	protected final void appendContent(final ChapterElement element, final HtmlBuilder hb) {
		hb.openTag("div", "class", "outline_item", "title", I18n.translateCurrent("label.collapse")).appendText("&nbsp;")
				.openTag("/div");
		hb.openTag("p").appendText(element.getContent()).openTag("/p");
	}

	@Override
	protected final void appendBody(final ChapterElement element, final HtmlBuilder hb) {
		hb.appendText(numberOf(getTheme(), element) + element.getContent());
	}

	@Override
	public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
		final ChapterElement element = getElement();
		final List<PdfComponent> result = new ArrayList<>();
		// The outline level is the enum constant named by the upper-cased type, so "heading2"
		// gives HEADING2; a type with no such constant makes valueOf throw.
		result.add(new ChapterHeading(element.getId(), element.getConfigText("included"),
				numberOf(theme, element) + element.getContent(), OutlineLevel.valueOf(element.getType().toUpperCase())));
		return result;
	}

	/** The heading number, advanced, in main chapters and appendices; "" elsewhere. */
	private static String numberOf(final Theme theme, final ChapterElement element) {
		final Chapter chapter = NumberingContext.current().getChapter();
		if (theme == null || chapter == null || !(chapter.isMainChapter() || chapter.isAppendix())) {
			return "";
		}
		return new HeadingNumbering(theme.getStyleByType(element.getStyleType())).toText();
	}
}
