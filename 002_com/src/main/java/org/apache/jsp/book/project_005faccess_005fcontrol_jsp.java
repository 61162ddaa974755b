/*
 * Renders the form for changing a project's access control. The page has a back link and a
 * translated heading. Below them is a form tag whose body holds a leader fieldset and a member
 * fieldset, filled from the leader_panel and member_panel attributes, plus save and cancel
 * controls. It ends with a script that starts BookAccessControl with the project id and the save
 * endpoint. _jspService drives the form tag itself through the start, body and end tag calls,
 * while renderBackLink, renderSaveButton and renderCancelLink each build, run and release one tag.
 * The save button and cancel link get the form as parent tag, and any tag that ends with SKIP_PAGE
 * stops the whole page.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class project_005faccess_005fcontrol_jsp extends BasePage implements JspSourceDependent {

    /**
     * Maps each included page path to a long stamp. getDependants exposes it so the container can
     * check whether this page is out of date.
     */
    private static final Map dependants;
    /**
     * Volatile so that the lazy assignment in the matching getter is safely seen by threads that
     * read the field outside the lock.
     */
    private volatile ExpressionFactory _el_expressionfactory = null;
    private volatile InstanceManager _jsp_instancemanager = null;

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    static {
        dependants = new HashMap(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants() {
        return dependants;
    }

    private ExpressionFactory _jsp_getExpressionFactory() {
        // The first null test avoids locking on every call once the value exists. The repeat test
        // under the lock keeps two racing threads from both creating one.
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    private InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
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
    public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.http.HttpSession session = null;
        final javax.servlet.ServletContext application;
        final javax.servlet.ServletConfig config;
        javax.servlet.jsp.JspWriter out = null;
        final java.lang.Object page = this;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // Page context with no error page, a session required, an 8192-character buffer and
            // auto-flush. The buffer size is what allows the clear() that follows.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            _jspx_page_context = pageContext;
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
            // Discards the six leading newlines while they are still in the unflushed buffer. If
            // the buffer had already been flushed, clear() would throw IOException.
            out.clear();
            out.write('\n');
            out.write("\n<div>\n");
 // A true result means the back link ended with SKIP_PAGE. The service method returns straight
 // away, and the finally blocks still run.
 if (renderBackLink(_jspx_page_context)) {return;} 
            out.write("\n");
            out.write("</div>\n");
            out.write("<h1>");
 String labelKey = "label.update_access_control"; 
            out.print(I18n.getText("label.update_access_control"));
            out.write("</h1>\n");
            //  com.zensario.base.web.tag.FormTag
            com.zensario.base.web.tag.FormTag _jspx_th_com_zensario_base_web_tag_FormTag_0 = new com.zensario.base.web.tag.FormTag();
            // The form tag goes through the instance manager before configuration, matching the
            // releaseTag call in the finally below.
            _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_FormTag_0);
            try {
                //  com.zensario.base.web.tag.FormTag
                _jspx_th_com_zensario_base_web_tag_FormTag_0.setPageContext(_jspx_page_context);
                // Null parent: the form is the outermost tag on this page. The save and cancel
                // tags later get this form as their parent.
                _jspx_th_com_zensario_base_web_tag_FormTag_0.setParent(null);
                _jspx_th_com_zensario_base_web_tag_FormTag_0.setId("access_control_form");
                // The start result decides body handling. SKIP_BODY omits the body.
                // EVAL_BODY_INCLUDE writes it straight to the current writer. Any other value
                // (buffered body) sends it into a body buffer that the tag can then read.
                int _jspx_eval_com_zensario_base_web_tag_FormTag_0 = _jspx_th_com_zensario_base_web_tag_FormTag_0.doStartTag();
                if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        // Swaps out for a new body buffer owned by the form tag. Everything
                        // written in the loop goes there until popBody restores the outer writer.
                        out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_com_zensario_base_web_tag_FormTag_0);
                    }
                    // The body is written once, then written again each time doAfterBody returns
                    // EVAL_BODY_AGAIN. Any other value ends the loop.
                    do {
                        out.write("\n");
                        out.write("<fieldset>\n");
                        out.write("<legend><span>");
 String labelLeader = "label.project_leader"; 
                        out.print(I18n.getText("label.project_leader"));
                        out.write("</span></legend>\n");
                        // Writes the text property of the leader_panel attribute as markup. If the
                        // attribute is missing, EL turns null into an empty string.
                        out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${leader_panel.text}", java.lang.String.class, _jspx_page_context, null));
                        out.write("\n");
                        out.write("</fieldset>\n");
                        out.write("<fieldset>\n");
                        out.write("<legend><span>");
 String labelMember = "label.project_member"; 
                        out.print(I18n.getText("label.project_member"));
                        out.write("</span></legend>\n");
                        // Same lookup as the leader panel, but for the member_panel attribute.
                        out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${member_panel.text}", java.lang.String.class, _jspx_page_context, null));
                        out.write("\n");
                        out.write("</fieldset>\n");
                        out.write("<div class=\"buttons\">\n");
 // The form tag is passed in so the button's getParent returns it. If the button ends with
 // SKIP_PAGE, the method returns from inside the body loop. popBody is then not reached, but the
 // tag and page context are still released by the finally blocks.
 if (renderSaveButton(_jspx_th_com_zensario_base_web_tag_FormTag_0, _jspx_page_context)) {return;} 
                        out.write('\n');
 if (renderCancelLink(_jspx_th_com_zensario_base_web_tag_FormTag_0, _jspx_page_context)) {return;} 
                        out.write("\n");
                        out.write("</div>\n");
                        int evalDoAfterBody = _jspx_th_com_zensario_base_web_tag_FormTag_0.doAfterBody();
                        if (evalDoAfterBody != com.zensario.base.web.tag.FormTag.EVAL_BODY_AGAIN)
                            break;
                    } while (true);
                    // Only the buffered case pushed a body, so only that case pops it. popBody
                    // hands back the enclosing writer, which becomes out again.
                    if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                        out = _jspx_page_context.popBody();
                }
                // doEndTag runs whether or not the body was evaluated. SKIP_PAGE ends the request
                // here, skipping the script below.
                if (_jspx_th_com_zensario_base_web_tag_FormTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                    return;

            } finally {
                // Releases the form tag on every exit from the try block, including throws and the
                // early returns from the nested controls.
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_FormTag_0, _jsp_getInstanceManager(), false);
            }
            // The script receives the project id from EL inside a quoted string and the save
            // endpoint as its second argument. A missing project attribute gives an empty id.
            out.write("\n<script>\nnew BookAccessControl(\"");
            out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${project.id}", java.lang.String.class, _jspx_page_context, null));
            out.write("\", \"/r/project_access/save\");\n</script>\n");
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // SkipPageException is an expected stop signal and is dropped. Other throwables are
            // cleaned up and reported below.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                // Goes back to the top-level writer, because out can still point at the form's
                // body buffer when the failure happened inside the form body.
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        // After commit, what is buffered is flushed, since the sent part cannot be
                        // recalled. Before commit, it is discarded so an error response starts
                        // clean. IOExceptions in this step are dropped in favour of the original
                        // throwable.
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {}
                // With no page context there is nothing to handle the error, so it is wrapped in a
                // ServletException. Otherwise handlePageException deals with it.
                if (_jspx_page_context == null)
                    throw new javax.servlet.ServletException(t);
                else {
                    _jspx_page_context.handlePageException(t);
                }
            }
        } finally {
            // Returns the page context to the factory on every path, including each early return.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Top-level link with id back. Returns true only when the tag ends with SKIP_PAGE, so the
     * caller can stop the page.
     */
    private boolean renderBackLink(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        final javax.servlet.jsp.JspWriter _jspx_out = _jspx_page_context.getOut();
        //  com.zensario.base.web.tag.LinkTag
        com.zensario.base.web.tag.LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_0);
        try {
            //  com.zensario.base.web.tag.LinkTag
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.setPageContext(_jspx_page_context);
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.setParent(null);
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.setId("back");
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.setHref(
                "/!#/r/book/list");
            // The start result is not checked; this link has no body on this page.
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.doStartTag();
            if (_jspx_th_com_zensario_base_web_tag_LinkTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;

        } finally {
            // The finally makes sure the link is released even if doStartTag or doEndTag throws.
            // False means it is not kept for reuse.
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Builds the save button inside the form. parentTagObj is the form tag and must be a Tag,
     * since it is cast on assignment.
     */
    private boolean renderSaveButton(javax.servlet.jsp.tagext.JspTag parentTagObj, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        final javax.servlet.jsp.JspWriter _jspx_out = _jspx_page_context.getOut();
        //  com.zensario.base.web.tag.ButtonTag
        com.zensario.base.web.tag.ButtonTag _jspx_th_com_zensario_base_web_tag_ButtonTag_0 = new com.zensario.base.web.tag.ButtonTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_ButtonTag_0);
        try {
            //  com.zensario.base.web.tag.ButtonTag
            _jspx_th_com_zensario_base_web_tag_ButtonTag_0.setPageContext(_jspx_page_context);
            // The cast fails with ClassCastException if a JspTag that is not a Tag is passed. The
            // only caller passes the FormTag.
            _jspx_th_com_zensario_base_web_tag_ButtonTag_0.setParent((javax.servlet.jsp.tagext.Tag) parentTagObj);
            _jspx_th_com_zensario_base_web_tag_ButtonTag_0.setId("save");
            _jspx_th_com_zensario_base_web_tag_ButtonTag_0.doStartTag();
            if (_jspx_th_com_zensario_base_web_tag_ButtonTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;

        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_ButtonTag_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Cancel link inside the form, with its own tag instance, separate from the back link. It
     * returns true only on SKIP_PAGE.
     */
    private boolean renderCancelLink(javax.servlet.jsp.tagext.JspTag parentTagObj, javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        final javax.servlet.jsp.JspWriter _jspx_out = _jspx_page_context.getOut();
        //  com.zensario.base.web.tag.LinkTag
        com.zensario.base.web.tag.LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_1 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_1);
        try {
            //  com.zensario.base.web.tag.LinkTag
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.setPageContext(_jspx_page_context);
            // Parent set to the enclosing form, so the link can reach it through getParent.
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.setParent((javax.servlet.jsp.tagext.Tag) parentTagObj);
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.setId("cancel");
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.setHref(
                "/!#/r/book/list");
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.doStartTag();
            if (_jspx_th_com_zensario_base_web_tag_LinkTag_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;

        } finally {
            // Always releases the cancel link through the instance manager, even when a tag call
            // throws.
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_1, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
