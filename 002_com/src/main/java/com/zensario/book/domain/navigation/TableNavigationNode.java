/*
 * A navigation item built from an element snapshot whose type is "table".
 */
package com.zensario.book.domain.navigation;

public final class TableNavigationNode extends NavigationItem {

	/* package */ TableNavigationNode(ElementSnapshot snapshot, String pid, String layout) {
		super(snapshot, pid, layout);
	}
	@Override
	public final String getType() {
		return "table";
	}

}
