package com.zensario.theme.block;

import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import org.apache.commons.lang3.StringUtils;

final class BlankPageBlock extends BlockRenderer {

    @Override
    protected final void renderBlock(ElementStyle element) {
        String labelText = getLabelText(element);

        writeLine("<div class='blank_page'>");

        // The label span is written only when the LABEL property is present and non-empty;
        // otherwise the div stays empty.
        if (StringUtils.isNotEmpty(labelText)) {
            String labelCss = element.getChildCss(ElementStyle2.BLANK_PAGE_LABEL);
            writeFormatted("<span class='blank_page_label theme_item' style='%s'>%s</span>", labelCss, labelText);
        }

        writeLine("</div>");
    }

    /**
     * Returns null when the element has no LABEL property.
     */
    private static String getLabelText(ElementStyle element) {
        String labelText = null;

        if (element.hasProperty(StyleProperty.LABEL)) {
            labelText = element.getProperty(StyleProperty.LABEL).getValue();
        }

        return labelText;
    }
}
