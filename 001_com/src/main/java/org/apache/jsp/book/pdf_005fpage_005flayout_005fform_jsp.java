/*
 * Renders the HTML form for creating or editing a PDF page layout, using the layout object that
 * the request carries in its "pdf_page_layout" attribute. _jspService first filters the HTTP
 * method, then obtains a page context and writer. It writes a back link, a heading and a form tag
 * whose body holds label, text, drop-down and number input tags. The paper size, page size and
 * margin fieldsets are written only while the layout is not yet persistent. Every tag is created
 * through a lazily built InstanceManager and torn down in a finally block, and a SKIP_PAGE result
 * from any classic tag ends the page early.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.NumberTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.layout.PdfPageLayout;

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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * the servlet class for the page; JspSourceDependent and JspSourceImports let the JSP runtime ask
 * for the included resources and the import lists through the three getters below, and all of that
 * data sits in static fields shared by every instance.
 */
public final class pdf_005fpage_005flayout_005fform_jsp extends BasePage implements JspSourceDependent,
        JspSourceImports {
    /**
     * the default factory hands out a PageContext at the start of each request and takes it back
     * in the finally block of _jspService.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * maps each included resource path to the long value recorded for it; getDependants returns
     * this map to the container, and it is filled once in the static block.
     */
    private static Map<String,Long> _jspx_dependants;

    /**
     * package imports of the page, exposed through getPackageImports; filled once in the static
     * block and never changed afterwards.
     */
    private static final Set<String> _jspx_imports_packages;

    /**
     * single-class imports of the page, exposed through getClassImports; like the package set it
     * is built once in the static initializer.
     */
    private static final Set<String> _jspx_imports_classes;

    static {
        // capacity 1 because exactly one dependant, the shared layout include, is put into the
        // map.
        _jspx_dependants = new HashMap<String,Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
        _jspx_imports_packages = new HashSet<String>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new HashSet<String>();
        _jspx_imports_classes.add("com.zensario.book.domain.layout.PdfPageLayout");
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    /**
     * volatile is what makes the double-checked locking in _jsp_getInstanceManager work: a thread
     * that sees a non-null value also sees the fully built manager.
     */
    private volatile InstanceManager _jsp_instancemanager;

    /**
     * returns the shared static map itself, so a caller that changes it changes it for every
     * instance of the page.
     */
    public final Map<String,Long> getDependants() {
        return _jspx_dependants;
    }

    public final Set<String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final Set<String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * the first null check skips the lock once the manager exists; the second check inside the
     * lock stops two threads that both saw null from each building a manager, so all tags on all
     * requests go through one instance.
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

    @Override
    public final void _jspService(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        // only GET, POST and HEAD are served; any other method, for example PUT, gets a 405 and
        // nothing is rendered, unless the request arrives as an error dispatch, in which case the
        // page renders whatever the method.
        final String _jspx_method = request.getMethod();
        if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
                && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                    "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }

        JspWriter out = null;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;

        try {
            // the content type and charset are set before the page context creates its writer, so
            // the text below is encoded as UTF-8.
            response.setContentType("text/html; charset=UTF-8");
            // no error page URL, a session is needed, an 8192-character buffer and autoflush on;
            // the buffer is what lets out.clear() below and clearBuffer() in the catch block
            // discard output that has not been sent yet.
            final PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write("\n\n\n\n\n\n");
            // drops the blank lines written just before from the still unflushed buffer, so the
            // response does not start with that whitespace.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // precondition: the caller must have set the request attribute to a PdfPageLayout;
            // when it is absent the cast gives null, the isPersistent call below throws
            // NullPointerException, and the catch block turns that into a page exception.
            final PdfPageLayout pdf_page_layout = (PdfPageLayout)request.getAttribute("pdf_page_layout");
            // a saved layout returns to its view, a new one to the list
            final String returnUrl = pdf_page_layout.isPersistent() ? ("/!#/r/pdf_page_layout/view/"
                    + (pdf_page_layout.getId())) : "/!#/r/pdf_page_layout/list";
            out.write("\n<div>\n");
            {
                // the back link is a classic tag, so it goes through doStartTag and doEndTag and
                // is released with releaseTag in finally, which also runs when the SKIP_PAGE
                // return leaves the method.
                final LinkTag backLink = new LinkTag();
                _jsp_getInstanceManager().newInstance(backLink);
                try {
                    backLink.setPageContext(_jspx_page_context);
                    backLink.setParent(null);
                    backLink.setId("back");
                    backLink.setUrl(returnUrl);
                    backLink.doStartTag();
                    if (backLink.doEndTag() == Tag.SKIP_PAGE) {
                        // returning here ends the page at once; the finally blocks still release
                        // the tag and the page context.
                        return;
                    }
                }
                finally {
                    JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
                }
            }
            out.write("\n</div>\n<h1>");
            // the heading key follows the same persistence test as returnUrl, so an existing
            // layout shows the update title and a new one shows the create title.
            out.print(I18n.translateCurrent((pdf_page_layout.isPersistent() ? "label.update_pdf_page_layout"
                    : "label.create_pdf_page_layout")));
            out.write("</h1>\n");
            // the form tag is the parent passed to every field tag inside its body, so those tags
            // can reach it through getParent.
            final FormTag form = new FormTag();
            _jsp_getInstanceManager().newInstance(form);
            try {
                form.setPageContext(_jspx_page_context);
                form.setParent(null);
                form.setName("pdf_page_layout");
                int formEval = form.doStartTag();
                // SKIP_BODY leaves out the whole body, and doEndTag is then called straight away.
                if (formEval != Tag.SKIP_BODY) {
                    // any result other than EVAL_BODY_INCLUDE means the body is buffered:
                    // startBufferedBody pushes a body content and out is reassigned to it, so
                    // every write in the loop goes into that buffer rather than the page writer.
                    if (formEval != Tag.EVAL_BODY_INCLUDE) {
                        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, form);
                    }
                    // the body is written once and repeated only while form.doAfterBody returns
                    // EVAL_BODY_AGAIN.
                    do {
                        out.write("\n<fieldset>\n<legend><span>");
                        out.print(I18n.translateCurrent("label.basics"));
                        out.write("</span></legend>\n<dl>\n<dt>");
                        // each render helper gets the form as parent; the boolean they return is
                        // ignored here, and the shown helpers of this kind always return false.
                        renderNameLabel(form, _jspx_page_context);
                        out.write("\n<dd>");
                        renderNameField(form, _jspx_page_context);
                        out.write("\n<dt>");
                        renderLocaleLabel(form, _jspx_page_context);
                        out.write("\n<dd>");
                        // DropDownBoxTag is a simple tag: it takes a JspContext, does all its work
                        // in doTag and is disposed with destroyInstance instead of releaseTag.
                        final DropDownBoxTag localeBox = new DropDownBoxTag();
                        _jsp_getInstanceManager().newInstance(localeBox);
                        try {
                            localeBox.setJspContext(_jspx_page_context);
                            localeBox.setParent(form);
                            localeBox.setName("locale");
                            // getLocale() must not be null, since toString is called on its
                            // result; the current locale becomes the selected value.
                            localeBox.setValue(pdf_page_layout.getLocale().toString());
                            // the option list comes from the handler class named here as a string,
                            // so renaming that class is not caught at compile time.
                            localeBox.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler");
                            localeBox.doTag();
                        }
                        finally {
                            // runs even if doTag throws, so the instance manager always gets the
                            // tag back.
                            _jsp_getInstanceManager().destroyInstance(localeBox);
                        }
                        out.write("\n<dt>");
                        renderDescriptionLabel(form, _jspx_page_context);
                        out.write("\n<dd>");
                        renderDescriptionField(form, _jspx_page_context);
                        out.write("\n</dl>\n</fieldset>\n");
                        // the paper, page size and margin fieldsets appear only for a layout that
                        // is not yet persistent; the form for an existing layout has only name,
                        // locale and description.
                        if (!pdf_page_layout.isPersistent()) {
                            out.write("\n<fieldset>\n<legend><span>");
                            out.print(I18n.translateCurrent("label.paper"));
                            out.write("</span></legend>\n<dl>\n<dt>");
                            renderPaperSizeLabel(form, _jspx_page_context);
                            out.write("\n<dd>");
                            final DropDownBoxTag paperSizeBox = new DropDownBoxTag();
                            _jsp_getInstanceManager().newInstance(paperSizeBox);
                            try {
                                paperSizeBox.setJspContext(_jspx_page_context);
                                paperSizeBox.setParent(form);
                                paperSizeBox.setName("paper_size");
                                // the current paper size is passed unchanged as the selected value
                                // of the drop-down.
                                paperSizeBox.setValue(pdf_page_layout.getPaperSize());
                                paperSizeBox.setModelHandler("com.zensario.book.domain.layout.PaperSizeGroupModelHandler");
                                paperSizeBox.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(paperSizeBox);
                            }
                            out.write("\n<dt>");
                            renderPageWidthLabel(form, _jspx_page_context);
                            out.write("\n<dd>");
                            final NumberTag pageWidthField = new NumberTag();
                            _jsp_getInstanceManager().newInstance(pageWidthField);
                            try {
                                pageWidthField.setJspContext(_jspx_page_context);
                                pageWidthField.setParent(form);
                                pageWidthField.setName("page_width");
                                // StringBuilder.append turns the width into its string form for
                                // the field value; for instance a double 21.0 would become "21.0".
                                pageWidthField.setValue(new StringBuilder().append(pdf_page_layout.getWidth()).toString());
                                pageWidthField.setCssClass("smaller");
                                pageWidthField.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(pageWidthField);
                            }
                            // every page size and margin input is followed by a fixed "cm" unit
                            // span.
                            out.write(" <span>cm</span>\n<dt>");
                            renderPageHeightLabel(form, _jspx_page_context);
                            out.write("\n<dd>");
                            final NumberTag pageHeightField = new NumberTag();
                            _jsp_getInstanceManager().newInstance(pageHeightField);
                            try {
                                pageHeightField.setJspContext(_jspx_page_context);
                                pageHeightField.setParent(form);
                                pageHeightField.setName("page_height");
                                pageHeightField.setValue(new StringBuilder().append(pdf_page_layout.getHeight()).toString());
                                pageHeightField.setCssClass("smaller");
                                pageHeightField.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(pageHeightField);
                            }
                            out.write(" <span>cm</span>\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
                            out.print(I18n.translateCurrent("label.margin"));
                            out.write("</span></legend>\n<dl>\n<dt>");
                            renderMarginTopLabel(form, _jspx_page_context);
                            out.write("\n<dd>");
                            final NumberTag marginTopField = new NumberTag();
                            _jsp_getInstanceManager().newInstance(marginTopField);
                            try {
                                marginTopField.setJspContext(_jspx_page_context);
                                marginTopField.setParent(form);
                                marginTopField.setName("margin_top");
                                marginTopField.setValue(new StringBuilder().append(pdf_page_layout.getMarginTop()).toString());
                                marginTopField.setCssClass("smaller");
                                marginTopField.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(marginTopField);
                            }
                            out.write(" <span>cm</span>\n<dt>");
                            renderMarginBottomLabel(form, _jspx_page_context);
                            out.write("\n<dd>");
                            final NumberTag marginBottomField = new NumberTag();
                            _jsp_getInstanceManager().newInstance(marginBottomField);
                            try {
                                marginBottomField.setJspContext(_jspx_page_context);
                                marginBottomField.setParent(form);
                                marginBottomField.setName("margin_bottom");
                                marginBottomField.setValue(new StringBuilder().append(pdf_page_layout.getMarginBottom()).toString());
                                marginBottomField.setCssClass("smaller");
                                marginBottomField.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(marginBottomField);
                            }
                            out.write(" <span>cm</span>\n<dt>");
                            // the left-page row holds two number fields inside one dd, the inside
                            // margin first and the outside margin second; only the inside field
                            // has a label tag pointing at it.
                            renderInsideLeftLabel(form, _jspx_page_context);
                            out.write("\n<dd>\n");
                            final NumberTag marginInsideLeftField = new NumberTag();
                            _jsp_getInstanceManager().newInstance(marginInsideLeftField);
                            try {
                                marginInsideLeftField.setJspContext(_jspx_page_context);
                                marginInsideLeftField.setParent(form);
                                marginInsideLeftField.setName("margin_inside_left");
                                marginInsideLeftField.setValue(new StringBuilder().append(pdf_page_layout.getMarginInsideLeft()).toString());
                                marginInsideLeftField.setCssClass("smaller");
                                marginInsideLeftField.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(marginInsideLeftField);
                            }
                            // the translated "inside" word after the unit tells the two left-page
                            // fields apart, since they share a single label.
                            out.write(" <span>cm (");
                            out.print(I18n.translateCurrent("label.inside"));
                            out.write(")</span>\n");
                            // the outside margin of the left page has no label tag of its own and
                            // is identified only by the translated "outside" text written after
                            // it.
                            final NumberTag marginOutsideLeftField = new NumberTag();
                            _jsp_getInstanceManager().newInstance(marginOutsideLeftField);
                            try {
                                marginOutsideLeftField.setJspContext(_jspx_page_context);
                                marginOutsideLeftField.setParent(form);
                                marginOutsideLeftField.setName("margin_outside_left");
                                marginOutsideLeftField.setValue(new StringBuilder().append(pdf_page_layout.getMarginOutsideLeft()).toString());
                                marginOutsideLeftField.setCssClass("smaller");
                                marginOutsideLeftField.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(marginOutsideLeftField);
                            }
                            out.write(" <span>cm (");
                            out.print(I18n.translateCurrent("label.outside"));
                            out.write(")</span>\n<dt>");
                            // the right-page row repeats the left-page layout: inside field, then
                            // outside field, each followed by its unit and translated word.
                            renderInsideRightLabel(form, _jspx_page_context);
                            out.write("\n<dd>\n");
                            final NumberTag marginInsideRightField = new NumberTag();
                            _jsp_getInstanceManager().newInstance(marginInsideRightField);
                            try {
                                marginInsideRightField.setJspContext(_jspx_page_context);
                                marginInsideRightField.setParent(form);
                                marginInsideRightField.setName("margin_inside_right");
                                marginInsideRightField.setValue(new StringBuilder().append(pdf_page_layout.getMarginInsideRight()).toString());
                                marginInsideRightField.setCssClass("smaller");
                                marginInsideRightField.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(marginInsideRightField);
                            }
                            out.write(" <span>cm (");
                            out.print(I18n.translateCurrent("label.inside"));
                            out.write(")</span>\n");
                            final NumberTag marginOutsideRightField = new NumberTag();
                            _jsp_getInstanceManager().newInstance(marginOutsideRightField);
                            try {
                                marginOutsideRightField.setJspContext(_jspx_page_context);
                                marginOutsideRightField.setParent(form);
                                marginOutsideRightField.setName("margin_outside_right");
                                marginOutsideRightField.setValue(new StringBuilder().append(pdf_page_layout.getMarginOutsideRight()).toString());
                                marginOutsideRightField.setCssClass("smaller");
                                marginOutsideRightField.doTag();
                            }
                            finally {
                                _jsp_getInstanceManager().destroyInstance(marginOutsideRightField);
                            }
                            out.write(" <span>cm (");
                            out.print(I18n.translateCurrent("label.outside"));
                            out.write(")</span>\n</dl>\n</fieldset>\n");
                        }
                        out.write("\n<div class=\"buttons\">\n");
                        // renderSaveButton returns true when the button's doEndTag asks to skip
                        // the page; the return leaves before popBody and form.doEndTag, but the
                        // finally below still releases the form.
                        if (renderSaveButton(form, _jspx_page_context)) {
                            return;
                        }
                        out.write('\n');
                        // the cancel link goes to the same returnUrl as the back link, so both
                        // leave to the layout view or to the list.
                        final LinkTag cancelLink = new LinkTag();
                        _jsp_getInstanceManager().newInstance(cancelLink);
                        try {
                            cancelLink.setPageContext(_jspx_page_context);
                            cancelLink.setParent(form);
                            cancelLink.setId("cancel");
                            cancelLink.setUrl(returnUrl);
                            cancelLink.doStartTag();
                            if (cancelLink.doEndTag() == Tag.SKIP_PAGE) {
                                return;
                            }
                        }
                        finally {
                            JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
                        }
                        out.write("\n</div>\n");
                        // doAfterBody decides whether the body is written again; any other result
                        // than EVAL_BODY_AGAIN ends the loop.
                        int evalDoAfterBody = form.doAfterBody();
                        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN) {
                            break;
                        }
                    } while (true);
                    if (formEval != Tag.EVAL_BODY_INCLUDE) {
                        // pairs with startBufferedBody above and puts the page writer back in out;
                        // without it the closing script below would be written into the form's
                        // body content.
                        out = _jspx_page_context.popBody();
                    }
                }
                // the form's end tag runs after the body, and its SKIP_PAGE result also ends the
                // page.
                if (form.doEndTag() == Tag.SKIP_PAGE) {
                    return;
                }
            }
            finally {
                // releases the form in every case, including the early returns from inside the
                // body.
                JspRuntimeLibrary.releaseTag(form, _jsp_getInstanceManager(), false);
            }
            // the closing script hands the layout id to PdfPageLayoutFormUI; it is written after
            // the form so the form markup is already in the output when the script runs.
            out.write("\n<script>\nnew PdfPageLayoutFormUI(\"");
            out.print(pdf_page_layout.getId());
            out.write("\");\n</script>\n");
            out.write('\n');
        }
        catch (final Throwable t) {
            // a SkipPageException is treated as a normal early end and is not reported.
            if (!(t instanceof SkipPageException)) {
                // out is reset to the top-level writer because it may still point at the form's
                // body content when the exception came from inside the body.
                out = _jspx_out;
                // with a buffer, output already sent to the client is flushed, while unsent output
                // is cleared so the error handling starts from an empty buffer; an IOException
                // during this is ignored so the original exception still gets handled.
                if (out != null && out.getBufferSize() != 0) try {
                    if (response.isCommitted()) {
                        out.flush();
                    }
                    else {
                        out.clearBuffer();
                    }
                }
                catch (final IOException e) {
                }
                // handlePageException passes the exception to the page context's error handling;
                // if the failure came before a page context existed, it is wrapped in a
                // ServletException and thrown instead.
                if (_jspx_page_context != null)
                    _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        }
        finally {
            // runs on every path out of the try, early returns included, so each page context
            // taken from the factory is given back.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * every render helper follows the same pattern: build one tag with the given parent, run it,
     * destroy or release it in finally, and return false unless the page must be skipped; the
     * result of pageContext.getOut() is not used.
     */
    private boolean renderNameLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("name");
            // only the name and locale labels are marked required; the labels for description,
            // paper size, page size and margins leave that flag unset.
            labelTag.setRequired(true);
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * unlike the drop-downs and number fields in _jspService, no value is passed to this text
     * field, only its name and CSS class.
     */
    private boolean renderNameField(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final TextTag textTag = new TextTag();
        _jsp_getInstanceManager().newInstance(textTag);
        try {
            textTag.setJspContext(pageContext);
            textTag.setParent(parent);
            textTag.setName("name");
            textTag.setCssClass("x-large");
            textTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(textTag);
        }
        return false;
    }

    private boolean renderLocaleLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("locale");
            labelTag.setRequired(true);
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * the description label sets neither a label key nor the required flag, only the field it
     * belongs to.
     */
    private boolean renderDescriptionLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("description");
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    private boolean renderDescriptionField(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final TextAreaTag textAreaTag = new TextAreaTag();
        _jsp_getInstanceManager().newInstance(textAreaTag);
        try {
            textAreaTag.setJspContext(pageContext);
            textAreaTag.setParent(parent);
            textAreaTag.setName("description");
            // the description text area is switched to HTML mode through setHtml(true).
            textAreaTag.setHtml(true);
            textAreaTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(textAreaTag);
        }
        return false;
    }

    /**
     * this label uses the same "label.paper" key as the legend of the paper fieldset it sits in.
     */
    private boolean renderPaperSizeLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("paper_size");
            labelTag.setLabelKey("label.paper");
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * the page width and height labels give only the target field and no label key, while the
     * margin labels below each set one.
     */
    private boolean renderPageWidthLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("page_width");
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    private boolean renderPageHeightLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setFor("page_height");
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    private boolean renderMarginTopLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            // the label key "label.top" is separate from the field name "margin_top", so the
            // visible text and the field id can change independently.
            labelTag.setLabelKey("label.top");
            labelTag.setFor("margin_top");
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    private boolean renderMarginBottomLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setLabelKey("label.bottom");
            labelTag.setFor("margin_bottom");
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * this one label covers the whole left-page row, its "for" pointing at the inside field while
     * the outside field sits beside it.
     */
    private boolean renderInsideLeftLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setLabelKey("label.left_page");
            labelTag.setFor("margin_inside_left");
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    /**
     * mirrors renderInsideLeftLabel for the right page, pointing at margin_inside_right.
     */
    private boolean renderInsideRightLabel(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final LabelTag labelTag = new LabelTag();
        _jsp_getInstanceManager().newInstance(labelTag);
        try {
            labelTag.setJspContext(pageContext);
            labelTag.setParent(parent);
            labelTag.setLabelKey("label.right_page");
            labelTag.setFor("margin_inside_right");
            labelTag.doTag();
        }
        finally {
            _jsp_getInstanceManager().destroyInstance(labelTag);
        }
        return false;
    }

    // returns true when the rest of the page must be skipped
    private boolean renderSaveButton(final JspTag parent, final PageContext pageContext) throws Throwable {
        pageContext.getOut();

        final ButtonTag buttonTag = new ButtonTag();
        _jsp_getInstanceManager().newInstance(buttonTag);
        try {
            buttonTag.setPageContext(pageContext);
            // classic tags take a Tag parent, so the JspTag is cast; callers pass the form tag,
            // which is used as a classic tag and therefore passes the cast, while a simple-tag
            // parent would throw ClassCastException.
            buttonTag.setParent((Tag) parent);
            buttonTag.setId("save");
            buttonTag.doStartTag();
            // the true result returns from inside the try, so the finally still releases the
            // button before the caller ends the page.
            if (buttonTag.doEndTag() == Tag.SKIP_PAGE) return true;
        }
        finally {
            JspRuntimeLibrary.releaseTag(buttonTag, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
