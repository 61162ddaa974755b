package com.zensario.book.editor;

public final class MarkdownCodeFormatter {

	private String text;

	public MarkdownCodeFormatter(String text) {
		this.text = text;
	}

	/**
	 * Converts text between backticks to a code element, unless it contains
	 * an html tag (such as `<sub>`), in which case the backticks are kept as
	 * they are. An empty pair of backticks and an unclosed backtick are kept
	 * as well.
	 */
	public final String convertBackticks() {
		if (text == null)
			return text;
		StringBuilder strb = new StringBuilder();
		StringBuilder code = new StringBuilder();
		int len = text.length();
		char c2;
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (c == '`') {
				boolean withinTag = false;
				boolean containsTag = false;
				// Scans ahead to the closing backtick; the outer loop resumes after it.
				i++;
				for (; i < len; i++) {
					c2 = text.charAt(i);
					// While inside a tag, everything up to '>' is collected, so a backtick there
					// does not close the code span.
					if (withinTag) {
						if (c2 == '>')
							withinTag = false;
						code.append(c2);
					}
					else {
						if (c2 == '<') {
							withinTag = true;
							containsTag = true;
							code.append(c2);
						}
						else if (c2 == '`') {
							if (code.length() == 0) {
								strb.append("``");
							}
							else {
								if (containsTag) {
									strb.append('`');
									strb.append(code);
									strb.append('`');
									code.setLength(0);
								}
								else {
									strb.append("<code>");
									strb.append(code);
									strb.append("</code>");
								}
							}
							code.setLength(0);
							break;
						}
						else {
							code.append(c2);
						}
					}
				}
				// End of text reached without a closing backtick: the opening backtick and
				// collected text stay literal, e.g. "a `b" stays "a `b".
				if (i >= len) {
					strb.append('`');
					strb.append(code);
					code.setLength(0);
				}
			}
			else {
				strb.append(c);
			}

		}
		return strb.toString();
	}

}
