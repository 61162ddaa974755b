/*
 * Renders the option form for a task element as an HTML fragment with export, style and alias
 * sections and a save button. _jspService obtains a PageContext, discards the leading blank lines,
 * then drives a FormTag. The form's body writes the static markup and calls one private render
 * method per label or control, in page order. Each render method creates its tag as a child of the
 * form, sets fixed attributes, runs it and hands it back to the shared InstanceManager. Only
 * renderSaveButton can return true, on SKIP_PAGE, which makes _jspService stop writing and return.
 * Headings and checkbox captions come from I18n.getText keys.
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
 * Page servlet built on BasePage. Tags are created per request inside the methods, so the only
 * per-instance state is the lazily built expression factory and instance manager, which all
 * request threads share.
 */
@SuppressWarnings(
{
        "unchecked", "serial", "deprecation",
        "unused"
})
public final class editor_005ftask_005felement_005foption_jsp extends BasePage implements org.apache.jasper.runtime.JspSourceDependent
{
    // Fetched once in the static block; every request obtains and releases its PageContext through
    // this factory.
    private final static JspFactory jspFactory;
    // Maps each included file path to a recorded long value, here only /layout/common.jsp;
    // getDependants returns this map itself rather than a copy.
    private static Map dependants;

    static
    {
        jspFactory = JspFactory.getDefaultFactory();

        dependants = new HashMap(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000l));
    }

    // Volatile so the double-checked set in _jspx_getExpressionFactory publishes a fully built
    // factory to other request threads.
    private volatile ExpressionFactory _el_expressionfactory;

    public final Map getDependants()
    {
        return dependants;
    }

    private javax.el.ExpressionFactory _jspx_getExpressionFactory()
    {
        // The unlocked check handles the common, already-set case. The second check inside the
        // lock stops two threads that both saw null from each building a factory.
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

    // Volatile for the same double-checked publication; every render method and the form's release
    // go through this one manager.
    private volatile InstanceManager _jsp_instancemanager;

    // Resolves the InstanceManager for this servlet's config on first use and caches it, so
    // newInstance, destroyInstance and releaseTag all get the same manager back.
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

    // Writes the form fragment for one request. Errors other than SkipPageException reset the
    // output and go to the page context. The finally block releases the PageContext on every path,
    // including the early returns taken when a tag asks to skip the rest of the page.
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
            // Set before anything is written so the response writer encodes the page in UTF-8.
            response.setContentType("text/html; charset=UTF-8");
            // Passes no error page URL, joins or creates a session, uses an 8192-character buffer
            // and turns autoflush on; out below is that buffered writer.
            pageContext = editor_005ftask_005felement_005foption_jsp.jspFactory.getPageContext(this, request, response, null, true,
                    8192, true);
            config = pageContext.getServletConfig();
            application = pageContext.getServletContext();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write("\n\n\n\n\n");

            // clear() drops the blank lines buffered so far, so the fragment begins with the two
            // newlines below. It can do this only because nothing has left the 8192-character
            // buffer yet.
            out.clear();

            out.write('\n');
            out.write('\n');

            // The form is a classic tag: it is registered with the instance manager, driven
            // through doStartTag, doAfterBody and doEndTag, and released in the finally block even
            // when the body returns early.
            com.zensario.base.web.tag.FormTag _jspx_th_form_0 = new com.zensario.base.web.tag.FormTag();
            _jspx_getInstanceManager().newInstance(_jspx_th_form_0);

            try
            {
                {
                    _jspx_th_form_0.setPageContext(pageContext);
                    // A null parent makes the form the outermost tag; every control below is given
                    // this form as its parent.
                    _jspx_th_form_0.setParent(null);

                    _jspx_th_form_0.setId("element_option_form");

                    int _jspx_eval_form_0 = _jspx_th_form_0.doStartTag();
                    // SKIP_BODY leaves out the whole body and goes straight to doEndTag.
                    if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY)
                    {
                        // Any result other than EVAL_BODY_INCLUDE means a buffered body. out is
                        // switched to a body content writer, so the markup below collects in the
                        // form's buffer instead of going to the page.
                        if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) out =
                                org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(pageContext, _jspx_th_form_0);
                        // The body is written once, then again for each EVAL_BODY_AGAIN from
                        // doAfterBody.
                        do
                        {
                            out.write("\n");
                            out.write("<fieldset>\n");
                            out.write("<legend><span>");
                            out.print(I18n.getText("label.export"));
                            out.write("</span></legend>\n");
                            out.write("<dl>\n");
                            out.write("<dt>");
                            // The render methods write through pageContext.getOut(), which after a
                            // push is the same body writer as out here. A true result means stop
                            // now: the return skips the rest of the body, and the finally blocks
                            // still release the form and the page context.
                            if (renderExcludeLabel(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("<dd>");
                            if (renderExportExclude(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("</dl>\n");
                            out.write("</fieldset>\n");
                            out.write("<fieldset>\n");
                            out.write("<legend><span>");
                            out.print(I18n.getText("label.style"));
                            out.write("</span></legend>\n");
                            out.write("<dl>\n");
                            out.write("<dt class=\"code\">");
                            if (renderLanguageLabel(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("<dd class=\"code\">");
                            if (renderLanguageDropDown(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            // The checkbox is written inside the label, ahead of its caption, so
                            // the caption text and the box belong to one label element.
                            out.write("<dt class=\"code\"><label>");
                            if (renderNumberingCheckbox(_jspx_th_form_0, pageContext)) return;
                            out.print(I18n.getText("label.numbering"));
                            out.write("</label>\n");
                            // This dd stays empty because the checkbox and caption sit in the dt
                            // above; the image and ordered_list rows are laid out the same way.
                            out.write("<dd class=\"code\">\n");
                            out.write("<dt class=\"image\">");
                            if (renderImageFloatLabel(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("<dd class=\"image\">");
                            if (renderImageFloatGroup(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("<dt class=\"image\"><label>");
                            if (renderPreventResizeCheckbox(_jspx_th_form_0, pageContext)) return;
                            out.print(I18n.getText("label.prevent_image_resize"));
                            out.write("</label>\n");
                            out.write("<dd class=\"image\">\n");
                            out.write("<dt class=\"table\">");
                            if (renderTableLayoutLabel(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("<dd class=\"table\">\n");
                            // The radio group and the setting field below share the table dd; the
                            // help text follows the field inside the same div.
                            if (renderTableLayoutGroup(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("<div>\n");
                            if (renderTableLayoutSetting(_jspx_th_form_0, pageContext)) return;
                            out.write('\n');
                            out.print(I18n.getText("label.table_layout_setting_help"));
                            out.write("\n");
                            out.write("</div>\n");
                            out.write("<dt class=\"ordered_list step1\"><label>");
                            if (renderRenumberedCheckbox(_jspx_th_form_0, pageContext)) return;
                            out.print(I18n.getText("label.renumbered"));
                            out.write("</label>\n");
                            out.write("<dd>\n");
                            out.write("</dl>\n");
                            out.write("</fieldset>\n");
                            out.write("<fieldset>\n");
                            out.write("<legend><span>");
                            out.print(I18n.getText("label.alias"));
                            out.write("<code></code></span></legend>\n");
                            out.write("<dl>\n");
                            out.write("<dt>\n");
                            out.write("<dd>");
                            if (renderAliasText(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("</dl>\n");
                            out.write("</fieldset>\n");
                            out.write("<div>\n");
                            if (renderSaveButton(_jspx_th_form_0, pageContext)) return;
                            out.write("\n");
                            out.write("</div>\n");
                            // doAfterBody decides whether the body runs again; only
                            // EVAL_BODY_AGAIN repeats it.
                            int evalDoAfterBody = _jspx_th_form_0.doAfterBody();
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) break;
                        } while (true);
                        // Undoes the push from startBufferedBody so out is the page writer again;
                        // skipping this would send the trailing newlines into the form's buffer.
                        if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) out =
                                pageContext.popBody();
                    }
                    // SKIP_PAGE from doEndTag ends the request here, so the two trailing newlines
                    // are never written.
                    if (_jspx_th_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                    {
                        return;
                    }
                }
            } finally
            {
                // Passes false because the tag is not reused, so it is released and handed back to
                // the instance manager on every path out of the try.
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_form_0, _jspx_getInstanceManager(),
                        false);
            }

            out.write('\n');
            out.write('\n');
        } catch (final Throwable throwable)
        {
            // SkipPageException stops the page on purpose and is swallowed here; the finally block
            // still releases the page context.
            if (!(throwable instanceof javax.servlet.jsp.SkipPageException))
            {
                // The failure may have come while a body writer was pushed, so this switches back
                // to the page writer before touching the buffer.
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                {
                    try
                    {
                        // Once the response is committed, headers and part of the page are already
                        // sent and cannot be taken back, so the rest is flushed. Otherwise the
                        // buffer is cleared so the error output starts clean.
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
                // The page context reports the error. Only when the failure came before a page
                // context existed is the throwable wrapped in a ServletException instead.
                if (pageContext != null)
                {
                    pageContext.handlePageException(throwable);
                    return;
                }
                throw new ServletException(throwable);
            }
        } finally
        {
            // Runs after every return above as well as after errors, so the page context is always
            // handed back to the factory.
            editor_005ftask_005felement_005foption_jsp.jspFactory.releasePageContext(pageContext);
        }
    }

    // Writes the label for the export exclusion list with a simple LabelTag. The JSP context and
    // parent are set before doTag, and destroyInstance in the finally block returns the tag even
    // if doTag throws. It always returns false, so the caller never stops here; the other
    // simple-tag render methods follow the same steps.
    private boolean renderExcludeLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.LabelTag _jspx_th_ui_0 = new com.zensario.base.web.tag.LabelTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_0);

        try
        {
            _jspx_th_ui_0.setJspContext(pageContext);
            _jspx_th_ui_0.setParent(_jspx_th_form_0);

            _jspx_th_ui_0.setKey("label.exclude_element_in_view_type");

            _jspx_th_ui_0.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_0);
        }

        return false;
    }

    // Writes the export_exclude checkbox group. The model handler is named by a fully qualified
    // class string, so renaming that class is not caught at compile time.
    private boolean renderExportExclude(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.CheckboxGroupTag _jspx_th_ui_1 = new com.zensario.base.web.tag.CheckboxGroupTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_1);

        try
        {
            _jspx_th_ui_1.setJspContext(pageContext);
            _jspx_th_ui_1.setParent(_jspx_th_form_0);

            _jspx_th_ui_1.setName("export_exclude");

            _jspx_th_ui_1.setModelHandler("com.zensario.book.domain.ViewTypeModelHandler");

            _jspx_th_ui_1.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_1);
        }

        return false;
    }

    // The for value of this label must match the drop-down name set in renderLanguageDropDown;
    // change both together.
    private boolean renderLanguageLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.LabelTag _jspx_th_ui_2 = new com.zensario.base.web.tag.LabelTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_2);

        try
        {
            _jspx_th_ui_2.setJspContext(pageContext);
            _jspx_th_ui_2.setParent(_jspx_th_form_0);

            _jspx_th_ui_2.setFor("code_language");

            _jspx_th_ui_2.setKey("label.language");

            _jspx_th_ui_2.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_2);
        }

        return false;
    }

    // Language drop-down named code_language, with an empty initial value and options from the
    // handler class named by string.
    private boolean renderLanguageDropDown(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_ui_3 = new com.zensario.base.web.tag.DropDownBoxTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_3);

        try
        {
            _jspx_th_ui_3.setJspContext(pageContext);
            _jspx_th_ui_3.setParent(_jspx_th_form_0);

            _jspx_th_ui_3.setName("code_language");

            _jspx_th_ui_3.setValue("");

            _jspx_th_ui_3.setModelHandler("com.zensario.base.tool.code.LanguageGroupModelHandler");

            _jspx_th_ui_3.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_3);
        }

        return false;
    }

    // The code_numbering checkbox is written with the value string false.
    private boolean renderNumberingCheckbox(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.CheckboxTag _jspx_th_ui_4 = new com.zensario.base.web.tag.CheckboxTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_4);

        try
        {
            _jspx_th_ui_4.setJspContext(pageContext);
            _jspx_th_ui_4.setParent(_jspx_th_form_0);

            _jspx_th_ui_4.setName("code_numbering");

            _jspx_th_ui_4.setValue("false");

            _jspx_th_ui_4.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_4);
        }

        return false;
    }

    // Label tied to image_float; unlike the export and language labels, it gets no key.
    private boolean renderImageFloatLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.LabelTag _jspx_th_ui_5 = new com.zensario.base.web.tag.LabelTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_5);

        try
        {
            _jspx_th_ui_5.setJspContext(pageContext);
            _jspx_th_ui_5.setParent(_jspx_th_form_0);

            _jspx_th_ui_5.setFor("image_float");

            _jspx_th_ui_5.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_5);
        }

        return false;
    }

    // Radio group for image_float with none as the initial value; the choices come from the named
    // handler class.
    private boolean renderImageFloatGroup(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.RadioGroupTag _jspx_th_ui_6 = new com.zensario.base.web.tag.RadioGroupTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_6);

        try
        {
            _jspx_th_ui_6.setJspContext(pageContext);
            _jspx_th_ui_6.setParent(_jspx_th_form_0);

            _jspx_th_ui_6.setName("image_float");

            _jspx_th_ui_6.setValue("none");

            _jspx_th_ui_6.setModelHandler("com.zensario.book.domain.FloatModelHandler");

            _jspx_th_ui_6.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_6);
        }

        return false;
    }

    // Checkbox named prevent_image_resize with value 1; the caller prints its caption after this
    // returns.
    private boolean renderPreventResizeCheckbox(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.CheckboxTag _jspx_th_ui_7 = new com.zensario.base.web.tag.CheckboxTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_7);

        try
        {
            _jspx_th_ui_7.setJspContext(pageContext);
            _jspx_th_ui_7.setParent(_jspx_th_form_0);

            _jspx_th_ui_7.setName("prevent_image_resize");

            _jspx_th_ui_7.setValue("1");

            _jspx_th_ui_7.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_7);
        }

        return false;
    }

    // Label tied to table_layout, with no key set.
    private boolean renderTableLayoutLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.LabelTag _jspx_th_ui_8 = new com.zensario.base.web.tag.LabelTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_8);

        try
        {
            _jspx_th_ui_8.setJspContext(pageContext);
            _jspx_th_ui_8.setParent(_jspx_th_form_0);

            _jspx_th_ui_8.setFor("table_layout");

            _jspx_th_ui_8.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_8);
        }

        return false;
    }

    // Radio group for table_layout with fixed as the initial value.
    private boolean renderTableLayoutGroup(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.RadioGroupTag _jspx_th_ui_9 = new com.zensario.base.web.tag.RadioGroupTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_9);

        try
        {
            _jspx_th_ui_9.setJspContext(pageContext);
            _jspx_th_ui_9.setParent(_jspx_th_form_0);

            _jspx_th_ui_9.setName("table_layout");

            _jspx_th_ui_9.setValue("fixed");

            _jspx_th_ui_9.setModelHandler("com.zensario.book.domain.TableLayoutModelHandler");

            _jspx_th_ui_9.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_9);
        }

        return false;
    }

    // Large text field named table_layout_setting; the caller prints the help text after it.
    private boolean renderTableLayoutSetting(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.TextTag _jspx_th_ui_10 = new com.zensario.base.web.tag.TextTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_10);

        try
        {
            _jspx_th_ui_10.setJspContext(pageContext);
            _jspx_th_ui_10.setParent(_jspx_th_form_0);

            _jspx_th_ui_10.setName("table_layout_setting");

            _jspx_th_ui_10.setSize("large");

            _jspx_th_ui_10.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_10);
        }

        return false;
    }

    // Checkbox named renumbered with value 1, which the caller captions with label.renumbered.
    private boolean renderRenumberedCheckbox(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.CheckboxTag _jspx_th_ui_11 = new com.zensario.base.web.tag.CheckboxTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_11);

        try
        {
            _jspx_th_ui_11.setJspContext(pageContext);
            _jspx_th_ui_11.setParent(_jspx_th_form_0);

            _jspx_th_ui_11.setName("renumbered");

            _jspx_th_ui_11.setValue("1");

            _jspx_th_ui_11.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_11);
        }

        return false;
    }

    // Large text field named alias, the only control in the alias section.
    private boolean renderAliasText(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        final com.zensario.base.web.tag.TextTag _jspx_th_ui_12 = new com.zensario.base.web.tag.TextTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_12);

        try
        {
            _jspx_th_ui_12.setJspContext(pageContext);
            _jspx_th_ui_12.setParent(_jspx_th_form_0);

            _jspx_th_ui_12.setName("alias");

            _jspx_th_ui_12.setSize("large");

            _jspx_th_ui_12.doTag();
        } finally
        {
            _jspx_getInstanceManager().destroyInstance(_jspx_th_ui_12);
        }

        return false;
    }

    // Writes the save button as a classic tag, the only render method here that can stop the page.
    // Nothing is written between doStartTag and doEndTag, so only the end result is checked:
    // SKIP_PAGE returns true, and _jspService then returns at once. releaseTag in the finally
    // block runs on both paths.
    private boolean renderSaveButton(javax.servlet.jsp.tagext.JspTag _jspx_th_form_0, PageContext pageContext)
            throws Throwable
    {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();

        com.zensario.base.web.tag.ButtonTag _jspx_th_ui_13 = new com.zensario.base.web.tag.ButtonTag();
        _jspx_getInstanceManager().newInstance(_jspx_th_ui_13);

        try
        {
            _jspx_th_ui_13.setPageContext(pageContext);
            // The cast is needed because a classic tag's parent is a Tag, while the method
            // receives the form as a JspTag.
            _jspx_th_ui_13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_form_0);

            _jspx_th_ui_13.setId("save");
            int _jspx_eval_ui_13 = _jspx_th_ui_13.doStartTag();
            if (_jspx_th_ui_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
            {
                return true;
            }
        } finally
        {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_ui_13, _jspx_getInstanceManager(), false);
        }
        return false;
    }
}
