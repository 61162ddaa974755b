/*
 * Draws the blank-page preview: when the style has a label, it is drawn halfway down the component
 * and centred across a 500-unit width.
 */
package com.zensario.pdf.preview;

import com.zensario.base.web.tag.UnitConverter;
import com.zensario.pdf.style.ComputedStyle;

import java.awt.Graphics2D;

import org.apache.commons.lang3.StringUtils;

public final class BlankPagePreview extends PagePreview {

    private static final long serialVersionUID = -6382649942183495686L;

    @Override
    protected final void drawPage(Graphics2D g2d)
    {

        yPos += getHeight()/2;

        ComputedStyle style = getStyleFor("blank_page");
        String label = style.getLabel();
        if (StringUtils.isNotEmpty(label))
        {
            float width = 500.0f;

            // Centring: the converted width minus the measured label width, halved. For example, a
            // converted width of 600 and a label measuring 100 give an x of 250.
            setXPos((UnitConverter.convert(width) - style.measureText(label))/ 2);

            drawStyledText(g2d, label, "blank_page");
        }
    }

}
