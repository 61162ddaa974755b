package com.zensario.book.page;

import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.PublishingRequestWrapper;

import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Renders web pages and their macros into {@link RenderedPage} instances.
 */
public final class PageRenderer
{
    private WebPage rootPage;

    private PageFactory macros = new PageFactory();

    public PageRenderer(WebPage page)
    {
        this.rootPage = page;
    }

    /**
     * Renders webserver content consisting of text and macros.  Parses
     * any macros (of the form ${...}) and inserts the associated
     * components into a RenderedPage instance.
     *
     * @param type Page type
     * @param request servlet request or null
     * @return an instance of RenderedPage
     */
    public final RenderedPage render(WebPageType type, HttpServletRequest request)
    {
        // If the root has no subpage of this type, a new empty one is made in memory and is not
        // saved.
        final WebPage subpage = rootPage.getOrCreateSubpage(type);
        String html = insertSubpage(subpage);
        String css = rootPage.getCss() + " " + subpage.getCss();
        try
        {
            RenderedPage page = new RenderedPage(rootPage);
            String body = wrapHtml(html, css, request);
            // The text is split into plain text and macros in order. Each macro runs from "${" to
            // its matching "}".
            int start = body.indexOf("${");
            if (start == -1)
            {
                // no macros, content added is the whole body
                page.addComponent(new TextPage(body));
                return page;
            }
            // parse macros and insert content into order
            int pos = 0;
            int end = findMacroEnd(body, start);
            while (end != -1)
            {
                // Text before the macro is added first so output order follows the source. It may
                // be an empty string.
                page.addComponent(new TextPage(body.substring(pos, start)));
                // The macro text excludes the leading "${" and the closing "}".
                String macro = body.substring(start + 2, end);
                PageComponent component = resolveMacro(macro, request);
                page.addComponent(component);
                pos = end + 1;
                start = body.indexOf("${", pos);
                if (start == -1)
                {
                    // Adds the text after the last macro.
                    page.addComponent(new TextPage(body.substring(pos, body.length())));
                    return page;
                }
                else
                {
                    end = findMacroEnd(body, start);
                }
            }
            // A "${" without its "}" is kept, with the text after it, as plain text.
            page.addComponent(new TextPage(body.substring(pos)));
            return page;
        }
        catch (Throwable e)
        {
            // Any failure, including an Error, reaches the caller as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces only the first "${subpage}" in the root html with the subpage html. Returns "" when
     * the root has no html, and the root html unchanged when the marker is absent.
     */
    private String insertSubpage(WebPage subpage)
    {
        String template = rootPage.getHtml();
        if (template == null)
        {
            return "";
        }
        final String s = "${subpage}";
        int pos = template.indexOf(s);
        if (pos == -1)
        {
            return template;
        }
        int end = template.indexOf("}", pos);
        if (end == -1)
        {
            return template;
        }
        StringBuilder b = new StringBuilder();
        b.append(template.substring(0, pos));
        b.append(subpage.getHtml());
        b.append(template.substring(end + 1));
        return b.toString();
    }

    /**
     * Configures a macro component from the request. With a null request, components are returned
     * as created.
     */
    private PageComponent resolveMacro(String macro, HttpServletRequest request)
    {
        PageComponent component = macros.create(macro);
        if (request != null)
        {
            // the servlet path segment at index 5 names the target
            if (component instanceof ContentPanel)
            {
                // split drops trailing empty strings. "/a/b/c/d/x" gives "", a, b, c, d, x, so
                // uris[5] is "x".
                String[] uris = request.getServletPath().split("/");
                if (uris.length > 5)
                {
                    ((ContentPanel)component).loadTarget(uris[5]);
                }
            }
            else if (component instanceof ChapterNavigationPage)
            {
                String[] uris = request.getServletPath().split("/");
                if (uris.length > 5)
                {
                    ((ChapterNavigationPage)component).setChapterById(uris[5]);
                }
            }
            else if (component instanceof BreadcrumbPanel)
            {
                String[] uris = request.getServletPath().split("/");
                if (uris.length > 5)
                {
                    ((BreadcrumbPanel)component).loadTarget(uris[5]);
                }
            }
            else if (component instanceof SearchFormPage)
            {
                ((SearchFormPage)component).setKeyword(request.getParameter("query"));
            }
            else if (component instanceof SearchResultPage2)
            {
                ((SearchResultPage2)component).setKeyword(request.getParameter("query"));
                String pageno = request.getParameter("page");
                // The page number is set only when the parameter is numeric. Otherwise the
                // component keeps its own value.
                if (NumberUtils.isNumber(pageno))
                {
                    try
                    {
                        ((SearchResultPage2)component).setPageNo(Integer.parseInt(pageno));
                    }
                    catch (NumberFormatException e)
                    {
                        // not a plain int; the page number is left unset
                    }
                }
            }
            else if (component instanceof BookListPage)
            {
                String path = request.getServletPath();
                // A PublishingRequestWrapper supplies its raw servlet path in place of
                // getServletPath().
                if (request instanceof PublishingRequestWrapper)
                {
                    path = ((PublishingRequestWrapper)request).getRawServletPath();
                }
                ((BookListPage)component).setSrc(path);
            }
        }
        return component;
    }

    /**
     * Returns the index of the "}" closing the macro at start, stepping over one inner {...} pair.
     * For "${a{b}c}" and start 0 it returns 7. It returns -1 when no "}" follows.
     */
    private int findMacroEnd(String string, int start)
    {
        for (;;)
        {
            int end = string.indexOf("}", start);
            int pos = string.indexOf("{", start + 2);
            if ((pos == -1) || (pos >= end))
            {
                return end;
            }
            start = end + 1;
        }
    }

    /**
     * <ol>Transformation Rules:
     * <li>Script includes based on the request are inserted before the first style tag or, if none, before &lt;/head&gt;
     * <li>If css is not blank, &lt;style&gt;{css}&lt;/style&gt; is inserted after those script includes
     * <li>The base script includes are inserted before &lt;/body&gt;
     * </ol>
     *
     * @param html the html content
     * @param css follows the rule #2 above
     * @param request used for constructing script includes, or null to leave the html unchanged
     * @return the updated html string
     */
    private static String wrapHtml(String html, String css, HttpServletRequest request)
    {
        // Null or empty html yields "". A null request leaves html unchanged, so no scripts or css
        // are added.
        if (StringUtils.isEmpty(html))
        {
            return "";
        }
        if (request == null)
        {
            return html;
        }
        // Tags are searched in the original html ignoring case, so the positions match it.
        StringBuilder b = new StringBuilder();
        int end1 = StringUtils.indexOfIgnoreCase(html, "<style");
        if (end1 == -1)
        {
            end1 = StringUtils.indexOfIgnoreCase(html, "</head>");
        }
        // With neither "<style" nor "</head>" the html is left as it is; without "</body>" the
        // base scripts go at the end.
        if (end1 == -1)
        {
            return html;
        }
        b.append(html.substring(0, end1));
        StringWriter out1 = new StringWriter();
        WebUtils.writeScripts(out1, request, "wp");
        b.append(out1.toString());
        if (StringUtils.isNotBlank(css))
        {
            b.append("<style>").append(css).append("</style>");
        }
        int end2 = StringUtils.indexOfIgnoreCase(html, "</body>");
        if (end2 == -1)
        {
            end2 = html.length();
        }
        b.append(html.substring(end1, end2));
        StringWriter out2 = new StringWriter();
        WebUtils.writeScriptTags(out2, "base", "wp");
        b.append(out2.toString());
        b.append(html.substring(end2, html.length()));
        return b.toString();
    }
}
