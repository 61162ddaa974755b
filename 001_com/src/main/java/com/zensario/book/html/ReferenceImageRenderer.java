/*
 * Writes one image element as a bare img tag whose id is "reference_" plus the element id. It
 * handles image elements that are neither in "reference" nor "other" mode. Content is used as a
 * URL, or as an image file id whose thumbnail is scaled to a height of at most 200. Blank content
 * writes nothing.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders image chapter elements as images with a reference id.
 */
public final class ReferenceImageRenderer extends ChapterElementRenderer {

    @Override
    public final boolean matches(ChapterElement element) {
        // Reference-mode images are excluded, so this renderer writes only images that hold their
        // own content.
        return (element.isImage() && !"reference".equals(element.getConfigText("mode")) && !"other".equals(element.getConfigText("mode")));
    }

    @Override
    public final void render(ChapterElement element, HtmlBuilder html) {
        String content, src, width, height;
        content = element.getContent();
        if (StringUtils.isNotBlank(content)) {
            width = height = null;

            // Content that starts with "http" is used as the src as it is, with no width or
            // height.
            if (content.startsWith("http")) {
                src = content;
            } else {
                src = "/r/image/thumbnail/" + content.split("\n")[0];
                width = element.getConfigText("width");
                height = element.getConfigText("height");
                if (height != null) {
                    int h = Integer.parseInt(height);
                    // For example, width 300 and height 600 become height 200 and width
                    // 200*300/600 = 100. A non-numeric height or width makes parseInt throw.
                    if (h > 200) { // Adjust size, if it is too big.
                        height = Integer.toString(200);
                        width = width == null ? null : Integer.toString(200 * Integer.parseInt(width) / h);
                    }
                }
            }
            html.openTag("img", "id", "reference_" + element.getId(), "src", src, "width", width, "height", height);
        }
    }
}
