/*
 * Writes each child node's string form in order, with no wrapping tag.
 */
package com.zensario.wp.component;

public final class PlainText extends BaseComponent
{
  
  @Override
  public final void renderBody()
  {
    this.element.getChildren().forEach(node ->
    {
      this.writer.appendText(node.toString());
    });
  }
  
}
