package com.zensario.book.editor;

/**
 * Result of one step: IGNORE buffers the character, ADD passes it through, and MATCHED or
 * UNMATCHED need a reset.
 */
enum MatchState {

	IGNORE,
	ADD,
	MATCHED,
	UNMATCHED

}
