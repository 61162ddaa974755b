/*
 * Mutable holder for where a block starts and ends across pages: the start page with writer x and
 * y, the end page with writer y, and the block width. ContainerBlock fills it during layout and
 * BorderPainter reads it.
 */
package com.zensario.pdf.component.block;

import com.zensario.pdf.syntax.document.Page;

public class BoxMetrics
{
  private float leftIndent;

  private Page firstBox;
  private float rightIndent;

  private Page lastBox;
  private float bottomOffset;
  /**
   * ContainerBlock stores the block width here, and BorderPainter uses it as each segment's width.
   */
  private float topOffset;

  public float getLeftIndent()
  {
    return leftIndent;
  }

  public final void setLeftIndent(final float leftIndent)
  {
    this.leftIndent = leftIndent;
  }

  public Page getFirstBox()
  {
    return firstBox;
  }

  public final void setFirstBox(final Page firstBox)
  {
    this.firstBox = firstBox;
  }

  public float getRightIndent()
  {
    return rightIndent;
  }

  public final void setRightIndent(final float rightIndent)
  {
    this.rightIndent = rightIndent;
  }

  public Page getLastBox()
  {
    return lastBox;
  }

  public final void setLastBox(final Page lastBox)
  {
    this.lastBox = lastBox;
  }

  public float getBottomOffset()
  {
    return bottomOffset;
  }

  public final void setBottomOffset(final float bottomOffset)
  {
    this.bottomOffset = bottomOffset;
  }

  public float getTopOffset()
  {
    return topOffset;
  }

  public final void setTopOffset(final float topOffset)
  {
    this.topOffset = topOffset;
  }
}
