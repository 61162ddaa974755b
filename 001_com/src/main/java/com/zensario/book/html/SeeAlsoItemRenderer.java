/*
 * Renders one See Also tree item as an li with a title and, when the tree is editable, a move
 * handle and action links. It uses the isEditable() state inherited from TreeItemRenderer.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.SeeAlso;
import com.zensario.visual.domain.TreeItem;
import com.zensario.visual.html.TreeItemRenderer;

/**
 * Renders a See Also item.
 */
public final class SeeAlsoItemRenderer extends TreeItemRenderer {

    public SeeAlsoItemRenderer() {
        super(false);
    }

    @Override
    public final void render(HtmlBuilder html, TreeItem item) {
        boolean movable;
        // The item must be a SeeAlso, or this cast throws ClassCastException. Its href goes into
        // data-href, and groups get the class "group" instead of "item".
        html.openTag("li", "class", item.isGroup() ? "group" : "item", "data-id", item.getId(), "data-href", ((SeeAlso) item).getHref());
        html.openTag("div");
        // The editable state is read once and reused for both the move handle and the action
        // links.
        if (movable = isEditable()) {
            html.openTag("span", "class", "mover").openTag("/span");
        }
        html.openTag("span", "class", "title").appendEscapedHtml(item.getLabel()).openTag("/span");
        if (movable) {
            html.openTag("span", "class", "action");
            // Only groups get a settings link. Every editable item gets a remove link.
            if (item.isGroup()) {
                html.openTag("a", "class", "edit", "href", "#", "title", I18n.translateCurrent("label.setting")).openTag("/a");
            }
            html.openTag("a", "class", "remove", "href", "#", "title", I18n.translateCurrent("label.remove")).openTag("/a");
            html.openTag("/span");
        }
        html.openTag("/div");
    }

}
