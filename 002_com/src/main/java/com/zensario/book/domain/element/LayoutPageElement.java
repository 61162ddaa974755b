/*
 * Renders the editor preview of a layout-page element: a localized label, then a span whose
 * data-value holds the raw 'layout_page' config value and whose text is the label found under
 * 'label.' plus that value.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.ChapterElement;

/**
 * 'Layout page' element renderer.
 */
public final class LayoutPageElement extends NoOpRenderer {

   @Override
   protected void renderHtml(final ChapterElement ele, final HtmlWriter writer) {
      final String pageLayout = ele.getConfigValue("layout_page");
      writer.appendRaw(I18n.getText("label.layout_page")).openTag(
         "span", "class", "parameter", "data-value", pageLayout).appendRaw(
         I18n.getText("label." + pageLayout)).openTag("/span");
   }
}
