/*
 * Before a pattern record is deleted, removes its file if present and evicts the locale's cached
 * Hyphenator, so later lookups stop using it.
 */
package com.zensario.pdf.hyphenation;

import com.zensario.model.Model;
import com.zensario.model.event.ModelListener;

import java.io.File;

public class HyphenationPatternBeforeDelete implements ModelListener {

	@Override
	public final <M extends Model> void handle(M model) {
		final HyphenationPattern pattern = (HyphenationPattern) model;
		File file = pattern.getFile();
		if (file != null && file.exists()) {
			file.delete();
		}
		HyphenatorRegistry.release(pattern.getLocale());
	}
}
