package com.zensario.pdf.component.list;

import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.ResolvedStyle;

/**
 * Paragraph used for callout lists. Its style is {@code callout_list1}; the margins of the
 * {@code callout_list} style are added to its extents and paddings.
 * */
public final class CalloutList extends Paragraph {

  /** Resolved callout_list style supplying the margins. */
  private ResolvedStyle calloutStyle;

  /** When true, contributes {@code callout_list} top margin in {@link #getTopExtent()}. */
  private boolean topSpacing;
  /** When true, contributes {@code callout_list} bottom margin in {@link #getBottomExtent()}. */
  private boolean bottomSpacing;

  public CalloutList(final String text) {
    super(text);
  }

  /** Includes the callout_list top margin when computing the top extent. */
  public final void enableTopSpacing() {
    topSpacing = true;
  }

  /** Includes the callout_list bottom margin when computing the bottom extent. */
  public final void enableBottomSpacing() {
    bottomSpacing = true;
  }

  @Override
  protected final void prepareContent() {
    // calloutStyle is assigned only here, so the extent and padding overrides below rely on
    // loadStyles having run first.
    calloutStyle = findStyle("callout_list");

    setStyle(findStyle("callout_list1"));
  }

  @Override
  public final float getTopExtent() {
    final float extent = super.getTopExtent();

    // The margin is not added to the inherited extent; the larger of the two wins. An extent of 4
    // with a margin of 6 gives 6, not 10.
    return topSpacing ? Math.max(extent, calloutStyle.getMarginTop()) : extent;
  }

  /** Adds the callout_list right margin to the inherited value. */
  @Override
  protected final float getTopPadding() {
    return calloutStyle.getMarginRight() + super.getTopPadding();
  }

  @Override
  public final float getBottomExtent() {
    final float extent = super.getBottomExtent();

    // Same max rule as the top extent: the bottom margin replaces a smaller inherited extent and
    // never adds to it.
    return bottomSpacing ? Math.max(extent, calloutStyle.getMarginBottom()) : extent;
  }

  /** Adds the callout_list left margin to the inherited value. */
  @Override
  protected final float getBottomPadding() {
    return calloutStyle.getMarginLeft() + super.getBottomPadding();
  }
}
