/*
 * Renders one group: a heading whose id matches the group list's link, then each top-level entry
 * in the given sort order, with sub-entries nested recursively below it. Each entry shows its
 * styled name followed by either its see text or its locators.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.util.Iterator;
import java.util.List;

public class IndexGroupPanel extends WebComponent
{
    private IndexGroup group;

    private SortOrder sortOrder;

    public IndexGroupPanel(IndexGroup group, SortOrder sortOrder)
    {
        this.group = group;
        this.sortOrder = sortOrder;
    }

    @Override
    public String getText()
    {
        HtmlBuilder b = new HtmlBuilder();
        b.openTag("div", "class", "index_group");
        b.openTag("h1", "id", "ig_" + this.group.getDisplayName())
                .appendRaw(this.group.getKey())
                .openTag("/h1");

        // Each top-level entry gets its own one-item list.
        for (Iterator its = this.group.getSortedEntries(this.sortOrder).iterator(); its.hasNext();)
        {
            IndexEntry entry = (IndexEntry) its.next();
            b.openTag("ul");
            b.openTag("li");

            renderEntry(b, entry);

            renderSubEntries(entry.getSortedSubEntries(), b);

            b.openTag("/li");
            b.openTag("/ul");
        }

        b.openTag("/div");
        return b.toString();
    }

    /**
     * Recurses through every level; children are always sorted letter-by-letter.
     */
    private void renderSubEntries(List subEntries, HtmlBuilder b)
    {
        if (subEntries.isEmpty())
        {
            return;
        }

        b.openTag("ul");
        for (Iterator itSub = subEntries.iterator(); itSub.hasNext();)
        {
            IndexEntry subEntry = (IndexEntry) itSub.next();
            b.openTag("li");
            renderEntry(b, subEntry);
            renderSubEntries(subEntry.getSortedSubEntries(), b);

            b.openTag("/li");
        }

        b.openTag("/ul");
    }

    private static void renderEntry(HtmlBuilder b, IndexEntry entry)
    {
        b.appendRaw(entry.getStyledName());

        // A see target replaces the locators, so an entry with both shows only the see text.
        // Locator HTML is appended back to back with no separator.
        if (entry.hasSee())
        {
            b.appendRaw(".  " + entry.getSeeText());
        }
        else
        {
            List locators = entry.getLocators();
            if (!locators.isEmpty())
            {
                b.openTag("span");
                for (Iterator its2 = locators.iterator(); its2.hasNext();)
                {
                    IndexReference loc = (IndexReference) its2.next();
                    b.appendRaw(loc.toHtml());
                }
                b.openTag("/span");
            }
        }
    }
}
