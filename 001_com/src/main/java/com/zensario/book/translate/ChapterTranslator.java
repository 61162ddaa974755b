/*
 * Writes stored translations back into a chapter. For an image element, the translation memory at
 * sort 1 replaces the caption. For any other element, all memories for that element are joined
 * into new content. Each changed element is saved. The chapter's translate_needed flag is then
 * cleared and the chapter saved.
 */
package com.zensario.book.translate;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.List;

public final class ChapterTranslator {

	private Chapter chapter;

	public ChapterTranslator(Chapter chapter) {
		this.chapter = chapter;
	}

	public final void applyTranslations() {
		for (ChapterElement element : chapter.getElements()) {
			if (element.isImage()) {
				TranslateMemory memory = AppHelper.findTranslateMemory(element, 1);
				if (memory != null) {
					element.setConfig("caption", memory.getTarget());
					element.save();
				}
			} else {
				StringBuilder content = new StringBuilder();
				String id = element.getId();
				Condition condition = new Condition();
				condition.addEqual("CHAPTER_ELEMENT_ID", id);
				List<TranslateMemory> memories = ModelDao.findAllWhere(TranslateMemory.class, condition);
				for (int i = 0; i < memories.size(); i++) {
					TranslateMemory memory = memories.get(i);
					// For list or callout elements, a newline goes before every prefixed memory
					// except the first. Memories with prefix "1." and "2." and targets "Buy milk"
					// and "Pay rent" give "1. Buy milk\n2. Pay rent", because getPrefix adds the
					// space.
					if (memory.hasPrefix()) {
						if (content.length() > 0
								&& (ListBlock.isOrderedOrUnordered(element.getStyleType())
										|| CalloutBlock.isCalloutOrDefinition(element.getStyleType()))) {
							content.append("\n");
						}
						content.append(memory.getPrefix());
					}
					content.append(memory.getTarget());
				}
				// When no memories are found, the element is left unchanged and not saved.
				if (content.length() > 0) {
					element.setContent(content.toString());
					element.save();
				}
			}
		}
		chapter.setConfig("translate_needed", null);
		chapter.save();
	}
}
