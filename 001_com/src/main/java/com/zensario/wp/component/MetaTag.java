/*
 * Emits no markup. Rendering only registers the element's name and value attributes as a meta
 * entry on the layout context.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.text.HtmlBuilder;

public final class MetaTag extends BaseComponent
{

  @Override
  public final void render(final HtmlBuilder writer)
  {
    this.getContext().addMeta(this.element.getAttribute("name"), this.element.getAttribute("value"));
  }
  
  @Override
  protected final void renderBody()
  {
    // do nothing
  }
  
}
