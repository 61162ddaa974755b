/*
 * Builds the section view choices as label/value pairs in enum order.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class SectionViewGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		String filterString = getFilter();
		List<LocalizedText> options = new ArrayList<LocalizedText>();
		for (SectionView sectionView : SectionView.values()) {
			// GRID is offered only when the filter is exactly "library"; any other filter, null
			// included, leaves four options.
			if (SectionView.GRID == sectionView && !"library".equals(filterString)) {
				continue;
			}
			options.add(new LabelValue(sectionView.getName(), sectionView.getValue()));
		}
		
		return options;
	}
}
