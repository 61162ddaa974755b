/*
 * Renders the form for assigning documents to a project. The page has a back link and a translated
 * heading. Below them is a form tag whose body holds one fieldset filled from the
 * doc_selection_panel attribute, plus save and cancel controls. It ends with a script that starts
 * ProjectDocAssigner with the project id. _jspService drives the form tag's start, body and end
 * calls inline, and renderBackLink, renderSaveButton and renderCancelLink each create, configure,
 * run and release one tag. The save and cancel tags get the form as parent, and any of the four
 * tags can stop the page by ending with SKIP_PAGE.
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

public final class project_005fdoc_005fassign_jsp extends BasePage implements JspSourceDependent {

    /**
     * Included page paths with their long stamps, returned by getDependants so the container can
     * tell whether this page needs refreshing.
     */
    private static final Map dependants;
    /**
     * Volatile, so a value assigned under the lock in the getter is visible, complete, to threads
     * that test it without the lock.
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
        // Unlocked check first for speed after setup. The locked recheck keeps a second racing
        // thread from replacing an instance the first one just stored.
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
            // No error page, session required, buffer of 8192 characters, auto-flush enabled.
            // Because of that buffer, the leading output can still be cleared below.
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
            // Removes the six newlines written above. They have not left the buffer yet, so
            // clear() does not throw.
            out.clear();
            out.write('\n');
            out.write("\n<div>\n");
 // Stops the request right here if the back link ended with SKIP_PAGE. The finally blocks still
 // release resources.
 if (renderBackLink(_jspx_page_context)) {return;} 
            out.write("\n");
            out.write("</div>\n");
            out.write("<h1>");
 String labelKey = "label.assign_doc"; 
            out.print(I18n.getText("label.assign_doc"));
            out.write("</h1>\n");
            //  com.zensario.base.web.tag.FormTag
            com.zensario.base.web.tag.FormTag _jspx_th_com_zensario_base_web_tag_FormTag_0 = new com.zensario.base.web.tag.FormTag();
            // Passes the new form tag to the instance manager before any property is set. The
            // finally block hands it back.
            _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_FormTag_0);
            try {
                //  com.zensario.base.web.tag.FormTag
                _jspx_th_com_zensario_base_web_tag_FormTag_0.setPageContext(_jspx_page_context);
                _jspx_th_com_zensario_base_web_tag_FormTag_0.setParent(null);
                // The form id is the only attribute set on the form here. Its parent is null
                // because it is not nested in another tag.
                _jspx_th_com_zensario_base_web_tag_FormTag_0.setId("project_doc_assign_form");
                // SKIP_BODY leaves the body out. EVAL_BODY_INCLUDE writes the body directly to
                // out. Any other start result makes the body go into a buffer pushed for the tag.
                int _jspx_eval_com_zensario_base_web_tag_FormTag_0 = _jspx_th_com_zensario_base_web_tag_FormTag_0.doStartTag();
                if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        // From here until popBody, out is the form's body buffer, not the response
                        // writer.
                        out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_com_zensario_base_web_tag_FormTag_0);
                    }
                    // Writes the body at least once. It repeats only while doAfterBody returns
                    // EVAL_BODY_AGAIN.
                    do {
                        out.write("\n");
                        out.write("<fieldset>\n");
                        out.write("<legend><span>");
 String labelBook = "label.select_book"; 
                        out.print(I18n.getText("label.select_book"));
                        out.write("</span></legend>\n");
                        // The doc_selection_panel attribute itself is converted to a String by EL,
                        // which uses toString for an object and an empty string for null. Unlike
                        // the access control page, no text property is read.
                        out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${doc_selection_panel}", java.lang.String.class, _jspx_page_context, null));
                        out.write("\n");
                        out.write("</fieldset>\n");
                        out.write("<div class=\"buttons\">\n");
 // The form tag becomes the button's parent. A SKIP_PAGE result returns from the service method
 // inside the body loop without popBody, while the finally blocks still release the form tag and
 // page context.
 if (renderSaveButton(_jspx_th_com_zensario_base_web_tag_FormTag_0, _jspx_page_context)) {return;} 
                        out.write('\n');
 // Cancel link with the same parent. It is placed after the save button, which fixes their order
 // in the buttons div.
 if (renderCancelLink(_jspx_th_com_zensario_base_web_tag_FormTag_0, _jspx_page_context)) {return;} 
                        out.write("\n");
                        out.write("</div>\n");
                        int evalDoAfterBody = _jspx_th_com_zensario_base_web_tag_FormTag_0.doAfterBody();
                        if (evalDoAfterBody != com.zensario.base.web.tag.FormTag.EVAL_BODY_AGAIN)
                            break;
                    } while (true);
                    // Undoes the earlier push only when one happened, giving out back its outer
                    // writer.
                    if (_jspx_eval_com_zensario_base_web_tag_FormTag_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                        out = _jspx_page_context.popBody();
                }
                // Runs after the body, or with no body after SKIP_BODY. SKIP_PAGE ends the request
                // before the script is written.
                if (_jspx_th_com_zensario_base_web_tag_FormTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                    return;

            } finally {
                // Releases the form tag whether the block finishes, returns early or throws.
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_FormTag_0, _jsp_getInstanceManager(), false);
            }
            // The script gets the project id from EL inside a quoted string. If project is
            // missing, it gets an empty string.
            out.write("\n<script>new ProjectDocAssigner(\"");
            out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${project.id}", java.lang.String.class, _jspx_page_context, null));
            out.write("\");</script>\n");
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // A SkipPageException simply ends rendering. Every other throwable passes through
            // buffer cleanup and error handling.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                // Swaps back to the top-level writer, since out may still be the form's body
                // buffer if the throw came from inside the form body.
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        // If headers are already sent, the rest of the buffer goes out too. If
                        // not, the buffer is cleared so error output starts empty. IOException is
                        // ignored so it does not mask the original throwable.
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {}
                // A null page context means setup failed, so the throwable is wrapped in a
                // ServletException. Otherwise handlePageException processes it.
                if (_jspx_page_context == null)
                    throw new javax.servlet.ServletException(t);
                else {
                    _jspx_page_context.handlePageException(t);
                }
            }
        } finally {
            // Always returns the page context to the factory, on normal completion, early return
            // or exception.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * The back link, top level and without a parent tag. True signals SKIP_PAGE to the caller.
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
            // No body, so the start result is not used.
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.doStartTag();
            if (_jspx_th_com_zensario_base_web_tag_LinkTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;

        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Save button tied to the form passed as parentTagObj, which is cast to Tag when set as
     * parent.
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
            _jspx_th_com_zensario_base_web_tag_ButtonTag_0.setParent((javax.servlet.jsp.tagext.Tag) parentTagObj);
            _jspx_th_com_zensario_base_web_tag_ButtonTag_0.setId("save");
            // The button has no body here, so only the end result is checked.
            _jspx_th_com_zensario_base_web_tag_ButtonTag_0.doStartTag();
            if (_jspx_th_com_zensario_base_web_tag_ButtonTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;

        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_ButtonTag_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Cancel link nested in the form. The same SKIP_PAGE rule as the other helpers applies to its
     * return value.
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
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.setParent((javax.servlet.jsp.tagext.Tag) parentTagObj);
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.setId("cancel");
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.setHref(
                "/!#/r/book/list");
            _jspx_th_com_zensario_base_web_tag_LinkTag_1.doStartTag();
            if (_jspx_th_com_zensario_base_web_tag_LinkTag_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;

        } finally {
            // In finally, so the link is released through the instance manager even if a tag call
            // throws. False marks it as not reused.
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_1, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
