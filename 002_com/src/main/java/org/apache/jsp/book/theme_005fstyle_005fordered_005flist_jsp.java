/*
 * Renders the HTML fragment for editing an ordered-list style. A paragraph fieldset holds top and
 * bottom margin pickers. A substyle menu lists three ordered-list levels, each with a hidden field
 * carrying its child style's CSS. _jspService reads the Theme and Style from the "theme" and
 * "style" request attributes and takes each control value from that Style. The two label helpers
 * write the <dt> labels whose "for" ids point at the pickers. Each tag is created, configured, run
 * and destroyed through the lazily obtained InstanceManager, and the page context is released in a
 * finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.Style;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import javax.servlet.ServletException;

public final class theme_005fstyle_005fordered_005flist_jsp extends com.zensario.base.web.BasePage
        implements org.apache.jasper.runtime.JspSourceDependent {

    private static final javax.servlet.jsp.JspFactory pageFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
    /**
     * Holds the single included layout path and its Long stamp. It is built once in the static
     * block and handed out unchanged by getDependants.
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
     * The volatile field lets the double-checked lazy fetch publish the manager safely across
     * request threads.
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
     * The unlocked null check avoids taking the lock after the first fetch. The locked re-check
     * keeps two racing threads from both fetching a manager.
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
            // Asks for a session, an 8192-character buffer with autoflush, and no error page URL.
            // Buffering is what lets out.clear() succeed just below.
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

out.clear();

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');

Theme theme = (Theme)request.getAttribute("theme");
// The caller must store both attributes under these names. If style is missing, the first
// getValueOrZero call throws NullPointerException, which the catch handles.
Style style = (Style)request.getAttribute("style");

            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.paragraph") );
            out.write("</span></legend>\n<dl>\n<dt>");
            // renderBeforeLabel always returns false, so this return is never taken.
            if (renderBeforeLabel(_jspx_page_context)) return;
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.PickerTag _jspx_th_bw_0 = new com.zensario.base.web.tag.PickerTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_0);
                try {
                    _jspx_th_bw_0.setJspContext(_jspx_page_context);
                    // The ids "image_margin_top" and "image_margin_bottom" are reused from the
                    // image page. The label helpers below point their "for" at exactly these
                    // strings, so a rename must change both places.
                    _jspx_th_bw_0.setId("image_margin_top");
                    _jspx_th_bw_0.setName("style_margin_top");
                    // Passes 0 as the second argument to getValueOrZero. The picker posts back as
                    // "style_margin_top", with type "box".
                    _jspx_th_bw_0.setValue(style.getValueOrZero(PropertyType.MARGIN_TOP, 0));
                    _jspx_th_bw_0.setType("box");
                    _jspx_th_bw_0.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_0);
                }
            }
        out.write("\n<dt>");
            if (renderAfterLabel(_jspx_page_context)) return;
            out.write("\n<dd>");
            {
                com.zensario.base.web.tag.PickerTag _jspx_th_bw_1 = new com.zensario.base.web.tag.PickerTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_1);
                try {
                    _jspx_th_bw_1.setJspContext(_jspx_page_context);
                    _jspx_th_bw_1.setId("image_margin_bottom");
                    _jspx_th_bw_1.setName("style_margin_bottom");
                    _jspx_th_bw_1.setValue(style.getValueOrZero(PropertyType.MARGIN_BOTTOM, 0));
                    _jspx_th_bw_1.setType("box");
                    _jspx_th_bw_1.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_1);
                }
            }
        // The classes ordered_list1, ordered_list2 and ordered_list3 pair with the hidden fields
        // substyle_ordered_list1 to substyle_ordered_list3. Adding a level means adding both a
        // menu item and a hidden field.
        out.write("\n</dl>\n</fieldset>\n<menu id=\"substyle_menu\">\n<li class=\"ordered_list1\">");
            out.print( I18n.getText("label.ordered_list1") );
            out.write("\n<li class=\"ordered_list2\">");
            out.print( I18n.getText("label.ordered_list2") );
            out.write("\n<li class=\"ordered_list3\">");
            out.print( I18n.getText("label.ordered_list3") );
            out.write("\n</menu>\n");
            {
                com.zensario.base.web.tag.HiddenTag _jspx_th_bw_2 = new com.zensario.base.web.tag.HiddenTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_bw_2);
                try {
                    _jspx_th_bw_2.setJspContext(_jspx_page_context);
                    _jspx_th_bw_2.setName("substyle_ordered_list1");
                    // Each hidden field holds the CSS of one ORDERED_LISTn child style.
                    // getChildCss builds it from theme.addJoined(StyleType.GENERAL).
                    _jspx_th_bw_2.setValue(style.getChildByType(StyleType.ORDERED_LIST1).getChildCss(theme.addJoined(StyleType.GENERAL)));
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
                    _jspx_th_bw_3.setName("substyle_ordered_list2");
                    _jspx_th_bw_3.setValue(style.getChildByType(StyleType.ORDERED_LIST2).getChildCss(theme.addJoined(StyleType.GENERAL)));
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
                    _jspx_th_bw_4.setName("substyle_ordered_list3");
                    _jspx_th_bw_4.setValue(style.getChildByType(StyleType.ORDERED_LIST3).getChildCss(theme.addJoined(StyleType.GENERAL)));
                    _jspx_th_bw_4.doTag();
                } finally {
                    _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_4);
                }
            }
        out.write('\n');
        out.write('\n');
        } catch (java.lang.Throwable t) {
            // A SkipPageException is swallowed. Any other error first has the buffer flushed (if
            // the response is committed) or cleared (if not), with any IOException from that
            // ignored. The error then goes to handlePageException, or is wrapped as a
            // ServletException when the page context was never created.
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
            // Runs on every exit, including a failure before the page context existed, so the
            // context is always handed back.
            pageFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Writes the "label.before" label bound to the picker with id "image_margin_top". It always
     * returns false.
     */
    private boolean renderBeforeLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            com.zensario.base.web.tag.LabelTag _jspx_th_bw_5 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_bw_5);
            try {
                _jspx_th_bw_5.setJspContext(_jspx_page_context);
                _jspx_th_bw_5.setKey("label.before");
                _jspx_th_bw_5.setFor("image_margin_top");
                _jspx_th_bw_5.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_5);
            }
        }
        return false;
    }

    /**
     * Writes the "label.after" label bound to the picker with id "image_margin_bottom". It always
     * returns false, so rendering goes on.
     */
    private boolean renderAfterLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            com.zensario.base.web.tag.LabelTag _jspx_th_bw_6 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_bw_6);
            try {
                _jspx_th_bw_6.setJspContext(_jspx_page_context);
                _jspx_th_bw_6.setKey("label.after");
                _jspx_th_bw_6.setFor("image_margin_bottom");
                _jspx_th_bw_6.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_bw_6);
            }
        }
        return false;
    }

}
