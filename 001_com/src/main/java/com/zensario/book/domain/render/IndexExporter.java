/*
 * Renders an index element in two ways from the same settings and content: an editor preview as a
 * definition list, and PDF output as one IndexComponent. Both use word-by-word sorting only when
 * index_sort is word_by_word, and letter-by-letter otherwise. Both split the content lines into
 * see and see-also entries at a #see_also marker line.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.index.SortOrder;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.index.IndexComponent;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class IndexExporter extends QueryElement {

	@Override
	protected final void appendContent(ChapterElement bean, HtmlBuilder html) {
		html.appendText(I18n.translateCurrent("label.index"));
		SortOrder sort = ("word_by_word".equals(bean
				.getConfigText("index_sort"))) ? SortOrder.WORD_BY_WORD
				: SortOrder.LETTER_BY_LETTER;

		html.openTag("dl");
		html.openTag("dt");
		html.appendText(I18n.translateCurrent("label.index_sort"));
		html.openTag("dd", "class", "index_sort");
		html.appendText(sort.toString());

		String content = bean.getContent();
		if (StringUtils.isNotBlank(content)) {
			StringBuilder see = new StringBuilder();
			// Lines collect in the see buffer until #see_also; blank lines and a bare #see line
			// are skipped. For example, a, b, #see_also, c yields a see row holding a and b, then
			// a final see_also row holding c.
			boolean notSeeAlso = true;
			for (String line : content.split("\n")) {
				if (StringUtils.isBlank(line) || line.equals("#see")) {
					continue;
				}

				if (line.equals("#see_also")) {
					if (see.length() > 0) {
						html.openTag("dt");
						html.appendText(I18n.translateCurrent("label.see"));
						html.openTag("dd", "class", "see");
						html.appendObject(see);
						// Clears the buffer so that lines after the marker form a separate group.
						see.setLength(0);
					}
					notSeeAlso = false;
				} else {
					if (see.length() > 0) {
						see.append("\n");
					}
					see.append(line);
				}
			}

			if (see.length() > 0) {
				// Without any marker, the whole group is labelled see.
				String title = notSeeAlso ? "see" : "see_also";
				html.openTag("dt");
				html.appendText(I18n.translateCurrent(new StringBuilder(
						"label.").append(title).toString()));
				html.openTag("dd", "class", title);
				html.appendObject(see);
			}
		}

		html.openTag("/dl");
	}

	@Override
	public final List<PdfComponent> getComponents(Chapter chapter, Theme theme,
			PdfContext style) {
		List<PdfComponent> list = new ArrayList<PdfComponent>();
		IndexComponent index = new IndexComponent();

		SortOrder sort = ("word_by_word".equals(getElement().getConfigText(
				"index_sort"))) ? SortOrder.WORD_BY_WORD
				: SortOrder.LETTER_BY_LETTER;
		index.setSort(sort);

		addEntries(index);

		list.add(index);
		return list;
	}

	// Lines before the "#see_also" marker are "see" entries, the rest "see also".
	private void addEntries(IndexComponent index) {

		String content = getElement().getContent();
		if (StringUtils.isBlank(content)) {
			return;
		}
		boolean notSeeAlso = true;
		// No trimming is done, so a marker line with trailing spaces or a carriage return is not
		// recognised and is added as an entry.
		for (String line : content.split("\n")) {
			if (StringUtils.isBlank(line) || line.equals("#see")) {
				continue;
			}
			if (line.equals("#see_also")) {
				notSeeAlso = false;
				continue;
			}
			if (notSeeAlso) {
				index.addSee(line);
			} else {
				index.addSeeAlso(line);
			}
		}
	}
}
