/*
 * Holds one top-level entry of the page tree and the items attached under it; VisualPageTree fills
 * both fields and VisualPageListPanel reads them directly.
 */
package com.zensario.visual.html;

import java.util.ArrayList;
import java.util.List;

import com.zensario.visual.domain.VisualNode;

final class VisualPageNode {
	VisualNode item;
	List children = new ArrayList();

	VisualPageNode(VisualNode item) {
		this.item = item;
	}
}
