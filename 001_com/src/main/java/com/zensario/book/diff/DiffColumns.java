/*
 * Turns one element result into class strings for a three-column view. Common elements mark all
 * three columns equal or changed. Deleted elements fill the left and middle columns and leave the
 * right one empty. Added elements leave the left column empty. A move replaces the deleted or
 * added wording.
 */
package com.zensario.book.diff;

public final class DiffColumns {

	private String leftColumn;
	private String middleColumn;
	private String rightColumn;
	
	public DiffColumns(ElementDiffResult er) {
		if (er.isCommon()) {
			if (er.isSame()) {
				this.leftColumn = "equal_content";
				this.rightColumn = "equal_content";
				this.middleColumn = "equal_content";
			} else {
				this.leftColumn = "changed_content";
				this.middleColumn = "changed_content";
				this.rightColumn = "changed_content";
			}
		} else {
			// A result that is both deleted and added counts as neither here, so the column fields
			// stay null.
			if (er.isDeleted()) {
				if (er.isMoved()) {
					this.leftColumn = "moved_content";
					this.middleColumn = "moved_content";
				} else {
					this.leftColumn = "deleted_content";
					this.middleColumn = "deleted_content";
				}
				this.rightColumn = "empty_content";
			} else if (er.isAdded()) {
				this.leftColumn = "empty_content";
				if (er.isMoved()) {
					this.middleColumn = "moved_content";
					this.rightColumn = "moved_content";
				} else {
					this.middleColumn = "added_content";
					this.rightColumn = "added_content";
				}
			}
		}
	}
	
	/**
	 * Prefixes the column's own name, for example "left_column deleted_content".
	 */
	public final String getLeftColumn() {
		return new StringBuilder().append("left_column ").append(this.leftColumn).toString();
	}
	
	public final String getMiddleColumn() {
		return new StringBuilder().append("middle_column ").append(this.middleColumn).toString();
	}
	
	public final String getRightColumn() {
		return new StringBuilder().append("right_column ").append(this.rightColumn).toString();
	}
}
