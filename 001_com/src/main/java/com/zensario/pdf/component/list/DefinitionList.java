package com.zensario.pdf.component.list;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.ResolvedStyle;

/**
 * Definition list paragraph whose margins come from a named theme style. Call
 * {@link #enableTopSpacing()} and {@link #enableBottomSpacing()} to include the style's top/bottom
 * margins in the appropriate extents. While the current style is a {@code _term} style, layout moves
 * to a new page (at most once) if the following component does not fit, so a term is not stranded at the bottom of a
 * page without its description.
 * */
public final class DefinitionList extends Paragraph {

  /** Captured in {@link #loadStyles()} from the style named by {@link #styleName}; supplies the margins. */
  private ResolvedStyle termStyle;
  /** Name of the theme style resolved in {@link #loadStyles()}. */
  private String styleName;

  /** When true, contributes marginTop in {@link #getTopExtent()}. */
  private boolean topSpacing;
  /** When true, contributes marginBottom in {@link #getBottomExtent()}. */
  private boolean bottomSpacing;

  /**
   * termStyle stays null until loadStyles resolves styleName, so the extent and padding overrides
   * must not run before that.
   */
  public DefinitionList(final String text, final ResolvedStyle currentStyle, final String styleName) {
    super(text, currentStyle);
    this.styleName = styleName;
  }

  public final void enableTopSpacing() {
    topSpacing = true;
  }

  public final void enableBottomSpacing() {
    bottomSpacing = true;
  }

  public final void markFirst() {
    enableTopSpacing();
  }

  public final void markLast() {
    enableBottomSpacing();
  }

  @Override
  protected final void prepareContent() {
    termStyle = findStyle(styleName);

  }

  /**
   * Performs the standard layout, but first checks whether a {@code _term} is about to be stranded
   * at the bottom of the page; if the following component does not fit, the lines are
   * invalidated and a new page is started once.
   */
  @Override
  protected final void layout(final float width) {
    PdfComponent term;
    boolean pageStarted = false;

    // Each pass either breaks because the next component fits or a new page was already started,
    // or starts a new page and checks again. The loop also ends once the current style no longer
    // ends in "_term" or there is no next component.
    while (getCurrentStyle().getStyle().getTypeName().endsWith("_term") && (term = getNext()) != null) {
      final ResolvedStyle termStyle = getCurrentStyle();

      final float paddingTop = termStyle.getPaddingTop();
      final float paddingBottom = termStyle.getPaddingBottom();
      // This is the space left after this paragraph and its padding. For example, 100 remaining, a
      // measured height of 30 and paddings of 2 and 3 leave 65.
      final float availableHeight = writer.getY() - measureHeight(width) - paddingTop - paddingBottom;
      // The gap between the term and the next component is the larger of the two extents, the same
      // collapsing rule used between list entries.
      final float imageExtent = Math.max(getBottomExtent(), term.getTopExtent());
      final float remainingHeight = availableHeight - imageExtent;

      if (term.fits(remainingHeight, width) || pageStarted) {
        break;
      }

      // Lines measured against the old page are discarded so that the next measurement and layout
      // happen on the new page.
      invalidateLines();

      writer.newPage();
      pageStarted = true;
    }

    // This runs whether the loop broke, ran out of components, or never started.
    super.layout(width);
  }

  /** Adds the theme marginTop to the layout top extent when {@link #topSpacing} is set. */
  @Override
  public final float getTopExtent() {
    final float extent = super.getTopExtent();

    return topSpacing ? Math.max(extent, termStyle.getMarginTop()) : extent;
  }

  /** Adds the theme right margin to the inherited value. */
  @Override
  protected final float getTopPadding() {
    return termStyle.getMarginRight() + super.getTopPadding();
  }

  /** Adds the theme marginBottom to the layout bottom extent when {@link #bottomSpacing} is set. */
  @Override
  public final float getBottomExtent() {
    final float extent = super.getBottomExtent();

    return bottomSpacing ? Math.max(extent, termStyle.getMarginBottom()) : extent;
  }

  /** Adds the theme left margin to the inherited value. */
  @Override
  protected final float getBottomPadding() {
    return termStyle.getMarginLeft() + super.getBottomPadding();
  }
}
