package com.zensario.base.domain;

import java.util.List;

/***
 * ns: com.zensario.base.domain.ItemSource
 */
public interface ItemSource {
	/***
	 * fn: com.zensario.base.domain.ItemSource.getItems()
	 */
	List<LocalizedText> getItems();
	boolean accepts(LocalizedText item, String value);
	void select(String value);
}
