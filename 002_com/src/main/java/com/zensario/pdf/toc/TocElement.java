/*
 * Base element for a table-of-contents block whose subclasses supply rows by calling addEntry from
 * addEntries. During layout it advances by its style height, lets the subclass add rows, and only
 * if a row was added lays out the table and passes it to the context through addCloseable. The
 * table is created lazily on the first addEntry with this element's numbered flag.
 */
package com.zensario.pdf.toc;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.syntax.outline.OutlineLevel;

public abstract class TocElement extends BaseElement {

	private TableOfContents tableOfContents;
	private boolean numbered;

	public TocElement() { this(false); }
	public TocElement(boolean numbered) {
		this.numbered = numbered;
	}

	// ----------------------------------------------------------------------------
	// ABSTRACT METHODS
	// ----------------------------------------------------------------------------

	protected abstract void addEntries();

	// ----------------------------------------------------------------------------
	// IMPLEMENTS: BaseElement
	// ----------------------------------------------------------------------------

	@Override
	protected final void onAttach() {
		setStyle(findStyle("toc"));
	}

	@Override
	public final void layoutWithin(float containerWidth) {
		advanceByStyleHeight();
		addEntries();
		// Still null when addEntries added no rows, in which case nothing is laid out.
		if (tableOfContents != null) {
			tableOfContents.layout();
			context.addCloseable(tableOfContents);
		}
	}

	// ----------------------------------------------------------------------------
	// PROTECTED METHODS
	// ----------------------------------------------------------------------------

	protected final void addEntry(String title, String destination, OutlineLevel type) {
		if (tableOfContents == null) 
			tableOfContents = new TableOfContents(context.getDocument(), numbered);
		// The same numbered flag goes to the table and to each entry, where it becomes
		// alignHeadingSize.
		tableOfContents.addEntry(title, new TocEntry(title, destination, type, numbered));
	}

}
