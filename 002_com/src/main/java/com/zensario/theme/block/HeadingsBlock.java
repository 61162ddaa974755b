/*
 * Renders five headings, h1 to h5, one for each of the HEADING1 to HEADING5 child styles, each
 * showing the locale title. A heading whose numbering helper returns a number gets a leading span
 * holding that number.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.context.NumberingContext;
import org.apache.commons.lang3.StringUtils;

final class HeadingsBlock extends BlockRenderer {

    @Override
    protected final void renderBlock(Style content) {
        StyleType[] levels = {
                StyleType.HEADING1,
                StyleType.HEADING2,
                StyleType.HEADING3,
                StyleType.HEADING4,
                StyleType.HEADING5
        };
        // One default numbering context is created and passed to the formatter at all five levels.
        NumberingContext context = NumberingContext.createDefault();

        for (int i = 0; i < levels.length; i++) {
            StyleType level = levels[i];
            Style child = content.getChildByType(level);
            String number = child.getHelper().format(context);
            String title = NavigationLabels.getTitle(locale());
            // The number span's class is the level's lower-cased text plus "_n", so HEADING2 gives
            // heading2_n.
            if (StringUtils.isNotEmpty(number)) {
                title = String.format("<span class=\"%s_n\" style=\"%s\">%s</span>", level.toString().toLowerCase(), toCss(content.getChildByType(level)), number) + title;
            }

            // The tag number is i + 1, so index 0 gives h1 and index 4 gives h5. The class is the
            // lower-cased level text.
            writeFormatted(
                    "<h%1$d class=\"%3$s\" style=\"%2$s\">%4$s</h%1$d>",
                    Math.max(1, i + 1),
                    content.getChildCss(level), level.toString().toLowerCase(),
                    title
            );
            writeNext();
        }
    }
}
