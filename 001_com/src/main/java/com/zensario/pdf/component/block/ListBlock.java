/*
 * Container whose children are built at layout time by parsing its source text with ListParser,
 * using the list tag, writer and resolved style, before the normal container layout runs.
 */
package com.zensario.pdf.component.block;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.list.ListParser;

import java.util.List;

public final class ListBlock extends ContainerBlock
{
  private String listTag;
  private String itemSource;

  public ListBlock(final String tag, final String source)
  {
    // Starts with no children; layout replaces them with the parsed items each time.
    super(tag);
    listTag = tag;
    this.itemSource = source;
  }

  @Override
  protected final void layout(float bottom)
  {
    final ListParser parser = new ListParser(listTag, writer, getStyle());
    final List<PdfComponent> items = parser.parse(itemSource);
    setChildren(items.toArray(new PdfComponent[items.size()]));
    super.layout(bottom);
  }
}
