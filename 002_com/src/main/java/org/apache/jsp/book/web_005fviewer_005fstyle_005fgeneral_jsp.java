/*
 * Renders the full-screen settings panels for the WebViewerStyle in the "style" request attribute.
 * There are three fieldsets: basics, with a title field and an included background-element page
 * for the "body" selector; options, a list of checkboxes; and a footer text area. Nothing encloses
 * these tags in a form tag, so no tag gets a parent. The title and footer values come straight
 * from the Java object, but each checkbox reads its checked state through an EL expression on
 * "style". BOOK styles get three checkboxes that other types do not: chapter transition and figure
 * overlay at the top, and image alignment after content alignment.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.LabelTag;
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

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

/**
 * Renders full-screen general part of web_viewer_style.
 */
public final class web_005fviewer_005fstyle_005fgeneral_jsp
        extends BasePage
        implements JspSourceDependent {

    /**
     * Shared factory that supplies and takes back each request's PageContext and gives access to
     * the JSP application context.
     */
    private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

    /**
     * Maps each included page path to a value returned by getDependants for JspSourceDependent. It
     * is filled once in the static block.
     */
    private static Map dependants;

    /**
     * Volatile so that the double-checked lazy setup in the getters is seen fully built by every
     * request thread.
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
     * Creates the InstanceManager once, with double-checked locking on this. Every tag on the page
     * is registered with it and destroyed through it.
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

            // Buffered output of 8192 characters with autoflush, no error page URL, and a session.
            // The catch block relies on the buffer to discard a partial page that is not yet
            // committed.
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
            // Discards the newlines already buffered so they are not sent, which is possible
            // because nothing has been flushed yet.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');

            // Precondition: "style" must be set to a WebViewerStyle. If it is absent, the getTitle
            // call below fails with a NullPointerException, which reaches handlePageException.
            final WebViewerStyle style = (WebViewerStyle) request.getAttribute("style");

            out.write("\n" +
                    "<fieldset id=\"basics_panel\" class=\"column samll\">\n" +
                    "<legend><span>");
            {
                final String key = "label.full_screen";
                out.print(I18n.getText(key));
            }
            out.write("</span></legend>\n" +
                    "<dl>\n" +
                    "<dt>");
            renderTitleLabel(pageContext);
            out.write("\n" +
                    "<dd>");
            {
                {
                    // The title input is prefilled from getTitle at size "medium". With no
                    // enclosing tag, no parent is set.
                    TextTag fieldTag = new TextTag();
                    getInstanceManager().newInstance(fieldTag);
                    try {
                        fieldTag.setJspContext(pageContext);
                        fieldTag.setName("title");
                        fieldTag.setSize("medium");
                        fieldTag.setValue(style.getTitle());
                        fieldTag.doTag();
                    } finally {
                        getInstanceManager().destroyInstance(fieldTag);
                    }
                }
            }
            out.write("\n" +
                    "</dl>\n");
            // Includes the background-element page with the query "selector=body", each part
            // URL-encoded with the request's character encoding. The relative path resolves
            // against this page. Its output goes through out, and the false flag means out is not
            // flushed first.
            JspRuntimeLibrary.include(request, response,
                    "web_viewer_style_background_element.jsp?"
                            + JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding()) + "="
                            + JspRuntimeLibrary.URLEncode("body", request.getCharacterEncoding()),
                    out, false);
            out.write("\n" +
                    "</fieldset>\n" +
                    "<fieldset id=\"option_panel\" class=\"column samll\">\n" +
                    "<legend><span>");
            {
                final String key = "label.option";
                out.print(I18n.getText(key));
            }
            out.write("</span></legend>\n" +
                    "<div style=\"margin: -10px 0 10px 0;\">\n");
            // The chapter transition and figure overlay options appear only for BOOK styles.
            if (style.getType() == DocumentType.BOOK) {
                out.write("\n" +
                        "<label>");
                renderChapterTransitionCheckbox(pageContext);
                out.write(' ');
                {
                    final String key = "label.disable_chapter_transition_animation";
                    out.print(I18n.getText(key));
                }
                out.write("</label>\n" +
                        "<br>\n" +
                        "<label>");
                renderFigureOverlayCheckbox(pageContext);
                out.write(' ');
                {
                    final String key = "label.disable_figure_overlay";
                    out.print(I18n.getText(key));
                }
                out.write("</label>\n" +
                        "<br>\n");
            }
            out.write("\n" +
                    "<label>");
            // Each checkbox helper writes its input just before its text label inside the same
            // label element, so clicking the text toggles the box.
            renderAuthorTimeCheckbox(pageContext);
            out.write(' ');
            {
                final String key = "label.hide_author_and_update_time";
                out.print(I18n.getText(key));
            }
            out.write("</label>\n" +
                    "<br>\n" +
                    "<label>");
            renderChapterTocCheckbox(pageContext);
            out.write(' ');
            {
                final String key = "label.hide_chapter_toc";
                out.print(I18n.getText(key));
            }
            out.write("</label>\n" +
                    "<br>\n" +
                    "<label>");
            renderAlignContentCheckbox(pageContext);
            out.write(' ');
            {
                final String key = "label.align_content_to_browser";
                out.print(I18n.getText(key));
            }
            out.write("</label>\n");
            // The image alignment option is likewise shown only for BOOK styles.
            if (style.getType() == DocumentType.BOOK) {
                out.write("\n" +
                        "<br>\n" +
                        "<label>");
                renderAlignImageCheckbox(pageContext);
                out.write(' ');
                {
                    final String key = "label.align_image_to_content";
                    out.print(I18n.getText(key));
                }
                out.write("</label>\n");
            }
            out.write("\n" +
                    "<br>\n" +
                    "<label>");
            renderContentCopyCheckbox(pageContext);
            out.write(' ');
            {
                final String key = "label.disable_content_copy";
                out.print(I18n.getText(key));
            }
            out.write("</label>\n" +
                    "<br>\n" +
                    "<label>");
            renderOpenLinkCheckbox(pageContext);
            out.write(' ');
            {
                final String key = "label.open_link_in_current";
                out.print(I18n.getText(key));
            }
            out.write("</label>\n" +
                    "</div>\n" +
                    "</fieldset>\n" +
                    "<fieldset id=\"footer_panel\" class=\"column samll\">\n" +
                    "<legend><span>");
            {
                final String key = "label.footer";
                out.print(I18n.getText(key));
            }
            out.write("</span></legend>\n" +
                    "<div>");
            {
                {
                    // The footer text area is prefilled from getFooter. It is the only field in
                    // the footer panel.
                    TextAreaTag fieldTag = new TextAreaTag();
                    getInstanceManager().newInstance(fieldTag);
                    try {
                        fieldTag.setJspContext(pageContext);
                        fieldTag.setName("footer");
                        fieldTag.setValue(style.getFooter());
                        fieldTag.doTag();
                    } finally {
                        getInstanceManager().destroyInstance(fieldTag);
                    }
                }
            }
            out.write("</div>\n" +
                    "</fieldset>\n");
            out.write('\n');
        } catch (final Throwable t) {
            // SkipPageException ends the page quietly. Otherwise a committed response is flushed
            // and an uncommitted buffer is cleared, and an IOException during that cleanup is
            // swallowed so the original throwable is reported.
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
                // A null page context means getPageContext failed, so the throwable is wrapped in
                // a ServletException instead.
                if (pageContext != null) {
                    pageContext.handlePageException(t);
                } else {
                    throw new ServletException(t);
                }
            }
        } finally {
            // Always hands the page context back to the factory, even after a failure.
            jspFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Label for the title input with text from "label.web_browser_title". It is not marked
     * required and has no parent. It returns false, like every helper here.
     */
    private boolean renderTitleLabel(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        LabelTag tag = new LabelTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setFor("title");
            tag.setKey("label.web_browser_title");
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Checkbox that submits "true" under its name when ticked and nothing when unticked, as HTML
     * checkboxes do. The checked state comes from the EL expression, where "style" resolves
     * through the page, request, session and application scopes in turn. An EL null coerces to
     * false.
     */
    private boolean renderChapterTransitionCheckbox(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        CheckboxTag tag = new CheckboxTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setName("disable_chapter_transition_animation");
            tag.setValue("true");
            tag.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${style.diabledChapterTransitionAnimation}", Boolean.class, pageContext, null));
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Figure overlay checkbox, using the same submit and checked-state pattern as the chapter
     * transition box.
     */
    private boolean renderFigureOverlayCheckbox(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        CheckboxTag tag = new CheckboxTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setName("disable_figure_overlay");
            tag.setValue("true");
            tag.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${style.diabledFigureOverlay}", Boolean.class, pageContext, null));
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Its state comes from the style's hiddenAuthorAndUpdateTime property, read through EL rather
     * than the Java getter.
     */
    private boolean renderAuthorTimeCheckbox(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        CheckboxTag tag = new CheckboxTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setName("hide_author_and_update_time");
            tag.setValue("true");
            tag.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${style.hiddenAuthorAndUpdateTime}", Boolean.class, pageContext, null));
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * The chapter table-of-contents option is shown for every style type, not only BOOK.
     */
    private boolean renderChapterTocCheckbox(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        CheckboxTag tag = new CheckboxTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setName("hide_chapter_toc");
            tag.setValue("true");
            tag.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${style.hiddenChapterToc}", Boolean.class, pageContext, null));
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Content alignment option, shown for every type. It sits just before the BOOK-only image
     * alignment option.
     */
    private boolean renderAlignContentCheckbox(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        CheckboxTag tag = new CheckboxTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setName("align_content_to_browser");
            tag.setValue("true");
            tag.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${style.alignedContentToBrowser}", Boolean.class, pageContext, null));
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Rendered only from inside the second BOOK check in _jspService.
     */
    private boolean renderAlignImageCheckbox(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        CheckboxTag tag = new CheckboxTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setName("align_image_to_content");
            tag.setValue("true");
            tag.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${style.alignedImageToContent}", Boolean.class, pageContext, null));
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Posts "disable_content_copy=true" only when the box is ticked.
     */
    private boolean renderContentCopyCheckbox(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        CheckboxTag tag = new CheckboxTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setName("disable_content_copy");
            tag.setValue("true");
            tag.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${style.disabledContentCopy}", Boolean.class, pageContext, null));
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Its state is read from the openLinkInCurrent property, and it is the last checkbox in the
     * options panel.
     */
    private boolean renderOpenLinkCheckbox(final PageContext pageContext) throws Throwable {
        pageContext.getOut();
        CheckboxTag tag = new CheckboxTag();
        getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(pageContext);
            tag.setName("open_link_in_current");
            tag.setValue("true");
            tag.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${style.openLinkInCurrent}", Boolean.class, pageContext, null));
            tag.doTag();
        } finally {
            getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    static {
        // Loaded once per class with a single dependency, the common layout page.
        dependants = new HashMap(1);
        {
            Long l = 1629787166000L;
            dependants.put("/layout/common.jsp", l);
        }
    }

}
