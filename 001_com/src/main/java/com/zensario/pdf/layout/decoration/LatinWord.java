package com.zensario.pdf.layout.decoration;

import com.zensario.pdf.value.AbstractValue;

/**
 * A run of Latin letters inside CJK text, broken only at its spaces.
 */
public final class LatinWord extends AbstractValue {

	public static final LatinWord INSTANCE = new LatinWord();

	private LatinWord() {
		super("");
	}
}
