/*
 * Renders image chapter elements as a div holding the image and, optionally, a caption. Elements
 * in "reference" mode are followed to the element they point at before the image is written. A
 * plain http URL is used as it is. Any other content is treated as an image file id, given a
 * thumbnail URL and scaled down to a height of at most 200.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders chapter element that contains images. 
 */
public final class ImageElementRenderer extends ChapterElementRenderer {

    @Override
    public final boolean matches(ChapterElement element) {
        // Reference-mode images match here as well. Only mode "other" is excluded.
        return (element.isImage() && !"other".equals(element.getConfigText("mode")));
    }

    @Override
    public final void render(ChapterElement element, HtmlBuilder html) {
        String caption;
        // The wrapper div always carries the original element's id, even when the image comes from
        // a referenced element.
        html.openTag("div", "id", element.getId());

        // Renders image as "embed" or "reference".
        renderImage(element, html);

        // The caption comes from the element passed to render, not from the referenced one. It is
        // written only when it is not blank and omit_caption is not "true".
        if (StringUtils.isNotBlank(caption = element.getConfigText("caption")) && !"true".equals(element.getConfigText("omit_caption"))) {
            html.openTag("p", "class", "caption").appendText(caption).openTag("/p");
        }
        html.openTag("/div");
    }

    private void renderImage(ChapterElement element, HtmlBuilder html) {
        // If image reference is used, follow the link and update element to that.
        String content, src, width = null, height = null;
        ChapterElement referenced;
        // This set stops reference loops. If A points to B and B points back to A, adding A the
        // second time fails and the method returns.
        Set<Object> visited = new HashSet<>();

        for (;;) {
            content = element.getContent();
            if ("reference".equals(element.getConfigText("mode"))) {
                // A loop, or a target that cannot be found, ends the method before the p tag. The
                // div then holds only the caption, if there is one.
                if (!visited.add(element.getId()) || (referenced = ModelDao.findById(ChapterElement.class, content)) == null) {
                    return;
                }
                element = referenced;
            } else {
                break;
            }
        }
        html.openTag("p");
        if (StringUtils.isNotBlank(content)) {
            if (content.startsWith("http")) { // It is image URL.
                src = content;
            } else { // It is image file ID.
                // Only the first line of the content is used as the file id.
                src = "/r/image/thumbnail/" + content.split("\n")[0];
                // Width and height come from the element that was finally reached. parseInt throws
                // NumberFormatException for a non-numeric value.
                width = element.getConfigText("width");
                height = element.getConfigText("height");
                if (height != null) {
                    int h = Integer.parseInt(height);
                    // Scaling keeps the aspect ratio with integer division. For example, width 800
                    // and height 400 become width 200*800/400 = 400 and height 200.
                    if (h > 200) { // Adjust size, if it is too big.
                        height = Integer.toString(200);
                        width = width == null ? null : Integer.toString(200 * Integer.parseInt(width) / h);
                    }
                }
            }
            html.openTag("img", "src", src, "width", width, "height", height);
        }
        html.openTag("/p");
    }

}
