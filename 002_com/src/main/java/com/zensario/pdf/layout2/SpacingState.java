package com.zensario.pdf.layout2;

import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks vertical spacing for headings and element types,
 * plus an optional pending step gap.
 */
public final class SpacingState {

	/** The extra spacing in points added for a pending step. */
	private static final int STEP_HEIGHT = 27;

	/** The current top spacing for the next line block. */
	private float currentSpacing;

	/// maps heading levels to their spacing values
	private Map headingSpacing = new HashMap();

	/// maps element types to their computed spacing values
	private Map elementSpacing = new HashMap();

	/// whether a step gap is pending before the next line
	private boolean pendingStep;

	/**
	 * Returns the current top spacing, adding a step
	 * height if a pending step is active.
	 */
	public final float getTopSpacing(boolean isFirst) {
		float spacing = currentSpacing;
		// The step gap applies only to non-first lines. While the STEP1 counter is non-zero it is
		// added on every call; once it reads zero, the pending flag is cleared until
		// markPendingStep runs again.
		if (pendingStep && !isFirst) {
			if (NumberingContext.current().getCounter(StyleType.STEP1) != 0) {
				spacing += STEP_HEIGHT;
			} else {
				pendingStep = false;
			}
		}
		return spacing;
	}

	/**
	 * Returns the spacing associated with the given element
	 * type, or 0 if none.
	 */
	public final float getElementSpacing(StyleType style) {
		float spacing = 0f;
		if (elementSpacing.containsKey(style)) {
			spacing = ((Float) elementSpacing.get(style)).floatValue();
		}
		return spacing;
	}

	/**
	 * Records spacing for an element type. Zero values
	 * are ignored.
	 */
	public final void setElementSpacing(StyleType style, float spacing) {
		// A zero never replaces or clears a stored value.
		if (spacing == 0.0f) {
			return;
		}

		// Heading spacing is keyed by outline level and read only through applyHeading, not
		// getElementSpacing.
		if (style == StyleType.HEADING1) {
			this.headingSpacing.put(OutlineLevel.HEADING1, Float.valueOf(spacing));
		} else if (style == StyleType.HEADING2) {
			this.headingSpacing.put(OutlineLevel.HEADING2, Float.valueOf(spacing));
		} else if (style == StyleType.HEADING3) {
			this.headingSpacing.put(OutlineLevel.HEADING3, Float.valueOf(spacing));
		} else if (style == StyleType.HEADING4) {
			this.headingSpacing.put(OutlineLevel.HEADING4, Float.valueOf(spacing));
		} else if (style == StyleType.HEADING5) {
			this.headingSpacing.put(OutlineLevel.HEADING5, Float.valueOf(spacing));
		} else {
			this.elementSpacing.put(style, Float.valueOf(spacing));
		}
	}

	/**
	 * Computes list indentation from the theme.
	 */
	private void computeListSpacing(Theme theme) {
		ListIndentTracker tracker = new ListIndentTracker(theme, this);
		// Ordered lists are entered first. Each enterList resets the tracker's running indent, so
		// the two list kinds do not add up.
		tracker.enterList(StyleType.ORDERED_LIST);
		tracker.enterList(StyleType.UNORDERED_LIST);
	}

	/**
	 * Sets the current spacing for a heading level.
	 *
	 * @param level the outline level of the heading
	 */
	public final void setSectionIndent(StyleType style, float spacing) {
		setElementSpacing(style, spacing);
	}

	/**
	 * Records the list indents of the theme.
	 */
	public final void applyTheme(Theme theme) {
		computeListSpacing(theme);
	}

	public final void applyHeading(OutlineLevel level) {
		if (headingSpacing.containsKey(level)) {
			this.currentSpacing = ((Float) headingSpacing.get(level)).floatValue();
		} else {
			// A heading level with no recorded spacing resets the current spacing to 0.
			this.currentSpacing = 0.0f;
		}
	}

	/** Marks a step gap as pending. */
	public final void markPendingStep() {
		this.pendingStep = true;
	}

}
