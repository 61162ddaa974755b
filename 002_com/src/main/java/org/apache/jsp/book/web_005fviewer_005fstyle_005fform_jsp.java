/*
 * Renders the HTML form used to create or edit the WebViewerStyle held in the "web_viewer_style"
 * request attribute. _jspService writes the markup in order and hands each label, text field and
 * the save button to a small render helper. Each helper creates a tag through the lazily built
 * InstanceManager, wires it to the page context and to the enclosing form tag, runs it and
 * releases it in a finally block. Whether the style is persistent decides the back and cancel
 * target, the heading key, whether the type is shown as plain text or as a radio group, and
 * whether the layout choice appears. A tag returning SKIP_PAGE ends the response early, and other
 * failures go to the page context's error handling.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.webviewer.style.WebViewerStyle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * Renders the create/update form of a WebViewerStyle.
 */
public final class web_005fviewer_005fstyle_005fform_jsp
        extends BasePage
        implements JspSourceDependent {

    /**
     * Shared by all requests: it hands out a PageContext for each request, takes it back in the
     * finally block, and supplies the JSP application context.
     */
    private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

    /**
     * Maps each included page path to a value, reported through JspSourceDependent. It is filled
     * once by the static block and returned as is by getDependants.
     */
    private static Map dependants;

    /**
     * Both fields are volatile so that the double-checked lazy setup in the getters publishes
     * fully built objects to other request threads.
     */
    private volatile ExpressionFactory expressionFactory;
    private volatile InstanceManager instanceManager;

    public final Map getDependants() {
        return dependants;
    }

    private ExpressionFactory getExpressionFactory() {
        if (this.expressionFactory == null) {
            synchronized (this) {
                if (this.expressionFactory == null) {
                    this.expressionFactory = jspFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return this.expressionFactory;
    }

    /**
     * Builds the InstanceManager once per servlet instance, using double-checked locking on this.
     * Every tag on the page is registered with it on creation and destroyed or released through it
     * afterwards.
     */
    private InstanceManager getInstanceManager() {
        if (this.instanceManager == null) {
            synchronized (this) {
                if (this.instanceManager == null) {
                    this.instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return this.instanceManager;
    }

    @Override
    public final void jspInit() {
    }

    private static void cleanup() {
    }

    @Override
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        JspWriter out = null;
        JspWriter _jspx_out = null;
        PageContext pageContext = null;

        try {

            response.setContentType("text/html; charset=UTF-8");

            // The arguments give no error page URL, a session, an 8192-character buffer and
            // autoflush. Because output is buffered, the catch block can still discard a partial
            // page as long as nothing has been committed.
            pageContext = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Drops the newlines buffered so far so that they never reach the response. This only
            // works while the buffer has not been flushed, which holds here because so little has
            // been written.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');

            // Precondition: the attribute must hold a WebViewerStyle. If it is missing, the
            // isPersistent call below throws a NullPointerException, and the catch block passes it
            // to handlePageException.
            final WebViewerStyle style = (WebViewerStyle) request.getAttribute("web_viewer_style");

            // Example: a persistent style with id 42 yields "/!#/r/web_viewer_style/view/42", and
            // a new style yields the list URL. The same value feeds both the back link and the
            // cancel link.
            final String backUrl = style.isPersistent()
                    ? "/!#/r/web_viewer_style/view/" + style.getId()
                    : "/!#/r/web_viewer_style/list";

            out.write("\n" +
                    "<div>\n");

            {
                // Classic tag lifecycle: create the tag, register it, set the context and
                // attributes, run the start and end calls, then release it in finally. The release
                // runs even on an exception or an early return.
                LinkTag tag = new LinkTag();
                getInstanceManager().newInstance(tag);
                try {
                    tag.setPageContext(pageContext);
                    tag.setParent(null);
                    tag.setId("back");
                    tag.setHref(backUrl);
                    tag.doStartTag();
                    // SKIP_PAGE asks for the rest of the page to be dropped. The return still runs
                    // this finally block and the outer one, which releases the page context.
                    if (tag.doEndTag() == Tag.SKIP_PAGE) {
                        return;
                    }
                } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, getInstanceManager(), false);
                }
            }
            out.write("\n" +
                    "</div>\n" +
                    "<h1>");
            {
                // The heading says update for a saved style and create for a new one.
                final String key =
                        style.isPersistent()
                                ? "label.update_web_viewer_layout"
                                : "label.create_web_viewer_layout";
                out.print(I18n.getText(key));
            }
            out.write("</h1>\n");

            {
                // The form is a classic tag, and the fieldset, fields and buttons below are its
                // body. Nested tags receive it as their parent.
                FormTag tag = new FormTag();
                getInstanceManager().newInstance(tag);
                try {
                    tag.setPageContext(pageContext);
                    tag.setParent(null);
                    tag.setAction("web_viewer_style");
                    // The labelled block only groups the body handling. The break at its end just
                    // leaves the block.
                    simple:
                    {
                        // The start result decides how the body is handled. SKIP_BODY omits it.
                        // EVAL_BODY_INCLUDE writes it straight to the current writer. Any other
                        // value pushes a body buffer, so out writes into the tag's buffer until
                        // popBody restores the writer.
                        int doTag = tag.doStartTag();
                        if (doTag != Tag.SKIP_BODY) {
                            if (doTag != Tag.EVAL_BODY_INCLUDE) {
                                out = JspRuntimeLibrary.startBufferedBody(pageContext, tag);
                            }
                            // The whole body is rendered again on each pass for as long as
                            // doAfterBody returns EVAL_BODY_AGAIN.
                            do {
                                out.write("\n" +
                                        "<fieldset>\n" +
                                        "<legend><span>");
                                {
                                    final String key = "label.basics";
                                    out.print(I18n.getText(key));
                                }
                                out.write("</span></legend>\n" +
                                        "<dl>\n" +
                                        "<dt>");
                                // The helpers always return false, so their results are not
                                // checked here, except the save button's.
                                renderNameLabel(tag, pageContext);
                                out.write("\n" +
                                        "<dd>");
                                renderNameField(tag, pageContext);
                                out.write("\n" +
                                        "<dt>");
                                renderTypeLabel(tag, pageContext);
                                out.write("\n" +
                                        "<dd>\n");
                                // A saved style's type cannot be changed, so it is printed as
                                // text. The key is "label." plus the lowercased type string; for
                                // example, if the type's toString gives "BOOK", the key is
                                // "label.book".
                                if (style.isPersistent()) {
                                    out.write("\n");
                                    final String key = "label." + style.getType().toString().toLowerCase();
                                    out.print(I18n.getText(key));
                                    out.write("\n");
                                } else {
                                    out.write("\n");

                                    // A new style gets a choice of type, preselected from the
                                    // style's current type. This is a simple tag whose parent is
                                    // the form tag.
                                    RadioGroupTag fieldTag = new RadioGroupTag();
                                    getInstanceManager().newInstance(fieldTag);
                                    try {
                                        fieldTag.setJspContext(pageContext);
                                        fieldTag.setParent(tag);
                                        fieldTag.setName("type");
                                        fieldTag.setModelHandler("com.zensario.book.domain.DocumentTypeModelHandler;web_viewer_layout");
                                        fieldTag.setValue(style.getType().toString());
                                        fieldTag.doTag();
                                    } finally {
                                        getInstanceManager().destroyInstance(fieldTag);
                                    }

                                    out.write("\n");
                                }
                                out.write('\n');
                                // The layout choice appears for every new style, but for a saved
                                // style only when its type is BOOK.
                                if (!style.isPersistent() || style.getType() == DocumentType.BOOK) {
                                    out.write("\n" +
                                            "<dt>");
                                    renderLayoutLabel(tag, pageContext);
                                    out.write("\n" +
                                            "<dd>");

                                    RadioGroupTag fieldTag = new RadioGroupTag();
                                    getInstanceManager().newInstance(fieldTag);
                                    try {
                                        fieldTag.setJspContext(pageContext);
                                        fieldTag.setParent(tag);
                                        fieldTag.setName("layout");
                                        fieldTag.setModelHandler("com.zensario.book.webviewer.style.LayoutGroupModelHandler");
                                        fieldTag.setValue(style.getLayout());
                                        fieldTag.doTag();
                                    } finally {
                                        getInstanceManager().destroyInstance(fieldTag);
                                    }

                                    out.write('\n');
                                }
                                out.write("\n" +
                                        "<dt>");
                                renderDescriptionLabel(tag, pageContext);
                                out.write("\n" +
                                        "<dd>");
                                renderDescriptionField(tag, pageContext);
                                out.write("\n" +
                                        "</dl>\n" +
                                        "</fieldset>\n" +
                                        "<div class=\"buttons\">\n");
                                // A true result means the button's end tag returned SKIP_PAGE, so
                                // the rest of the page is skipped.
                                if (renderSaveButton(tag, pageContext)) {
                                    return;
                                }
                                out.write('\n');
                                {
                                    {
                                        // Cancel goes to the same place as the back link, so it
                                        // leaves without saving.
                                        LinkTag fieldTag = new LinkTag();
                                        getInstanceManager().newInstance(fieldTag);
                                        try {
                                            fieldTag.setPageContext(pageContext);
                                            fieldTag.setParent(tag);
                                            fieldTag.setId("cancel");
                                            fieldTag.setHref(backUrl);
                                            fieldTag.doStartTag();
                                            if (fieldTag.doEndTag() == Tag.SKIP_PAGE) {
                                                return;
                                            }
                                        } finally {
                                            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(fieldTag, getInstanceManager(), false);
                                        }
                                    }
                                }
                                out.write("\n" +
                                        "</div>\n");
                            } while (tag.doAfterBody() == IterationTag.EVAL_BODY_AGAIN);
                            // Must mirror the startBufferedBody call above, otherwise later writes
                            // would keep going into the form's body buffer.
                            if (doTag != Tag.EVAL_BODY_INCLUDE) {
                                out = pageContext.popBody();
                            }
                        }
                        // The form's end tag can also request SKIP_PAGE, which stops output before
                        // the script block.
                        if (tag.doEndTag() == Tag.SKIP_PAGE) {
                            return;
                        }
                        break simple;
                    }
                } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, getInstanceManager(), false);
                }
            }
            out.write("\n" +
                    "<script>\n" +
                    "new DocWebViewerStyleFormUI(\"");
            // The style's id is written inside a quoted string literal, passed as the argument of
            // the client-side form script.
            out.print(style.getId());
            out.write("\");\n" +
                    "</script>\n");
            out.write('\n');
        } catch (final Throwable t) {
            // SkipPageException is a deliberate stop and is swallowed. For other errors, output
            // that is already committed is flushed, and an uncommitted buffer is cleared so the
            // error output starts clean. An IOException during this cleanup is ignored so that the
            // original throwable is the one reported.
            if (!(t instanceof SkipPageException)) {
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0) {
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {
                    }
                }
                // The page context is null only when getPageContext itself failed, so the
                // throwable is then wrapped in a ServletException.
                if (pageContext != null) {
                    pageContext.handlePageException(t);
                } else {
                    throw new ServletException(t);
                }
            }
        } finally {
            // Runs on every path, including the early returns after SKIP_PAGE.
            jspFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Writes the label for the "name" field, marked required. Like the other simple-tag helpers,
     * it sets the context and the parent, calls doTag, destroys the tag in finally and returns
     * false.
     */
    private boolean renderNameLabel(final JspTag caller, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        LabelTag tag = new LabelTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setParent(caller);
            tag.setFor("name");
            tag.setRequired(true);
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Text input named "name" at size "x-large". No value is set here, so any prefill is left to
     * TextTag.
     */
    private boolean renderNameField(final JspTag caller, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        TextTag tag = new TextTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setParent(caller);
            tag.setName("name");
            tag.setSize("x-large");
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Required label for the type field, with its text taken from the "label.type" key.
     */
    private boolean renderTypeLabel(final JspTag caller, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        LabelTag tag = new LabelTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setParent(caller);
            tag.setFor("type");
            tag.setKey("label.type");
            tag.setRequired(true);
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Required label for the "layout" field, with its text from the "label.template" key.
     */
    private boolean renderLayoutLabel(final JspTag caller, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        LabelTag tag = new LabelTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setParent(caller);
            tag.setFor("layout");
            tag.setKey("label.template");
            tag.setRequired(true);
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * The description label is not marked required and gets no key, unlike the name, type and
     * layout labels.
     */
    private boolean renderDescriptionLabel(final JspTag caller, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        LabelTag tag = new LabelTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setParent(caller);
            tag.setFor("description");
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Multi-line input named "description". No value is set here.
     */
    private boolean renderDescriptionField(final JspTag caller, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        TextAreaTag tag = new TextAreaTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setParent(caller);
            tag.setName("description");
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Renders the save button; returns true when the rest of the page must be skipped.
     */
    private boolean renderSaveButton(final JspTag caller, final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        ButtonTag tag = new ButtonTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(pageContext);
            tag.setParent((Tag) caller);
            tag.setId("save");
            tag.doStartTag();
            // The parent is cast to Tag because ButtonTag is a classic tag. The caller must
            // therefore be a classic tag such as the FormTag, or the cast throws a
            // ClassCastException.
            if (tag.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, getInstanceManager(), false);
        }
        // Reached only when doEndTag returned SKIP_PAGE, after the finally block has released the
        // tag.
        return true;
    }

    static {
        // Runs once when the class loads and stores one entry, the common layout page.
        dependants = new HashMap(1);
        {
            Long l = 1629787166000L;
            dependants.put("/layout/common.jsp", l);
        }
    }

}
