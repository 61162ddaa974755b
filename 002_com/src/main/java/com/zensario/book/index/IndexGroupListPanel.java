/*
 * Renders the index's group navigation: one list item for each group, in the order given, linking
 * to '#ig_' plus the group's display token. The group key becomes the link text, appended raw and
 * unescaped. The link targets are the heading ids that IndexGroupPanel writes.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.util.Iterator;
import java.util.List;

public class IndexGroupListPanel extends WebComponent
{
    private List groups;

    public IndexGroupListPanel(List groups)
    {
        this.groups = groups;
    }

    @Override
    public String getText()
    {
        HtmlBuilder b = new HtmlBuilder();
        b.openTag("ul", "id", "index_group");

        for (Iterator it = this.groups.iterator(); it.hasNext();)
        {
            IndexGroup grp = (IndexGroup) it.next();
            b.openTag("li")
                    .openTag("a", "href", "#ig_" + grp.getDisplayName())
                    .appendRaw(grp.getKey())
                    .openTag("/a")
                    .openTag("/li")
                    .appendRaw("\n");
        }

        b.openTag("/ul");
        return b.toString();
    }
}
