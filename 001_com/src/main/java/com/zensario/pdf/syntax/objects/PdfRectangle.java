/*
 * Immutable PDF rectangle given by its left, bottom, right and top edges, printed in PDF array
 * form with two decimals: new PdfRectangle(595, 842) prints "[0.00 0.00 595.00 842.00]". Width and
 * height are differences of the edges, with no check that right and top exceed left and bottom.
 */
package com.zensario.pdf.syntax.objects;

import java.util.Locale;

public final class PdfRectangle {

  public final float getLeft() {
    return this.left;
  }

  public final float getBottom() {
    return this.bottom;
  }

  public final float getHeight() {
    return this.top - this.bottom;
  }

  public final float getWidth() {
    return this.right - this.left;
  }

  @Override
  public final String toString() {
    return String.format(Locale.ENGLISH, "[%.2f %.2f %.2f %.2f]", this.left, this.bottom, this.right, this.top);
  }

  public PdfRectangle(final float right, final float top) {
    this(0f, 0f, right, top);
  }

  public PdfRectangle(final float left, final float bottom, final float right, final float top) {
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    this.top = top;
  }

  private float left;
  private float bottom;
  private float right;
  private float top;

}
