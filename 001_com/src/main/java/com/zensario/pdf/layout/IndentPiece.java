package com.zensario.pdf.layout;

/**
 * The indent at the start of a line; backgrounds and decorations start after it.
 */
final class IndentPiece extends EmptyElement {

	IndentPiece(float width) {
		super(width);
	}
}
