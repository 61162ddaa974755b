/*
 * Holds the outcome of comparing one element: the kinds of change, an optional summary for each
 * kind, the rendered HTML for each side, the compared elements, and deleted, added and changed
 * flags. ElementComparator and ChapterDiffer fill it through package-private setters. Views such
 * as DiffColumns read it through public getters.
 */
package com.zensario.book.diff;

import com.zensario.book.domain.ChapterElement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ElementDiffResult {

    /**
     * LinkedHashMap keeps the kinds in the order they were added. A summary may be null, and
     * adding the same kind again replaces its summary.
     */
    private Map<ElementDiffResultType, String> resultTypes = new LinkedHashMap<ElementDiffResultType, String>();
    private String leftHtml;
    private String rightHtml;
	public ChapterElement leftElement;
	public ChapterElement rightElement;
	private boolean deleted;
	private boolean added;
	private boolean changed;

	public final String getLeftHtml() {
		return this.leftHtml;
	}

	public final String getRightHtml() {
		return this.rightHtml;
	}

	public final Map<ElementDiffResultType, String> getResultTypes() {
		return this.resultTypes;
	}

	/**
	 * True only when neither flag is set, that is, when both elements were present.
	 */
	public final boolean isCommon() {
		return (!deleted && !added);
	}

	public final boolean isSame() {
		return !this.changed;
	}

	final void markDeleted(boolean deleted) {
		this.deleted = true;
	}

	final void markAdded(boolean added) {
		this.added = true;
	}

	/**
	 * When both flags are set, the result is neither deleted nor added, and isCommon is false as
	 * well.
	 */
	public final boolean isDeleted() {
		return (this.deleted && !this.added);
	}

	public final boolean isAdded() {
		return (!this.deleted && this.added);
	}

	final void addResult(ElementDiffResultType resultType) {
		addResult(resultType, null);
	}

	final void addResult(ElementDiffResultType resultType, String summary) {
		resultTypes.put(resultType, summary);
	}

	final void setLeftHtml(String diffedHtml) {
		leftHtml = diffedHtml;
	}

	final void setRightHtml(String diffedHtml) {
		this.rightHtml = diffedHtml;
	}

	final void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	/**
	 * MOVE is added by ChapterDiffer after the comparison has run.
	 */
	public final boolean isMoved() {
	    return this.resultTypes.containsKey(ElementDiffResultType.MOVE);
	}

    public final boolean isChanged() {
        return this.changed;
    }

}
