package com.zensario.book.page;

import com.zensario.base.web.WebUtils;
import com.zensario.theme.StylesheetBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Class for the rendered web page.
 *
 */
public final class RenderedPage
{
    private WebPage page;

    private List components = new ArrayList();

    RenderedPage(WebPage page)
    {
        this.page = page;
    }

    final List getComponents()
    {
        return components;
    }

    /**
     * Each component is bound to the root page before it is stored. Insertion order is render
     * order.
     */
    final void addComponent(PageComponent component)
    {
        component.setPage(page);
        components.add(component);
    }

    /**
     * Renders components to an html string.  For a public viewer,
     * head scripts are injected before &lt;/head&gt;.
     *
     * If a ContentPanel is found among the components, its title is
     * prefixed to the title tag content.  If it shows a chapter,
     * its stylesheet is inserted before &lt;body&gt;.
     *
     * @return the rendered html content
     */
    public final String toHtml(HttpServletRequest request)
    {
        StringBuilder b = new StringBuilder();
        for (PageComponent component : (List<PageComponent>)components)
        {
            b.append(component.render());
        }
        // The analytics script is added only for public viewers, before the first "</head>".
        if (WebUtils.isPublicViewer(request))
        {
            String html = b.toString();
            b.setLength(0);
            html = injectHeadScripts(html);
            b.append(html);
        }
        // Only the first ContentPanel is used.
        ContentPanel header = findHeader();
        if (header != null)
        {
            // set title
            String html = b.toString();
            b.setLength(0);
            html = setTitle(html, header);
            int pos = header.hasChapter() ? html.indexOf("<body") : -1;
            if (pos != -1)
            {
                // When it shows a chapter, its stylesheet goes before "<body"; without one the
                // html is kept as it is.
                b.append(html.substring(0, pos));
                String css = new StylesheetBuilder(header.getTheme(), false).build();
                b.append("<style>").append(css).append("</style>");
                b.append(html.substring(pos));
            }
            else
            {
                b.append(html);
            }
        }
        return b.toString();
    }

    /**
     * Returns html unchanged when it has no "</head>".
     */
    private static String injectHeadScripts(String html)
    {
        int end = html.indexOf("</head>");
        if (end == -1)
        {
            return html;
        }
        StringBuilder b = new StringBuilder();
        b.append(html.substring(0, end));
        b.append(WebUtils.googleAnalyticsScript());
        b.append(html.substring(end));
        return b.toString();
    }

    /**
     * Prefixes the panel title inside the first "<title>". With getTitle3 "Ch 1",
     * "<title>Book</title>" becomes "<title>Ch 1 - Book</title>". Without a title tag, html is
     * returned unchanged.
     */
    private static String setTitle(String html, ContentPanel header)
    {
        String tag = "<title>";
        int pos = html.indexOf(tag);
        if (pos == -1)
        {
            return html;
        }
        int end = pos + tag.length();
        StringBuilder b = new StringBuilder();
        b.append(html.substring(0, end));
        b.append(header.getTitle3()).append(" - ");
        b.append(html.substring(end));
        return b.toString();
    }

    /**
     * Locates a ContentPanel among the page components.
     *
     * @return the ContentPanel or null
     */
    public final ContentPanel findHeader()
    {
        for (PageComponent component : (List<PageComponent>)components)
        {
            if (component instanceof ContentPanel)
            {
                return (ContentPanel)component;
            }
        }
        return null;
    }
}
