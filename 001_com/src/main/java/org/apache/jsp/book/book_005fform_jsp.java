/*
 * Renders the HTML form that creates or edits a book, answering GET, POST and HEAD requests and
 * error dispatches, and rejecting every other method with a 405. The Book comes from the request
 * attribute "book". It decides the form heading, the submit URL and the return link, and whether
 * to show the optional fieldsets (style, options, part of book, parameters). The markup is written
 * through one page-scoped JspWriter, with custom tags nested under a single FormTag. Small private
 * helpers render the individual labels and fields into whatever writer the page context holds at
 * that moment. A closing script wires up client-side validation, the project drop-down menu and
 * the select-all behaviour for the part-of-book checkboxes.
 */
package org.apache.jsp.book;

import com.zensario.util.AppUtils;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.book.html.PartOfBookPanel;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.project.Project;

import java.io.IOException;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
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
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

/**
 * Servlet for the book form page. It extends BasePage for the session user lookup, and implements
 * the Jasper dependency and import interfaces so the runtime can ask which files it depends on and
 * which names the page imports.
 */
public final class book_005fform_jsp extends BasePage implements JspSourceDependent,
                                                      JspSourceImports {
    /**
     * Shared factory that hands out and takes back the PageContext used for each request in
     * _jspService.
     */
    private static final JspFactory jspFactory =
            JspFactory.getDefaultFactory();
    
    /**
     * Maps each included file path to a Long recorded for it. getDependants returns it so the
     * runtime can tell when the page depends on a changed file; it is filled once in the static
     * block and only read afterwards.
     */
    private static java.util.Map<java.lang.String,java.lang.Long> dependants;
    static {
        dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
        // The one dependency is the shared layout file; the initial capacity of 1 matches this
        // single entry.
        dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }
    
    /**
     * Package names reported through getPackageImports as on-demand imports of the page.
     */
    private static final java.util.Set<java.lang.String> packageImports;
    static {
        packageImports = new java.util.HashSet<java.lang.String>();
        packageImports.add("javax.servlet");
        packageImports.add("javax.servlet.http");
        packageImports.add("javax.servlet.jsp");
    }
    
    /**
     * Fully qualified class names reported through getClassImports. The set is filled once at
     * class load and only read after that.
     */
    private static final java.util.Set<java.lang.String> classImports;
    static {
        classImports = new java.util.HashSet<java.lang.String>();
        classImports.add("java.util.List");
        classImports.add("com.zensario.html.DropDownMenuTarget");
        classImports.add("com.zensario.base.web.Webs");
        classImports.add("com.zensario.html.Web");
        classImports.add("com.zensario.project.Project");
        classImports.add("com.zensario.model.Models");
        classImports.add("com.zensario.base.domain.Preference");
        classImports.add("com.zensario.book.domain.Book");
        classImports.add("com.zensario.book.html.PartOfBookPanel");
        classImports.add("com.zensario.util.R");
    }
    
    /*
     * (non-Javadoc)
     * @see org.apache.jasper.runtime.JspSourceDependent#getDependants()
     */
    @Override()
    public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
        // Returns the shared static map itself, so every caller sees the same instance.
        return dependants;
    }
    
    /*
     * (non-Javadoc)
     * @see org.apache.jasper.runtime.JspSourceImports#getPackageImports()
     */
    @Override()
    public final java.util.Set<java.lang.String> getPackageImports() {
        return packageImports;
    }
    
    /*
     * (non-Javadoc)
     * @see org.apache.jasper.runtime.JspSourceImports#getClassImports()
     */
    @Override()
    public final java.util.Set<java.lang.String> getClassImports() {
        return classImports;
    }
    
    /**
     * Built lazily on first use. It is volatile so that a thread reading it outside the lock sees
     * a fully built manager.
     */
    private volatile InstanceManager instanceManager;
    
    /**
     * Returns the servlet's InstanceManager, creating it at most once. Every tag handler on the
     * page is passed through newInstance on creation and released through it afterwards, so this
     * is called many times per request.
     */
    private InstanceManager getInstanceManager() {
        // First unsynchronised check, so the common path after start-up takes no lock.
        if (this.instanceManager == null) {
            // Second check inside the lock, so two threads that both saw null still build only one
            // manager.
            synchronized (this) {
                if (this.instanceManager == null) {
                    this.instanceManager =
                            InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return this.instanceManager;
    }
    
    /**
     * Handles one request end to end. It checks the HTTP method, obtains a page context and
     * writer, renders the form for the request's Book, and on any failure hands the error to the
     * page context before releasing it.
     */
    @Override()
    public final void _jspService(final HttpServletRequest request,
                                  final HttpServletResponse response)
            throws IOException, ServletException {
        // Only GET, POST and HEAD, or a request dispatched to show an error, get through; for
        // example, a PUT or DELETE receives a 405 and the method returns before any page context
        // is created.
        final String method = request.getMethod();
        if (    "GET".equals(method)
             || "POST".equals(method)
             || "HEAD".equals(method)
             || DispatcherType.ERROR.equals(request.getDispatcherType())) {
             // this request is valid
        } else {
             // sendError writes the 405 status and message itself, so the early return skips the
             // try/finally below and no page context needs releasing.
             response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                     "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
             return;
        }
        // Declared outside the try so the finally block can release it even when setup fails part
        // way; releasing a null context is left to the factory.
        PageContext _jspx_page_context = null;
        try {
            PageContext pageContext = null;
            javax.servlet.ServletContext application;
            javax.servlet.ServletConfig config;
            HttpSession session = null;
            JspWriter out = null;
            JspWriter _jspx_out = null;

            try {
                response.setContentType("text/html; charset=UTF-8");
                // Arguments in order: this servlet, the request and response, no error page URL, a
                // session is needed, an 8192-character buffer, and autoflush on. Because the
                // output is buffered, nothing reaches the client until the buffer fills or the
                // page ends, which is what makes the clear calls below effective.
                pageContext = jspFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
                _jspx_page_context = pageContext;
                application = pageContext.getServletContext();
                config = pageContext.getServletConfig();
                // A session is requested when the context is created, so this is the session
                // getUser reads further down.
                session = pageContext.getSession();
                out = pageContext.getOut();
                // Keeps the top-level writer. out can later be swapped for a buffered tag body,
                // and the error handler needs the original back.
                _jspx_out = out;

                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                // Discards the newlines written so far while they are still only in the buffer, so
                // the response does not start with blank lines.
                out.clear(); out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                out.write('\n');
                // The caller must set the "book" request attribute before forwarding here; if it
                // is absent, the getType call below throws a NullPointerException, which the catch
                // block turns into a page exception.
                Book book = (Book)request.getAttribute("book");
                // Key used in the heading and create URL. For example, a type whose string form is
                // ARTICLE gives "article".
                String primaryKey = book.getType().toString().toLowerCase();
                // Only the article, visual, static and memo kinds keep their own key; any other
                // kind falls back to the shared key "book", so they share one heading label and
                // one create URL.
                if (!(      book.isArticle() 
                         || book.isVisual()
                         || book.isStatic()
                         || book.isMemo())) {
                    primaryKey = "book";
                }
                String formOnAssembly = null;
                String submitUrl = null;
                String onCompletionOfNaming = null;
                // A persistent book gets the update heading, an update URL with its id, and a
                // return link to its view page; otherwise the page is in create mode.
                if (book.isPersistent()) {
                    formOnAssembly = new StringBuilder()
                            .append("label.update_")
                            .append(primaryKey).toString();
                    // Example: a persistent article with id 42 gets the heading key
                    // "label.update_article", submits to "/r/book/update/42", and returns to
                    // "/!#/r/book/view/42".
                    submitUrl = String.format(
                            "/r/book/update/%1$s", book.getId());
                    onCompletionOfNaming = new StringBuilder()
                            .append("/!#/r/book/view/")
                            .append(book.getId()).toString();
                } else {
                    // Example: a new memo gets the heading key "label.create_memo", submits to
                    // "/r/book/create/memo", and returns to "/!#/r/book/list".
                    formOnAssembly = new StringBuilder()
                            .append("label.create_")
                            .append(primaryKey).toString();
                    submitUrl = new StringBuilder()
                            .append("/r/book/create/")
                            .append(primaryKey).toString();
                    onCompletionOfNaming = new StringBuilder()
                            .append("/!#/r/book/list").toString();
                }
                // A back URL pushed earlier in the request or session overrides the default return
                // link. popBackUrl removes it, so it is used by this render only.
                String nextPage = WebUtils.popBackUrl(request);
                if (nextPage != null) {
                    // The id is appended directly to the popped URL. Example: a popped "/x/view/"
                    // with id 42 gives "/x/view/42". This value feeds both the back link and the
                    // cancel link.
                    onCompletionOfNaming = nextPage + book.getId();
                    // Pushes a new back URL after the old one is consumed, so the next page in the
                    // flow finds this one.
                    WebUtils.setBackUrl(request, "/r/book_translate/load/");
                }
                out.write("\n");
                out.write("<div>\n");
                {
                    // Back link at the top of the page, a classic tag with no parent, pointing at
                    // the same return target as the cancel button.
                    LinkTag _jspx_th_link_005f0 = new LinkTag();
                    getInstanceManager().newInstance(_jspx_th_link_005f0);
                    try {
                        _jspx_th_link_005f0.setPageContext(_jspx_page_context);
                        _jspx_th_link_005f0.setParent(null);
                        _jspx_th_link_005f0.setId("back");
                        // The href is set before doStartTag, because the tag renders from the
                        // attributes it already holds.
                        _jspx_th_link_005f0.setHref(
                                onCompletionOfNaming); 
                        _jspx_th_link_005f0.doStartTag();
                        // A SKIP_PAGE result ends rendering at once. The finally blocks still
                        // release this tag and, further out, the page context.
                        if (_jspx_th_link_005f0.doEndTag() == Tag.SKIP_PAGE) {
                            return;
                        }
                    } finally {
                        // The false flag tells the runtime the handler is not being reused, so it
                        // is released rather than kept.
                        JspRuntimeLibrary.releaseTag(_jspx_th_link_005f0, getInstanceManager(), false);
                    }
                }
                out.write("\n");
                out.write("</div>\n");
                out.write("<h1>");
                // The heading text is the translation of the update_ or create_ key built above,
                // in the current locale.
                out.print(I18n.translateCurrent(formOnAssembly));
                out.write("</h1>\n");
                {
                    // Every field below is rendered inside this form tag, which is named "book"
                    // and passed as the parent to each nested tag.
                    FormTag _jspx_th_form_005f0 = new FormTag();
                    getInstanceManager().newInstance(_jspx_th_form_005f0);
                    try {
                        _jspx_th_form_005f0.setPageContext(_jspx_page_context);
                        _jspx_th_form_005f0.setParent(null);
                        _jspx_th_form_005f0.setName(
                                "book"); 
                        int _jspx_eval_form_005f0 = _jspx_th_form_005f0.doStartTag();
                        // SKIP_BODY means the form omits its contents entirely, so none of the
                        // fields below are written.
                        if (_jspx_eval_form_005f0 != Tag.SKIP_BODY) {
                            // Any result other than EVAL_BODY_INCLUDE asks for a buffered body:
                            // out is swapped for a body-content writer, and everything written
                            // until popBody goes to the tag rather than to the page.
                            if (_jspx_eval_form_005f0 != Tag.EVAL_BODY_INCLUDE) {
                                // The helper methods look up the writer from the page context each
                                // time they run, so after this push their labels and fields also
                                // land in the form's buffered body.
                                out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_form_005f0);
                            }

                            // The form body runs once, and again as long as doAfterBody returns
                            // EVAL_BODY_AGAIN.
                            do {
                                out.write("\n");
                                out.write("<fieldset>\n");
                                out.write("<legend><span>");
                                out.print(I18n.translateCurrent("label.basics"));
                                out.write("</span></legend>\n");
                                out.write("<dl>\n");
                                out.write("<dt>");
                                // Each label and field helper takes the form tag as parent and
                                // renders through the page context's current writer.
                                writeTitleLabel(_jspx_th_form_005f0, _jspx_page_context);
                                out.write('\n');
                                out.write("<dd>");
                                writeTitleField(_jspx_th_form_005f0, _jspx_page_context);
                                out.write('\n');
                                // Memos skip subtitle, edition, subject and keywords; every kind
                                // gets title, author and locale.
                                if (!book.isMemo()) {
                                    out.write('\n');
                                    out.write("<dt>");
                                    writeSubtitleLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    writeSubtitleField(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dt>");
                                    writeEditionLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    writeEditionField(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                }
                                out.write('\n');
                                out.write("<dt>");
                                writeAuthorLabel(_jspx_th_form_005f0, _jspx_page_context);
                                out.write('\n');
                                out.write("<dd>");
                                {
                                    // The author field is written inline rather than through a
                                    // helper, and is the only text field here given a value from
                                    // the book.
                                    TextTag _jspx_th_text_005f0 = new TextTag();
                                    getInstanceManager().newInstance(_jspx_th_text_005f0);
                                    try {
                                        _jspx_th_text_005f0.setJspContext(_jspx_page_context);
                                        _jspx_th_text_005f0.setParent(_jspx_th_form_005f0);
                                        _jspx_th_text_005f0.setName(
                                                "author");
                                        // The value comes straight from the Book's getAuthor.
                                        _jspx_th_text_005f0.setValue(book.getAuthor());
                                        _jspx_th_text_005f0.setSize(
                                                "x-large"); 
                                        // Simple tags render once in doTag and have no body loop
                                        // or SKIP_PAGE handling.
                                        _jspx_th_text_005f0.doTag();
                                    } finally {
                                        // Simple tags are destroyed through the instance manager
                                        // instead of releaseTag. The finally block runs even if
                                        // doTag throws.
                                        getInstanceManager().destroyInstance(_jspx_th_text_005f0);
                                    }
                                }
                                out.write('\n');
                                if (!book.isMemo()) {
                                    out.write('\n');
                                    out.write("<dt>");
                                    writeSubjectLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    writeSubjectArea(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dt>");
                                    writeKeywordsLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    writeKeywordsField(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                }
                                out.write('\n');
                                out.write("<dt>");
                                writeLocaleLabel(_jspx_th_form_005f0, _jspx_page_context);
                                out.write('\n');
                                out.write("<dd>");
                                writeLocaleDropDown(_jspx_th_form_005f0, _jspx_page_context);
                                out.write('\n');
                                // The project and library selectors appear only outside service
                                // mode, or for admins in service mode. getUser is evaluated only
                                // when service mode is on, because of short-circuiting. The script
                                // at the end repeats the same test to wire up the project menu.
                                if (    !AppUtils.isServiceMode()
                                     || getUser(session).isAdmin()) {
                                    out.write('\n');
                                    out.write("<dt>");
                                    writeProjectLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    // The project picker is built as an HTML string, not a tag.
                                    // The id "book_project" is what the closing script passes to
                                    // DropDownMenu, the name "book[project]" is what gets posted,
                                    // the selected value is the book's PROJECT_ID attribute, and
                                    // the choices come from Project.getJson().
                                    out.print(
                                              
                            new DropDownMenuTarget(
                                    "book_project",
                                    "book[project]",
                                    (String) book.getAttribute(
                                            "PROJECT_ID"),
                                    Project.getJson()).addCssClass(
                                    "form_input").toHtml());
                                    out.write("\n");
                                    out.write("<dt>");
                                    writeLibraryLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    writeLibraryDropDown(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                }
                                out.write('\n');
                                out.write("</dl>\n");
                                out.write("</fieldset>\n");
                                // The style fieldset appears only for kinds that are not visual,
                                // static or memo. For example, an article sees it and a memo does
                                // not.
                                if (!book.isVisual()
                                        && !book.isStatic()
                                        && !book.isMemo()) {
                                    out.write('\n');
                                    out.write("<fieldset>\n");
                                    out.write("<legend><span>");
                                    out.print(I18n.translateCurrent("label.style"));
                                    out.write("</span></legend>\n");
                                    out.write("<dl>\n");
                                    out.write("<dt>");
                                    writeWebThemeLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    writeWebThemeDropDown(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dt>");
                                    writeWebViewerLayoutLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    writeWebViewerLayoutDropDown(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    // Main type and main page selectors are added only when isBook
                                    // is true.
                                    if (book.isBook()) {
                                        out.write('\n');
                                        out.write("<dt>");
                                        writeWebViewerMainTypeLabel(_jspx_th_form_005f0, _jspx_page_context);
                                        out.write('\n');
                                        out.write("<dd>");
                                        writeWebViewerMainTypeDropDown(_jspx_th_form_005f0, _jspx_page_context);
                                        out.write('\n');
                                        out.write("<dt>");
                                        writeWebViewerMainPageLabel(_jspx_th_form_005f0, _jspx_page_context);
                                        out.write('\n');
                                        out.write("<dd>");
                                        writeWebViewerMainPageDropDown(_jspx_th_form_005f0, _jspx_page_context);
                                        out.write('\n');
                                    }
                                    out.write('\n');
                                    out.write("<dt>");
                                    writeCssLabel(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("<dd>");
                                    writeCssDropDown(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("</dl>\n");
                                    out.write("</fieldset>\n");
                                }
                                out.write('\n');
                                // The options fieldset uses the same kind test as the style
                                // fieldset, so both appear together or not at all.
                                if (!book.isVisual()
                                        && !book.isStatic()
                                        && !book.isMemo()) {
                                    out.write('\n');
                                    out.write("<fieldset>\n");
                                    out.write("<legend><span>");
                                    out.print(I18n.translateCurrent("label.option"));
                                    out.write("</span></legend>\n");
                                    out.write("<dl>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        // Each option is a checkbox that posts the value "true"
                                        // when ticked; browsers send nothing for an unticked box,
                                        // so the receiving side sees only the ticked names.
                                        CheckboxTag _jspx_th_checkbox_005f0 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f0);
                                        try {
                                            _jspx_th_checkbox_005f0.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f0.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f0.setName(
                                                    "disable_pdf_download");
                                            _jspx_th_checkbox_005f0.setValue(
                                                    "true"); 
                                            // The initial tick state mirrors the book's current
                                            // flag, so an edit form shows what is saved and a new
                                            // book shows the Book object's defaults.
                                            _jspx_th_checkbox_005f0.setChecked(book.isPdfDownloadDisabled());
                                            _jspx_th_checkbox_005f0.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f0);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.disable_pdf_download"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f1 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f1);
                                        try {
                                            _jspx_th_checkbox_005f1.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f1.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f1.setName(
                                                    "disable_epub_download");
                                            _jspx_th_checkbox_005f1.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f1.setChecked(book.isEpubDownloadDisabled());
                                            _jspx_th_checkbox_005f1.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f1);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.disable_epub_download"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f2 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f2);
                                        try {
                                            _jspx_th_checkbox_005f2.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f2.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f2.setName(
                                                    "disable_html_download");
                                            _jspx_th_checkbox_005f2.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f2.setChecked(book.isHtmlDownloadDisabled());
                                            _jspx_th_checkbox_005f2.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f2);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.disable_html_download"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f3 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f3);
                                        try {
                                            _jspx_th_checkbox_005f3.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f3.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f3.setName(
                                                    "disable_word_download");
                                            _jspx_th_checkbox_005f3.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f3.setChecked(book.isWordDownloadDisabled());
                                            _jspx_th_checkbox_005f3.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f3);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.disable_word_download"));
                                    out.write("</label>\n");
                                    // Arabic front matter and odd-page chapter start are offered
                                    // only when isBook is true.
                                    if (book.isBook()) {
                                        out.write('\n');
                                        out.write("<dt>\n");
                                        out.write("<dd><label>");
                                        {
                                            CheckboxTag _jspx_th_checkbox_005f4 = new CheckboxTag();
                                            getInstanceManager().newInstance(_jspx_th_checkbox_005f4);
                                            try {
                                                _jspx_th_checkbox_005f4.setJspContext(_jspx_page_context);
                                                _jspx_th_checkbox_005f4.setParent(_jspx_th_form_005f0);
                                                _jspx_th_checkbox_005f4.setName(
                                                        "use_arabic_for_front_matter");
                                                _jspx_th_checkbox_005f4.setValue(
                                                        "true"); 
                                                _jspx_th_checkbox_005f4.setChecked(book.isArabicFrontMatter());
                                                _jspx_th_checkbox_005f4.doTag();
                                            } finally {
                                                getInstanceManager().destroyInstance(_jspx_th_checkbox_005f4);
                                            }
                                        }
                                        out.write(' ');
                                        out.print(I18n.translateCurrent("label.use_arabic_for_front_matter"));
                                        out.write("</label>\n");
                                        out.write("<dt>\n");
                                        out.write("<dd><label>");
                                        {
                                            CheckboxTag _jspx_th_checkbox_005f5 = new CheckboxTag();
                                            getInstanceManager().newInstance(_jspx_th_checkbox_005f5);
                                            try {
                                                _jspx_th_checkbox_005f5.setJspContext(_jspx_page_context);
                                                _jspx_th_checkbox_005f5.setParent(_jspx_th_form_005f0);
                                                _jspx_th_checkbox_005f5.setName(
                                                        "start_chapter_in_odd");
                                                _jspx_th_checkbox_005f5.setValue(
                                                        "true"); 
                                                _jspx_th_checkbox_005f5.setChecked(book.isStartChapterInOdd());
                                                _jspx_th_checkbox_005f5.doTag();
                                            } finally {
                                                getInstanceManager().destroyInstance(_jspx_th_checkbox_005f5);
                                            }
                                        }
                                        out.write(' ');
                                        out.print(I18n.translateCurrent("label.start_chapter_in_odd"));
                                        out.write("</label>\n");
                                    }
                                    out.write('\n');
                                    out.write("<dt>\n");
                                    out.write("<dd>\n");
                                    out.write("<label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f6 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f6);
                                        try {
                                            _jspx_th_checkbox_005f6.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f6.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f6.setName(
                                                    "hide_toc");
                                            _jspx_th_checkbox_005f6.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f6.setChecked(book.isTocHidden());
                                            _jspx_th_checkbox_005f6.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f6);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.hide_viewer_toc"));
                                    out.write("</label>\n");
                                    {
                                        // Drop-down that follows the hide_toc checkbox, choosing
                                        // the level for it, with its current value taken from
                                        // getHideTocLevel.
                                        DropDownBoxTag _jspx_th_dropDownBox_005f0 = new DropDownBoxTag();
                                        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f0);
                                        try {
                                            _jspx_th_dropDownBox_005f0.setJspContext(_jspx_page_context);
                                            _jspx_th_dropDownBox_005f0.setParent(_jspx_th_form_005f0);
                                            _jspx_th_dropDownBox_005f0.setName(
                                                    "hide_toc_level");
                                            // Same level handler as the unfold and main-level
                                            // lists, but with the ";exclude_chapter" suffix that
                                            // the other two do not carry.
                                            _jspx_th_dropDownBox_005f0.setModelHandler(
                                                    "com.zensario.book.domain.TocLevelModelHandler;exclude_chapter"); 
                                            _jspx_th_dropDownBox_005f0.setValue(book.getHideTocLevel()); 
                                            _jspx_th_dropDownBox_005f0.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f0);
                                        }
                                    }
                                    out.write('\n');
                                    out.write("<dt>\n");
                                    out.write("<dd>\n");
                                    out.write("<label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f7 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f7);
                                        try {
                                            _jspx_th_checkbox_005f7.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f7.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f7.setName(
                                                    "unfold_toc");
                                            _jspx_th_checkbox_005f7.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f7.setChecked(book.isTocUnfolded());
                                            _jspx_th_checkbox_005f7.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f7);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.unfold_toc"));
                                    out.write("</label>\n");
                                    {
                                        // Level picker paired with the unfold_toc checkbox, preset
                                        // to getUnfoldTocLevel.
                                        DropDownBoxTag _jspx_th_dropDownBox_005f1 = new DropDownBoxTag();
                                        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f1);
                                        try {
                                            _jspx_th_dropDownBox_005f1.setJspContext(_jspx_page_context);
                                            _jspx_th_dropDownBox_005f1.setParent(_jspx_th_form_005f0);
                                            _jspx_th_dropDownBox_005f1.setName(
                                                    "unfold_toc_level");
                                            _jspx_th_dropDownBox_005f1.setModelHandler(
                                                    "com.zensario.book.domain.TocLevelModelHandler"); 
                                            _jspx_th_dropDownBox_005f1.setValue(
                                                    book.getUnfoldTocLevel());
                                            _jspx_th_dropDownBox_005f1.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f1);
                                        }
                                    }
                                    out.write('\n');
                                    // Only for isBook: a fixed, always-ticked checkbox plus a
                                    // level choice for the main table of contents.
                                    if (book.isBook()) {
                                        out.write('\n');
                                        out.write("<dt>\n");
                                        out.write("<dd>\n");
                                        out.write("<label>");
                                        // This checkbox is rendered ticked and disabled, so the
                                        // level list beside it is the only control the user can
                                        // change in this row.
                                        writeShowTocOfMainCheckbox(_jspx_th_form_005f0, _jspx_page_context);
                                        out.write(' ');
                                        out.print(I18n.translateCurrent("label.show_viewer_toc_of_main"));
                                        out.write("</label>\n");
                                        {
                                            DropDownBoxTag _jspx_th_dropDownBox_005f2 = new DropDownBoxTag();
                                            getInstanceManager().newInstance(_jspx_th_dropDownBox_005f2);
                                            try {
                                                _jspx_th_dropDownBox_005f2.setJspContext(_jspx_page_context);
                                                _jspx_th_dropDownBox_005f2.setParent(_jspx_th_form_005f0);
                                                _jspx_th_dropDownBox_005f2.setName(
                                                        "toc_of_main_level");
                                                _jspx_th_dropDownBox_005f2.setModelHandler(
                                                        "com.zensario.book.domain.TocLevelModelHandler"); 
                                                _jspx_th_dropDownBox_005f2.setValue(
                                                        book.getTocOfMainLevel()); 
                                                _jspx_th_dropDownBox_005f2.doTag();
                                            } finally {
                                                getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f2);
                                            }
                                        }
                                        out.write('\n');
                                    }
                                    out.write('\n');
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f8 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f8);
                                        try {
                                            _jspx_th_checkbox_005f8.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f8.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f8.setName(
                                                    "indent_after_heading");
                                            _jspx_th_checkbox_005f8.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f8.setChecked(book.isIndentAfterHeading());
                                            _jspx_th_checkbox_005f8.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f8);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.indent_after_heading"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f9 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f9);
                                        try {
                                            _jspx_th_checkbox_005f9.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f9.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f9.setName(
                                                    "prevent_image_resize");
                                            _jspx_th_checkbox_005f9.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f9.setChecked(book.isImageResizePrevented());
                                            _jspx_th_checkbox_005f9.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f9);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.prevent_image_resize"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f10 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f10);
                                        try {
                                            _jspx_th_checkbox_005f10.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f10.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f10.setName(
                                                    "prevent_image_float_in_pdf");
                                            _jspx_th_checkbox_005f10.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f10.setChecked(book.isImageFloatPreventedInPdf());
                                            _jspx_th_checkbox_005f10.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f10);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.prevent_image_float_in_pdf"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f11 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f11);
                                        try {
                                            _jspx_th_checkbox_005f11.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f11.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f11.setName(
                                                    "support_comment");
                                            _jspx_th_checkbox_005f11.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f11.setChecked(book.isCommentSupported());
                                            _jspx_th_checkbox_005f11.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f11);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.support_comment"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f12 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f12);
                                        try {
                                            _jspx_th_checkbox_005f12.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f12.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f12.setName(
                                                    "support_feedback");
                                            _jspx_th_checkbox_005f12.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f12.setChecked(book.isFeedbackSupported());
                                            _jspx_th_checkbox_005f12.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f12);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.support_feedback"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f13 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f13);
                                        try {
                                            _jspx_th_checkbox_005f13.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f13.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f13.setName(
                                                    "support_sharing");
                                            _jspx_th_checkbox_005f13.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f13.setChecked(book.isSharingSupported());
                                            _jspx_th_checkbox_005f13.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f13);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.support_sharing"));
                                    out.write("</label>\n");
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        CheckboxTag _jspx_th_checkbox_005f14 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f14);
                                        try {
                                            _jspx_th_checkbox_005f14.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f14.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f14.setName(
                                                    "disable_access_of_crawler");
                                            _jspx_th_checkbox_005f14.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f14.setChecked(book.isCrawlerAccessDisabled());
                                            _jspx_th_checkbox_005f14.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f14);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.disable_access_of_crawler"));
                                    out.write("</label>\n");
                                    // The DRM checkbox is offered only when the system-wide DRM
                                    // implementation reports itself enabled; otherwise enable_drm
                                    // is never posted.
                                    if (SystemSettings.drmImpl.isEnabled()) {
                                        out.write('\n');
                                        out.write("<dt>\n");
                                        out.write("<dd><label>");
                                        {
                                            CheckboxTag _jspx_th_checkbox_005f15 = new CheckboxTag();
                                            getInstanceManager().newInstance(_jspx_th_checkbox_005f15);
                                            try {
                                                _jspx_th_checkbox_005f15.setJspContext(_jspx_page_context);
                                                _jspx_th_checkbox_005f15.setParent(_jspx_th_form_005f0);
                                                _jspx_th_checkbox_005f15.setName(
                                                        "enable_drm");
                                                _jspx_th_checkbox_005f15.setValue(
                                                        "true"); 
                                                _jspx_th_checkbox_005f15.setChecked(book.isDrmEnabled());
                                                _jspx_th_checkbox_005f15.doTag();
                                            } finally {
                                                getInstanceManager().destroyInstance(_jspx_th_checkbox_005f15);
                                            }
                                        }
                                        out.write(' ');
                                        out.print(I18n.translateCurrent("label.enable_drm"));
                                        out.write("</label>\n");
                                    }
                                    out.write('\n');
                                    out.write("<dt>\n");
                                    out.write("<dd><label>");
                                    {
                                        // Last option row, ticked from isUuidPreserved.
                                        CheckboxTag _jspx_th_checkbox_005f16 = new CheckboxTag();
                                        getInstanceManager().newInstance(_jspx_th_checkbox_005f16);
                                        try {
                                            _jspx_th_checkbox_005f16.setJspContext(_jspx_page_context);
                                            _jspx_th_checkbox_005f16.setParent(_jspx_th_form_005f0);
                                            _jspx_th_checkbox_005f16.setName(
                                                    "preserve_uuid");
                                            _jspx_th_checkbox_005f16.setValue(
                                                    "true"); 
                                            _jspx_th_checkbox_005f16.setChecked(book.isUuidPreserved());
                                            _jspx_th_checkbox_005f16.doTag();
                                        } finally {
                                            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f16);
                                        }
                                    }
                                    out.write(' ');
                                    out.print(I18n.translateCurrent("label.preserve_uuid"));
                                    out.write("</label>\n");
                                    out.write("</dl>\n");
                                    out.write("</fieldset>\n");
                                }
                                out.write('\n');
                                // Part selection is offered only when a book of kind book is being
                                // created; editing an existing one never shows it.
                                if (    book.isBook()
                                     && !book.isPersistent()) {
                                    out.write('\n');
                                    out.write("<fieldset>\n");
                                    out.write("<legend><span>");
                                    out.print(I18n.translateCurrent("label.part_of_book"));
                                    out.write("</span>&nbsp;&nbsp;<label>");
                                    // The select-all checkbox sits in the legend; the closing
                                    // script binds its click to every part_of_book input.
                                    writeSelectAllCheckbox(_jspx_th_form_005f0, _jspx_page_context);
                                    out.print(I18n.translateCurrent("label.all"));
                                    out.write("</label></legend>\n");
                                    // PartOfBookPanel supplies the checkbox list as ready-made
                                    // HTML text.
                                    out.print(new PartOfBookPanel().getText());
                                    out.write("\n");
                                    out.write("</fieldset>\n");
                                }
                                out.write('\n');
                                // Free-form parameters area, shown under the same kind test as the
                                // style and options fieldsets.
                                if (!book.isVisual()
                                        && !book.isStatic()
                                        && !book.isMemo()) {
                                    out.write('\n');
                                    out.write("<fieldset>\n");
                                    out.write("<legend><span>");
                                    out.print(I18n.translateCurrent("label.parameters"));
                                    out.write("</span></legend>\n");
                                    out.write("<div>\n");
                                    writeParametersArea(_jspx_th_form_005f0, _jspx_page_context);
                                    out.write('\n');
                                    out.write("</div>\n");
                                    out.write("</fieldset>\n");
                                }
                                out.write('\n');
                                out.write("<div class=\"buttons\">\n");
                                {
                                    // Save button. Its body text is a script call, and it is a
                                    // classic tag under the form so its body can be buffered and
                                    // handed to the tag.
                                    ButtonTag _jspx_th_button_005f0 = new ButtonTag();
                                    getInstanceManager().newInstance(_jspx_th_button_005f0);
                                    try {
                                        _jspx_th_button_005f0.setPageContext(_jspx_page_context);
                                        _jspx_th_button_005f0.setParent(_jspx_th_form_005f0);
                                        _jspx_th_button_005f0.setId("save");
                                        int _jspx_eval_button_005f0 = _jspx_th_button_005f0.doStartTag();
                                        // Same body protocol as the form: skip, include directly,
                                        // or buffer and pop.
                                        if (_jspx_eval_button_005f0 != Tag.SKIP_BODY) {
                                            if (_jspx_eval_button_005f0 != Tag.EVAL_BODY_INCLUDE) {
                                                out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_button_005f0);
                                            }

                                            do {
                                                // Writes a call such as
                                                // bookForm.submit("/r/book/update/42"). bookForm is
                                                // assigned by the script written after the form,
                                                // which has run by the time a user clicks.
                                                out.write("bookForm.submit(\"");
                                                out.print(submitUrl);
                                                out.write("\");");
                                            } while (_jspx_th_button_005f0.doAfterBody()
                                                            == BodyTag.EVAL_BODY_AGAIN);
                                            // Restores the form's own writer after the button's
                                            // buffered body; without this, later output would go
                                            // into the button.
                                            if (_jspx_eval_button_005f0 != Tag.EVAL_BODY_INCLUDE) {
                                                out = _jspx_page_context.popBody();
                                            }
                                        }
                                        // SKIP_PAGE from the button stops the page the same way as
                                        // from the back link.
                                        if (_jspx_th_button_005f0.doEndTag() == Tag.SKIP_PAGE) {
                                            return;
                                        }
                                    } finally {
                                        JspRuntimeLibrary.releaseTag(_jspx_th_button_005f0, getInstanceManager(), false);
                                    }
                                }
                                out.write('\n');
                                {
                                    // Cancel link, pointing at the same return target as the back
                                    // link at the top.
                                    LinkTag _jspx_th_link_005f1 = new LinkTag();
                                    getInstanceManager().newInstance(_jspx_th_link_005f1);
                                    try {
                                        _jspx_th_link_005f1.setPageContext(_jspx_page_context);
                                        _jspx_th_link_005f1.setParent(_jspx_th_form_005f0);
                                        _jspx_th_link_005f1.setId("cancel");
                                        _jspx_th_link_005f1.setHref(
                                                onCompletionOfNaming); 
                                        _jspx_th_link_005f1.doStartTag();
                                        if (_jspx_th_link_005f1.doEndTag() == Tag.SKIP_PAGE) {
                                            return;
                                        }
                                    } finally {
                                        JspRuntimeLibrary.releaseTag(_jspx_th_link_005f1, getInstanceManager(), false);
                                    }
                                }
                                out.write('\n');
                                out.write("</div>\n");
                            } while (_jspx_th_form_005f0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                            // Pops the form's buffered body so the closing script below is written
                            // to the page writer and not into the form.
                            if (_jspx_eval_form_005f0 != Tag.EVAL_BODY_INCLUDE) {
                                out = _jspx_page_context.popBody();
                            }
                        }
                        // End of the form tag: SKIP_PAGE ends the request here, and otherwise the
                        // script follows.
                        if (_jspx_th_form_005f0.doEndTag() == Tag.SKIP_PAGE) {
                            return;
                        }
                    } finally {
                        JspRuntimeLibrary.releaseTag(_jspx_th_form_005f0, getInstanceManager(), false);
                    }
                }
                out.write('\n');
                // Client-side setup runs after the form markup, so the elements it looks up by id
                // already exist.
                out.write("<script>\n");
                // Required fields here are title, author and locale, matching the labels rendered
                // with setRequired(true); the max values are character limits per field.
                out.write("bookForm = new FormUI(\"book_form\")\n");
                out.write(".addTextValidator({element: \"book_title\", required: true, max: 2000})\n");
                out.write(".addTextValidator({element: \"book_subtitle\", max: 2000})\n");
                out.write(".addTextValidator({element: \"book_edition\", max: 100})\n");
                out.write(".addTextValidator({element: \"book_author\", required: true, max: 2000})\n");
                out.write(".addTextValidator({element: \"book_subject\", max: 2000})\n");
                out.write(".addTextValidator({element: \"book_keywords\", max: 2000})\n");
                out.write(".addTextValidator({element: \"book_locale\", required: true});\n");
                // The theme and viewer-layout validators are added for every kind that is not
                // visual or static.
                if (    !book.isVisual()
                     && !book.isStatic()) {
                    out.write('\n');
                    out.write("bookForm.addTextValidator({element: \"book_web_theme\", required: true});\n");
                    out.write("bookForm.addTextValidator({element: \"book_web_viewer_layout\", required: true});\n");
                }
                out.write('\n');
                // Must use the same test as the project row above, because DropDownMenu is given
                // the book_project element that only that row renders.
                if (    !AppUtils.isServiceMode()
                     || getUser(session).isAdmin()) {
                    out.write('\n');
                    out.write("new DropDownMenu($(\"book_project\"));\n");
                }
                out.write('\n');
                // The guard makes the script do nothing when the select-all checkbox was not
                // rendered, which happens whenever the part-of-book fieldset is hidden.
                out.write("if ($(\"book_select_all\")) {\n");
                out.write("$(\"book_select_all\").on(\"click\", function(event) {\n");
                out.write("var checked = event.findElement().checked;\n");
                // Copies the select-all state to every part_of_book checkbox inside the form on
                // each click.
                out.write("$(\"book_form\").select(\"input[name='part_of_book']\").each(function(each) {\n");
                out.write("each.checked = checked;\n");
                out.write("});\n");
                out.write("});\n");
                out.write("}\n");
                out.write("</script>\n");
                out.write('\n');
            } catch (Throwable t) {
                // SkipPageException means rendering was deliberately stopped, so it is swallowed
                // without error handling.
                if (!(t instanceof SkipPageException)){
                    // Goes back to the top-level writer in case the failure happened while a tag
                    // body was pushed.
                    out = _jspx_out;
                    // A zero buffer size means nothing is buffered, so there is nothing to flush
                    // or clear.
                    if (out != null && out.getBufferSize() != 0) {
                        try {
                            // Once headers are committed the partial page can only be flushed;
                            // before that, the buffer is cleared so the error output replaces the
                            // half-written form.
                            if (response.isCommitted()) {
                                out.flush();
                            } else {
                                out.clearBuffer();
                            }
                        } catch (java.io.IOException e) {
                            // Ignore the exception
                        }
                    }
                    // pageContext is null only if getPageContext itself failed; then the error is
                    // wrapped in a ServletException for the container.
                    if (pageContext != null) {
                        pageContext.handlePageException(t);
                    } else {
                        throw new ServletException(t);
                    }
                }
            }
        
        } finally {
            // Runs on every exit path, including the early SKIP_PAGE returns, so the page context
            // always goes back to the factory.
            jspFactory.releasePageContext(_jspx_page_context);
        }
    }
    
    /**
     * Writes the label for the title field, marked as required. Like every helper below, it
     * returns false in all cases, and the caller ignores the result.
     */
    private boolean writeTitleLabel(final JspTag _jspx_th_form_005f0,
                                    final PageContext _jspx_page_context)
            throws Throwable {
        // The writer is read from the page context at call time; the label tag itself gets the
        // same context through setJspContext.
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("title");
            // The required flag matches the title validator with required: true in the closing
            // script.
            _jspx_th_label_005f0.setRequired(true); 
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the title input at the x-large size under the form tag; no value is set here.
     */
    private boolean writeTitleField(final JspTag _jspx_th_form_005f0,
                                    final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        TextTag _jspx_th_text_005f0 = new TextTag();
        getInstanceManager().newInstance(_jspx_th_text_005f0);
        try {
            _jspx_th_text_005f0.setJspContext(_jspx_page_context);
            _jspx_th_text_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_text_005f0.setName(
                    "title");
            _jspx_th_text_005f0.setSize(
                    "x-large"); 
            _jspx_th_text_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_text_005f0);
        }
        return false;
    }
    
    /**
     * Writes the optional subtitle label; it is called only for non-memo books.
     */
    private boolean writeSubtitleLabel(final JspTag _jspx_th_form_005f0,
                                       final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("subtitle");
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the subtitle input at x-large size; the closing script limits it to 2000 characters.
     */
    private boolean writeSubtitleField(final JspTag _jspx_th_form_005f0,
                                       final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        TextTag _jspx_th_text_005f0 = new TextTag();
        getInstanceManager().newInstance(_jspx_th_text_005f0);
        try {
            _jspx_th_text_005f0.setJspContext(_jspx_page_context);
            _jspx_th_text_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_text_005f0.setName(
                    "subtitle");
            _jspx_th_text_005f0.setSize(
                    "x-large"); 
            _jspx_th_text_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_text_005f0);
        }
        return false;
    }
    
    /**
     * Writes the edition label, shown with the subtitle row for non-memo books only.
     */
    private boolean writeEditionLabel(final JspTag _jspx_th_form_005f0,
                                      final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("edition");
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the edition input; the client-side limit for it is 100 characters.
     */
    private boolean writeEditionField(final JspTag _jspx_th_form_005f0,
                                      final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        TextTag _jspx_th_text_005f0 = new TextTag();
        getInstanceManager().newInstance(_jspx_th_text_005f0);
        try {
            _jspx_th_text_005f0.setJspContext(_jspx_page_context);
            _jspx_th_text_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_text_005f0.setName(
                    "edition");
            _jspx_th_text_005f0.setSize(
                    "x-large"); 
            _jspx_th_text_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_text_005f0);
        }
        return false;
    }
    
    /**
     * Writes the required author label; the author input itself is rendered inline in _jspService
     * with the book's value.
     */
    private boolean writeAuthorLabel(final JspTag _jspx_th_form_005f0,
                                     final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("author");
            _jspx_th_label_005f0.setRequired(true); 
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the label for the subject area; it is used only when the book is not a memo.
     */
    private boolean writeSubjectLabel(final JspTag _jspx_th_form_005f0,
                                      final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("subject");
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the subject text area at full width, the only multi-line field in the basics
     * fieldset.
     */
    private boolean writeSubjectArea(final JspTag _jspx_th_form_005f0,
                                     final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        TextAreaTag _jspx_th_textArea_005f0 = new TextAreaTag();
        getInstanceManager().newInstance(_jspx_th_textArea_005f0);
        try {
            _jspx_th_textArea_005f0.setJspContext(_jspx_page_context);
            _jspx_th_textArea_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_textArea_005f0.setName(
                    "subject");
            _jspx_th_textArea_005f0.setFullWidth(true); 
            _jspx_th_textArea_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_textArea_005f0);
        }
        return false;
    }
    
    /**
     * Writes the keywords label for non-memo books.
     */
    private boolean writeKeywordsLabel(final JspTag _jspx_th_form_005f0,
                                       final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("keywords");
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the keywords input at x-large size, limited to 2000 characters by the closing script.
     */
    private boolean writeKeywordsField(final JspTag _jspx_th_form_005f0,
                                       final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        TextTag _jspx_th_text_005f0 = new TextTag();
        getInstanceManager().newInstance(_jspx_th_text_005f0);
        try {
            _jspx_th_text_005f0.setJspContext(_jspx_page_context);
            _jspx_th_text_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_text_005f0.setName(
                    "keywords");
            _jspx_th_text_005f0.setSize(
                    "x-large"); 
            _jspx_th_text_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_text_005f0);
        }
        return false;
    }
    
    /**
     * Writes the required locale label, shown for every kind of book.
     */
    private boolean writeLocaleLabel(final JspTag _jspx_th_form_005f0,
                                     final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("locale");
            _jspx_th_label_005f0.setRequired(true); 
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the locale drop-down, with options from the language group handler and the book's
     * locale preselected.
     */
    private boolean writeLocaleDropDown(final JspTag _jspx_th_form_005f0,
                                        final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        DropDownBoxTag _jspx_th_dropDownBox_005f0 = new DropDownBoxTag();
        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f0);
        try {
            _jspx_th_dropDownBox_005f0.setJspContext(_jspx_page_context);
            _jspx_th_dropDownBox_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_dropDownBox_005f0.setName(
                    "locale");
            // The EL expression finds "book" through the page context scopes, here the request
            // attribute set by the caller; if the locale is null, EL coerces it to the empty
            // string.
            _jspx_th_dropDownBox_005f0.setValue(
                    (java.lang.String) PageContextImpl.proprietaryEvaluate(
                            "${book.locale}", java.lang.String.class,
                            _jspx_page_context,
                            null));
            _jspx_th_dropDownBox_005f0.setModelHandler(
                    "com.zensario.base.domain.LanguageGroupModelHandler");
            _jspx_th_dropDownBox_005f0.setSize(
                    "large"); 
            _jspx_th_dropDownBox_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f0);
        }
        return false;
    }
    
    /**
     * Writes the project label; it is called only under the same service-mode or admin test as the
     * project picker.
     */
    private boolean writeProjectLabel(final JspTag _jspx_th_form_005f0,
                                      final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("project");
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the library label, shown together with the project row.
     */
    private boolean writeLibraryLabel(final JspTag _jspx_th_form_005f0,
                                      final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("library");
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the library drop-down, preset from the book's R_LIBRARY_ID attribute.
     */
    private boolean writeLibraryDropDown(final JspTag _jspx_th_form_005f0,
                                         final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        DropDownBoxTag _jspx_th_dropDownBox_005f1 = new DropDownBoxTag();
        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f1);
        try {
            _jspx_th_dropDownBox_005f1.setJspContext(_jspx_page_context);
            _jspx_th_dropDownBox_005f1.setParent(_jspx_th_form_005f0);
            _jspx_th_dropDownBox_005f1.setName(
                    "library");
            // A missing map entry evaluates to null, which EL turns into the empty string for this
            // String parameter.
            _jspx_th_dropDownBox_005f1.setValue(
                    (java.lang.String) PageContextImpl.proprietaryEvaluate(
                            "${book.attributes['R_LIBRARY_ID']}",
                            java.lang.String.class,
                            _jspx_page_context,
                            null));
            _jspx_th_dropDownBox_005f1.setModelHandler(
                    "com.zensario.book.library.LibraryGroupModelHandler");
            _jspx_th_dropDownBox_005f1.setSize(
                    "large"); 
            _jspx_th_dropDownBox_005f1.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f1);
        }
        return false;
    }
    
    /**
     * Writes the required web theme label inside the style fieldset.
     */
    private boolean writeWebThemeLabel(final JspTag _jspx_th_form_005f0,
                                       final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("web_theme");
            _jspx_th_label_005f0.setRequired(true); 
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the web theme drop-down, preset from R_WEB_THEME_ID. Its options come from the theme
     * handler with the ";WEB" suffix.
     */
    private boolean writeWebThemeDropDown(final JspTag _jspx_th_form_005f0,
                                          final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        DropDownBoxTag _jspx_th_dropDownBox_005f2 = new DropDownBoxTag();
        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f2);
        try {
            _jspx_th_dropDownBox_005f2.setJspContext(_jspx_page_context);
            _jspx_th_dropDownBox_005f2.setParent(_jspx_th_form_005f0);
            _jspx_th_dropDownBox_005f2.setName(
                    "web_theme");
            _jspx_th_dropDownBox_005f2.setValue(
                    (java.lang.String) PageContextImpl.proprietaryEvaluate(
                            "${book.attributes['R_WEB_THEME_ID']}",
                            java.lang.String.class,
                            _jspx_page_context,
                            null));
            _jspx_th_dropDownBox_005f2.setModelHandler(
                    "com.zensario.theme.ThemeGroupModelHandler;WEB");
            _jspx_th_dropDownBox_005f2.setSize(
                    "large"); 
            _jspx_th_dropDownBox_005f2.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f2);
        }
        return false;
    }
    
    /**
     * Writes the required viewer layout label, paired with the viewer layout validator in the
     * closing script.
     */
    private boolean writeWebViewerLayoutLabel(
                    final JspTag _jspx_th_form_005f0,
                    final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("web_viewer_layout");
            _jspx_th_label_005f0.setRequired(true); 
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the viewer layout drop-down, preset from the book's R_WEB_VIEWER_LAYOUT_ID attribute.
     */
    private boolean writeWebViewerLayoutDropDown(
                    final JspTag _jspx_th_form_005f0,
                    final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        DropDownBoxTag _jspx_th_dropDownBox_005f3 = new DropDownBoxTag();
        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f3);
        try {
            _jspx_th_dropDownBox_005f3.setJspContext(_jspx_page_context);
            _jspx_th_dropDownBox_005f3.setParent(_jspx_th_form_005f0);
            _jspx_th_dropDownBox_005f3.setName(
                    "web_viewer_layout");
            _jspx_th_dropDownBox_005f3.setValue(
                    (java.lang.String) PageContextImpl.proprietaryEvaluate(
                            "${book.attributes['R_WEB_VIEWER_LAYOUT_ID']}",
                            java.lang.String.class,
                            _jspx_page_context,
                            null));
            _jspx_th_dropDownBox_005f3.setModelHandler(
                    "com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler");
            _jspx_th_dropDownBox_005f3.setSize(
                    "large"); 
            _jspx_th_dropDownBox_005f3.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f3);
        }
        return false;
    }
    
    /**
     * Writes the main type label; it is called only when isBook is true.
     */
    private boolean writeWebViewerMainTypeLabel(
                    final JspTag _jspx_th_form_005f0,
                    final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f1 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f1);
        try {
            _jspx_th_label_005f1.setJspContext(_jspx_page_context);
            _jspx_th_label_005f1.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f1.setFor("web_viewer_main_type");
            _jspx_th_label_005f1.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f1);
        }
        return false;
    }
    
    /**
     * Writes the main type drop-down, preset from R_WEB_VIEWER_MAIN_TYPE.
     */
    private boolean writeWebViewerMainTypeDropDown(
                    final JspTag _jspx_th_form_005f0,
                    final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        DropDownBoxTag _jspx_th_dropDownBox_005f4 = new DropDownBoxTag();
        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f4);
        try {
            _jspx_th_dropDownBox_005f4.setJspContext(_jspx_page_context);
            _jspx_th_dropDownBox_005f4.setParent(_jspx_th_form_005f0);
            _jspx_th_dropDownBox_005f4.setName(
                    "web_viewer_main_type");
            _jspx_th_dropDownBox_005f4.setValue(
                    (java.lang.String) PageContextImpl.proprietaryEvaluate(
                            "${book.attributes['R_WEB_VIEWER_MAIN_TYPE']}",
                            java.lang.String.class,
                            _jspx_page_context,
                            null));
            _jspx_th_dropDownBox_005f4.setModelHandler(
                    "com.zensario.book.domain.WebViewerMainTypeGroupModelHandler");
            _jspx_th_dropDownBox_005f4.setSize(
                    "large"); 
            _jspx_th_dropDownBox_005f4.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f4);
        }
        return false;
    }
    
    /**
     * Writes the main page label, also shown only when isBook is true.
     */
    private boolean writeWebViewerMainPageLabel(final JspTag _jspx_th_form_005f0,
                                                final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f2 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f2);
        try {
            _jspx_th_label_005f2.setJspContext(_jspx_page_context);
            _jspx_th_label_005f2.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f2.setFor("web_viewer_main_page");
            _jspx_th_label_005f2.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f2);
        }
        return false;
    }
    
    /**
     * Writes the main page drop-down, listing entries from the fragment handler and preset from
     * R_WEB_VIEWER_MAIN_PAGE_ID.
     */
    private boolean writeWebViewerMainPageDropDown(
                    final JspTag _jspx_th_form_005f0,
                    final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        DropDownBoxTag _jspx_th_dropDownBox_005f5 = new DropDownBoxTag();
        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f5);
        try {
            _jspx_th_dropDownBox_005f5.setJspContext(_jspx_page_context);
            _jspx_th_dropDownBox_005f5.setParent(_jspx_th_form_005f0);
            _jspx_th_dropDownBox_005f5.setName(
                    "web_viewer_main_page");
            _jspx_th_dropDownBox_005f5.setValue(
                    (java.lang.String) PageContextImpl.proprietaryEvaluate(
                            "${book.attributes['R_WEB_VIEWER_MAIN_PAGE_ID']}",
                            java.lang.String.class,
                            _jspx_page_context,
                            null));
            _jspx_th_dropDownBox_005f5.setModelHandler(
                    "com.zensario.book.page.FragmentGroupModelHandler");
            _jspx_th_dropDownBox_005f5.setSize(
                    "large"); 
            _jspx_th_dropDownBox_005f5.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f5);
        }
        return false;
    }
    
    /**
     * Writes the CSS label at the end of the style fieldset.
     */
    private boolean writeCssLabel(final JspTag _jspx_th_form_005f0,
                                  final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        LabelTag _jspx_th_label_005f0 = new LabelTag();
        getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(_jspx_th_form_005f0);
            _jspx_th_label_005f0.setFor("css");
            _jspx_th_label_005f0.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }
    
    /**
     * Writes the CSS drop-down, preset from the book's R_CSS_ID attribute.
     */
    private boolean writeCssDropDown(final JspTag _jspx_th_form_005f0,
                                     final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        DropDownBoxTag _jspx_th_dropDownBox_005f6 = new DropDownBoxTag();
        getInstanceManager().newInstance(_jspx_th_dropDownBox_005f6);
        try {
            _jspx_th_dropDownBox_005f6.setJspContext(_jspx_page_context);
            _jspx_th_dropDownBox_005f6.setParent(_jspx_th_form_005f0);
            _jspx_th_dropDownBox_005f6.setName(
                    "css");
            _jspx_th_dropDownBox_005f6.setValue(
                    (java.lang.String) PageContextImpl.proprietaryEvaluate(
                            "${book.attributes['R_CSS_ID']}",
                            java.lang.String.class,
                            _jspx_page_context,
                            null));
            _jspx_th_dropDownBox_005f6.setModelHandler(
                    "com.zensario.book.page.CssGroupModelHandler");
            _jspx_th_dropDownBox_005f6.setSize(
                    "large"); 
            _jspx_th_dropDownBox_005f6.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f6);
        }
        return false;
    }
    
    /**
     * Writes the show_toc_of_main checkbox in a fixed state, independent of the book.
     */
    private boolean writeShowTocOfMainCheckbox(final JspTag _jspx_th_form_005f0,
                                               final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        CheckboxTag _jspx_th_checkbox_005f17 = new CheckboxTag();
        getInstanceManager().newInstance(_jspx_th_checkbox_005f17);
        try {
            _jspx_th_checkbox_005f17.setJspContext(_jspx_page_context);
            _jspx_th_checkbox_005f17.setParent(_jspx_th_form_005f0);
            _jspx_th_checkbox_005f17.setName(
                    "show_toc_of_main");
            _jspx_th_checkbox_005f17.setValue(
                    "true"); 
            // Always ticked, whatever the book holds.
            _jspx_th_checkbox_005f17.setChecked(true);
            // Disabled controls are not submitted under HTML form rules, so show_toc_of_main never
            // reaches the server from this form.
            _jspx_th_checkbox_005f17.setDisabled(true); 
            _jspx_th_checkbox_005f17.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f17);
        }
        return false;
    }
    
    /**
     * Writes the select-all checkbox that the closing script finds and binds to the part_of_book
     * inputs.
     */
    private boolean writeSelectAllCheckbox(final JspTag _jspx_th_form_005f0,
                                           final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        CheckboxTag _jspx_th_checkbox_005f18 = new CheckboxTag();
        getInstanceManager().newInstance(_jspx_th_checkbox_005f18);
        try {
            _jspx_th_checkbox_005f18.setJspContext(_jspx_page_context);
            _jspx_th_checkbox_005f18.setParent(_jspx_th_form_005f0);
            _jspx_th_checkbox_005f18.setName(
                    "select_all");
            // Starts ticked, and no value is set on it.
            _jspx_th_checkbox_005f18.setChecked(true); 
            _jspx_th_checkbox_005f18.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_checkbox_005f18);
        }
        return false;
    }
    
    /**
     * Writes the full-width parameters text area; it is called only for kinds other than visual,
     * static or memo.
     */
    private boolean writeParametersArea(final JspTag _jspx_th_form_005f0,
                                        final PageContext _jspx_page_context)
            throws Throwable {
        final javax.servlet.jsp.JspWriter out =
                _jspx_page_context.getOut();
        TextAreaTag _jspx_th_textArea_005f1 = new TextAreaTag();
        getInstanceManager().newInstance(_jspx_th_textArea_005f1);
        try {
            _jspx_th_textArea_005f1.setJspContext(_jspx_page_context);
            _jspx_th_textArea_005f1.setParent(_jspx_th_form_005f0);
            _jspx_th_textArea_005f1.setName(
                    "parameters");
            _jspx_th_textArea_005f1.setFullWidth(true); 
            _jspx_th_textArea_005f1.doTag();
        } finally {
            getInstanceManager().destroyInstance(_jspx_th_textArea_005f1);
        }
        return false;
    }
}
