package com.zensario.book.imports.word;

/**
 * Holds one piece of a phrase: its kind, an optional link target and its text.
 */
final class PhrasePart {
	
	WordPhrase.Type type;
	String link, text;
	
	PhrasePart(WordPhrase.Type type, String text) {
		this(type, null, text);
	}
	
	PhrasePart(WordPhrase.Type type, String link, String text) {
		this.type = type;
		this.link = link;
		this.text = text;
	}

	/**
	 * Only the text is concatenated, so this part keeps its own type and link.
	 */
	final void append(PhrasePart next) {
		this.text += next.text;
	}
	
}
