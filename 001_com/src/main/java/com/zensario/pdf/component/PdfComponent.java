package com.zensario.pdf.component;

import com.zensario.pdf.layout2.DrawCommand;
import com.zensario.pdf.style.ResolvedStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of a PDF document: a paragraph, list, image, table of contents and so on. The
 * ElementWriter prepares it, measures it at the width it offers, moves to a new page when it does
 * not fit, and then lays it out at the cursor.
 */
public abstract class PdfComponent {

	/**
	 * How far an indented component is moved right: the width of a step's number badge, so the
	 * components after a step line up with its text.
	 */
	static final float STEP_INDENT = 27f;

	protected ElementWriter writer;
	protected ResolvedStyle style;

	private PdfComponent parent;
	private PdfComponent next;
	private PdfComponent previous;
	private String elementId;
	private String sourcePath;
	private float width;
	private SpacingStyle marginTop;
	private boolean indented;
	private boolean stepIndent;
	private boolean blockLevel;
	private List<DrawCommand> deferredActions;

	protected PdfComponent() {
	}

	protected PdfComponent(ResolvedStyle style) {
		this.style = style;
	}

	public final ElementWriter getWriter() {
		return writer;
	}

	/**
	 * Attaches the component to the writer, which resolves its styles from the writer's current
	 * context.
	 */
	public final void setWriter(ElementWriter writer) {
		this.writer = writer;
		prepareContent();
	}

	/**
	 * The writer that lays the component out, with the current styles.
	 */
	public final ElementWriter getDocument() {
		return writer;
	}

	public final PdfComponent getParent() {
		return parent;
	}

	public final void setParent(PdfComponent parent) {
		this.parent = parent;
	}

	public final PdfComponent getNext() {
		return next;
	}

	/**
	 * Links the component that follows this one in the document, which gets this one as its
	 * previous.
	 */
	public final void setNext(PdfComponent next) {
		this.next = next;
		if (next != null) {
			next.previous = this;
		}
	}

	public final PdfComponent getPrevious() {
		return previous;
	}

	public final String getElementId() {
		return elementId;
	}

	public final void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public final String getSourcePath() {
		return sourcePath;
	}

	public final void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public ResolvedStyle getStyle() {
		return style;
	}

	public final ResolvedStyle getConfig() {
		return getStyle();
	}

	public final ResolvedStyle getCurrentStyle() {
		return getStyle();
	}

	public final void setStyle(ResolvedStyle style) {
		this.style = style;
	}

	/**
	 * A style of the document's current context; an unknown name gives its root style.
	 */
	protected final ResolvedStyle findStyle(String name) {
		return writer.findStyle(name);
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final float getWidth() {
		return width;
	}

	/**
	 * Components after a step element are indented by the step indent.
	 */
	public final void addStepIndent() {
		stepIndent = true;
	}

	/**
	 * Components of an element with an "indent" setting are indented.
	 */
	public final void indent() {
		indented = true;
	}

	public final boolean isIndented() {
		return indented || stepIndent;
	}

	/**
	 * A margin set by the element's own css_margin_top; null keeps the style's.
	 */
	public final void setMarginTop(SpacingStyle marginTop) {
		this.marginTop = marginTop;
	}

	/**
	 * The margin set by the element's own css_margin_top when there is one, else the style's.
	 */
	public final float getTopMargin() {
		if (marginTop != null) {
			return marginTop.getSize();
		}
		return style == null ? 0f : style.getMarginTop();
	}

	public float getSpaceBefore() {
		return getTopMargin();
	}

	public float getSpaceAfter() {
		return style == null ? 0f : style.getMarginBottom();
	}

	/**
	 * The space kept above the component when it follows another in a list.
	 */
	public float getTopExtent() {
		return getSpaceBefore();
	}

	/**
	 * The space kept below the component when another follows it in a list.
	 */
	public float getBottomExtent() {
		return getSpaceAfter();
	}

	/**
	 * The room kept on the right of the component; a list keeps its margin there.
	 */
	protected float getTopPadding() {
		return 0f;
	}

	/**
	 * The room kept on the left of the component; a list keeps its margin there.
	 */
	protected float getBottomPadding() {
		return 0f;
	}

	public final void addAction(DrawCommand action) {
		if (deferredActions == null) {
			deferredActions = new ArrayList<>();
		}
		deferredActions.add(action);
	}

	public final List<DrawCommand> getDeferredActions() {
		return deferredActions;
	}

	/**
	 * Block-level components collect the backgrounds and rules of their lines as deferred actions,
	 * which the block around them runs once it has painted its own box.
	 */
	protected final boolean isBlockLevel() {
		return blockLevel;
	}

	/**
	 * Marks the component as laid out inside a block.
	 */
	public final void prepare() {
		blockLevel = true;
		deferredActions = null;
	}

	/**
	 * Resolves the component's styles once it is attached to a writer.
	 */
	protected void prepareContent() {
	}

	/**
	 * Moves the cursor down by the height that the component's style sets aside above it.
	 */
	protected final void beginLayout() {
		if (style != null) {
			writer.moveBy(0, -style.getHeight());
		}
	}

	/**
	 * The height at the given width. Components that break across pages themselves, line by
	 * line, count as taking no room of their own.
	 */
	public float getHeight(float width) {
		return 0f;
	}

	/**
	 * The height of the last layout.
	 */
	public float getHeight() {
		return getHeight(width);
	}

	public final float computeHeight(float width) {
		return getHeight(width);
	}

	public final float measureHeight(float width) {
		return getHeight(width);
	}

	/**
	 * True when the component, laid out at the given width from the given y down, ends above the
	 * bottom of the column.
	 */
	public boolean fits(float y, float width) {
		return !writer.getColumn().exceeds(y - getHeight(width));
	}

	/**
	 * Draws the component at the writer's cursor and moves the cursor below it.
	 */
	protected abstract void layout(float width);

	/**
	 * Lays the component out at the cursor, inside the room it keeps on its left and right.
	 */
	public final void render(float width) {
		float left = getBottomPadding();
		float right = getTopPadding();
		writer.moveBy(left, 0);
		layout(width - left - right);
		writer.moveBy(-left, 0);
	}

	/**
	 * Drops what the last layout built, so a new one starts from scratch.
	 */
	protected void reset() {
		deferredActions = null;
	}
}
