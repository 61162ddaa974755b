/*
 * Renders a blank-page preview as a div that is empty unless the style has a non-empty LABEL
 * property, in which case it holds a label span styled by the BLANK_PAGE_LABEL child.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import org.apache.commons.lang3.StringUtils;

final class BlankPageBlock extends BlockRenderer {

    @Override
    protected final void renderBlock(Style element) {
        String labelText = getLabelText(element);

        writeLine("<div class='blank_page'>");

        if (StringUtils.isNotEmpty(labelText)) {
            String labelCss = element.getChildCss(StyleType.BLANK_PAGE_LABEL);
            writeFormatted("<span class='blank_page_label theme_item' style='%s'>%s</span>", labelCss, labelText);
        }

        writeLine("</div>");
    }

    /**
     * Returns null when LABEL is absent; the caller's StringUtils.isNotEmpty check treats null and
     * empty text alike, so both skip the label span.
     */
    private static String getLabelText(Style element) {
        String labelText = null;

        if (element.hasProperty(PropertyType.LABEL)) {
            labelText = element.getProperty(PropertyType.LABEL).getValue();
        }

        return labelText;
    }
}
