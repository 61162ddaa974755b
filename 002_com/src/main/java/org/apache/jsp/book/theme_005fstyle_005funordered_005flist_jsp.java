/*
 * Renders the style editor fragment for unordered lists. It reads a theme and a style from request
 * attributes, then emits a fieldset with top and bottom margin pickers and their labels. After
 * that come a menu of three list levels and one hidden field per level holding that level's child
 * CSS. All output goes through the one page context obtained at the start of _jspService, which
 * the finally block releases on every path. Each tag is created, configured and destroyed through
 * the lazily fetched instance manager, so it lives only for its own doTag call.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.theme.Theme;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

import javax.servlet.ServletException;

public final class theme_005fstyle_005funordered_005flist_jsp extends BasePage implements org.apache.jasper.runtime.JspSourceDependent {

    private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Maps an included page path to a long value; the single entry is put in once by the static
     * block, and getDependants hands back this same map.
     */
    private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

    static {
        _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
        return _jspx_dependants;
    }

    /**
     * Both fields are filled lazily by the double-checked getters below; volatile makes a value
     * written under the lock visible to threads that read it outside the lock.
     */
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * Looks up the expression factory through the servlet context's JSP application context; the
     * second null check inside the lock stops a thread that waited on the lock from repeating a
     * lookup another thread just finished.
     */
    private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    /**
     * Same double-checked pattern: the instance manager comes from the servlet config and is then
     * shared by every tag's newInstance and destroyInstance call in this class.
     */
    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    @Override
    public final void _jspInit() {
    }

    private static void _jspDestroy() {
    }

    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

        // _jspx_page_context starts as null so the catch and finally blocks can tell whether
        // getPageContext ever succeeded.
        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // Arguments: no error page URL, the page takes part in the session, an 8192-character
            // buffer and auto-flush on; the buffer is what lets the clear below drop earlier
            // output.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            final javax.servlet.ServletContext application = pageContext.getServletContext();
            final javax.servlet.ServletConfig config = pageContext.getServletConfig();
            final javax.servlet.http.HttpSession session = pageContext.getSession();
            final javax.servlet.jsp.JspWriter out = pageContext.getOut();
            _jspx_out = out;

            com.zensario.theme.Theme theme;
            com.zensario.theme.Style style;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Discards the six newlines written so far; this works only while the buffer has not
            // been flushed, otherwise clear throws an IOException.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');

    // A missing style attribute fails at the first picker and a missing theme at the first hidden
    // field, each with a NullPointerException; a value of another type fails here with a
    // ClassCastException; either way the catch block handles it.
    theme = (Theme)request.getAttribute("theme");
    style = (Style)request.getAttribute("style");

            out.write("\n<fieldset>\n<legend><span>");

    String paragraphLabelKey = "label.paragraph";

            out.print(I18n.getText("label.paragraph"));
            out.write("</span></legend>\n<dl>\n<dt>");

    // Writes a label whose for value is image_margin_top, the id of the picker that follows, so
    // the two strings must change together; the helper always returns false.
    renderBeforeLabel(pageContext);

            out.write("\n<dd>");

    {
        // The tag is registered with the instance manager before use and destroyed in finally, so
        // it is torn down even when doTag throws; setJspContext comes first so the tag has a
        // writer to render into.
        com.zensario.base.web.tag.PickerTag _jspx_th_site_005fpicker_005f0 = new com.zensario.base.web.tag.PickerTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fpicker_005f0);
        try {
            _jspx_th_site_005fpicker_005f0.setJspContext(pageContext);
            _jspx_th_site_005fpicker_005f0.setId("image_margin_top");
            _jspx_th_site_005fpicker_005f0.setStyleId("style_margin_top");
            // The picker's initial value is the style's MARGIN_TOP value, read with 0 as the
            // second argument, and it is shown as a box-type control.
            _jspx_th_site_005fpicker_005f0.setValue(style.getValueOrZero(com.zensario.theme.PropertyType.MARGIN_TOP, 0));
            _jspx_th_site_005fpicker_005f0.setType("box");
            _jspx_th_site_005fpicker_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005fpicker_005f0);
        }
    }

            out.write("\n<dt>");

    renderAfterLabel(pageContext);

            out.write("\n<dd>");

    {
        // Same lifecycle as the top picker; the id image_margin_bottom is the for value set in
        // renderAfterLabel.
        com.zensario.base.web.tag.PickerTag _jspx_th_site_005fpicker_005f1 = new com.zensario.base.web.tag.PickerTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fpicker_005f1);
        try {
            _jspx_th_site_005fpicker_005f1.setJspContext(pageContext);
            _jspx_th_site_005fpicker_005f1.setId("image_margin_bottom");
            _jspx_th_site_005fpicker_005f1.setStyleId("style_margin_bottom");
            _jspx_th_site_005fpicker_005f1.setValue(style.getValueOrZero(com.zensario.theme.PropertyType.MARGIN_BOTTOM, 0));
            _jspx_th_site_005fpicker_005f1.setType("box");
            _jspx_th_site_005fpicker_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005fpicker_005f1);
        }
    }

            // The three li class names unordered_list1 to unordered_list3 reappear as the endings
            // of the hidden field ids below.
            out.write("\n</dl>\n</fieldset>\n<menu id=\"substyle_menu\">\n<li class=\"unordered_list1\">");

    String unorderedList1LabelKey = "label.unordered_list1";

            out.print(I18n.getText("label.unordered_list1"));
            out.write("\n<li class=\"unordered_list2\">");

    String unorderedList2LabelKey = "label.unordered_list2";

            out.print(I18n.getText("label.unordered_list2"));
            out.write("\n<li class=\"unordered_list3\">");

    String unorderedList3LabelKey = "label.unordered_list3";

            out.print(I18n.getText("label.unordered_list3"));
            out.write("\n</menu>\n");

    {
        com.zensario.base.web.tag.HiddenTag _jspx_th_site_005fhidden_005f0 = new com.zensario.base.web.tag.HiddenTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fhidden_005f0);
        try {
            _jspx_th_site_005fhidden_005f0.setJspContext(pageContext);
            _jspx_th_site_005fhidden_005f0.setId("substyle_unordered_list1");
            // The value is the CSS of the style's UNORDERED_LIST1 child, computed with what
            // theme.addJoined returns for GENERAL; addJoined is called again for each of the three
            // hidden fields.
            _jspx_th_site_005fhidden_005f0.setValue(
                style.getChildByType(StyleType.UNORDERED_LIST1).getChildCss(
                    theme.addJoined(StyleType.GENERAL)));
            _jspx_th_site_005fhidden_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005fhidden_005f0);
        }
    }

            out.write('\n');

    {
        com.zensario.base.web.tag.HiddenTag _jspx_th_site_005fhidden_005f1 = new com.zensario.base.web.tag.HiddenTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fhidden_005f1);
        try {
            _jspx_th_site_005fhidden_005f1.setJspContext(pageContext);
            _jspx_th_site_005fhidden_005f1.setId("substyle_unordered_list2");
            _jspx_th_site_005fhidden_005f1.setValue(
                style.getChildByType(StyleType.UNORDERED_LIST2).getChildCss(
                    theme.addJoined(StyleType.GENERAL)));
            _jspx_th_site_005fhidden_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005fhidden_005f1);
        }
    }

            out.write('\n');

    {
        com.zensario.base.web.tag.HiddenTag _jspx_th_site_005fhidden_005f2 = new com.zensario.base.web.tag.HiddenTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fhidden_005f2);
        try {
            _jspx_th_site_005fhidden_005f2.setJspContext(pageContext);
            _jspx_th_site_005fhidden_005f2.setId("substyle_unordered_list3");
            _jspx_th_site_005fhidden_005f2.setValue(
                style.getChildByType(StyleType.UNORDERED_LIST3).getChildCss(
                    theme.addJoined(StyleType.GENERAL)));
            _jspx_th_site_005fhidden_005f2.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005fhidden_005f2);
        }
    }

            out.write('\n');
            out.write('\n');
        } catch (final java.lang.Throwable t) {
            // SkipPageException ends the page quietly with no error handling; any other throwable
            // first deals with what is still buffered.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                javax.servlet.jsp.JspWriter out = _jspx_out;
                if (out != null && out.getBufferSize() != 0){
                    try {
                        // Once part of the response is committed it cannot be taken back, so the
                        // rest is flushed; otherwise the buffer is cleared so error output starts
                        // empty. An IOException here is dropped so the original throwable is still
                        // the one reported.
                        if (response.isCommitted()) out.flush();
                        else out.clearBuffer();
                    }catch (final java.io.IOException e) {}
                }

                // Without a page context there is nothing to hand the error to, so it is wrapped
                // in a ServletException instead.
                if (_jspx_page_context != null){
                    _jspx_page_context.handlePageException(t);
                } else throw new ServletException(t);
            }
        } finally {
            // Runs on success, after a skipped page and after handlePageException rethrows.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Writes the label.before label for the top margin picker through a simple tag on the page
     * context's writer, and always returns false.
     */
    private boolean renderBeforeLabel(javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = pageContext.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_site_005flabel_005f0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flabel_005f0);
        try {
            _jspx_th_site_005flabel_005f0.setJspContext(pageContext);
            _jspx_th_site_005flabel_005f0.setKey("label.before");
            _jspx_th_site_005flabel_005f0.setFor("image_margin_top");
            _jspx_th_site_005flabel_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005flabel_005f0);
        }
        return false;
    }

    /**
     * Counterpart for the bottom margin: key label.after, tied to image_margin_bottom, always
     * returns false.
     */
    private boolean renderAfterLabel(javax.servlet.jsp.PageContext pageContext) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = pageContext.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_site_005flabel_005f0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flabel_005f0);
        try {
            _jspx_th_site_005flabel_005f0.setJspContext(pageContext);
            _jspx_th_site_005flabel_005f0.setKey("label.after");
            _jspx_th_site_005flabel_005f0.setFor("image_margin_bottom");
            _jspx_th_site_005flabel_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005flabel_005f0);
        }
        return false;
    }

}
