/*
 * Before a pattern record is saved, evicts the locale's cached Hyphenator so the next lookup
 * rebuilds it from the new file.
 */
package com.zensario.pdf.hyphenation;

import com.zensario.model.Model;
import com.zensario.model.event.ModelListener;

public class HyphenationPatternBeforePersist implements ModelListener {

	@Override
	public final <M extends Model> void handle(M model) {
		final HyphenationPattern pattern = (HyphenationPattern) model;
		HyphenatorRegistry.release(pattern.getLocale());
	}
}
