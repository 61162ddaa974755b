/*
 * Renders an HTML settings form for a book element and writes it to the response. _jspService
 * builds the page inside a FormTag whose id is element_option_form. The form has fieldsets for
 * export, style and alias, and a save button at the end. Each input or label comes from a small
 * private render method, which creates one custom tag, points it at the shared PageContext and the
 * enclosing form tag, runs it, and then hands it back to the InstanceManager. Two SystemSettings
 * switches decide whether the rule row and the CSS margin table are written.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxGroupTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.TextTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * Extends BasePage and also serves as a JSP page. Through JspSourceDependent and JspSourceImports,
 * the Jasper runtime can ask it for its included file and its import lists.
 */
public final class editor_005ftask_005felement_005foption_jsp extends BasePage implements JspSourceDependent,
        JspSourceImports {

    /**
     * The shared container factory. It hands out a PageContext for each request and takes it back
     * in the finally block of _jspService.
     */
    private static final JspFactory _jspxFactory = JspFactory
            .getDefaultFactory();

    /**
     * Maps each included page path to a recorded Long. The only entry is /layout/common.jsp, and
     * getDependants returns this map.
     */
    private static Map<String, Long> _jspx_dependants;

    /**
     * Package names that the page source imports, returned by getPackageImports.
     */
    private static final Set<String> _jspx_imports_packages;

    /**
     * Fully qualified class names that the page source imports, returned by getClassImports.
     */
    private static final Set<String> _jspx_imports_classes;

    static {
        // The initial capacity of 1 matches the single dependency entry put on the next line.
        _jspx_dependants = new HashMap<String, Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
        // Three javax.servlet packages are registered, so the page can use servlet, http and jsp
        // types without full names.
        _jspx_imports_packages = new HashSet<String>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new HashSet<String>();
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    /**
     * Created lazily and shared by all requests on this instance. It is volatile so the
     * double-checked locking in _jsp_getInstanceManager publishes a fully built manager to other
     * threads.
     */
    private volatile InstanceManager _jsp_instancemanager;

    /**
     * Returns the static map itself, not a copy, so callers see the one shared map.
     */
    public final Map<String, Long> getDependants() {
        return _jspx_dependants;
    }

    public final Set<String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final Set<String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * Double-checked locking. The first null check skips the lock once the manager exists. The
     * second check, made inside synchronized(this), stops two threads that both saw null from each
     * creating a manager. The manager is built from getServletConfig(), so it needs the servlet to
     * be initialised first.
     */
    private InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = InstanceManagerFactory
                            .getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    /**
     * Handles one request. It checks the HTTP method, gets a PageContext, writes the form markup
     * through the FormTag body protocol, and always releases the PageContext in the finally block,
     * even when a nested tag asks to skip the page.
     */
    @Override
    public final void _jspService(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final String _jspx_method = request.getMethod();
        // Only GET, POST and HEAD get through, except that an ERROR dispatch is let through with
        // any method. For example, a PUT sent directly gets a 405 and nothing else is rendered.
        if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
                && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                    "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }

        PageContext pageContext = null;
        JspWriter out = null;
        // the page's own writer, kept apart from body writers pushed while the form body renders
        JspWriter _jspx_out = null;

        try {
            response.setContentType("text/html; charset=UTF-8");
            // The arguments mean: no error page URL, a session is needed, an 8192-character output
            // buffer, and autoflush is on.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            {
                pageContext.getServletContext();
                pageContext.getServletConfig();
                pageContext.getSession();
                out = pageContext.getOut();
                // Keeps the page-level writer, because out is reassigned when the form pushes a
                // body buffer. The catch block needs the original writer back to clear or flush
                // it.
                _jspx_out = out;
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                // Throws away the seven newlines buffered so far. The response then starts with
                // the two newlines written next. This works only because the 8192-character buffer
                // has not been flushed yet.
                out.clear();
                out.write('\n');
                out.write('\n');
                FormTag formTag = new FormTag();
                // Lets the InstanceManager run its lifecycle handling on the new tag before any
                // setter or doStartTag is called.
                _jsp_getInstanceManager().newInstance(formTag);
                try {
                    formTag.setPageContext(pageContext);
                    // A null parent makes the form the outermost tag. The render methods get
                    // formTag as their parent, so nested tags can find it.
                    formTag.setParent(null);
                    formTag.setId("element_option_form");
                    // The return value picks the body strategy. SKIP_BODY writes no fields at all.
                    // EVAL_BODY_INCLUDE writes straight to the page writer. Any other value pushes
                    // a buffered body writer, which the form receives.
                    final int evalFormBody = formTag.doStartTag();
                    if (evalFormBody != Tag.SKIP_BODY) {
                        if (evalFormBody != Tag.EVAL_BODY_INCLUDE) {
                            out = JspRuntimeLibrary.startBufferedBody(pageContext, formTag);
                        }
                        // The body runs at least once and runs again only while doAfterBody
                        // returns EVAL_BODY_AGAIN. Every pass writes the whole set of fieldsets
                        // again.
                        do {
                            out.write("\n");
                            out.write("<fieldset>\n");
                            out.write("<legend><span>");
                            final String exportKey = "label.export";
                            out.print(I18n.translateCurrent("label.export"));
                            out.write("</span></legend>\n");
                            out.write("<dl>\n");
                            out.write("<dt>");
                            // Each dt/dd pair is a label from one render method followed by its
                            // input from the next one. Both get formTag as parent and the same
                            // pageContext, so they write to whatever writer is current.
                            renderExcludeElementLabel(formTag, pageContext);
                            out.write("\n");
                            out.write("<dd>");
                            renderExportExclude(formTag, pageContext);
                            out.write("\n");
                            // The rule label and the drop-down are written only when the
                            // supportRuleFilter setting is true. If it is false, the export list
                            // holds just the exclude checkboxes.
                            if (SystemSettings.supportRuleFilter.isTrue()) {
                                out.write("\n");
                                out.write("<dt>");
                                renderRuleLabel(formTag, pageContext);
                                out.write("\n");
                                out.write("<dd>");
                                renderRuleDropDown(formTag, pageContext);
                                out.write("\n");
                            }
                            out.write("\n");
                            out.write("</dl>\n");
                            out.write("</fieldset>\n");
                            out.write("<fieldset>\n");
                            out.write("<legend><span>");
                            final String styleKey = "label.style";
                            out.print(I18n.translateCurrent("label.style"));
                            out.write("</span></legend>\n");
                            out.write("<dl>\n");
                            // The dt and dd of a row carry the same class list. Markup that
                            // selects by a class token such as heading1 or table gets the label
                            // and its input together.
                            out.write("<dt class=\"heading1\">");
                            renderSectionViewLabel(formTag, pageContext);
                            out.write("\n");
                            out.write("<dd class=\"heading1\">");
                            renderSectionViewDropDown(formTag, pageContext);
                            out.write("\n");
                            out.write("<dt class=\"definition_list\">");
                            renderLayoutLabel(formTag, pageContext);
                            out.write("\n");
                            out.write("<dd class=\"definition_list\">");
                            renderDlLayoutDropDown(formTag, pageContext);
                            out.write("\n");
                            out.write("<dt class=\"table\">");
                            renderTableLayoutLabel(formTag, pageContext);
                            out.write("\n");
                            out.write("<dd class=\"table\">\n");
                            // The radio group is followed by a div holding a text input and a
                            // translated help text. The text input and the radios share the
                            // table_layout prefix and the table class.
                            renderTableLayoutRadio(formTag, pageContext);
                            out.write("\n");
                            out.write("<div>\n");
                            renderTableLayoutSetting(formTag, pageContext);
                            out.write('\n');
                            final String tableLayoutSettingHelpKey = "label.table_layout_setting_help";
                            out.print(I18n.translateCurrent("label.table_layout_setting_help"));
                            out.write("\n");
                            out.write("</div>\n");
                            out.write("<dt class=\"code table\">");
                            renderCodeLanguageLabel(formTag, pageContext);
                            out.write("\n");
                            out.write("<dd class=\"code table\">");
                            renderCodeLanguageDropDown(formTag, pageContext);
                            out.write("\n");
                            // The checkbox is written inside the label element, before the
                            // translated text, so clicking the text toggles the box.
                            out.write("<dt class=\"code\"><label>");
                            renderCodeNumbering(formTag, pageContext);
                            final String numberingKey = "label.numbering";
                            out.print(I18n.translateCurrent("label.numbering"));
                            out.write("</label>\n");
                            out.write("<dd class=\"code\">\n");
                            out.write("<dt class=\"image\">");
                            renderImageFloatLabel(formTag, pageContext);
                            out.write("\n");
                            out.write("<dd class=\"image\">");
                            renderImageFloatRadio(formTag, pageContext);
                            out.write("\n");
                            out.write("<dt class=\"image\"><label>");
                            renderPreventImageResize(formTag, pageContext);
                            final String preventImageResizeKey = "label.prevent_image_resize";
                            out.print(I18n.translateCurrent("label.prevent_image_resize"));
                            out.write("</label>\n");
                            out.write("<dd class=\"image\">\n");
                            // The CSS table is written only when supportElementStyle is true. It
                            // contains one name/value row for margin-top and then an explanatory
                            // message.
                            if (SystemSettings.supportElementStyle.isTrue()) {
                                out.write("\n");
                                out.write("<dt class=\"code command ordered_list unordered_list note tip caution image table\">");
                                renderCssLabel(formTag, pageContext);
                                out.write("\n");
                                out.write("<dd class=\"code command ordered_list unordered_list note tip caution image table\">\n");
                                out.write("<table class=\"simple\">\n");
                                out.write("<thead>\n");
                                out.write("<tr>\n");
                                out.write("<th style=\"width: 40%;\"><div>");
                                final String nameKey = "label.name";
                                out.print(I18n.translateCurrent("label.name"));
                                out.write("</div></th>\n");
                                out.write("<th><div>");
                                final String valueKey = "label.value";
                                out.print(I18n.translateCurrent("label.value"));
                                out.write("</div></th>\n");
                                out.write("</tr>\n");
                                out.write("</thead>\n");
                                out.write("<tbody>\n");
                                out.write("<tr>\n");
                                out.write("<td><code>");
                                renderCssMarginTopLabel(formTag, pageContext);
                                out.write("</code></td>\n");
                                out.write("<td>");
                                renderCssMarginTopText(formTag, pageContext);
                                // The em after the input shows the unit the margin-top value is
                                // entered in.
                                out.write("<code>em</code></td>\n");
                                out.write("</tr>\n");
                                out.write("</tbody>\n");
                                out.write("</table>\n");
                                renderElementMarginTopLabel(formTag, pageContext);
                                out.write('\n');
                            }
                            out.write("\n");
                            out.write("<dt class=\"ordered_list step1\"><label>");
                            renderRenumbered(formTag, pageContext);
                            final String renumberedKey = "label.renumbered";
                            out.print(I18n.translateCurrent("label.renumbered"));
                            out.write("</label>\n");
                            out.write("<dd>\n");
                            out.write("<dt class=\"normal headline code command note tip caution image table\"><label>");
                            renderIgnoreStepIndent(formTag, pageContext);
                            final String ignoreStepIndentKey = "label.ignore_step_indent";
                            out.print(I18n.translateCurrent("label.ignore_step_indent"));
                            out.write("</label>\n");
                            out.write("<dd class=\"normal headline code command note tip caution image table\">\n");
                            out.write("</dl>\n");
                            out.write("</fieldset>\n");
                            out.write("<fieldset>\n");
                            out.write("<legend><span>");
                            final String aliasKey = "label.alias";
                            out.print(I18n.translateCurrent("label.alias"));
                            // The empty code element is written right after the translated alias
                            // legend text.
                            out.write("<code></code></span></legend>\n");
                            out.write("<dl>\n");
                            out.write("<dt>\n");
                            out.write("<dd>");
                            renderAlias(formTag, pageContext);
                            out.write('\n');
                            out.write("</dl>\n");
                            out.write("</fieldset>\n");
                            out.write("<div>\n");
                            // renderSaveButton returns true only when the button's doEndTag asks
                            // to skip the page. Returning here still runs both finally blocks, so
                            // the form tag and the PageContext are released.
                            if (renderSaveButton(formTag, pageContext)) {
                                return;
                            }
                            out.write("\n");
                            out.write("</div>\n");
                            // Asks the form whether to evaluate the body again. Any result other
                            // than EVAL_BODY_AGAIN ends the loop after a single pass.
                            final int evalDoAfterBody = formTag.doAfterBody();
                            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) {
                                break;
                            }
                        } while (true);
                        // Pops the body writer pushed by startBufferedBody, so out is the page
                        // writer again for the trailing newlines. This happens only when a buffer
                        // was pushed, which matches the check made before the loop.
                        if (evalFormBody != Tag.EVAL_BODY_INCLUDE) {
                            out = pageContext.popBody();
                        }
                    }
                    // SKIP_PAGE from the form ends the request before the trailing newlines are
                    // written. The finally blocks still release the tag and the PageContext.
                    if (formTag.doEndTag() == Tag.SKIP_PAGE) {
                        return;
                    }
                } finally {
                    // Runs whether the body finished or threw. The false argument marks the tag as
                    // not reused, so it is released, not kept for later use.
                    JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
                }
                out.write('\n');
                out.write('\n');
            }
        } catch (final Throwable t) {
            // A SkipPageException is a normal request to stop the page, so it is swallowed with no
            // error handling. Any other Throwable goes on to the error path below.
            if (!(t instanceof SkipPageException)) {
                // Falls back to the page-level writer, because out may still be a pushed body
                // writer when the exception was thrown.
                out = _jspx_out;
                // An unbuffered writer (size 0) has nothing held back, so it is left alone.
                if (out != null && out.getBufferSize() != 0) {
                    try {
                        // Once headers are committed the partial output cannot be taken back, so
                        // it is flushed. Otherwise the buffer is cleared, so the error handling
                        // starts from an empty body.
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (final IOException e) {}
                }
                if (pageContext != null) {
                    // Passes the failure to the container's page exception handling for this
                    // PageContext.
                    pageContext.handlePageException(t);
                } else {
                    // Reached only when getPageContext itself failed. The Throwable is wrapped so
                    // that _jspService keeps its declared exception types.
                    throw new ServletException(t);
                }
            }
        } finally {
            // Runs on every exit, including a normal return, SKIP_PAGE, and exceptions.
            // getPageContext and releasePageContext always come as a pair.
            _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * All render methods follow the same pattern. Create the tag, register it with the
     * InstanceManager, set the context, parent and attributes, run doTag, and destroy the instance
     * in finally, even if doTag throws. This one writes a label for the translation key
     * label.exclude_element_in_view_type and always returns false, so the caller never stops.
     */
    private boolean renderExcludeElementLabel(final JspTag parent,
            final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setKey("label.exclude_element_in_view_type");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the export_exclude checkbox group. The options come from a model handler whose class
     * name is passed as a string, so the choices are decided outside this page.
     */
    private boolean renderExportExclude(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final CheckboxGroupTag checkboxGroupTag = new CheckboxGroupTag();
        _jsp_getInstanceManager().newInstance(checkboxGroupTag);
        try {
            checkboxGroupTag.setJspContext(pageContext);
            checkboxGroupTag.setParent(parent);
            checkboxGroupTag.setName("export_exclude");
            checkboxGroupTag.setModelHandler("com.zensario.book.domain.ViewTypeModelHandler");
            checkboxGroupTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(checkboxGroupTag);
        }
        return false;
    }

    /**
     * Writes the label for the rule drop-down from the label.rule key. It is called only when the
     * rule filter setting is on.
     */
    private boolean renderRuleLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setKey("label.rule");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the rule drop-down, whose options come from RuleGroupModelHandler. It shares the
     * supportRuleFilter gate with renderRuleLabel.
     */
    private boolean renderRuleDropDown(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final DropDownBoxTag dropDownBoxTag = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(dropDownBoxTag);
        try {
            dropDownBoxTag.setJspContext(pageContext);
            dropDownBoxTag.setParent(parent);
            dropDownBoxTag.setName("rule");
            dropDownBoxTag.setModelHandler("com.zensario.rule.RuleGroupModelHandler");
            dropDownBoxTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(dropDownBoxTag);
        }
        return false;
    }

    /**
     * Writes the label for section_view. The for value matches the name given to the drop-down in
     * renderSectionViewDropDown.
     */
    private boolean renderSectionViewLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("section_view");
            labelTag.setKey("label.section_view");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the section_view drop-down, passing an empty string as its value. The options come
     * from SectionViewGroupModelHandler.
     */
    private boolean renderSectionViewDropDown(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final DropDownBoxTag dropDownBoxTag = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(dropDownBoxTag);
        try {
            dropDownBoxTag.setJspContext(pageContext);
            dropDownBoxTag.setParent(parent);
            dropDownBoxTag.setName("section_view");
            dropDownBoxTag.setValue("");
            dropDownBoxTag.setModelHandler("com.zensario.book.domain.SectionViewGroupModelHandler");
            dropDownBoxTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(dropDownBoxTag);
        }
        return false;
    }

    /**
     * Writes the label.layout label, pointing at the dl_layout drop-down by its for value.
     */
    private boolean renderLayoutLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("dl_layout");
            labelTag.setKey("label.layout");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the dl_layout drop-down with an empty value. The options come from
     * DefinitionListLayoutGroupModelHandler.
     */
    private boolean renderDlLayoutDropDown(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final DropDownBoxTag dropDownBoxTag = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(dropDownBoxTag);
        try {
            dropDownBoxTag.setJspContext(pageContext);
            dropDownBoxTag.setParent(parent);
            dropDownBoxTag.setName("dl_layout");
            dropDownBoxTag.setValue("");
            dropDownBoxTag.setModelHandler("com.zensario.book.domain.DefinitionListLayoutGroupModelHandler");
            dropDownBoxTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(dropDownBoxTag);
        }
        return false;
    }

    /**
     * Writes a label tied to table_layout. It sets only the for target and no key.
     */
    private boolean renderTableLayoutLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("table_layout");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the table_layout radio group, passing fixed as its value. The options come from
     * TableLayoutModelHandler.
     */
    private boolean renderTableLayoutRadio(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final RadioGroupTag radioGroupTag = new RadioGroupTag();
        _jsp_getInstanceManager().newInstance(radioGroupTag);
        try {
            radioGroupTag.setJspContext(pageContext);
            radioGroupTag.setParent(parent);
            radioGroupTag.setName("table_layout");
            radioGroupTag.setValue("fixed");
            radioGroupTag.setModelHandler("com.zensario.book.domain.TableLayoutModelHandler");
            radioGroupTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(radioGroupTag);
        }
        return false;
    }

    /**
     * Writes a table_layout_setting text input of size large. It sits in the div under the table
     * layout radios.
     */
    private boolean renderTableLayoutSetting(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final TextTag textTag = new TextTag();
        _jsp_getInstanceManager().newInstance(textTag);
        try {
            textTag.setJspContext(pageContext);
            textTag.setParent(parent);
            textTag.setName("table_layout_setting");
            textTag.setSize("large");
            textTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(textTag);
        }
        return false;
    }

    /**
     * Writes the label.language label for the code_language drop-down.
     */
    private boolean renderCodeLanguageLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("code_language");
            labelTag.setKey("label.language");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the code_language drop-down with an empty value. The options come from
     * LanguageGroupModelHandler.
     */
    private boolean renderCodeLanguageDropDown(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final DropDownBoxTag dropDownBoxTag = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(dropDownBoxTag);
        try {
            dropDownBoxTag.setJspContext(pageContext);
            dropDownBoxTag.setParent(parent);
            dropDownBoxTag.setName("code_language");
            dropDownBoxTag.setValue("");
            dropDownBoxTag.setModelHandler("com.zensario.base.tool.code.LanguageGroupModelHandler");
            dropDownBoxTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(dropDownBoxTag);
        }
        return false;
    }

    /**
     * Writes the code_numbering checkbox with the value true. Unlike the other checkboxes on this
     * page, which use 1, it submits that string when checked.
     */
    private boolean renderCodeNumbering(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final CheckboxTag checkboxTag = new CheckboxTag();
        _jsp_getInstanceManager().newInstance(checkboxTag);
        try {
            checkboxTag.setJspContext(pageContext);
            checkboxTag.setParent(parent);
            checkboxTag.setName("code_numbering");
            checkboxTag.setValue("true");
            checkboxTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(checkboxTag);
        }
        return false;
    }

    /**
     * Writes a label tied to image_float, setting only the for target.
     */
    private boolean renderImageFloatLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("image_float");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the image_float radio group, passing none as its value. The options come from
     * FloatModelHandler.
     */
    private boolean renderImageFloatRadio(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final RadioGroupTag radioGroupTag = new RadioGroupTag();
        _jsp_getInstanceManager().newInstance(radioGroupTag);
        try {
            radioGroupTag.setJspContext(pageContext);
            radioGroupTag.setParent(parent);
            radioGroupTag.setName("image_float");
            radioGroupTag.setValue("none");
            radioGroupTag.setModelHandler("com.zensario.book.domain.FloatModelHandler");
            radioGroupTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(radioGroupTag);
        }
        return false;
    }

    /**
     * Writes the prevent_image_resize checkbox with the value 1. Its text is printed by the caller
     * inside the same label element.
     */
    private boolean renderPreventImageResize(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final CheckboxTag checkboxTag = new CheckboxTag();
        _jsp_getInstanceManager().newInstance(checkboxTag);
        try {
            checkboxTag.setJspContext(pageContext);
            checkboxTag.setParent(parent);
            checkboxTag.setName("prevent_image_resize");
            checkboxTag.setValue("1");
            checkboxTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(checkboxTag);
        }
        return false;
    }

    /**
     * Writes a label tied to css, setting only the for target. It is called only when the element
     * style setting is on.
     */
    private boolean renderCssLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("css");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the label for css_margin_top, passing margin-top as the key. The caller wraps it in a
     * code element in the table's name column.
     */
    private boolean renderCssMarginTopLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("css_margin_top");
            labelTag.setKey("margin-top");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the css_margin_top text input of size x-small. The caller puts the em unit after it.
     */
    private boolean renderCssMarginTopText(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final TextTag textTag = new TextTag();
        _jsp_getInstanceManager().newInstance(textTag);
        try {
            textTag.setJspContext(pageContext);
            textTag.setParent(parent);
            textTag.setName("css_margin_top");
            textTag.setSize("x-small");
            textTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(textTag);
        }
        return false;
    }

    /**
     * Writes the label for the message.element_margin_top key after the CSS table.
     */
    private boolean renderElementMarginTopLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setKey("message.element_margin_top");
            labelTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * Writes the renumbered checkbox with the value 1, on the row with class ordered_list step1.
     */
    private boolean renderRenumbered(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final CheckboxTag checkboxTag = new CheckboxTag();
        _jsp_getInstanceManager().newInstance(checkboxTag);
        try {
            checkboxTag.setJspContext(pageContext);
            checkboxTag.setParent(parent);
            checkboxTag.setName("renumbered");
            checkboxTag.setValue("1");
            checkboxTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(checkboxTag);
        }
        return false;
    }

    /**
     * Writes the ignore_step_indent checkbox with the value 1. The caller follows it with the
     * translated text inside the same label.
     */
    private boolean renderIgnoreStepIndent(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final CheckboxTag checkboxTag = new CheckboxTag();
        _jsp_getInstanceManager().newInstance(checkboxTag);
        try {
            checkboxTag.setJspContext(pageContext);
            checkboxTag.setParent(parent);
            checkboxTag.setName("ignore_step_indent");
            checkboxTag.setValue("1");
            checkboxTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(checkboxTag);
        }
        return false;
    }

    /**
     * Writes the alias text input of size large. It is the only field in the alias fieldset.
     */
    private boolean renderAlias(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final TextTag textTag = new TextTag();
        _jsp_getInstanceManager().newInstance(textTag);
        try {
            textTag.setJspContext(pageContext);
            textTag.setParent(parent);
            textTag.setName("alias");
            textTag.setSize("large");
            textTag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(textTag);
        }
        return false;
    }

    /**
     * Writes the save button. Unlike the other helpers, ButtonTag follows the classic Tag
     * protocol, with setPageContext, doStartTag and doEndTag instead of doTag. It returns true
     * only when the page must stop.
     */
    private boolean renderSaveButton(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        final ButtonTag buttonTag = new ButtonTag();
        _jsp_getInstanceManager().newInstance(buttonTag);
        try {
            buttonTag.setPageContext(pageContext);
            // The cast requires the parent to be a classic Tag. The only caller passes formTag,
            // which is one.
            buttonTag.setParent((Tag) parent);
            buttonTag.setId("save");
            buttonTag.doStartTag();
            // The doStartTag result is ignored, so no button body is ever evaluated. Only doEndTag
            // can end the page, and a true result makes _jspService return.
            if (buttonTag.doEndTag() == Tag.SKIP_PAGE) { return true; }
        } finally {
            // The tag is released through JspRuntimeLibrary, the same way as the form tag, because
            // classic tags need release as well as destruction.
            JspRuntimeLibrary.releaseTag(buttonTag, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
