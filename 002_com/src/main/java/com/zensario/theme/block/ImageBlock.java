/*
 * Renders an image preview as a div holding a fixed preview image inside a styled paragraph. A
 * caption is placed above or below the image according to the CAPTION_SIDE property. The caption
 * uses the IMAGE_CAPTION child style and starts with a numbered span when that style's numbering
 * helper returns a number.
 */
package com.zensario.theme.block;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.context.NumberingContext;
import org.apache.commons.lang3.StringUtils;

final class ImageBlock extends BlockRenderer {

    private static final String PREVIEW_IMAGE_PATH = "/resource/image/theme/preview.jpg";

    @Override
    protected final void renderContent(Style imageStyle) {
        HtmlBuilder writer = new HtmlBuilder();

        writer.openTag("div", "class", "image");

        // isTop and isBottom are checked separately: the caption goes above for top and below for
        // bottom, and neither writes no caption.
        StyleProperty side = imageStyle.getProperty(PropertyType.CAPTION_SIDE);

        if (side.isTop()) {
            appendCaption(imageStyle, writer);
        }

        writer.
                openTag("p", "class", "content", "style", imageStyle.toCssDeclarations()).
                openTag("img", "src", PREVIEW_IMAGE_PATH).
                openTag("/p");

        if (side.isBottom()) {
            appendCaption(imageStyle, writer);
        }

        writer.openTag("/div");

        writeLine(writer.toString());
    }

    /**
     * Each call formats the caption number with a newly created default numbering context.
     */
    private void appendCaption(Style imageStyle, HtmlBuilder writer) {
        Style captionStyle = imageStyle.getChildByType(StyleType.IMAGE_CAPTION);
        NumberingContext context = NumberingContext.createDefault();
        String number = captionStyle.getHelper().format(context);

        // An empty or null number drops the span and writes only the caption text. Otherwise the
        // number span comes first, styled from the caption style's own CSS.
        if (StringUtils.isEmpty(number)) {
            writer.
                    openTag("p", "class", "caption", "style", imageStyle.getChildCss(StyleType.IMAGE_CAPTION)).
                    appendRaw(NavigationLabels.getCaption(locale())).
                    openTag("/p");
        } else {
            writer.
                    openTag(
                            "p", "class", "caption", "style",
                            imageStyle.getChildCss(StyleType.IMAGE_CAPTION)).
                    openTag(
                            "span", "class", "image_caption_n", "style",
                            toCss(captionStyle)).
                    appendRaw(number).
                    openTag("/span").
                    appendRaw(NavigationLabels.getCaption(locale())).
                    openTag("/p");
        }
    }
}
