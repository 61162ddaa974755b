package com.zensario.base.domain;

import java.util.List;

/***
 * ns: com.zensario.base.domain.ItemSource
 */
public interface ItemSource {
	/***
	 * fn: com.zensario.base.domain.ItemSource.getItems()
	 */
	default List<LocalizedText> getItems() {
		return getOptions();
	}
	boolean accepts(LocalizedText item, String value);
	void select(String value);

	/*
	 * The same list under the names that the other part's handlers implement: a handler
	 * implements one of getItems, getOptions or getChildren.
	 */
	default List getOptions() {
		return getChildren();
	}

	default List getChildren() {
		return getItems();
	}
}
