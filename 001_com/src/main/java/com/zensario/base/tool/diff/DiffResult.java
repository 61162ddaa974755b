/*
 * Accumulates the old and new HTML sides of a diff, each as entries appended in order and joined
 * by newlines, for LineAligner and the strategies to fill.
 */
package com.zensario.base.tool.diff;

public final class DiffResult {
	private StringBuilder oldText;
	private StringBuilder newText;

	public DiffResult() {
		this.oldText = new StringBuilder();
		this.newText = new StringBuilder();
	}

	public final String getNewText() {
		return this.newText.toString();
	}

	public final String getOldText() {
		return this.oldText.toString();
	}

	/**
	 * The newline goes only between entries, never leading or trailing.
	 */
	final void appendOld(CharSequence chars) {
		if (this.oldText.length() > 0) {
			this.oldText.append("\n");
		}

		this.oldText.append(chars);
	}

	final void appendNew(CharSequence chars) {
		if (this.newText.length() > 0) {
			this.newText.append("\n");
		}

		this.newText.append(chars);
	}
}
