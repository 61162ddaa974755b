/*
 * Renders the create-or-update form for the group taken from the "group" request attribute.
 * Whether the group is persistent decides the heading key, the save target and whether the group
 * id field is read-only, and the same flag is passed to the BaseGroupForm script at the end.
 * _jspService writes the static markup and drives a classic FormTag body loop. Inside that loop,
 * each label, field, button and link comes from a helper that creates a tag handler through the
 * lazily built InstanceManager, sets the form as its parent, runs it and releases it. A helper
 * returning true means its tag asked to skip the page, and rendering stops.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.Group;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;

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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class group_005fform_jsp extends BasePage implements JspSourceDependent {

    private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

    /**
     * Lists the included files this page depends on, keyed by path, and exposes them through
     * JspSourceDependent.
     */
    private static Map dependants;

    static {
        dependants = new HashMap<String, Long>(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants() {
        return dependants;
    }

    private volatile ExpressionFactory expressionFactory;

    /**
     * Uses double-checked lazy initialization on a volatile field, so only the first callers take
     * the lock.
     */
    private ExpressionFactory getExpressionFactory() {
        if ( expressionFactory == null ) {
            synchronized ( this ) {
                if ( expressionFactory == null ) {
                    expressionFactory = jspFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return expressionFactory;
    }

    private volatile InstanceManager instanceManager;

    /**
     * Uses the same pattern; every helper creates and destroys its tag handler through this
     * manager.
     */
    private InstanceManager getInstanceManager() {
        if ( instanceManager == null ) {
            synchronized ( this ) {
                if ( instanceManager == null ) {
                    instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return instanceManager;
    }


    @Override
    public final void jspInit() {
    }

    private static void pageDestroy() {
    }

    @Override
    public final void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        final PageContext pageContext;
        JspWriter out = null;
        JspWriter writer = null;
        PageContext context = null;
        final String contentType = "text/html; charset=UTF-8";


        try {
            response.setContentType(contentType);
            // Passes no error page URL, requires a session, and asks for an 8192-character buffer
            // with auto-flush. The finally block releases this context on every path.
            pageContext = context = jspFactory.getPageContext(this, request, response, (String) null, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            writer = out;

            out.write("\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n\n");
            // Drops the buffered blank lines so output starts with the markup below; this only
            // works before the buffer is first flushed.
            out.clear();
            out.write("\n" +
                    "\n\n");

            // The caller must set this attribute. If it is missing, isPersistent throws a
            // NullPointerException that reaches the catch block and the page error handling.
            Group group = (Group) request.getAttribute("group");
            boolean persistent = false;

            String edit = "label.create_group";
            persistent = group.isPersistent();
            if (persistent) {
                edit = "label.update_group";
            }

            // gotoIndex serves both the back link and the cancel link. gotoEdit is the save
            // target: a new group posts to /r/group/create, while a stored group with id 42 yields
            // /r/group/update/42.
            String gotoIndex = "/!#/r/group";
            String gotoEdit = "/r/group/create";
            if (persistent) {
                gotoEdit = String.format("/r/group/update/%1$s", group.getId());
            }

            out.write("\n" +
                    "<div>\n");
            if (renderBackLink(context, gotoIndex)) {
                return;
            }
            out.write("\n" +
                    "</div>\n" +
                    "<h1>");
            out.print(I18n.getText(edit));
            out.write("</h1>\n");
            final FormTag formTag = new FormTag();
            getInstanceManager().newInstance(formTag);
            boolean formReused = false;
            try {
                formTag.setPageContext(context);
                formTag.setParent(null);
                formTag.setName("group");
                int formEval = formTag.doStartTag();
                // SKIP_BODY skips the whole fieldset and button block. EVAL_BODY_INCLUDE writes
                // the body straight to the page writer. Any other result redirects out to a body
                // buffer that the tag receives.
                if (Tag.SKIP_BODY != formEval) {
                    if (formEval != Tag.EVAL_BODY_INCLUDE) {
                        out = JspRuntimeLibrary.startBufferedBody(pageContext, formTag);
                    }
                    // The body is written again each time doAfterBody returns EVAL_BODY_AGAIN; any
                    // other result ends the loop. Helpers called inside pass formTag as parent and
                    // read pageContext.getOut(), so they write to the same writer as this loop.
                    do {
                        out.write("\n" +
                                "<fieldset>\n" +
                                "<legend><span>");
                        out.print(I18n.getText("label.basics"));
                        out.write("</span></legend>\n" +
                                "<dl>\n" +
                                "<dt>");
                        if (renderGroupIdLabel(formTag, context)) {
                            // Returning here skips popBody and doEndTag, but the finally blocks
                            // still release the form tag and the page context.
                            return;
                        }
                        out.write("\n" +
                                "<dd>");
                        // persistent makes the id field read-only, so an existing group keeps its
                        // id.
                        if (renderGroupIdField(persistent, formTag, context)) {
                            return;
                        }
                        out.write("\n" +
                                "<dt>");
                        if (renderNameLabel(formTag, context)) {
                            return;
                        }
                        out.write("\n" +
                                "<dd>");
                        if (renderNameField(formTag, context)) {
                            return;
                        }
                        out.write("\n" +
                                "<dt>");
                        if (renderDescriptionLabel(formTag, context)) {
                            return;
                        }
                        out.write("\n" +
                                "<dd>");
                        if (renderDescriptionArea(formTag, context)) {
                            return;
                        }
                        out.write("\n" +
                                "</dl>\n" +
                                "</fieldset>\n" +
                                "<div class=\"buttons\">\n");
                        if (renderSaveButton(formTag, context, gotoEdit)) {
                            return;
                        }
                        out.write('\n');
                        if (renderCancelLink(formTag, context, gotoIndex)) {
                            return;
                        }
                        out.write("\n" +
                                "</div>\n");
                        int evalDoAfterBody = formTag.doAfterBody();
                        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                            break;
                    } while (true);
                    if (formEval != Tag.EVAL_BODY_INCLUDE) {
                        // Restores the enclosing writer; without this, the script below would be
                        // written into the form's body buffer.
                        out = context.popBody();
                    }
                }
                // A SKIP_PAGE from the form ends the page before the script is written.
                if (formTag.doEndTag() == Tag.SKIP_PAGE) return;
            } finally {
                // Runs on every path, including the early returns inside the body, so the form
                // handler is released each time.
                JspRuntimeLibrary.releaseTag(formTag, getInstanceManager(), formReused);
            }
            out.write("\n" +
                    "<script>\n" +
                    "baseGroupForm = new BaseGroupForm(\"group_form\", \"");
            // Prints true or false inside quotes, so the script receives the flag as a string.
            out.print(persistent);
            out.write("\");\n" +
                    "</script>\n");
            out.write('\n');
        } catch (Throwable t) {
            // SkipPageException ends the page quietly. For any other error, a committed response
            // is flushed because it can no longer be cleared, while an uncommitted one is cleared
            // so partial markup does not precede the error output. The context then handles the
            // error, or the error is wrapped in a ServletException if the context was never
            // obtained.
            if (!(t instanceof SkipPageException)) {
                out = writer;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (IOException ioe) {
                    }
                if (context != null) context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            jspFactory.releasePageContext(context);
        }
    }

    /** Render back link. */
    private boolean renderBackLink(PageContext pageContext, String href)
          throws Throwable {
        final LinkTag tag0 = new LinkTag();
        getInstanceManager().newInstance(tag0);
        final boolean reused = false;
        try {
            tag0.setPageContext(pageContext);
            tag0.setParent(null);
            tag0.setId("back");
            tag0.setHref(href);
            tag0.doStartTag();
            if (tag0.doEndTag() == Tag.SKIP_PAGE) return true;
        } finally {
            JspRuntimeLibrary.releaseTag(tag0, getInstanceManager(), reused);
        }
        return false;
    }

    /** Render group id label. */
    private boolean renderGroupIdLabel(JspTag parent, PageContext pageContext)
          throws Throwable {
        pageContext.getOut();

        final LabelTag tag0 = new LabelTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setParent(parent);
            tag0.setFor("groupid");
            // Marks this label as required, as the name label is; the description label is not
            // required. Unlike the name label, it sets no text key.
            tag0.setRequired(true);
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }

    /** Render group id field. */
    private boolean renderGroupIdField(boolean persistent, JspTag parent, PageContext pageContext)
          throws Throwable {
        final TextTag tag0 = new TextTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setParent(parent);
            tag0.setName("groupid");
            tag0.setSize("large");
            tag0.setReadOnly(persistent);
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }

    /** Render name label. */
    private boolean renderNameLabel(JspTag parent, PageContext pageContext)
          throws Throwable {
        pageContext.getOut();

        final LabelTag tag0 = new LabelTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setParent(parent);
            tag0.setFor("name");
            tag0.setText("label.name");
            tag0.setRequired(true);
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }


    /** Render group name. */
    private boolean renderNameField(JspTag parent, PageContext pageContext)
          throws Throwable {
        pageContext.getOut();

        final TextTag tag0 = new TextTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setParent(parent);
            tag0.setName("name");
            tag0.setSize("large");
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }


    /** Render description label. */
    private boolean renderDescriptionLabel(JspTag parent, PageContext pageContext)
          throws Throwable {
        pageContext.getOut();

        final LabelTag tag0 = new LabelTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setParent(parent);
            tag0.setFor("description");
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }

    /** Render group description. */
    private boolean renderDescriptionArea(JspTag parent, PageContext pageContext)
          throws Throwable {
        pageContext.getOut();

        // Uses a text area rather than a text field, with no size setting.
        final TextAreaTag tag0 = new TextAreaTag();
        getInstanceManager().newInstance(tag0);
        try {
            tag0.setJspContext(pageContext);
            tag0.setParent(parent);
            tag0.setName("description");
            tag0.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag0);
        }
        return false;
    }

    /** Render save button whose body submits the form to the given action. */
    private boolean renderSaveButton(Tag parent, PageContext pageContext, String action)
          throws Throwable {
        JspWriter out = pageContext.getOut();
        final ButtonTag tag0 = new ButtonTag();
        getInstanceManager().newInstance(tag0);
        final boolean reused = false;
        try {
            tag0.setPageContext(pageContext);
            tag0.setParent(parent);
            tag0.setId("save");
            int eval = tag0.doStartTag();
            if (eval != Tag.SKIP_BODY) {
                if (eval != Tag.EVAL_BODY_INCLUDE) {
                    out = JspRuntimeLibrary.startBufferedBody(pageContext, tag0);
                }
                do {
                    out.write("baseGroupForm.submit(\"");
                    out.print(action);
                    out.write('"');
                    out.write(')');
                } while (tag0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                if (eval != Tag.EVAL_BODY_INCLUDE) {
                    // Restores the form's writer. The returned writer is not needed, because the
                    // caller keeps its own reference.
                    pageContext.popBody();
                }
            }
            if (tag0.doEndTag() == Tag.SKIP_PAGE) return true;
        } finally {
            JspRuntimeLibrary.releaseTag(tag0, getInstanceManager(), reused);
        }
        return false;
    }

    /** Render cancel link. */
    private boolean renderCancelLink(Tag parent, PageContext pageContext, String href)
          throws Throwable {
        final LinkTag tag0 = new LinkTag();
        getInstanceManager().newInstance(tag0);
        final boolean reused = false;
        try {
            tag0.setPageContext(pageContext);
            tag0.setParent(parent);
            tag0.setId("cancel");
            tag0.setHref(href);
            tag0.doStartTag();
            if (tag0.doEndTag() == Tag.SKIP_PAGE) return true;
        } finally {
            JspRuntimeLibrary.releaseTag(tag0, getInstanceManager(), reused);
        }
        return false;
    }
}
