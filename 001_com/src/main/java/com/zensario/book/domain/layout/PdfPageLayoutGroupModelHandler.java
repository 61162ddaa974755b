/*
 * Builds the picker list of stored PDF page layouts, sorted by the NAME column, after a leading
 * prompt entry; each option shows getDisplayName and carries the layout id.
 */
package com.zensario.book.domain.layout;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class PdfPageLayoutGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> itemList = new ArrayList<LocalizedText>();
		itemList.add(new LabelValue("label.select_pdf_page_layout", ""));
		
		List<PdfPageLayout> pageLayoutList = ModelDao.findAllSorted(PdfPageLayout.class, new SortOrder("NAME"));
		for (PdfPageLayout pageLayout : pageLayoutList) {
			// getDisplayName reads only the name field, so no layout's CONTENT needs loading to
			// build this list.
			itemList.add(new LabelValue(pageLayout.getDisplayName(), pageLayout.getId()));
		}
		return itemList;
	}
}
