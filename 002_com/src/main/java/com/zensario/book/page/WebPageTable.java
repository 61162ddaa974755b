/*
 * Builds an html table of web pages entirely in its constructor: headers first, then one row per
 * page in list order. Each row shows the name with a view action, the locale's display name, a
 * link to the public publishing, the update time, and open, edit and remove actions.
 */
package com.zensario.book.page;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.css.CssKeyword;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Publishing;
import com.zensario.util.AppUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Defines web page model rendering.
 *
 */
public class WebPageTable extends TableRenderer
{
    private List pages;

    public WebPageTable(List pages)
    {
        this.pages = pages;
        addHeaders();
        addRows();
    }

    private void addHeaders()
    {
        User user = RequestContext.getUser();
        // Without a signed-in user no sort highlight is set; otherwise the user's saved column and
        // mode are used, defaulting to NAME ascending.
        if (user != null)
        {
            setHighlight(
                user.getPreferenceOr("web_page_sort_column", "NAME"),
                user.getPreferenceOr("web_page_sort_mode", "asc"));
        }
        this.writeHeaders(
            new TableColumn("label.name", null, "NAME"),
            new TableColumn("label.locale", null, "LOCALE"),
            new TableColumn("label.is_public", null),
            new TableColumn("label.recent_update_time", null, "UPDATE_TIME"),
            new TableColumn(""));
    }

    private void addRows()
    {
        for (Iterator i = pages.iterator(); i.hasNext();)
        {
            WebPage entry = (WebPage)i.next();
            addRow(entry);
        }
    }

    private void addRow(WebPage entry)
    {
        setRowId(entry.getId());
        addActionCellOpeningRow(entry.getName(), "view", true);
        addCell(AppUtils.getLocaleDisplayName(entry.getLocale().toString()));
        addCellOpeningRow(publishingLink(entry), false);
        addCell(AppUtils.formatDateTime(entry.getUpdateTimeInMillis()));
        addActionLinks(new String[]{"open", "edit", "remove"});
    }

    private static String publishingLink(WebPage entry)
    {
        // getPublishing throws IllegalStateException for a page with more than one public
        // publishing, which ends construction of the table.
        Publishing publishing = entry.getPublishing();
        if (publishing == null)
        {
            return "";
        }

        // A link of books/guide gives the url /books/guide and the link text /books/guide...
        String url = "/" + publishing.getLink();
        return CssKeyword.createClassedUrlLink(url,
            "web_page", url + "..."
            ).toString();
    }
}
