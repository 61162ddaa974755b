/*
 * Renders the page for managing user style types. It writes a header with back and create links, a
 * hidden form for adding a type, and one fieldset for each non-empty category of registered styles
 * (block, table, character). It ends with a hidden rename form and a script that creates a
 * client-side UserStyleType object. _jspService writes the markup in order and calls one private
 * helper per tag; helpers for classic tags return true on SKIP_PAGE, and _jspService returns at
 * once on any true result, leaving the rest unwritten. Registry entries reach the markup only
 * through escapeHtml, and the page context from the start is released in finally on every path.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.jsp.tagext.Tag;

public final class theme_005fuser_005fstyle_005ftype_jsp extends BasePage implements org.apache.jasper.runtime.JspSourceDependent {

    private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Maps an included page path to a long value; filled once by the static block and returned as
     * this same map by getDependants.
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
     * Filled lazily by the double-checked getters below; volatile makes a value set under the lock
     * visible to threads reading outside it.
     */
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * The inner null check stops a thread that waited on the lock from repeating a lookup another
     * thread just completed.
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
     * Fetched once from the servlet config, then shared by every tag helper's newInstance call and
     * by releaseTag or destroyInstance.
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

        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        // Stays null until getPageContext succeeds, which lets the catch block choose between
        // handlePageException and wrapping in ServletException.
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // No error page URL, session on, an 8192-character buffer and auto-flush; the buffer
            // lets the clear below drop what was written before it.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            final javax.servlet.ServletContext application = pageContext.getServletContext();
            final javax.servlet.ServletConfig config = pageContext.getServletConfig();
            final javax.servlet.http.HttpSession session = pageContext.getSession();
            final javax.servlet.jsp.JspWriter out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Drops the six buffered newlines; clear throws an IOException if the buffer had
            // already been flushed.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // The heading text uses label.user_style_type, the same key printed again as the add
            // form's legend.
            out.write("\n<div id=\"app_header\" class=\"theme\">\n<h1>");

        String headerLabelKey = "label.user_style_type";

            out.print(I18n.getText("label.user_style_type"));
            out.write("</h1>\n<div>\n");

        // A true result means the back link asked to skip the page, so the method returns with the
        // header unfinished; the page context is still released in finally.
        if (renderBackLink(pageContext)) return;
            out.write('\n');

        if (renderCreateLink(pageContext)) return;
            // The add form is written with display: none, so it is hidden when the page first
            // loads.
            out.write("\n</div>\n</div>\n<form id=\"user_style_type_form\" method=\"post\" style=\"display: none;\">\n<fieldset>\n<legend><span>");

        String formLabelKey = "label.user_style_type";

            out.print(I18n.getText("label.user_style_type"));
            out.write("</span></legend>\n<dl>\n<dt>");

        // Each label's for value (key, name, type) matches the id given to the text field or
        // drop-down written right after it.
        renderKeyLabel(pageContext);

            out.write("\n<dd>");

        renderKeyText(pageContext);

            out.write("\n<dt>");

        renderNameLabel(pageContext);

            out.write("\n<dd>");

        renderNameText(pageContext);

            out.write("\n<dt>");

        renderTypeLabel(pageContext);

            out.write("\n<dd>");

        // The drop-down's options come from the model handler named by class name in
        // renderTypeDropDown.
        renderTypeDropDown(pageContext);

            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");

        // Both the add button and the cancel link are classic tags, so both results are checked.
        if (renderAddButton(pageContext)) return;
            out.write('\n');

        if (renderCancelLink(pageContext)) return;
            out.write("\n</div>\n</form>\n<div id=\"custom_style_type_panel\" class=\"sortable\">\n");

        // The fieldset, legend and list for block styles are written only when the registry holds
        // at least one; otherwise the category leaves no markup but the newline after it.
        if (!UserStyleRegistry.getBlockStyles().isEmpty()){

            out.write("\n<fieldset>\n<legend><span>");

            String paragraphLabelKey = "label.text_paragraph";

            out.print(I18n.getText("label.text_paragraph"));
            out.write("</span></legend>\n<ul>\n");

            // Every attribute and text value of an entry goes through escapeHtml, so a display
            // name such as a<b is shown as text rather than parsed as a tag.
            for (final UserStyleType userStyle : (List<UserStyleType>) UserStyleRegistry.getBlockStyles()){
                out.write("\n<li id=\"");
                out.print(escapeHtml(userStyle.getId()));
                out.write("\" class=\"insertable\" value=\"");
                out.print(escapeHtml(userStyle.getKey()));
                out.write("\">\n<span title=\"");
                out.print(escapeHtml(userStyle.getName()));
                out.write("\">");
                out.print(escapeHtml(userStyle.getDisplayName()));
                out.write("</span>\n");

                // A fresh remove link is created and released for each entry; on SKIP_PAGE the
                // method returns mid-list with the ul and fieldset still open.
                if (renderParagraphRemoveLink(pageContext)) return;
                out.write('\n');
            }

            out.write("\n</ul>\n</fieldset>\n");

        }

        out.write('\n');

        // Table styles follow the same rule: no fieldset unless the list is non-empty.
        if (!UserStyleRegistry.getTableStyles().isEmpty()){

            out.write("\n<fieldset>\n<legend><span>");

            String tableLabelKey = "label.table";

            out.print(I18n.getText("label.table"));
            out.write("</span></legend>\n<ul>\n");

            for (final UserStyleType userStyle : (List<UserStyleType>) UserStyleRegistry.getTableStyles()){
                out.write("\n<li id=\"");
                out.print(escapeHtml(userStyle.getId()));
                out.write("\" class=\"insertable\" value=\"");
                out.print(escapeHtml(userStyle.getKey()));
                out.write("\">\n<span title=\"");
                out.print(escapeHtml(userStyle.getName()));
                out.write("\">");
                out.print(escapeHtml(userStyle.getDisplayName()));
                out.write("</span>\n");

                // Same per-entry remove link as the block list, from its own helper.
                if (renderTableRemoveLink(pageContext)) return;
                out.write('\n');
            }

            out.write("\n</ul>\n</fieldset>\n");

        }

        out.write('\n');

        // Character styles, the last category, again only when the list is non-empty.
        if (!UserStyleRegistry.getCharacterStyles().isEmpty()){

            out.write("\n<fieldset>\n<legend><span>");

            String characterLabelKey = "label.character";

            out.print(I18n.getText("label.character"));
            out.write("</span></legend>\n<ul>\n");

            for (final UserStyleType userStyle : (List<UserStyleType>) UserStyleRegistry.getCharacterStyles()){
                out.write("\n<li id=\"");
                out.print(escapeHtml(userStyle.getId()));
                out.write("\" class=\"insertable\" value=\"");
                out.print(escapeHtml(userStyle.getKey()));
                out.write("\">\n<span title=\"");
                out.print(escapeHtml(userStyle.getName()));
                out.write("\">");
                out.print(escapeHtml(userStyle.getDisplayName()));
                out.write("</span>\n");

                // Each character entry also gets its own remove link tag instance.
                if (renderCharacterRemoveLink(pageContext)) return;
                out.write('\n');
            }

            out.write("\n</ul>\n</fieldset>\n");

        }

        // The rename form, also hidden at first, holds a medium text field and then clear and save
        // buttons; only the buttons' results are checked.
        out.write("\n</div>\n<form id=\"change_name_form\" class=\"single_form\" method=\"post\" style=\"display: none;\">\n<div>\n");

        renderChangeNameText(pageContext);

        if (renderClearButton(pageContext)) return;

        if (renderSaveButton(pageContext)) return;

            // Written only if no classic tag asked to skip, since every skip returns before this
            // point.
            out.write("\n</div>\n</form>\n<script>\nnew UserStyleType();\n</script>\n");
            out.write('\n');
        } catch (final java.lang.Throwable t) {
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                javax.servlet.jsp.JspWriter out = _jspx_out;
                if (out != null && out.getBufferSize() != 0){
                    try {
                        if (response.isCommitted()) out.flush();
                        else out.clearBuffer();
                    }catch (final java.io.IOException e) {}
                }

                if (_jspx_page_context != null){
                    _jspx_page_context.handlePageException(t);
                } else throw new ServletException(t);
            }
        } finally {
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Escapes the five HTML-special characters, so the result can sit in element text or in a
     * single- or double-quoted attribute. Each input character is examined once, so input is
     * escaped exactly once: "a<b" becomes "a&lt;b", and "&amp;" becomes "&amp;amp;". null becomes
     * the four-letter text "null" through String.valueOf.
     */
    private static String escapeHtml(final Object value) {
        final String text = String.valueOf(value);
        // Capacity starts at the input length; escapes only lengthen the text, e.g. "a<b" (3
        // chars) becomes 6, so the builder may grow.
        final StringBuilder sb = new StringBuilder(text.length());
        // Works per char, so a surrogate pair is copied as two unchanged halves, since neither
        // half matches a case.
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Classic tag helpers return true when the tag asks to skip the rest of the page.
    private boolean renderBackLink(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_site_005flink_005f0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flink_005f0);
        try {
            _jspx_th_site_005flink_005f0.setPageContext(_jspx_page_context);
            _jspx_th_site_005flink_005f0.setParent(null);
            _jspx_th_site_005flink_005f0.setId("back");
            _jspx_th_site_005flink_005f0.setUrl("/!#/r/theme/list");
            // The doStartTag result is not consulted; only doEndTag decides whether the page goes
            // on.
            _jspx_th_site_005flink_005f0.doStartTag();
            if (_jspx_th_site_005flink_005f0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            // Runs before either return; the false flag tells releaseTag the tag was not reused,
            // so it is released and handed back to the instance manager.
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005flink_005f0, _jsp_getInstanceManager(), false);
        }
        // Reached only when doEndTag returned SKIP_PAGE.
        return true;
    }

    /**
     * Same shape as renderBackLink but with no URL, only the id create_user_style_type.
     */
    private boolean renderCreateLink(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_site_005flink_005f1 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flink_005f1);
        try {
            _jspx_th_site_005flink_005f1.setPageContext(_jspx_page_context);
            _jspx_th_site_005flink_005f1.setParent(null);
            _jspx_th_site_005flink_005f1.setId("create_user_style_type");
            _jspx_th_site_005flink_005f1.doStartTag();
            if (_jspx_th_site_005flink_005f1.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005flink_005f1, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Simple tag with required set; the helper returns false in every case, and a simple tag that
     * wants to stop the page must throw SkipPageException, which the catch in _jspService
     * swallows.
     */
    private boolean renderKeyLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_site_005flabel_005f0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flabel_005f0);
        try {
            _jspx_th_site_005flabel_005f0.setJspContext(_jspx_page_context);
            _jspx_th_site_005flabel_005f0.setFor("key");
            _jspx_th_site_005flabel_005f0.setRequired(true);
            _jspx_th_site_005flabel_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005flabel_005f0);
        }
        return false;
    }

    /**
     * Large text field whose id key is the value renderKeyLabel points at.
     */
    private boolean renderKeyText(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.TextTag _jspx_th_site_005ftext_005f0 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005ftext_005f0);
        try {
            _jspx_th_site_005ftext_005f0.setJspContext(_jspx_page_context);
            _jspx_th_site_005ftext_005f0.setId("key");
            _jspx_th_site_005ftext_005f0.setSize("large");
            _jspx_th_site_005ftext_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005ftext_005f0);
        }
        return false;
    }

    /**
     * Required label for the name field, same lifecycle as renderKeyLabel.
     */
    private boolean renderNameLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_site_005flabel_005f1 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flabel_005f1);
        try {
            _jspx_th_site_005flabel_005f1.setJspContext(_jspx_page_context);
            _jspx_th_site_005flabel_005f1.setFor("name");
            _jspx_th_site_005flabel_005f1.setRequired(true);
            _jspx_th_site_005flabel_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005flabel_005f1);
        }
        return false;
    }

    /**
     * Large text field with id name, matching renderNameLabel's for value.
     */
    private boolean renderNameText(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.TextTag _jspx_th_site_005ftext_005f1 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005ftext_005f1);
        try {
            _jspx_th_site_005ftext_005f1.setJspContext(_jspx_page_context);
            _jspx_th_site_005ftext_005f1.setId("name");
            _jspx_th_site_005ftext_005f1.setSize("large");
            _jspx_th_site_005ftext_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005ftext_005f1);
        }
        return false;
    }

    /**
     * Required label pointing at the type drop-down.
     */
    private boolean renderTypeLabel(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_site_005flabel_005f2 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flabel_005f2);
        try {
            _jspx_th_site_005flabel_005f2.setJspContext(_jspx_page_context);
            _jspx_th_site_005flabel_005f2.setFor("type");
            _jspx_th_site_005flabel_005f2.setRequired(true);
            _jspx_th_site_005flabel_005f2.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005flabel_005f2);
        }
        return false;
    }

    /**
     * The drop-down is given its model handler as a fully qualified class name in a string.
     */
    private boolean renderTypeDropDown(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_site_005fdrop_002ddown_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fdrop_002ddown_005f0);
        try {
            _jspx_th_site_005fdrop_002ddown_005f0.setJspContext(_jspx_page_context);
            _jspx_th_site_005fdrop_002ddown_005f0.setId("type");
            _jspx_th_site_005fdrop_002ddown_005f0.setModelHandler("com.zensario.theme.UserStyleTypeGroupModelHandler");
            _jspx_th_site_005fdrop_002ddown_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005fdrop_002ddown_005f0);
        }
        return false;
    }

    /**
     * Classic button with id add; a true result stops the page before the cancel link.
     */
    private boolean renderAddButton(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.ButtonTag _jspx_th_site_005fbutton_005f0 = new com.zensario.base.web.tag.ButtonTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fbutton_005f0);
        try {
            _jspx_th_site_005fbutton_005f0.setPageContext(_jspx_page_context);
            _jspx_th_site_005fbutton_005f0.setParent(null);
            _jspx_th_site_005fbutton_005f0.setId("add");
            _jspx_th_site_005fbutton_005f0.doStartTag();
            if (_jspx_th_site_005fbutton_005f0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005fbutton_005f0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Cancel link, a classic tag with id cancel and no URL; its result decides whether the style
     * lists are written.
     */
    private boolean renderCancelLink(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_site_005flink_005f2 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flink_005f2);
        try {
            _jspx_th_site_005flink_005f2.setPageContext(_jspx_page_context);
            _jspx_th_site_005flink_005f2.setParent(null);
            _jspx_th_site_005flink_005f2.setId("cancel");
            _jspx_th_site_005flink_005f2.doStartTag();
            if (_jspx_th_site_005flink_005f2.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005flink_005f2, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The three remove-link helpers differ only in their tag variable; each writes a link with id
     * remove, so every listed entry carries a link with that same id.
     */
    private boolean renderParagraphRemoveLink(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_site_005flink_005f3 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flink_005f3);
        try {
            _jspx_th_site_005flink_005f3.setPageContext(_jspx_page_context);
            _jspx_th_site_005flink_005f3.setParent(null);
            _jspx_th_site_005flink_005f3.setId("remove");
            _jspx_th_site_005flink_005f3.doStartTag();
            if (_jspx_th_site_005flink_005f3.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005flink_005f3, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Remove link for table entries, same as the paragraph one.
     */
    private boolean renderTableRemoveLink(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_site_005flink_005f4 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flink_005f4);
        try {
            _jspx_th_site_005flink_005f4.setPageContext(_jspx_page_context);
            _jspx_th_site_005flink_005f4.setParent(null);
            _jspx_th_site_005flink_005f4.setId("remove");
            _jspx_th_site_005flink_005f4.doStartTag();
            if (_jspx_th_site_005flink_005f4.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005flink_005f4, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Remove link for character entries, same as the paragraph one.
     */
    private boolean renderCharacterRemoveLink(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_site_005flink_005f5 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005flink_005f5);
        try {
            _jspx_th_site_005flink_005f5.setPageContext(_jspx_page_context);
            _jspx_th_site_005flink_005f5.setParent(null);
            _jspx_th_site_005flink_005f5.setId("remove");
            _jspx_th_site_005flink_005f5.doStartTag();
            if (_jspx_th_site_005flink_005f5.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005flink_005f5, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Medium text field with id change_name inside the rename form; a simple tag, so it always
     * returns false.
     */
    private boolean renderChangeNameText(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.TextTag _jspx_th_site_005ftext_005f2 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005ftext_005f2);
        try {
            _jspx_th_site_005ftext_005f2.setJspContext(_jspx_page_context);
            _jspx_th_site_005ftext_005f2.setId("change_name");
            _jspx_th_site_005ftext_005f2.setSize("medium");
            _jspx_th_site_005ftext_005f2.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_site_005ftext_005f2);
        }
        return false;
    }

    /**
     * Classic button with id clear, type close and image on; a SKIP_PAGE result stops the page
     * before the save button and the closing script.
     */
    private boolean renderClearButton(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.ButtonTag _jspx_th_site_005fbutton_005f1 = new com.zensario.base.web.tag.ButtonTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fbutton_005f1);
        try {
            _jspx_th_site_005fbutton_005f1.setPageContext(_jspx_page_context);
            _jspx_th_site_005fbutton_005f1.setParent(null);
            _jspx_th_site_005fbutton_005f1.setId("clear");
            _jspx_th_site_005fbutton_005f1.setType("close");
            _jspx_th_site_005fbutton_005f1.setImage(true);
            _jspx_th_site_005fbutton_005f1.doStartTag();
            if (_jspx_th_site_005fbutton_005f1.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005fbutton_005f1, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Save button with image on, the last tag on the page; a SKIP_PAGE result still skips the
     * closing form tags and script.
     */
    private boolean renderSaveButton(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.ButtonTag _jspx_th_site_005fbutton_005f2 = new com.zensario.base.web.tag.ButtonTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_site_005fbutton_005f2);
        try {
            _jspx_th_site_005fbutton_005f2.setPageContext(_jspx_page_context);
            _jspx_th_site_005fbutton_005f2.setParent(null);
            _jspx_th_site_005fbutton_005f2.setId("save");
            _jspx_th_site_005fbutton_005f2.setImage(true);
            _jspx_th_site_005fbutton_005f2.doStartTag();
            if (_jspx_th_site_005fbutton_005f2.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_site_005fbutton_005f2, _jsp_getInstanceManager(), false);
        }
        return true;
    }

}
