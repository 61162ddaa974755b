package com.zensario.theme.block;

import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.context.NumberingContext;
import org.apache.commons.lang3.StringUtils;

final class HeadingsBlock extends BlockRenderer {

    @Override
    protected final void renderBlock(ElementStyle content) {
        // Rendered in this order as h1 through h5.
        ElementStyle2[] levels = {
                ElementStyle2.HEADING1,
                ElementStyle2.HEADING2,
                ElementStyle2.HEADING3,
                ElementStyle2.HEADING4,
                ElementStyle2.HEADING5
        };
        // One numbering context is shared by all five levels within this call.
        NumberingContext context = NumberingContext.createDefault();

        for (int i = 0; i < levels.length; i++) {
            ElementStyle2 level = levels[i];
            ElementStyle child = content.getChildByType(level);
            String number = child.getHelper().format(context);
            String title = NavigationLabels.getTitle(locale());
            // The number span is prepended only when the helper yields a non-empty number; the
            // class is the lowercased level name plus "_n", e.g. HEADING2 gives "heading2_n".
            if (StringUtils.isNotEmpty(number)) {
                title = String.format("<span class=\"%s_n\" style=\"%s\">%s</span>", level.toString().toLowerCase(), toCss(content.getChildByType(level)), number) + title;
            }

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
