package com.zensario.pdf.component;

/**
 * Where an image floats: not at all, or on the left or right with text flowing beside it.
 */
public enum FloatType {
	NONE, LEFT, RIGHT
}
