/*
 * Supplies the paper size choices for a layout: a blank first entry, then six named sizes whose
 * values are size names such as A4, the PdfPageLayout default.
 */
package com.zensario.book.domain.layout;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class PaperSizeGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> itemList = new ArrayList<LocalizedText>();
		itemList.add(new LabelValue("",""));
		// Only the size name is carried; PdfPageLayout keeps height and width in separate fields
		// that setPaperSize does not change.
		itemList.add(new LabelValue("label.page_size_letter","Letter"));
		itemList.add(new LabelValue("label.page_size_legal","Legal"));
		itemList.add(new LabelValue("label.page_size_executive","Executive"));
		itemList.add(new LabelValue("label.page_size_a3","A3"));
		itemList.add(new LabelValue("label.page_size_a4","A4"));
		itemList.add(new LabelValue("label.page_size_a5","A5"));
		return itemList;
	}
}
