/*
 * Renders the find-and-replace form as an HTML fragment: find and replace-with text fields with
 * labels, four action buttons, a direction radio pair, a case-sensitive checkbox and an empty
 * find_message div. _jspService obtains a PageContext, discards leading blank lines and drives a
 * FormTag. The form's body writes the markup and calls one render method per control in page
 * order. Each render method makes its tag a child of the form and returns it to the shared
 * InstanceManager when done. The four button methods are the only ones that can return true, on
 * SKIP_PAGE, which ends the request at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.tomcat.InstanceManager;

/**
 * Page servlet on BasePage for the find form; the lazily built helpers below are its only instance
 * state, and all request threads share them.
 */
@SuppressWarnings(
{
        "unchecked", "serial", "deprecation",
        "unused"
})
public final class editor_005ftask_005ffind_jsp extends BasePage implements org.apache.jasper.runtime.JspSourceDependent
{
    // Static and set once; the PageContext for every request comes from this factory and goes back
    // to it.
    private final static JspFactory jspFactory;
    // Holds a single entry for /layout/common.jsp with its recorded long value; getDependants
    // exposes this very map.
    private static Map dependants;

    static
    {
        jspFactory = JspFactory.getDefaultFactory();

        dependants = new HashMap(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000l));
    }

    // Volatile so a factory set by one thread under the lock is seen fully built by the others.
    private volatile ExpressionFactory _el_expressionfactory;

    public final Map getDependants()
    {
        return dependants;
    }

    private javax.el.ExpressionFactory _jspx_getExpressionFactory()
    {
        // Fast path without the lock. The repeated check inside it keeps a second thread from
        // replacing a factory that was set while it waited.
        if (_el_expressionfactory == null)
        {
            synchronized (this)
            {
                if (_el_expressionfactory == null)
                {
                    _el_expressionfactory =
                            jspFactory.getJspApplicationContext(getServletConfig().getServletContext())
                                    .getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    // Volatile for the same reason; tag creation and release in every method use this manager.
    private volatile InstanceManager _jsp_instancemanager;

    // Looks up the manager for this servlet's config once, then hands back the cached one, so tags
    // are destroyed by the same manager that created them.
    private InstanceManager 
    _jspx_getInstanceManager() 
    {
        if (_jsp_instancemanager == null) 
        {
            synchronized (this)
            {
                if (_jsp_instancemanager == null) 
                {
                    _jsp_instancemanager =
                            org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }

        return _jsp_instancemanager;
    }

    @Override
    public final void _jspInit()
    {
    }

    private static void destroyPage()
    {
    }

    // Serves one request by writing the find form. Page skips end quietly, other failures reset
    // the buffered output and go to the page context, and the PageContext is released whatever
    // path is taken.
    @Override
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException
    {
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        // the page writer, kept apart from the body writers pushed for the form tag
        JspWriter _jspx_out = null;

        try
        {
            response.setContentType("text/html; charset=UTF-8");
            // Arguments: no error page, session required, an 8192-character buffer, autoflush on.
            pageContext = editor_005ftask_005ffind_jsp.jspFactory.getPageContext(this, request, response, null, true, 8192, true);
            config = pageContext.getServletConfig();
            application = pageContext.getServletContext();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write("\n\n\n\n\n");

            // Discards the seven newline characters written above (one, one and five); clear() can
            // do so because nothing has been flushed yet.
            out.clear();

            out.write('\n');
            out.write('\n');

            // Classic form tag with id find_form; its start, body and end calls run inside a try
            // whose finally releases it even on an early return.
            com.zensario.base.web.tag.FormTag _jspx_th_form_0 = new com.zensario.base.web.tag.FormTag();
            _jspx_getInstanceManager().newInstance(_jspx_th_form_0);

            try
            {
                {
                    _jspx_th_form_0.setPageContext(pageContext);
                    _jspx_th_form_0.setParent(null);

                    _jspx_th_form_0.setId("find_form");

                    int _jspx_eval_form_0 = _jspx_th_form_0.doStartTag();
                    // SKIP_BODY means no fields or buttons are written; only the end tag runs.
                    if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY)
                    {
                        // For a buffered body, out is swapped for a body content writer; the
                        // popBody after the loop swaps it back.
                        if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) out =
                                org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(pageContext, _jspx_th_form_0);
                        // Repeats only while doAfterBody returns EVAL_BODY_AGAIN.
                        do
                        {
                            out.write("\n");
                            out.write("<dl>\n");
                            out.write("<dt>");
                            // Each helper writes through pageContext.getOut(), the same writer as
                            // out at this point. Only the button helpers can return true, and
                            // returning here skips the rest of the form while the finally blocks
                            // still clean up.
                            if (renderFindLabel(_jspx_th_form_0, pageContext)) return;
                            out.write('\n');
                            out.write("<dd>");
                            if (renderFindText(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("<dt>");
                            if (renderReplaceWithLabel(_jspx_th_form_0, pageContext)) return;
                            out.write('\n');
                            out.write("<dd>");
                            if (renderReplaceWithText(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("</dl>\n");
                            out.write("<div class=\"find_buttons\">\n");
                            // The buttons come two per line: find and replace_find, then a br,
                            // then replace and replace_all.
                            if (renderFindButton(_jspx_th_form_0, pageContext)) return;
                            out.write('\n');
                            if (renderReplaceFindButton(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("<br/>\n");
                            if (renderReplaceButton(_jspx_th_form_0, pageContext)) return;
                            out.write('\n');
                            if (renderReplaceAllButton(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("</div>\n");
                            out.write("<div class=\"options\">\n");
                            out.write("<label>\n");
                            // Each radio or checkbox is written inside its label, before the
                            // caption text from I18n.
                            if (renderFindDownRadio(_jspx_th_form_0, pageContext)) return;
                            out.write('\n');
                            out.print(I18n.getText("label.down"));
                            out.write("\n");
                            out.write("</label>\n");
                            out.write("<label>\n");
                            if (renderFindUpRadio(_jspx_th_form_0, pageContext)) return;
                            out.write('\n');
                            out.print(I18n.getText("label.up"));
                            out.write("\n");
                            out.write("</label>\n");
                            out.write("<label>\n");
                            if (renderCaseSensitiveCheckbox(_jspx_th_form_0, pageContext)) return;
                            out.write('\n');
                            out.print(I18n.getText("label.case_sensitive"));
                            out.write("\n");
                            out.write("</label>\n");
                            out.write("</div>\n");
                            // Written empty; nothing in this class fills it.
                            out.write("<div id=\"find_message\"></div>\n");
                            int evalDoAfterBody = _jspx_th_form_0.doAfterBody();
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) break;
                        } while (true);
                        // Restores the page writer, or the trailing newlines would land in the
                        // form's buffer.
                        if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) out =
                                pageContext.popBody();
                    }
                    // SKIP_PAGE ends the response before the trailing newlines.
                    if (_jspx_th_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                    {
                        return;
                    }
                }
            } finally
            {
                // false: the tag is not reused, so it is released and destroyed through the
                // instance manager.
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_form_0, _jspx_getInstanceManager(),
                        false);
            }

            out.write('\n');
            out.write('\n');
        } catch (final Throwable throwable)
        {
            // A SkipPageException is a deliberate stop and is not reported.
            if (!(throwable instanceof javax.servlet.jsp.SkipPageException))
            {
                // out may still be the form's body writer, so this goes back to the page writer
                // first.
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0) 
                {
                    try
                    {
                        // A committed response cannot be taken back, so what remains is flushed.
                        // An uncommitted one is cleared so the error output does not follow half a
                        // form.
                        if (response.isCommitted())
                        {
                            out.flush();
                        } else
                        {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e)
                    {
                    }
                }
                // When a page context exists, it reports the error; otherwise the failure came
                // before it was created and is wrapped in a ServletException.
                if (pageContext != null)
                {
                    pageContext.handlePageException(throwable);
                    return;
                }
                throw new ServletException(throwable);
            }
        } finally
        {
            // Always runs, so the page context goes back to the factory after normal output, early
            // returns and errors alike.
            editor_005ftask_005ffind_jsp.jspFactory.releasePageContext(pageContext);
        }
    }

    // Writes the label for the find field through a simple LabelTag. The context and parent are
    // set, doTag runs, and the instance is destroyed in finally even if doTag throws. Always
    // returns false, like every non-button helper here.
    private boolean renderFindLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.LabelTag _jspx_th_ui_0 = new com.zensario.base.web.tag.LabelTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_0);

        try
        {
            _jspx_th_ui_0.setJspContext(pageContext);
            _jspx_th_ui_0.setParent(_jspx_th_form_0);

            _jspx_th_ui_0.setFor("find");

            _jspx_th_ui_0.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_0);
        }

        return false;
    }

    // Medium text field named find; its name matches the for value in renderFindLabel.
    private boolean renderFindText(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.TextTag _jspx_th_ui_1 = new com.zensario.base.web.tag.TextTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_1);

        try
        {
            _jspx_th_ui_1.setJspContext(pageContext);
            _jspx_th_ui_1.setParent(_jspx_th_form_0);

            _jspx_th_ui_1.setName("find");

            _jspx_th_ui_1.setSize("medium");

            _jspx_th_ui_1.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_1);
        }

        return false;
    }

    // Label tied to replace_with, matching the field from renderReplaceWithText.
    private boolean renderReplaceWithLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.LabelTag _jspx_th_ui_2 = new com.zensario.base.web.tag.LabelTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_2);

        try
        {
            _jspx_th_ui_2.setJspContext(pageContext);
            _jspx_th_ui_2.setParent(_jspx_th_form_0);

            _jspx_th_ui_2.setFor("replace_with");

            _jspx_th_ui_2.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_2);
        }

        return false;
    }

    // Medium text field named replace_with.
    private boolean renderReplaceWithText(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.TextTag _jspx_th_ui_3 = new com.zensario.base.web.tag.TextTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_3);

        try
        {
            _jspx_th_ui_3.setJspContext(pageContext);
            _jspx_th_ui_3.setParent(_jspx_th_form_0);

            _jspx_th_ui_3.setName("replace_with");

            _jspx_th_ui_3.setSize("medium");

            _jspx_th_ui_3.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_3);
        }

        return false;
    }

    // Writes the find button as a classic tag. Its parent is cast to Tag, and no body is written
    // between doStartTag and doEndTag. SKIP_PAGE from the end call returns true so the caller
    // stops; the other three button helpers differ only in id.
    private boolean renderFindButton(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        com.zensario.base.web.tag.ButtonTag _jspx_th_ui_4 = new com.zensario.base.web.tag.ButtonTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_4);

        try
        {
            _jspx_th_ui_4.setPageContext(pageContext);
            _jspx_th_ui_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_form_0);

            _jspx_th_ui_4.setId("find");
            int _jspx_eval_ui_4 = _jspx_th_ui_4.doStartTag();
            if (_jspx_th_ui_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
            {
                return true;
            }
        } finally
        {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_ui_4, _jspx_getInstanceManager(), false);
        }
        return false;
    }

    // Button with id replace_find; it takes the same start, end and release steps as
    // renderFindButton.
    private boolean renderReplaceFindButton(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        com.zensario.base.web.tag.ButtonTag _jspx_th_ui_5 = new com.zensario.base.web.tag.ButtonTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_5);

        try
        {
            _jspx_th_ui_5.setPageContext(pageContext);
            _jspx_th_ui_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_form_0);

            _jspx_th_ui_5.setId("replace_find");
            int _jspx_eval_ui_5 = _jspx_th_ui_5.doStartTag();
            if (_jspx_th_ui_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
            {
                return true;
            }
        } finally
        {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_ui_5, _jspx_getInstanceManager(), false);
        }
        return false;
    }

    // Button with id replace.
    private boolean renderReplaceButton(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        com.zensario.base.web.tag.ButtonTag _jspx_th_ui_6 = new com.zensario.base.web.tag.ButtonTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_6);

        try
        {
            _jspx_th_ui_6.setPageContext(pageContext);
            _jspx_th_ui_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_form_0);

            _jspx_th_ui_6.setId("replace");
            int _jspx_eval_ui_6 = _jspx_th_ui_6.doStartTag();
            if (_jspx_th_ui_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
            {
                return true;
            }
        } finally
        {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_ui_6, _jspx_getInstanceManager(), false);
        }
        return false;
    }

    // Button with id replace_all.
    private boolean renderReplaceAllButton(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        com.zensario.base.web.tag.ButtonTag _jspx_th_ui_7 = new com.zensario.base.web.tag.ButtonTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_7);

        try
        {
            _jspx_th_ui_7.setPageContext(pageContext);
            _jspx_th_ui_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_form_0);

            _jspx_th_ui_7.setId("replace_all");
            int _jspx_eval_ui_7 = _jspx_th_ui_7.doStartTag();
            if (_jspx_th_ui_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
            {
                return true;
            }
        } finally
        {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_ui_7, _jspx_getInstanceManager(), false);
        }
        return false;
    }

    // Radio named find_down, set checked while find_up is not, so this one is the pair's default.
    private boolean renderFindDownRadio(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.RadioTag _jspx_th_ui_8 = new com.zensario.base.web.tag.RadioTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_8);

        try
        {
            _jspx_th_ui_8.setJspContext(pageContext);
            _jspx_th_ui_8.setParent(_jspx_th_form_0);

            _jspx_th_ui_8.setName("find_down");

            // Both radios use the group direction, which ties them together as one choice.
            _jspx_th_ui_8.setGroup("direction");

            _jspx_th_ui_8.setChecked(true);

            _jspx_th_ui_8.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_8);
        }

        return false;
    }

    // Second radio of the direction group, named find_up, with no checked value set.
    private boolean renderFindUpRadio(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.RadioTag _jspx_th_ui_9 = new com.zensario.base.web.tag.RadioTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_9);

        try
        {
            _jspx_th_ui_9.setJspContext(pageContext);
            _jspx_th_ui_9.setParent(_jspx_th_form_0);

            _jspx_th_ui_9.setName("find_up");

            _jspx_th_ui_9.setGroup("direction");

            _jspx_th_ui_9.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_9);
        }

        return false;
    }

    // Checkbox named case_sensitive; only its name is set.
    private boolean renderCaseSensitiveCheckbox(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0,
                                                PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.CheckboxTag _jspx_th_ui_10 = new com.zensario.base.web.tag.CheckboxTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_10);

        try
        {
            _jspx_th_ui_10.setJspContext(pageContext);
            _jspx_th_ui_10.setParent(_jspx_th_form_0);

            _jspx_th_ui_10.setName("case_sensitive");

            _jspx_th_ui_10.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_10);
        }

        return false;
    }
}
