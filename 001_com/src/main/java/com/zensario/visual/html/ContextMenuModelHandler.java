/*
 * Builds the fixed, ordered item list for the context menu: five groups of actions (clipboard,
 * stacking order, horizontal alignment, vertical alignment, distribution), with one separator
 * entry between each pair.
 */
package com.zensario.visual.html;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<>();
		for (String key : new String[]{"copy", "paste", "remove"}) {
			// Each key serves both as the item value and, prefixed with "label.", as its
			// translation key; for example "copy" shows label.copy and carries the value "copy".
			items.add(new LabelValue(I18n.translateCurrent("label." + key), key));
		}
		// Separators have an empty label and the value "separator", so no action key may reuse
		// that name.
		items.add(new LabelValue("", "separator"));
		for (String key : new String[]{"bring_forward", "bring_to_front", "send_backward", "send_to_back"}) {
			items.add(new LabelValue(I18n.translateCurrent("label." + key), key));
		}
		items.add(new LabelValue("", "separator"));
		for (String key : new String[]{"align_to_left", "align_to_center", "align_to_right"}) {
			items.add(new LabelValue(I18n.translateCurrent("label." + key), key));
		}
		items.add(new LabelValue("", "separator"));
		for (String key : new String[]{"align_to_top", "align_to_middle", "align_to_bottom"}) {
			items.add(new LabelValue(I18n.translateCurrent("label." + key), key));
		}
		items.add(new LabelValue("", "separator"));
		for (String key : new String[]{"distribute_horizontally", "distribute_vertically"}) {
			items.add(new LabelValue(I18n.translateCurrent("label." + key), key));
		}
		return items;
	}
}
