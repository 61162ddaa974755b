/*
 * Renders a table of every outline sorted by R_NAME, with one row per outline holding a link to
 * its view page, its locale, description, and create and update times.
 */
package com.zensario.book.outline.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.outline.Outline;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

public class UIOutlineTable extends UIComponent<UIOutlineTable>
{
	@Override
	public final void render(HtmlBuilder hb)
	{
		UITable t = new UITable("outline_table").configure(table -> {
			table.addColumn("label.name");
			table.addColumn("label.locale");
			table.addColumn("label.description");
			table.addColumn("label.create_time", UI.TIME);
			table.addColumn("label.recent_update_time", UI.TIME);

			for (Outline s : ModelDao.findAllSorted(Outline.class, SortOrder.of("R_NAME")))
			{
				table.addRow(row -> {
					row.setRowId(s.getId());
					row.addLinkCell(s.getName(), "/outline/view/" + s.getId());
					// An outline with no stored locale shows the request locale, which getLocale
					// also caches on that outline.
					row.addLocale(s.getLocale());
					row.addCell(s.getDescription());
					row.addTime(s.getCreateTime());
					row.addTime(s.getUpdateTime());
				});
			}
		});

		t.render(hb);
	}
}
