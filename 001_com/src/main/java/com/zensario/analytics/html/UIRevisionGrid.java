/*
 * Renders a revision_grid inside a basics fieldset, with headers for document and chapter and four
 * 80-wide number columns keyed i, u, d and r, labelled insert, update, delete and restore
 * revision.
 */
package com.zensario.analytics.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIGridTable;

public class UIRevisionGrid extends UIComponent<UIGridTable> {

    @Override
    public final void render(HtmlBuilder body) {
        new UIFieldset("label.basics").configure(fieldset -> fieldset.addComponent(new UIGridTable("revision_grid").configure(table -> {
            table.addHeader("document");
            // The chained header holds a link whose #{chapterId} and #{chapter} placeholders are
            // passed here as literal text.
            table.addHeader("chapter").addHeader("<a href=\"#\" data-id=\"#{chapterId}\">#{chapter}...</a>");
            table.addHeaderWithWidth("i", "label.insert", 80, UI.NUMBER);
            table.addHeaderWithWidth("u", "label.update", 80, UI.NUMBER);
            table.addHeaderWithWidth("d", "label.delete", 80, UI.NUMBER);
            table.addHeaderWithWidth("r", "label.restore_revision", 80, UI.NUMBER);
        }))
        ).render(body);
    }
}
