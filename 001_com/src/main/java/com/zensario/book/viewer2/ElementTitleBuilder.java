/*
 * Builds an element's title text: a numbering prefix from the theme style for the element's style
 * type, then a space, then the element content.
 */
package com.zensario.book.viewer2;

import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;

public final class ElementTitleBuilder {

    private ChapterElement element;
    private Theme theme;

    public ElementTitleBuilder(ChapterElement element, Theme theme) {
        this.element = element;
        this.theme = theme;
    }

    public final String buildTitleText() {
        // A null style type gives an empty prefix, so the result then begins with a single space.
        StyleType styleType = element.getStyleType();
        String prefix = styleType == null ? "" : new HeadingNumbering(theme.getStyleByType(styleType)).renderAdvancing();
        return prefix + " " + element.getContent();
    }

}
