/*
 * Builds the picker list of stored web viewer styles, sorted by the NAME column, after a leading
 * prompt entry; each option shows the style's display name and carries its id.
 */
package com.zensario.book.domain.layout;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class WebViewerLayoutGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> itemList = new ArrayList<LocalizedText>();
		itemList.add(new LabelValue("label.select_web_viewer_layout", ""));
		
		// Sorting is requested from the DAO, so no ordering is applied to the list here.
		List<WebViewerStyle> styleList = ModelDao.findAllSorted(WebViewerStyle.class, new SortOrder("NAME"));
		for (WebViewerStyle style : styleList) {
			itemList.add(new LabelValue(style.getDisplayName(), style.getId()));
		}
		return itemList;
	}
}
