/*
 * Supplies the export type choices for a selection group: the web viewer with a label key, then
 * PDF and EPUB. The filter is not consulted.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Group model handler for {@link com.zensario.book.domain.ExportType}.
 *
 */
public class ExportTypeModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> list = new ArrayList<>();
		list.add(new LabelValue("label.web_viewer", ExportType.WEB));
		// PDF and EPUB get no label argument, unlike the web viewer entry above.
		list.add(new LabelValue(ExportType.PDF));
		list.add(new LabelValue(ExportType.EPUB));
		return list;
	}
}
