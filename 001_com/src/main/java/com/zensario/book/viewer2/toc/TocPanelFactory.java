/*
 * Picks the list panel for the book's top-level navigation: any part leads to the two-column
 * nested panel, otherwise the flat panel is used.
 */
package com.zensario.book.viewer2.toc;

import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.Node;
import com.zensario.book.domain.navigation.PartNode;
import com.zensario.html.Html;

final class TocPanelFactory {
    private BookExport context;

    TocPanelFactory(BookExport context) {
        this.context = context;
    }

    final Html createRenderer(ContainerNode container) {
        boolean redirect = false;
        int weight = 0;

        // Weight counts each top-level node plus each part's children, so three chapters and a
        // four-child part give 8.
        for (Node node : container.getChildren()) {
            weight += 1;
            if (node instanceof PartNode) {
                weight += ((PartNode) node).getChildren2().size();
                redirect = true;
            }
        }

        if (redirect) {
            return new NestedTocPanel(context, container, weight);
        }

        return new FlatTocPanel(context, container);
    }
}
