package com.zensario.pdf.layout.decoration;

import com.zensario.pdf.value.AbstractValue;

/**
 * A CJK punctuation mark (ideographic comma or full stop, fullwidth comma), kept on the line of the text before it.
 */
public final class Punctuation extends AbstractValue {

	public static final Punctuation INSTANCE = new Punctuation();

	private Punctuation() {
		super("");
	}
}
