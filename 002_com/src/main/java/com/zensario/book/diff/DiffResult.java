package com.zensario.book.diff;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class representing differences between one or more ChapterElements
 * @see  ChapterDiffer
 * @see  ElementComparer
 */
public final class DiffResult {
	
	/**
	 * All of the detected operations that occurred to the new element. Each
	 * operation may also contain a text string representing what specification
	 * change occurred
	 */
	private Map operations;
	
	/**
	 * Whether the element was inserted or removed
	 */
	private boolean added;
	
	private boolean deleted;
	
	/**
	 * Whether this element has had any substantial changes, such as a config,
	 * content or type change
	 */
	private boolean contentChanged;
	
	/**
	 * A textual representation of the element for the left column
	 */
	private String leftText;
	
	/**
	 * A textual representation of the element for the right column
	 */
	private String rightText;
	
	public DiffResult() {
		// LinkedHashMap keeps operations in the order they were added. Adding the same type again
		// replaces its text but keeps its first position.
		operations = new LinkedHashMap();
	}
	
	public final String getLeftText() {
		return leftText;
	}
	
	public final String getRightText() {
		return rightText;
	}
	
	public final Map getOperations() {
		return operations;
	}
	
	/**
	 * Content edits do not count here; they are tracked separately through contentChanged.
	 */
	public final boolean isUnchanged() {
		if (added || deleted) {
			return false;
		}
		return true;
	}
	
	public final boolean isContentEqual() {
		if (contentChanged) {
			return false;
		}
		return true;
	}
	
	/**
	 * Both flags can only ever become true; a result cannot be unmarked.
	 */
	final void markAdded(boolean added) {
		this.added = true;
	}
	
	final void markDeleted(boolean deleted) {
		this.deleted = true;
	}
	
	/**
	 * isAdded and isDeleted are exclusive. With both flags set, each returns false while
	 * isUnchanged also returns false.
	 */
	public final boolean isAdded() {
		if (added && !deleted) {
			return true;
		}
		return false;
	}
	
	public final boolean isDeleted() {
		if (!added && deleted) {
			return true;
		}
		return false;
	}
	
	/**
	 * An operation without descriptive text is stored with a null value.
	 */
	final void addOperation(ChangeType type) {
		addOperation(type, null);
	}
	
	final void addOperation(ChangeType type, String value) {
		operations.put(type, value);
	}
	
	final void setLeftText(String text) {
		this.leftText = text;
	}
	
	final void setRightText(String text) {
		this.rightText = text;
	}
	
	final void setContentChanged(boolean contentChanged) {
		this.contentChanged = contentChanged;
	}
	
	final boolean hasMove() {
		return hasOperation(ChangeType.MOVE);
	}
	
	private boolean hasOperation(ChangeType operation) {
		return operations.containsKey(operation);
	}
	
}
