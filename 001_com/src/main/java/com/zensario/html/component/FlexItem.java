package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * Renders its child components inside a flex item with {@code flex: 0.0}.
 */
final class FlexItem extends UIComponent<FlexItem> {


    @Override
    public final void render(HtmlBuilder builder) {
        // The flex value is fixed at 0.0, so the item takes no extra space from the flex
        // container.
        builder.openTag(new Object[]{"div", "class", "flex_item", "style", "flex: " + 0.0F});
        for (UIComponent component : getComponents()) {
            component.render(builder);
        }
        // Closing tags go through openTag with a leading slash, as everywhere here.
        builder.openTag(new Object[]{"/div"});
    }

}
