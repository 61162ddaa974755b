/*
 * Turns one DiffResult into state strings for a three-column view. computeStates runs once in the
 * constructor, and each describe method joins a fixed column name with the chosen state, such as
 * "left_column changed_content".
 */
package com.zensario.book.diff;

/**
 * A helper class providing the UI column states of the left, middle and
 * right columns for a DiffResult
 * @see  DiffResult
 */
public final class DiffRow {

	private static final String LEFT_COLUMN = "left_column";

	private static final String MIDDLE_COLUMN = "middle_column";

	private static final String RIGHT_COLUMN = "right_column";

	private static final String ADDED_CONTENT = "added_content";

	private static final String DELETED_CONTENT = "deleted_content";

	private static final String EMPTY_CONTENT = "empty_content";

	private static final String CHANGED_CONTENT = "changed_content";

	private static final String EQUAL_CONTENT = "equal_content";

	private static final String MOVED_CONTENT = "moved_content";

	private String leftState;

	private String middleState;

	private String rightState;


	public DiffRow(DiffResult diff) {
		computeStates(diff);
	}

	private void computeStates(DiffResult diff) {
		// An unchanged result gives all three columns the same state, equal or changed, decided
		// only by whether the content changed.
		if (diff.isUnchanged()) {
			if (diff.isContentEqual()) {
				leftState = EQUAL_CONTENT;
				rightState = EQUAL_CONTENT;
				middleState = EQUAL_CONTENT;
			} else {
				leftState = CHANGED_CONTENT;
				middleState = CHANGED_CONTENT;
				rightState = CHANGED_CONTENT;
			}
		} else {
			// An added result gives moved or deleted state to the left and middle columns and
			// leaves the right empty. A deleted result mirrors this with the left column empty. If
			// both flags are set, neither branch runs, the states stay null and the describe
			// methods append "null".
			if (diff.isAdded()) {
				if (diff.hasMove()) {
					leftState = MOVED_CONTENT;
					middleState = MOVED_CONTENT;
				} else {
					leftState = DELETED_CONTENT;
					middleState = DELETED_CONTENT;
				}

				rightState = EMPTY_CONTENT;
			} else if (diff.isDeleted()) {
				leftState = EMPTY_CONTENT;

				if (diff.hasMove()) {
					middleState = MOVED_CONTENT;
					rightState = MOVED_CONTENT;
				} else {
					middleState = ADDED_CONTENT;
					rightState = ADDED_CONTENT;
				}
			}
		}
	}

	public final String describeLeft() {
		StringBuilder s = new StringBuilder();
		s.append(LEFT_COLUMN).append(" ").append(leftState);
		return s.toString();
	}

	public final String describeMiddle() {
		StringBuilder s = new StringBuilder();
		s.append(MIDDLE_COLUMN).append(" ").append(middleState);
		return s.toString();
	}

	public final String describeRight() {
		StringBuilder s = new StringBuilder();
		s.append(RIGHT_COLUMN).append(" ").append(rightState);
		return s.toString();
	}
}
