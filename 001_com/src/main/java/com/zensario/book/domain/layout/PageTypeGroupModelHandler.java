/*
 * Returns a fixed list of the nine page types a PDF page layout can place items on, each pairing a
 * message key with the type string stored on layout items.
 */
package com.zensario.book.domain.layout;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class PageTypeGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> itemList = new ArrayList<LocalizedText>();
		// The value strings must match the page names PdfPageLayoutDefaults and
		// PdfPageLayout.loadContent assign to items, since getItemsByType selects items by exact
		// string equality.
		itemList.add(new LabelValue("label.left_page", "left_page"));
		itemList.add(new LabelValue("label.right_page", "right_page"));
		itemList.add(new LabelValue("label.half_title_page", "half_title_page"));
		itemList.add(new LabelValue("label.title_page", "title_page"));
		itemList.add(new LabelValue("label.chapter_first_page", "chapter_first_page"));
		itemList.add(new LabelValue("label.part_first_page", "part_first_page"));
		itemList.add(new LabelValue("label.appendix_first_page", "appendix_first_page"));
		itemList.add(new LabelValue("label.front_matter_first_page", "front_matter_first_page"));
		itemList.add(new LabelValue("label.back_matter_first_page", "back_matter_first_page"));
		return itemList;
	}
}
