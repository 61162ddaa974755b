/*
 * Renders a blank-page preview box for the given style. The label span appears only when the style
 * has a LABEL property whose value is not blank, and it takes its CSS from the BLANK_PAGE_LABEL
 * substyle. Otherwise the div is left empty.
 */
package com.zensario.theme.html;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;

/**
 * Generate HTML for BlankPage type.
 *
 */
final class BlankPageRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBody(Style style) {
    String label = null;
    if (style.hasProperty(PropertyType.LABEL)) {
      label = style.getProperty(PropertyType.LABEL).getValue();
    }
    
    appendRaw("<div class='blank_page'>");
    if (StringUtils.isNotBlank(label)) {
      append("<span class='blank_page_label theme_item' style='%s'>%s</span>", style.getSubstyleContent(StyleType.BLANK_PAGE_LABEL), label);
    }
    appendRaw("</div>");
  }
}
