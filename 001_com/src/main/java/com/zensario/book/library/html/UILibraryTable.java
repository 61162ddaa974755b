/*
 * Renders a table of every library sorted by R_NAME, with one row per library holding a link to
 * its view page, its locale, public link, description, and create and update times.
 */
package com.zensario.book.library.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Publishing;
import com.zensario.book.library.Library;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

public class UILibraryTable extends UIComponent<UILibraryTable>
{
	@Override
	public final void render(HtmlBuilder hb)
	{
		UITable t = new UITable("library_table").configure(table -> {
			table.addColumn("label.name");
			table.addColumn("label.locale");
			table.addColumn("label.is_public");
			table.addColumn("label.description");
			table.addColumn("label.create_time", UI.TIME);
			table.addColumn("label.recent_update_time", UI.TIME);

			for (Library l : ModelDao.findAllSorted(Library.class, SortOrder.of("R_NAME")))
			{
				table.addRow(row -> {
					row.setRowId(l.getId());
					row.addLinkCell(l.getName(), "/library/view/" + l.getId());
					row.addLocale(l.getLocale());

					Publishing publishing;
					// Without a publishing the cell is left empty so later cells stay under their
					// columns; otherwise the link text and target are the same, so a publishing
					// link abc shows and opens /abc in a new window.
					if ((publishing = l.getPublishing()) == null)
					{
						row.addCell("");
					}
					else
					{
						String link;
						row.addLinkCell(link = String.format("/%s", publishing.getLink()), link, UI.NEW_WINDOW);
					}
					row.addCell(l.getDescription());
					row.addTime(l.getCreateTime());
					row.addTime(l.getUpdateTime());
				});
			}
		});

		t.render(hb);
	}
}
