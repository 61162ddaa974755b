/*
 * Renders every stored Api record as one HTML table, with rows sorted by the R_NAME field, showing
 * name, type, description, creation time and last update time. Each row carries the record id, and
 * its name cell links to /api_manager/view/ plus that id.
 */
package com.zensario.api.html;

import com.zensario.api.domain.Api;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.List;

public class UIApiTable extends UIComponent<UIApiTable>
{
    @Override
    public final void render(HtmlBuilder hb)
    {
        new UITable("api_table").configure(t ->
        {
            t.addColumn("label.name");
            t.addColumn("label.type");
            t.addColumn("label.description");
            t.addColumn("label.create_time", UI.TIME);
            t.addColumn("label.recent_update_time", UI.TIME);

            List<Api> apis = ModelDao.findAllSorted(Api.class, SortOrder.of("R_NAME"));
            for (Api domain: apis)
            {
                // Cells must be added in the order the columns were declared above; changing one
                // list without the other puts values under the wrong headings.
                t.addRow(r ->
                {
                    r.setId(domain.getId());
                    r.addLinkCell(domain.getName(), "/api_manager/view/" + domain.getId());
                    r.addEnum(domain.getType());
                    r.addCell(domain.getDescription());
                    r.addTime(domain.getCreateTime());
                    r.addTime(domain.getUpdateTime());
                });
            }
        }).render(hb);
    }
}
