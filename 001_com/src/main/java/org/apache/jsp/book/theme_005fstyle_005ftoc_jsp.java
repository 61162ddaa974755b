/*
 * Renders the substyle panel of a table-of-contents style. It writes a menu of ten TOC entry kinds
 * with I18n-translated labels, then ten hidden fields, each holding the CSS of one TOC substyle.
 * _jspService reads a Theme and a Style from request attributes. For each hidden field it takes
 * the substyle of one StyleType from the style and passes the theme's GENERAL style to
 * getInheritedCss. Each menu class toc_X has a hidden field with id substyle_toc_X, and the tags
 * go through the lazily created InstanceManager.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import java.io.IOException;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * Everything is rendered inside _jspService, and the two interfaces expose the static dependency
 * map and import sets to the container.
 */
public final class theme_005fstyle_005ftoc_jsp extends BasePage implements JspSourceDependent, JspSourceImports {

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * Resource path to a Long stamp the container compares when checking whether the page must be
     * reloaded; only /layout/common.jsp is recorded.
     */
    private static java.util.Map<java.lang.String, java.lang.Long> _jspx_dependants;

    private static final java.util.Set<java.lang.String> _jspx_imports_packages;

    /**
     * Both import sets are built once in the static block below and handed out unchanged by the
     * getters.
     */
    private static final java.util.Set<java.lang.String> _jspx_imports_classes;

    static {
        _jspx_dependants = new java.util.HashMap<java.lang.String, java.lang.Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
        _jspx_imports_packages = new java.util.HashSet<>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new java.util.HashSet<>();
        _jspx_imports_classes.add("com.zensario.theme.Style");
        _jspx_imports_classes.add("com.zensario.theme.Theme");
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.theme.PropertyType");
        _jspx_imports_classes.add("com.zensario.theme.StyleType");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    public final java.util.Map<java.lang.String, java.lang.Long> getDependants() {
        return _jspx_dependants;
    }

    public final java.util.Set<java.lang.String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final java.util.Set<java.lang.String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * Volatile so that a reader outside the lock never sees a manager that is only partly
     * published.
     */
    private volatile InstanceManager _jsp_instancemanager;

    /**
     * The outer null test avoids locking once the manager exists. The inner test, under the lock,
     * makes sure only one manager is created when several requests arrive first.
     */
    private InstanceManager getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    /**
     * Both request attributes are required here, and each hidden field dereferences both. A null
     * theme or style throws once the menu is already buffered; if the response is still
     * uncommitted, the catch block discards that menu.
     */
    @Override
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
        final String _jspx_method = request.getMethod();
        // A 405 goes to any method but GET, POST or HEAD, unless the request came through error
        // dispatch.
        if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }
        final PageContext pageContext;
        JspWriter out = null;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;
        try {
            response.setContentType("text/html; charset=UTF-8");
            // No error page, session required, an 8192-character buffer and auto-flush. Output
            // stays in the buffer until it fills, which is what lets clear() below work.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write("\n\n\n\n\n\n");
            // Throws away the newlines buffered so far, so the output begins after this point.
            out.clear();
            out.write('\n');
            out.write("\n\n\n\n\n");
            // ---------- init page ----------
            Theme theme = (Theme) request.getAttribute("theme");
            Style style = (Style) request.getAttribute("style");
            // Ten entries, each with class toc_X and label key label.toc_X. The li elements are
            // left unclosed, as HTML allows inside a list.
            out.write("\n<menu id=\"substyle_menu\">\n<li class=\"toc_front_matter\">");
            {
                out.print(I18n.translateCurrent("label.toc_front_matter"));
            }
            out.write("\n<li class=\"toc_part\">");
            {
                out.print(I18n.translateCurrent("label.toc_part"));
            }
            out.write("\n<li class=\"toc_chapter\">");
            {
                out.print(I18n.translateCurrent("label.toc_chapter"));
            }
            out.write("\n<li class=\"toc_heading1\">");
            {
                out.print(I18n.translateCurrent("label.toc_heading1"));
            }
            out.write("\n<li class=\"toc_heading2\">");
            {
                out.print(I18n.translateCurrent("label.toc_heading2"));
            }
            out.write("\n<li class=\"toc_heading3\">");
            {
                out.print(I18n.translateCurrent("label.toc_heading3"));
            }
            out.write("\n<li class=\"toc_heading4\">");
            {
                out.print(I18n.translateCurrent("label.toc_heading4"));
            }
            out.write("\n<li class=\"toc_heading5\">");
            {
                out.print(I18n.translateCurrent("label.toc_heading5"));
            }
            out.write("\n<li class=\"toc_appendix\">");
            {
                out.print(I18n.translateCurrent("label.toc_appendix"));
            }
            out.write("\n<li class=\"toc_back_matter\">");
            {
                out.print(I18n.translateCurrent("label.toc_back_matter"));
            }
            out.write("\n</menu>\n");
 {
                // Each block has the same shape: id substyle_toc_X, with the value being the CSS
                // of the TOC_X substyle, worked out by getInheritedCss against the theme's GENERAL
                // style. That GENERAL style is looked up again in every block, ten times per
                // request.
                String wuid = "substyle_toc_front_matter";

                // newInstance before configuring and destroyInstance in finally, so the manager's
                // cleanup runs even when doTag throws.
                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    // getSubstyleByType must return a style for this type, or getInheritedCss
                    // throws NullPointerException and the error path runs. Unlike the table page,
                    // no CSS class is set on these fields.
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_FRONT_MATTER).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                // The id substyle_toc_part matches the menu class toc_part above.
                String wuid = "substyle_toc_part";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_PART).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                // The chapter field pairs with the toc_chapter entry.
                String wuid = "substyle_toc_chapter";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_CHAPTER).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                // Appendix and back matter are written before the headings, so the field order
                // differs from the menu order. This page pairs fields with entries only by id
                // suffix.
                String wuid = "substyle_toc_appendix";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_APPENDIX).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                String wuid = "substyle_toc_back_matter";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_BACK_MATTER).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                // Headings one to five use TOC_HEADING1 through TOC_HEADING5. The digit in the id,
                // the menu class, the label key and the StyleType must all agree.
                String wuid = "substyle_toc_heading1";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_HEADING1).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                String wuid = "substyle_toc_heading2";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_HEADING2).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                String wuid = "substyle_toc_heading3";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_HEADING3).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                String wuid = "substyle_toc_heading4";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_HEADING4).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
 {
                // The last of the ten fields. A new TOC kind needs a menu entry, a label key and a
                // block like this one, all sharing one suffix.
                String wuid = "substyle_toc_heading5";

                HiddenTag hiddenTag = new HiddenTag();
                getInstanceManager().newInstance(hiddenTag);
                try {
                    hiddenTag.setJspContext(pageContext);
                    hiddenTag.setId(wuid);
                    hiddenTag.setValue(style.getSubstyleByType(StyleType.TOC_HEADING5).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
                    hiddenTag.doTag();
                } finally {
                    getInstanceManager().destroyInstance(hiddenTag);
                }
            }
            out.write('\n');
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // SkipPageException ends the page quietly, with no buffer handling and no error page.
            if (!(t instanceof SkipPageException)) {
                out = _jspx_out;
                // Uncommitted partial output is cleared before error handling, while output that
                // is already committed is flushed because it can no longer be withdrawn.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {
                    }
                // An IOException from flush or clear is dropped so that the original t is
                // reported. Without a page context, t is wrapped in ServletException.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Runs whether rendering succeeded or failed, releasing the page context to the
            // factory.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }
}
