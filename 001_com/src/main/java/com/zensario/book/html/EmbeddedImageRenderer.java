/*
 * Collects the images that are written as HTML img tags inside chapter text or image captions.
 * matches() picks elements whose text contains "<img". render() pulls out each src value and
 * writes a bare img tag for it. One instance remembers every source it has written, so an image
 * repeated across elements appears once.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders embedded images, HTML letters that are written in chapter
 * elements. 
 */
public final class EmbeddedImageRenderer extends ChapterElementRenderer {

    /**
     * This is the offset from the start of `<img src="` to the first character of the URL.
     */
    private static final int IMG_SRC_PREFIX_LENGTH = "<img src=\"".length();
    /**
     * This set lives as long as the renderer instance and is shared by all render() calls. Reusing
     * one instance across chapters therefore also drops repeats across those chapters.
     */
    private Set<String> seenSources = new HashSet<>();

    @Override
    public final boolean matches(ChapterElement element) {
        String caption;

        // Object elements never match. An image element matches only through its caption, and only
        // when omit_caption is not "true".
        if (element.isObject()) {
            return false;
        } else if (element.isImage()) {
            if (!"true".equals(element.getConfigText("omit_caption"))) {
                if ((StringUtils.isNotBlank(caption = element.getConfigText("caption")) && caption.indexOf("<img") != -1)) {
                    return true;
                }
            }
        } else if (StringUtils.isNotBlank(caption = element.getContent()) && caption.indexOf("<img") != -1) {
            return true;
        }
        return false;
    }

    @Override
    public final void render(ChapterElement element, HtmlBuilder html) {
        String text, src;
        int pos, pos2;
        // render() reads the same text that matches() checked: the caption for images and the
        // content for everything else.
        text =!element.isImage() ? element.getContent() : element.getConfigText("caption");
        // Only the exact form `<img src="` is found. For the text `x<img src="a.png">`, pos=1, the
        // URL starts at 11, pos2 is the closing quote at 16, and src is "a.png". The next search
        // starts from pos2.
        for (pos = text.indexOf("<img src=\""); pos != -1; pos = text.indexOf("<img src=\"", pos2)) {
            src = text.substring(pos + IMG_SRC_PREFIX_LENGTH, pos2 = text.indexOf("\"", pos + IMG_SRC_PREFIX_LENGTH));
            if (!seenSources.contains(src)) {
                seenSources.add(src);
                html.emptyTag("img", "src", src);
            }
        }
    }

}
