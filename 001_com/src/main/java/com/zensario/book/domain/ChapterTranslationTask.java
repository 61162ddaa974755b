/*
 * Machine-translates the elements of one chapter into translation memory entries and reports
 * progress. translateAll walks the elements in order and splits each supported block into numbered
 * segments. It translates only the segments that have no memory yet and saves each non-blank
 * result. The done count it raises drives getRate until markComplete forces 100.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.book.translate.Block;
import com.zensario.book.translate.BlockFactory;
import com.zensario.book.translate.ImageBlock;
import com.zensario.book.translate.Segment;
import com.zensario.book.translate.TableBlock;
import com.zensario.book.translate.TranslateMemory;
import com.zensario.book.translate.UnsupportedBlock;
import com.zensario.theme.numbering.ErrorReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * 章节翻译任务
 * 
 */
public final class ChapterTranslationTask implements BookValidator2 {

	private List<ChapterElement> elements;
	private String sourceLocale;
	private String targetLocale;
	private int mode;
	private double elementCount;
	private double doneCount;
	private boolean finished;
	private List<ErrorReport> errors;

	public ChapterTranslationTask(Chapter chapter, String sourceLocale, String targetLocale, int mode) {
		this.elements = chapter.getElements();
		// The total is taken once here and used as the divisor in getRate.
		this.elementCount = elements.size();
		this.sourceLocale = sourceLocale;
		this.targetLocale = targetLocale;
		this.mode = mode;
	}

	public final void translateAll() {
		for (ChapterElement element : elements) {
			Block currentBlock;
			// Unsupported and table blocks are skipped but are still counted as done below.
			if (!((currentBlock = BlockFactory.createBlock(element)) instanceof UnsupportedBlock)
					&& !(currentBlock instanceof TableBlock)) {
				if (currentBlock instanceof ImageBlock) {
					TranslateMemory memory;
					// An image block has one segment, its caption, which is stored with sort
					// number 1.
					if ((memory = AppHelper.findTranslateMemory(element, 1)) == null) {
						final String translation = AppHelper.translateWithMemory(sourceLocale, targetLocale,
								element.getProperty("caption"), mode);
						saveTranslation(element.getId(), null, element.getProperty("caption"),
								1, translation);
					}
				} else {
					// 分段序号从 1 开始
					int index = 1;
					for (Segment segment : currentBlock.split()) {
						int current = index++;
						TranslateMemory memory;
						// Segments that already have a memory for this element and number are left
						// untouched, so a rerun translates only the missing ones.
						if ((memory = AppHelper.findTranslateMemory(element, current)) == null) {
							final String translation = AppHelper.translateWithMemory(sourceLocale, targetLocale,
									segment.getText(), mode);
							saveTranslation(element.getId(), segment.getMarker(), segment.getText(), current,
									translation);
						}
					}
				}
			}
			doneCount = doneCount + 1d;
		}
	}

	private void saveTranslation(String elementId, String marker, String origin, int type, String translation) {
		// A blank translation saves nothing.
		if (StringUtils.isBlank(translation)) {
			return;
		}
		TranslateMemory memory;
		// An existing memory for the same element and sort number is updated in place rather than
		// duplicated.
		if ((memory = AppHelper.findMemoryByElement(elementId, type)) == null) {
			memory = new TranslateMemory();
		}
		memory.setAttribute("CHAPTER_ELEMENT_ID", elementId);
		memory.setSource(origin);
		memory.setTarget(translation);
		memory.setSort(type);
		memory.setPrefix(marker);
		memory.setSourceLanguage(new Locale(sourceLocale));
		memory.setTargetLanguage(new Locale(targetLocale));
		memory.save();
	}

	/**
	 * 标记完成
	 */
	public final void markComplete() {
		this.finished = true;
	}

	@Override
	public final int getRate() {
		if (finished) {
			return 100;
		}
		// For example, 3 of 8 elements done gives 37.5, truncated to 37; with no elements 0/0 is
		// NaN, which converts to 0.
		return new Double(doneCount / elementCount * 100d).intValue();
	}

	@Override
	public final boolean isValid() {
		return errors != null && !errors.isEmpty();
	}

	public final void addError(ErrorReport report) {
		if (errors == null) {
			errors = new ArrayList<>();
		}
		errors.add(report);
	}

	@Override
	public final List<ErrorReport> getErrors() {
		return errors;
	}

	@Override
	public final void validate() {
		
	}

}
