/*
 * Renders one chapter element as HTML for the translation editor. It does this by choosing a Block
 * through BlockFactory. Unsupported blocks get a message, and tables are rendered whole. Images
 * show their caption beside an editable translation div. Every other block shows each segment as a
 * paragraph, followed by an editable div holding that segment's stored translation.
 */
package com.zensario.book.translate;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.ChapterElement;

public final class ElementHtmlRenderer {

	private ChapterElement element;
	private HtmlBuilder html;

	public ElementHtmlRenderer(ChapterElement element) {
		this.element = element;
	}

	public final String render() {
		// The HTML is built on the first call and cached, so later changes to the element are not
		// reflected.
		if (html != null) {
			return html.toString();
		}
		html = new HtmlBuilder();
		Block block = BlockFactory.createBlock(element);
		if (block instanceof UnsupportedBlock) {
			html.openTag("p", "class", "message unsupported");
			html.appendText(I18n.translateCurrent("message.translate_unsupported"));
			html.openTag("/p");
		} else if (block instanceof TableBlock) {
			// The table translation replaces the element's content in memory only; it is not saved
			// here.
			TranslateMemory memory = AppHelper.findTranslateMemory(element, 1);
			if (memory != null) {
				element.setContent(memory.getTarget());
			}
			String content = BookRepository.renderChapterElement(element);
			html.appendText(content);
		} else if (block instanceof ImageBlock) {
			html.openTag("p", "class", "sentense", "data-prefix", "caption");
			String caption = element.getConfigText("caption");
			html.appendText(caption);
			html.openTag("/p");

			String translation = AppHelper.getTranslation(element, 1);
			// Images use a single translation slot at sort 1, matching the caption lookup in
			// ChapterTranslator.
			html.openTag("div", "class", "sentence_translator", "contenteditable", "true",
					"data-sort", 1);
			html.appendText(translation);
			html.openTag("/div");
		} else {
			// Load elements from translate memory.
			int sort = 1;
			var segments = block.split();
			for (Segment segment : segments) {
				String prefix = segment.getMarker();
				String text = segment.getText();
				if (prefix != null) {
					html.openTag("p", "class", "sentense", "data-prefix", prefix);
				} else {
					html.openTag("p", "class", "sentense");
				}
				html.appendText(text);
				html.openTag("/p");

				String translation = AppHelper.getTranslation(element, sort);
				String clazz = "sentence_translator";
				// Adds the "modified" class when a translation already exists for this position.
				if (translation != null) {
					clazz += " modified";
				}
				html.openTag("div", "class", clazz, "contenteditable", "true",
						"data-sort", sort);
				html.appendText(translation);
				html.openTag("/div");

				sort += 1;
			}
		}
		return html.toString();
	}
}
