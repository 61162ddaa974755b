package com.zensario.pdf.component;

import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.PdfResourceManager;
import com.zensario.pdf.component.footnote.FootnoteLayout;
import com.zensario.pdf.component.footnote.NumberedLabel;
import com.zensario.pdf.component.index.IndexBuilder;
import com.zensario.pdf.component.text.ChapterHeading;
import com.zensario.pdf.component.index.IndexComponent;
import com.zensario.pdf.component.index.IndexEntryAdapter;
import com.zensario.pdf.component.toc.TocBuilder;
import com.zensario.pdf.indent.index.IndexTitle;
import com.zensario.pdf.layout.Segment;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.style.PdfContext;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.pdf.syntax.content.TextStream;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.interactive.Destination;
import com.zensario.pdf.syntax.interactive.LinkAnnotation;
import com.zensario.pdf.syntax.interactive.OutlineBuilder;
import com.zensario.pdf.syntax.interactive.OutlineItem;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.pdf.syntax.pages.PageType;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.value.PdfValueWrapper;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the components of a PDF document out on pages. It keeps the current page and a cursor in
 * PDF units (y grows upwards), starts a new page when a component does not fit in what is left of
 * the text box, and registers destinations and outline entries at the cursor.
 */
public final class ElementWriter {

	private PdfDocumentBuilder builder;
	private PageGeometry geometry;
	private PdfContext context;
	private OutlineBuilder outline;
	private Page page;
	private float x;
	private float y;
	private boolean writePageNumbers = true;
	private boolean pageBreak;
	private boolean written;
	private IndentSettings floats = new IndentSettings(this);
	private HelpManager columnBox;
	private FootnoteLayout footnotes;
	private IndexBuilder index;
	private List<PdfComponent> pending = new ArrayList<>();
	private List<TocBuilder> tables = new ArrayList<>();

	public ElementWriter(PdfDocumentBuilder builder) {
		this.builder = builder;
		this.geometry = builder.getPageLayout();
		this.columnBox = new HelpManager(geometry);
		this.index = new IndexBuilder(this);
	}

	/**
	 * The styles of later components come from this context.
	 */
	public final void addContext(PdfContext context) {
		this.context = context;
	}

	public final PdfContext getContext() {
		return context;
	}

	public final PdfContext getStyles() {
		return context;
	}

	public final ResolvedStyle findStyle(String name) {
		return context.getStyle(name);
	}

	public final ResolvedStyle getStyle(String name) {
		return findStyle(name);
	}

	public final ResolvedStyle styleFor(String name) {
		return findStyle(name);
	}

	public final PdfDocumentBuilder getDocument() {
		return builder;
	}

	public final PdfResourceManager getResources() {
		return builder.getResourceManager();
	}

	public final PageGeometry getGeometry() {
		return geometry;
	}

	public final PageGeometry getPageGeometry() {
		return geometry;
	}

	public final void setWritePageNumbers(boolean writePageNumbers) {
		this.writePageNumbers = writePageNumbers;
	}

	//
	// Pages and cursor
	//

	/**
	 * The page being written; the first call starts the first page.
	 */
	public final Page getPage() {
		if (page == null) {
			newPage();
		}
		return page;
	}

	public final Page getCurrentPage() {
		return getPage();
	}

	/**
	 * Starts a new page and puts the cursor at the top left of its text box.
	 */
	public final Page newPage() {
		if (page != null && footnotes != null) {
			footnotes.layout();
		}
		page = builder.getContentStream().getFirstPage();
		pageBreak = false;
		written = false;
		x = geometry.getYPosition(page);
		y = geometry.getContentTop();
		return page;
	}

	public final Page nextPage() {
		return newPage();
	}

	/**
	 * Moves the line being drawn to a new page. The flag tells whether it is the first line of
	 * its component; either way the line starts at the top of the new page.
	 */
	public final Page breakPage(boolean firstLine) {
		return newPage();
	}

	/**
	 * Starts a page of the given type for a new chapter. The page in progress is kept when nothing
	 * has been written on it yet. With oddPage set, a blank page is added when the page would be a
	 * left one, so the chapter starts on a right page.
	 */
	public final Page startPage(PageType type, boolean oddPage) {
		if (page == null || written) {
			newPage();
		}
		if (oddPage && page.isEven()) {
			newPage();
		}
		page.setType(type);
		if (geometry.hasContentStart()) {
			setY(geometry.getContentStartOffset());
		}
		return page;
	}

	public final void setPageBreak(boolean pageBreak) {
		this.pageBreak = pageBreak;
	}

	public final Page getBox() {
		return getPage();
	}

	public final PageGeometry getCanvas() {
		return geometry;
	}

	public final IndentSettings getIndentSettings() {
		return floats;
	}

	public final IndentSettings getFloats() {
		return floats;
	}

	public final HelpManager getColumn() {
		return columnBox;
	}

	/**
	 * A page has one column of the full text width; a new column starts a new page.
	 */
	public final void newColumn() {
		newPage();
	}

	public final float getColumnWidth(int columnCount) {
		return columnCount <= 1 ? geometry.getTextWidth() : geometry.getTextWidth() / columnCount;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final float getCursorX() {
		return x;
	}

	public final float getCursorY() {
		return y;
	}

	public final void setX(float x) {
		moveBy(x - this.x, 0);
	}

	public final void setY(float y) {
		moveBy(0, y - this.y);
	}

	/**
	 * Moves the cursor right by dx and up by dy. The text position of the page follows it, so
	 * text shown next starts at the cursor.
	 */
	public final void moveBy(float dx, float dy) {
		TextStream text = getPage().getGraphicsState();
		x += dx;
		y += dy;
		if (text.getLineX() == Float.MAX_VALUE) {
			text.moveBy(x, y);
		} else if (text.getLineX() != x || text.getLineY() != y) {
			text.moveBy(x - text.getLineX(), y - text.getLineY());
		}
	}

	public final void translate(float dx, float dy) {
		moveBy(dx, dy);
	}

	public final void shift(float dx, float dy) {
		moveBy(dx, dy);
	}

	/**
	 * The room left between the cursor and the bottom of the text box.
	 */
	public final float getRemainingHeight() {
		return y - geometry.getContentBottom();
	}

	public final boolean hasRoomFor(float height) {
		return height <= getRemainingHeight();
	}

	public final boolean needsPageBreak(float height) {
		return pageBreak || !hasRoomFor(height);
	}

	public final boolean overflows(float height) {
		return needsPageBreak(height);
	}

	/**
	 * The width from the cursor to the right edge of the text box.
	 */
	public final float getAvailableWidth() {
		return geometry.getXPosition(getPage()) - x;
	}

	//
	// Page layers
	//

	public final BoxPainter getBoxPainter() {
		return getPage().getContentStream();
	}

	public final BoxPainter getContentWriter() {
		return getPage().getContentStream();
	}

	public final TextStream getTextStream() {
		moveBy(0, 0);
		return getPage().getGraphicsState();
	}

	public final TextStream getTextWriter() {
		return getTextStream();
	}

	//
	// Components
	//

	/**
	 * Attaches the component, starts a new page when it does not fit below the cursor (unless the
	 * cursor already stands at the top of a page), and lays it out there.
	 */
	public final void write(PdfComponent component) {
		if (component.getWriter() != this) {
			component.setWriter(this);
		}
		getPage();
		float width = getAvailableWidth();
		component.setWidth(width);
		float spaceBefore = component.getSpaceBefore();
		boolean atTop = y >= geometry.getContentTop();
		if (!atTop && (pageBreak || !component.fits(y - spaceBefore, width))) {
			newPage();
			atTop = true;
		}
		if (!atTop) {
			moveBy(0, -spaceBefore);
		}
		// Content is indented by the section indent of the last heading level, and by the step
		// indent after a step.
		float indent = component.isIndented() ? PdfComponent.STEP_INDENT : 0f;
		if (!(component instanceof ChapterHeading)) {
			indent += NumberingContext.current().getSectionIndents().getTopSpacing(true);
		}
		// Links to the element land at its top.
		if (component.getElementId() != null) {
			addDestination(component.getElementId());
		}
		moveBy(indent, 0);
		component.render(width - indent);
		moveBy(-indent, 0);
		written = true;
		moveBy(0, -component.getSpaceAfter());
	}

	/**
	 * Registers a named destination at the cursor, the target of links to that name.
	 */
	public final Destination addDestination(String name) {
		Destination destination = new Destination(name, getPage(), y);
		builder.getContentStream().setFormField(name, destination);
		return destination;
	}

	/**
	 * Adds an outline (bookmark) entry that points at the cursor.
	 */
	public final void addEntry(String id, String title, OutlineLevel type) {
		addEntry(id, title, type, null, null, y);
	}

	/**
	 * Adds an outline entry, with its prefix and comment, that points at the given height of the
	 * current page, and returns its destination.
	 */
	public final Destination addEntry(String id, String title, OutlineLevel type, String prefix, String comment, float top) {
		if (outline == null) {
			outline = new OutlineBuilder(builder);
		}
		Destination destination = new Destination(id, getPage(), top);
		builder.getContentStream().setFormField(id, destination);
		outline.addOutline(title, type, destination, prefix, comment);
		return destination;
	}

	/**
	 * The outline entry of the given type that the given page belongs to, or null.
	 */
	public final OutlineItem findEntry(Page page, OutlineLevel type) {
		return outline == null ? null : outline.findItemAt(page, type);
	}

	/**
	 * Writes a component at the cursor now, from inside the layout of another one.
	 */
	public final void addElement(PdfComponent component) {
		write(component);
	}

	/**
	 * Queues a component that flush writes.
	 */
	public final void add(PdfComponent component) {
		pending.add(component);
	}

	/**
	 * Writes the queued components in order.
	 */
	public final void flush() {
		List<PdfComponent> components = new ArrayList<>(pending);
		pending.clear();
		for (PdfComponent component : components) {
			write(component);
		}
	}

	/**
	 * Writes what is still pending, and the footnotes of the last page. The document is written
	 * after this.
	 */
	public final void close() {
		builder.flushComponents();
		flush();
		getPage();
		if (footnotes != null) {
			footnotes.layout();
		}
		for (TocBuilder table : tables) {
			table.addPageNumbers();
		}
	}

	/**
	 * A table of contents gets its page numbers once every page exists.
	 */
	public final void addContentItem(TocBuilder table) {
		tables.add(table);
	}

	private FootnoteLayout getFootnotes() {
		if (footnotes == null) {
			footnotes = new FootnoteLayout(this, columnBox);
			footnotes.init();
		}
		return footnotes;
	}

	/**
	 * Lays out the index from the entries that the index marks of the text have collected.
	 */
	public final void layoutIndex(IndexComponent component) {
		index.layoutIndex(component);
	}

	/**
	 * Called after a segment is drawn on the line at the cursor, starting at x. A link becomes a
	 * link annotation over the segment; a footnote mark links to its note, which is queued for the
	 * bottom of the page; an index mark records where its term stands.
	 */
	public final void afterSegment(Segment segment, float x) {
		AbstractValue decoration = segment.getDecoration();
		ExternalLink link = null;
		if (decoration instanceof PdfValueWrapper) {
			link = ((PdfValueWrapper) decoration).getResource();
			decoration = ((PdfValueWrapper) decoration).getValue();
		} else if (decoration instanceof ExternalLink) {
			link = (ExternalLink) decoration;
		}
		ResolvedStyle style = segment.getStyle();
		PdfRectangle box = new PdfRectangle(x, y + style.getDescent(), x + segment.getWidth(), y + style.getAscent());
		if (link != null) {
			LinkAnnotation annotation = new LinkAnnotation(getPdfDocument(), box);
			annotation.setLocation(link);
			getPage().addAnnotation(annotation);
		}
		if (decoration instanceof NumberedLabel) {
			NumberedLabel note = (NumberedLabel) decoration;
			addDestination("footnote_" + note.getLabelText());
			LinkAnnotation annotation = new LinkAnnotation(getPdfDocument(), box);
			annotation.setTarget(note.getLabelText());
			getPage().addAnnotation(annotation);
			getFootnotes().addItem(note);
		} else if (decoration instanceof IndexTitle) {
			index.addEntry((IndexTitle) decoration, new IndexEntryAdapter(addDestination(AppUtils.randomHexToken())));
		}
	}

	public final void writeLine(Segment segment, float x) {
		afterSegment(segment, x);
	}

	public final PdfDocument getPdfDocument() {
		return builder.getContentStream();
	}
}
