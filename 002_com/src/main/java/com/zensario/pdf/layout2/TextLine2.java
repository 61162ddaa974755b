package com.zensario.pdf.layout2;

import com.zensario.pdf.footnote.LabeledTitle;
import com.zensario.pdf.indent.index.IndexTitle;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.value.PdfValueWrapper;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.objects.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A run of {@link LayoutElement} items sharing one computed style
 * and an optional list marker.
 */
public final class TextLine2 {

	/// the computed CSS style for this block
	private ComputedStyle style;

	/// the optional marker for list items
	private AbstractValue marker;

	/// the ordered list of layout elements (text chunks, spaces, annotations)
	private List items = new ArrayList();

	/**
	 * Creates a new text line with the given style and marker.
	 *
	 * @param style  the computed style
	 * @param marker the optional marker for list items
	 */
	TextLine2(ComputedStyle style, AbstractValue marker) {
		this.style = style;
		this.marker = marker;
	}

	/**
	 * Returns the computed CSS style for this block.
	 */
	public final ComputedStyle getStyle() {
		return this.style;
	}

	/**
	 * Returns the optional marker for list items.
	 */
	public final AbstractValue getMarker() {
		return this.marker;
	}

	/**
	 * Returns {@code true} if this block has a numbered marker.
	 */
	public final boolean isNumbered() {
		// A wrapped marker counts as numbered only when it holds an array.
		if (this.marker instanceof IndexTitle) {
			return true;
		} else if (this.marker instanceof PdfValueWrapper) {
			return ((PdfValueWrapper) this.marker).isArray();
		}
		return false;
	}

	/**
	 * Returns {@code true} if this block has a bulleted marker.
	 */
	public final boolean isBulleted() {
		if (this.marker instanceof LabeledTitle) {
			return true;
		} else if (this.marker instanceof PdfValueWrapper) {
			// A wrapped marker counts as bulleted only when it holds a name.
			return ((PdfValueWrapper) this.marker).isName();
		}
		return false;
	}

	/**
	 * Returns {@code true} if the marker is a symbol marker or a wrapped marker.
	 */
	public final boolean isMarkedList() {
		// Any wrapped marker is accepted here, whatever it holds.
		if (this.marker instanceof ExternalLink || marker instanceof PdfValueWrapper) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the numbered marker format, or {@code null}.
	 */
	public final IndexTitle getNumberFormat() {
		if (this.marker instanceof IndexTitle) {
			return (IndexTitle) this.marker;
		} else if (this.marker instanceof PdfValueWrapper) {
			// The wrapped value is cast without a check; a value of another type throws
			// ClassCastException.
			return (IndexTitle) ((PdfValueWrapper) this.marker).getValue();
		}
		return null;
	}

	/**
	 * Returns the bulleted marker format, or {@code null}.
	 */
	public final LabeledTitle getBulletFormat() {
		if (this.marker instanceof LabeledTitle) {
			return (LabeledTitle) this.marker;
		} else if (this.marker instanceof PdfValueWrapper) {
			// Unchecked cast, as in getNumberFormat.
			return (LabeledTitle) ((PdfValueWrapper) this.marker).getValue();
		}
		return null;
	}

	/**
	 * Returns the symbol marker format, or {@code null}.
	 */
	public final ExternalLink getSymbolFormat() {
		if (this.marker instanceof ExternalLink) {
			return (ExternalLink) this.marker;
		} else if (this.marker instanceof PdfValueWrapper) {
			return ((PdfValueWrapper) this.marker).getResource();
		}
		return null;
	}

	/**
	 * Returns the list of layout elements in this text line.
	 */
	public final List getItems() {
		// Returns the live list, so changes by callers change this line.
		return this.items;
	}

	/// appends a layout element
	final void addItem(LayoutElement elem) {
		this.items.add(elem);
	}

	/// returns the total character length across all items
	final int totalLength() {
		int totalLength = 0;
		for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
			LayoutElement element = (LayoutElement) iterator.next();
			totalLength += element.getLength();
		}
		return totalLength;
	}

	/**
	 * Returns the total width of all items in the line.
	 *
	 * @return the total width
	 */
	public final float getWidth() {
		float width = 0;
		for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
			LayoutElement element = (LayoutElement) iterator.next();
			width += element.getWidth();
		}
		return width;
	}

	/**
	 * Returns the width of all items except padded elements.
	 */
	public final float getTextWidth() {
		// Padding is excluded. BlockPainter uses this width for the background and decorations.
		float width = 0;
		for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
			LayoutElement element = (LayoutElement) iterator.next();
			if (!(element instanceof PaddedElement)) {
				width += element.getWidth();
			}
		}
		return width;
	}

	/// returns the total width of all non-space items
	final float getNonSpaceWidth() {
		float width = 0;
		for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
			LayoutElement element = (LayoutElement) iterator.next();
			// SpaceUnit widths already include their count.
			if (!(element instanceof SpaceUnit)) {
				width += element.getWidth();
			}
		}
		return width;
	}

	/// counts the number of space units, optionally excluding the last item
	final int countSpaces(boolean excludeLast) {
		int numSpaces = 0;
		// With excludeLast on an empty list the bound is -1 and the result is 0.
		int len = this.items.size() - (excludeLast ? 1 : 0);
		for (int i = 0; i < len; i++) {
			LayoutElement el = (LayoutElement) this.items.get(i);
			if (el instanceof SpaceUnit) {
				numSpaces += ((SpaceUnit) el).getCount();
			}
		}
		return numSpaces;
	}

	/**
	 * Sets the width of each space unit to the given value.
	 *
	 * @param width the target width per space unit
	 */
	final void justify(float width) {
		for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
			LayoutElement element = (LayoutElement) iterator.next();
			if (element instanceof SpaceUnit) {
				// Sets the width of a single space. Example: width 4 on a unit of count 3 gives
				// 12.
				element.setWidth(width);
			}
		}
	}

	/// inserts a fixed-width element at the start of the line
	final void prependIndent(float width) {
		this.items.add(0, new SizedElement(width));
	}

	/// removes the last item if it is empty text, a sized element or a space unit
	final void trimTrailingSpace() {
		if (!this.items.isEmpty()) {
			int idx = this.items.size() - 1;
			LayoutElement element = (LayoutElement) this.items.get(idx);
			// Only the last item is checked, and at most one item is removed; an empty list is
			// left unchanged.
			if ("".equals(element.toString()) ||
					(element instanceof SizedElement) ||
					(element instanceof SpaceUnit))
				this.items.remove(idx);
		}
	}

	/**
	 * Creates the bounding rectangle for this block given
	 * its top-left position.
	 *
	 * @param x the left X coordinate
	 * @param y the top Y coordinate
	 * @return the bounding rectangle
	 */
	public final Rectangle createBounds(float x, float y) {
		float width = 0;
		for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
			LayoutElement element = (LayoutElement) iterator.next();
			if (!(element instanceof PaddedElement)) {
				width += element.getWidth();
			}
		}
		// The box is one font size tall, and its width is the same as getTextWidth.
		return new Rectangle(x, y, x + width, y + this.style.getFontSize());
	}

	/**
	 * Returns the plain text content of this block.
	 */
	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
			LayoutElement element = (LayoutElement) iterator.next();
			if (element instanceof TextChunk2) {
				buffer.append(element.toString());
			} else if (element instanceof SpaceUnit) {
				// A space unit adds one character whatever its count. Items that are neither text
				// nor spaces add nothing.
				buffer.append(" ");
			}
		}
		return buffer.toString();
	}

}
