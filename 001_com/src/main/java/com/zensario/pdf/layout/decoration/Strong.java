package com.zensario.pdf.layout.decoration;

import com.zensario.pdf.value.AbstractValue;

/**
 * Strongly emphasised text, kept as one chunk when CJK text is split.
 */
public final class Strong extends AbstractValue {

	public static final Strong INSTANCE = new Strong();

	private Strong() {
		super("");
	}
}
