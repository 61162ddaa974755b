/*
 * A stored pairing of a source sentence with its translation, carrying the two languages, the
 * segment's sort position and an optional list or callout marker. ChapterTranslator joins these by
 * element into content, and the renderer reads them by sort position.
 */
package com.zensario.book.translate;

import com.zensario.model.Model;
import com.zensario.model.Transient;

import java.util.Locale;

public class TranslateMemory extends Model {

	private static final long serialVersionUID = -5567797091382279920L;

	private Locale sourceLanguage;
	@Transient
	private String source;
	private Locale targetLanguage;
	@Transient
	private String target;
	/**
	 * Position of the segment within its element, starting at 1 as in ElementHtmlRenderer.
	 */
	int sort;

	private String prefix;

	public String getSource() {
		return source;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public final void setTarget(String target) {
		this.target = target;
	}

	public int getSort() {
		return sort;
	}

	public final void setSort(int sort) {
		this.sort = sort;
	}

	public String getPrefix() {
		// Appends a space, so a stored "1." is returned as "1. ". Callers check hasPrefix first,
		// because a null prefix would come back as "null ".
		return prefix + " ";
	}

	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public final boolean hasPrefix() {
		if (prefix != null) {
			return true;
		}
		return false;
	}

	public final void setSourceLanguage(Locale sourceLanguage) {
		this.sourceLanguage = sourceLanguage;
	}

	public final void setTargetLanguage(Locale targetLanguage) {
		this.targetLanguage = targetLanguage;
	}
}
