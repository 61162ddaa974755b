/*
 * Shows a localized label in the editor that names the style type this element was built with.
 */
package com.zensario.book.domain.render;

import java.util.Locale;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;

public final class StyleLabelElement extends QueryElement {

    private StyleType styleType;

    public StyleLabelElement(final StyleType type) {
        styleType = type;
    }

    @Override
    protected final void appendContent(final ChapterElement element, final HtmlBuilder builder) {
        // The key is "label." followed by the lowercased type name. Locale.ROOT keeps the
        // lowercasing the same whatever the default locale is.
        builder.appendText(I18n.translateCurrent("label.".concat(styleType.toString().toLowerCase(Locale.ROOT))));
    }
}
