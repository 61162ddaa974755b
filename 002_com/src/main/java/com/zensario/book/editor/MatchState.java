package com.zensario.book.editor;

/**
 * Result of one step: IGNORE buffers the character, ADD passes it through, and MATCHED or
 * UNMATCHED need a reset. RETRY (Finder, FindHighlighter) feeds the same character again after
 * the reset.
 */
enum MatchState {

	IGNORE,
	ADD,
	MATCHED,
	UNMATCHED,
	RETRY

}
