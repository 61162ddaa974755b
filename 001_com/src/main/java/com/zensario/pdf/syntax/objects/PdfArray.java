/*
 * Holds PDF array items and renders them through each item's toString, space-separated inside
 * brackets. For example, new PdfArray("/DCTDecode") prints "[/DCTDecode]", and an indirect object
 * item prints as its reference.
 */
package com.zensario.pdf.syntax.objects;

import java.util.ArrayList;
import java.util.List;

public final class PdfArray {

  public final void add(final Object object) {
    this.items.add(object);
  }

  @Override
  public final String toString() {
    final StringBuilder result = new StringBuilder("[");
    for (int i = 0; i < this.items.size(); ++i) {
      if (i != 0) {
        result.append(" ");
      }
      result.append(this.items.get(i));
    }
    result.append("]");
    return result.toString();
  }

  /**
   * Copies the varargs into a growable list so that add can append later; a call with no arguments
   * prints "[]".
   */
  public PdfArray(final Object... items) {
    this.items = new ArrayList<Object>();
    for (final Object i : items) {
      this.items.add(i);
    }
  }

  private List<Object> items;

}
