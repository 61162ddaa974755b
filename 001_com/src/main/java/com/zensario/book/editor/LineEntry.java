package com.zensario.book.editor;

/**
 * One line of a list element's text, split into its list marker ("# ", "** ", "+ ", ...), which
 * find and replace leave alone, and the text after it. A line without a marker has a null prefix.
 */
final class LineEntry {

	final String prefix;
	final String text;

	LineEntry(String line) {
		int i = 0;
		while (i < line.length() && "#*+".indexOf(line.charAt(i)) >= 0)
			i++;
		if (i > 0 && i < line.length() && line.charAt(i) == ' ') {
			this.prefix = line.substring(0, i + 1);
			this.text = line.substring(i + 1);
		} else {
			this.prefix = null;
			this.text = line;
		}
	}
}
