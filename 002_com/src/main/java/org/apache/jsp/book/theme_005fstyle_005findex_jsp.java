/*
 * Renders the HTML fragment for editing an index style. An options fieldset holds a column-count
 * radio group and a separator text field. A substyle menu follows, with three hidden fields
 * carrying the CSS of the group, entry and subentry child styles. _jspService takes the Theme and
 * Style from the "theme" and "style" request attributes and reads every control value from that
 * Style. Each tag goes through the instance manager's create, configure, run and destroy cycle.
 * Errors are passed to the page context, and the context is released in a finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import javax.servlet.ServletException;

public final class theme_005fstyle_005findex_jsp extends com.zensario.base.web.BasePage
        implements org.apache.jasper.runtime.JspSourceDependent {

    private static final javax.servlet.jsp.JspFactory pageFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
    /**
     * Maps the one included layout path to a Long stamp. It is filled once in the static block and
     * returned directly by getDependants.
     */
    private static java.util.Map<String,Long> dependants;
    static {
        dependants = new java.util.HashMap<String, Long>(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final java.util.Map<String,Long> getDependants() {
        return dependants;
    }
    
    private volatile javax.el.ExpressionFactory expressionFactory;
    /**
     * Volatile so that the double-checked initialisation below is seen fully built by every
     * request thread.
     */
    private volatile org.apache.tomcat.InstanceManager instanceManager;

    private javax.el.ExpressionFactory getExpressionFactory() {
        if (expressionFactory == null) {
            synchronized (this) {
                if (expressionFactory == null) {
                    expressionFactory = pageFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return expressionFactory;
    }

    /**
     * Fetches the manager once under the instance lock. Later calls return the cached reference
     * without locking. Every tag in _jspService is created and destroyed through it.
     */
    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (instanceManager == null) {
            synchronized (this) {
                if (instanceManager == null) {
                    instanceManager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return instanceManager;
    }

    @Override
    public final void _jspInit() {
    }

    private static void _jspDestroy() {
    }

    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
            throws java.io.IOException, javax.servlet.ServletException {

        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.http.HttpSession session = null;
        final javax.servlet.ServletContext application;
        final javax.servlet.ServletConfig config;
        javax.servlet.jsp.JspWriter out = null;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // Requests a session, an 8192-character buffer with autoflush, and no error page.
            // Keeping output buffered lets the out.clear() below work.
            pageContext = _jspx_page_context = pageFactory.getPageContext(this, request, response, null, true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');

// Throws away the newlines already buffered. JspWriter.clear throws IOException if the buffer had
// already been flushed, which cannot happen after only six characters.
out.clear();

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');

Theme theme = (Theme)request.getAttribute("theme");
// Both attributes must be set before this page runs. A missing style first fails at the
// getRawValue call for COLUMN_COUNT, and the catch handles it.
Style style = (Style)request.getAttribute("style");

            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.option") );
            out.write("</span></legend>\n<dl>\n<dt>");
            // The column-count label is printed straight from I18n rather than through a LabelTag,
            // so it has no "for" link to the radio group.
            out.print( I18n.getText("label.column_count") );
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.RadioGroupTag _jspx_th_bw_0 = new com.zensario.base.web.tag.RadioGroupTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_0);
                try {
                    _jspx_th_bw_0.setJspContext(_jspx_page_context);
                    _jspx_th_bw_0.setName("style_column_count");
                    // This page keys the value with StyleProperty.COLUMN_COUNT, not PropertyType,
                    // and posts it back as "style_column_count".
                    _jspx_th_bw_0.setValue(style.getRawValue(StyleProperty.COLUMN_COUNT));
                    _jspx_th_bw_0.setHandler("com.zensario.theme.ColumnCountGroupModelHandler");
                    _jspx_th_bw_0.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_0);
                }
            }
        out.write("\n<dt>");
            out.print( I18n.getText("label.index_separator") );
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.TextTag _jspx_th_bw_1 = new com.zensario.base.web.tag.TextTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_1);
                try {
                    _jspx_th_bw_1.setJspContext(_jspx_page_context);
                    _jspx_th_bw_1.setName("style_separator");
                    // The separator is shown as its raw stored value in a text input named
                    // "style_separator" with CSS class "smaller".
                    _jspx_th_bw_1.setValue(style.getRawValue(StyleProperty.SEPARATOR));
                    _jspx_th_bw_1.setCssClass("smaller");
                    _jspx_th_bw_1.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_1);
                }
            }
        // The three menu item classes each pair with a hidden field named with a "substyle_"
        // prefix. For example, "index_entry" pairs with "substyle_index_entry".
        out.write("\n</dl>\n</fieldset>\n<menu id=\"substyle_menu\">\n<li class=\"index_group\">");
            out.print( I18n.getText("label.index_group") );
            out.write("\n<li class=\"index_entry\">");
            out.print( I18n.getText("label.index_entry") );
            out.write("\n<li class=\"index_subentry\">");
            out.print( I18n.getText("label.index_subentry") );
            out.write("\n</menu>\n");
            {
                com.zensario.base.web.tag.HiddenTag _jspx_th_bw_2 = new com.zensario.base.web.tag.HiddenTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_2);
                try {
                    _jspx_th_bw_2.setJspContext(_jspx_page_context);
                    _jspx_th_bw_2.setName("substyle_index_group");
                    // The CSS for each child style is built by getChildCss from the theme's
                    // addJoined(StyleType.GENERAL) result. The same pattern repeats for
                    // INDEX_ENTRY and INDEX_SUBENTRY.
                    _jspx_th_bw_2.setValue(style.getChildByType(StyleType.INDEX_GROUP).getChildCss(theme.addJoined(StyleType.GENERAL)));
                    _jspx_th_bw_2.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_2);
                }
            }
        out.write('\n');
            {
                com.zensario.base.web.tag.HiddenTag _jspx_th_bw_3 = new com.zensario.base.web.tag.HiddenTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_3);
                try {
                    _jspx_th_bw_3.setJspContext(_jspx_page_context);
                    _jspx_th_bw_3.setName("substyle_index_entry");
                    _jspx_th_bw_3.setValue(style.getChildByType(StyleType.INDEX_ENTRY).getChildCss(theme.addJoined(StyleType.GENERAL)));
                    _jspx_th_bw_3.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_3);
                }
            }
        out.write('\n');
            {
                com.zensario.base.web.tag.HiddenTag _jspx_th_bw_4 = new com.zensario.base.web.tag.HiddenTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_4);
                try {
                    _jspx_th_bw_4.setJspContext(_jspx_page_context);
                    _jspx_th_bw_4.setName("substyle_index_subentry");
                    _jspx_th_bw_4.setValue(style.getChildByType(StyleType.INDEX_SUBENTRY).getChildCss(theme.addJoined(StyleType.GENERAL)));
                    _jspx_th_bw_4.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_4);
                }
            }
        out.write('\n');
        out.write('\n');
        } catch (java.lang.Throwable t) {
            // Only a SkipPageException is dropped without handling. For any other error, the
            // buffer is flushed if the response is committed and cleared if not. The failure then
            // goes to handlePageException, or is wrapped in a ServletException when no page
            // context exists.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {}
                    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Releases the page context on every exit path, whether the call succeeded or failed.
            pageFactory.releasePageContext(_jspx_page_context);
        }
    }

}
