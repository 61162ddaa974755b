/*
 * Renders the detail page for one Book read from the request attribute "book". It writes a header
 * of type-dependent action links, a left column of metadata, style, access-control and publishing
 * fieldsets, and a right column with notices, a type-specific explorer or editor and feedback
 * statistics. A closing script block then starts the client-side widgets. _jspService writes the
 * markup in order and hands each custom tag to a private helper that creates the tag through the
 * shared InstanceManager, sets its attributes, runs its lifecycle and releases it in a finally
 * block. A helper that returns true means a tag ended the page, and the caller returns at once.
 * Which sections appear depends on the book's type tests and on two SystemSettings flags.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.User;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.AppHelper;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.tag.AreaTag;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.FavoriteTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.WatchTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.StaticExplorerPanel;
import com.zensario.book.feedback.FeedbackStatisticsPanel;
import com.zensario.book.html.NoticePanel;
import com.zensario.util.AppUtils;
import com.zensario.html.MenuBuilder;
import com.zensario.project.html.ProjectLabel;
import com.zensario.topic.html.TopicExplorerPanel;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
 * Extends BasePage, which supplies the unqualified getSessionUser call used below, either itself
 * or through its ancestors. It implements JspSourceDependent and JspSourceImports so the container
 * can read the dependency map and the two import sets declared next through the three public
 * getters.
 */
public final class book_jsp extends BasePage implements JspSourceDependent, JspSourceImports {

    /**
     * One factory shared by all requests; _jspService uses it to obtain the per-request
     * PageContext and to release that context in its finally block.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * Maps an included resource path to a Long value and is reported through getDependants. The
     * static block below fills it once at class load, and nothing in this class changes it
     * afterwards, so it always holds the one layout entry.
     */
    private static Map<String, Long> _jspx_dependants;

    static {
        // An initial capacity of 1 fits the single entry put on the next line.
        _jspx_dependants = new HashMap<String, Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }

    /**
     * Package names reported through getPackageImports. The static block below builds the set
     * once, and this class never adds to it or removes from it afterwards.
     */
    private static final Set<String> _jspx_imports_packages;

    static {
        _jspx_imports_packages = new HashSet<>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
    }

    /**
     * Fully qualified class names reported through getClassImports. Like the package set, it is
     * filled once when the class loads and is only read from then on.
     */
    private static final Set<String> _jspx_imports_classes;

    static {
        _jspx_imports_classes = new HashSet<>();
        _jspx_imports_classes.add("com.zensario.base.web.html.EscapeMode");
        _jspx_imports_classes.add("com.zensario.book.domain.StaticExplorerPanel");
        _jspx_imports_classes.add("com.zensario.html.DropDownMenu");
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.book.domain.Publishings");
        _jspx_imports_classes.add("com.zensario.book.feedback.FeedbackStatisticsPanel");
        _jspx_imports_classes.add("com.zensario.book.domain.Publishing");
        _jspx_imports_classes.add("com.zensario.book.html.NoticePanel");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.book.domain.Book");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.base.domain.User");
        _jspx_imports_classes.add("com.zensario.topic.html.TopicExplorerPanel");
        _jspx_imports_classes.add("com.zensario.util.R");
        _jspx_imports_classes.add("com.zensario.project.html.ProjectLabel");
    }

    /**
     * Created lazily by _jsp_getInstanceManager. It is volatile so that a thread seeing a non-null
     * value also sees a fully built manager, which the unlocked first check in that method relies
     * on.
     */
    private volatile InstanceManager _jsp_instancemanager;

    /**
     * Returns the static map itself rather than a copy, so every caller shares the single instance
     * built at class load.
     */
    public final Map<String, Long> getDependants() {
        return _jspx_dependants;
    }

    /**
     * Hands out the shared package set built in the static block; callers get the same instance
     * each time.
     */
    public final Set<String> getPackageImports() {
        return _jspx_imports_packages;
    }

    /**
     * Hands out the shared class-name set built in the static block; callers get the same instance
     * each time.
     */
    public final Set<String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * Builds the InstanceManager from this servlet's config on first use and caches it. The outer
     * null test keeps later calls free of locking. The second test, inside the lock, stops two
     * threads that both saw null from each creating a manager. Every tag helper calls this once to
     * create its tag and again in its finally block to release it, so all tags go through one
     * manager.
     */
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

    /**
     * Serves each request for the page. After the HTTP method check it gets a buffered PageContext
     * and writes the markup from top to bottom, returning early whenever a helper reports that a
     * tag ended the page. A Throwable other than SkipPageException goes to the page context's
     * error handling, and the context is released on every path.
     */
    @Override
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {

        // Only GET, POST and HEAD are served. Any other method gets a 405 and nothing else is
        // written, for example DELETE on a normal dispatch. The exception is a request that
        // arrives through an ERROR dispatch: it is served whatever its original method, so the
        // page still renders when the container sends an error to it.
        final String _jspx_method = request.getMethod();
        if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
                && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }

        PageContext _jspx_page_context = null;
        JspWriter _jspx_out = null;

        try {
            // Set before any output, because a response's charset no longer takes effect once its
            // writer has been obtained; UTF-8 then applies to everything written below.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments are: no error-page URL, a session required, a buffer of 8192
            // characters and autoflush on. The buffer is what lets out.clear() below and
            // clearBuffer() in the catch block drop text that has not yet been sent.
            final PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
                    null, true, 8192, true);
            // Stored outside the try-local scope so the catch and finally blocks can reach it; it
            // stays null if getPageContext throws, and the catch block checks for that.
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            // Because the context was requested with a session, this is the request's HttpSession,
            // which getSessionUser reads further down.
            final HttpSession session = pageContext.getSession();
            JspWriter out = pageContext.getOut();
            // _jspx_out keeps the page-level writer for the catch block. The local out may later
            // be pointed at a body buffer inside a tag body and then pointed back.
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Drops the seven newlines still held in the buffer so they are never sent ahead of
            // the markup. The newlines written right after this call are not dropped and do go
            // out.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');

            // Whatever forwarded here must have stored a Book under the request attribute "book".
            // The EL expressions below also find it by that name in request scope. If the
            // attribute is missing, a later dereference such as book.getType() throws, and the
            // catch block hands the exception to the error handling.
            final Book book = (Book) request.getAttribute("book");
            // Only NoticePanel uses this value; the access-control test further down calls
            // getSessionUser again instead of reusing it.
            final User user = getSessionUser(session);

            // Runs before any header link is rendered and acts only on the request.
            WebUtils.clearBackUrl(request);

            out.write("\n");
            out.write("<div id=\"app_header\" class=\"book\">\n");
            out.write("<i data-icon=\"book\"></i>\n");
            out.write("<h1>\n");
            // The ProjectLabel text and the labelView expression on the next line are written
            // exactly as returned; nothing is escaped at this point.
            out.print(new ProjectLabel(book).getText());
            out.write('\n');
            out.write((String) PageContextImpl.proprietaryEvaluate("${book.labelView}", String.class, _jspx_page_context, null));
            out.write("\n");
            out.write("<span class=\"");
            // Builds the span's CSS class from the type's string form in lower case plus the
            // suffix _type. For a type whose toString() gives BOOK, the class is book_type.
            out.print(book.getType().toString().toLowerCase());
            out.write("_type\">");
            // The title is printed through getEscapedTitle with EscapeMode.MD, the same call used
            // again for the title row of the basics list.
            out.print(book.getEscapedTitle(EscapeMode.MD));
            out.write("</span>\n");
            // The favorite and watch helpers always return false, so their results are not checked
            // here, unlike the link helpers that follow.
            renderFavorite(_jspx_page_context);
            out.write('\n');
            renderWatch(_jspx_page_context);
            out.write('\n');
            out.write("</h1>\n");
            out.write("<div>\n");
            // Each link helper returns true only when its tag's doEndTag returned SKIP_PAGE.
            // Returning here stops all further output, and the catch and finally blocks still run,
            // so the page context is released.
            if (renderBackLink(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            // Set labels is emitted for every type, before the type-specific chain.
            if (renderSetLabelsLink(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            // Exactly one branch of this chain runs, and the first test that matches wins. Visual
            // documents get view and edit links, static documents a static view link, and topic
            // documents a topic view link. Every other type gets the web viewer and build-file
            // links, and, when isBook() holds, the revision, translation, figures, to-do and
            // proofreading links as well.
            if (book.isVisual()) {
                out.write('\n');
                if (renderViewLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');

                // edit
                if (renderEditLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');

            } else if (book.isStatic()) {
                out.write('\n');
                if (renderStaticViewLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');
            } else if (book.isTopicDocument()) {
                out.write('\n');
                if (renderTopicViewLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');
            } else {
                out.write('\n');
                if (renderWebViewerLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');
                if (renderBuildFileLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');

                if (book.isBook()) {
                    out.write('\n');
                    if (renderRevisionLink(_jspx_page_context)) {
                        return;
                    }
                    out.write('\n');

                    // translation
                    if (SystemSettings.supportTranslation.isTrue()) {
                        out.write('\n');
                        if (renderTranslateLink(_jspx_page_context)) {
                            return;
                        }
                        out.write('\n');
                    }
                    out.write('\n');

                    // Figures, to-dos and proofreading follow in that order and are shown only to
                    // books reached through the final else branch.
                    if (renderFiguresLink(_jspx_page_context)) {
                        return;
                    }
                    out.write('\n');
                    if (renderTodosLink(_jspx_page_context)) {
                        return;
                    }
                    out.write('\n');
                    if (renderProofreadingLink(_jspx_page_context)) {
                        return;
                    }
                    out.write('\n');

                }
                out.write('\n');

            }
            out.write('\n');
            // Separate from the chain above: analytics appears for books and articles whichever
            // branch rendered their view links.
            if (book.isBook() || book.isArticle()) {
                out.write('\n');
                if (renderAnalyticsLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');
            }
            out.write('\n');
            // Same condition as the analytics block; related documents is written before copy
            // configurations, which carries an owner-only access expression.
            if (book.isBook() || book.isArticle()) {
                out.write('\n');

                if (renderRelatedDocumentsLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');


                if (renderCopyConfigurationsLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');

            }
            out.write('\n');
            // Document progress is the only header link limited to books outside the chain above.
            if (book.isBook()) {
                out.write('\n');
                if (renderDocumentProgressLink(_jspx_page_context)) {
                    return;
                }
                out.write('\n');

            }
            out.write('\n');
            // Alarm and remove-document are written for every type and close the header's link
            // list.
            if (renderAlarmLink(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            if (renderRemoveDocumentLink(_jspx_page_context)) {
                return;
            }
            out.write("\n");
            out.write("</div>\n");
            out.write("</div>\n");
            // The left column opens here and holds the basics, style, access-control and
            // publishing fieldsets, in that order.
            out.write("<div id=\"layout_inner_left_panel\">\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.basics"));
            out.write("</span></legend>\n");
            // This area tag wraps the type's update link. Its doStartTag result decides what
            // happens to the body. SKIP_BODY leaves the body out entirely. EVAL_BODY_INCLUDE
            // writes it straight to out. Any other value buffers it in a BodyContent that the tag
            // then handles. Because the area is handled inline rather than in a helper, out must
            // be swapped on entry and restored on exit.
            final AreaTag basicsArea = new AreaTag();
            // newInstance passes the freshly constructed tag to the container's InstanceManager
            // before any setter runs; the matching releaseTag in the finally block gives it back.
            _jsp_getInstanceManager().newInstance(basicsArea);
            try {
                basicsArea.setPageContext(_jspx_page_context);
                // A null parent marks the area as a top-level tag; the links rendered in its body
                // receive it as their parent.
                basicsArea.setParent(null);
                basicsArea.setName("buttons");
                // An owner-only access expression is handed to the area, the same one used by the
                // other button areas in the left column.
                basicsArea.setAccess("{bean: 'book', param: 'owner'}");
                final int basicsEval = basicsArea.doStartTag();
                if (basicsEval != Tag.SKIP_BODY) {
                    if (basicsEval != Tag.EVAL_BODY_INCLUDE) {
                        // startBufferedBody pushes a BodyContent onto the page context and returns
                        // it. From here on the local out writes into that buffer, and the nested
                        // helpers see it too, because they call getOut() on the same context.
                        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, basicsArea);
                    }
                    // The do-while runs the body at least once and repeats it while doAfterBody
                    // returns EVAL_BODY_AGAIN; a tag that returns SKIP_BODY there gets a single
                    // pass.
                    do {
                        out.write("\n");
                        // One update link is written per pass, and the first matching test wins.
                        // Anything that is not a topic document, article, visual or static
                        // document falls through to the book update link.
                        if (book.isTopicDocument()) {
                            out.write('\n');
                            if (renderUpdateTopicDocumentLink(basicsArea, _jspx_page_context)) {
                                // Returning from inside the body still passes through the finally
                                // below, so the area tag is released even when a nested link ends
                                // the page.
                                return;
                            }
                            out.write('\n');
                        } else if (book.isArticle()) {
                            out.write('\n');
                            if (renderUpdateArticleLink(basicsArea, _jspx_page_context)) {
                                return;
                            }
                            out.write('\n');
                        } else if (book.isVisual()) {
                            out.write('\n');
                            if (renderUpdateVisualLink(basicsArea, _jspx_page_context)) {
                                return;
                            }
                            out.write('\n');
                        } else if (book.isStatic()) {
                            out.write('\n');
                            if (renderUpdateStaticLink(basicsArea, _jspx_page_context)) {
                                return;
                            }
                            out.write('\n');
                        } else {
                            out.write('\n');
                            if (renderUpdateBookLink(basicsArea, _jspx_page_context)) {
                                return;
                            }
                            out.write('\n');
                        }
                        out.write('\n');
                    } while (basicsArea.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                    // Only the buffered case pushed a body, so only that case pops one; the
                    // include case wrote straight to the page writer.
                    if (basicsEval != Tag.EVAL_BODY_INCLUDE) {
                        // popBody removes the BodyContent and returns the writer beneath it.
                        // Without this reassignment, everything after the area would be written
                        // into the abandoned buffer instead of the page.
                        out = _jspx_page_context.popBody();
                    }
                }
                // SKIP_PAGE from the area's doEndTag ends the page here; the finally block runs
                // first and releases the tag.
                if (basicsArea.doEndTag() == Tag.SKIP_PAGE) {
                    return;
                }
            } finally {
                // Passing false marks the tag as not reused, so releaseTag calls release() on it
                // and destroys it through the instance manager.
                JspRuntimeLibrary.releaseTag(basicsArea, _jsp_getInstanceManager(), false);
            }
            out.write("\n");
            out.write("<dl>\n");
            out.write("<dt>");
            // Each row pairs a translated label in a dt element with its value in a dd element.
            // The end tags are left out, which HTML permits for these two elements.
            renderTitleLabel(_jspx_page_context);
            out.write("\n");
            out.write("<dd>");
            out.print(book.getEscapedTitle(EscapeMode.MD));
            out.write("\n");
            out.write("<dt>");
            renderSubtitleLabel(_jspx_page_context);
            out.write("\n");
            out.write("<dd>");
            renderSubtitle(_jspx_page_context);
            out.write('\n');
            // Edition is left out for topic documents, and so are subject, keywords and library
            // below. Title, subtitle, author and locale appear for every type.
            if (!book.isTopicDocument()) {
                out.write("\n");
                out.write("<dt>");
                renderEditionLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                renderEdition(_jspx_page_context);
                out.write('\n');
            }
            out.write("\n");
            out.write("<dt>");
            renderAuthorLabel(_jspx_page_context);
            out.write("\n");
            out.write("<dd>");
            renderAuthor(_jspx_page_context);
            out.write('\n');
            if (!book.isTopicDocument()) {
                out.write("\n");
                out.write("<dt>");
                renderSubjectLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                renderSubject(_jspx_page_context);
                out.write("\n");
                out.write("<dt>");
                renderKeywordsLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                renderKeywords(_jspx_page_context);
                out.write('\n');
            }
            out.write("\n");
            out.write("<dt>");
            renderLocaleLabel(_jspx_page_context);
            out.write("\n");
            out.write("<dd>");
            renderLocale(_jspx_page_context);
            out.write('\n');
            if (!book.isTopicDocument()) {
                out.write("\n");
                out.write("<dt>");
                renderLibraryLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                renderLibrary(_jspx_page_context);
                out.write('\n');
            }
            out.write('\n');
            // The DRM row needs both a set drmImpl setting and a book or article. Its value is the
            // translated label.yes or label.no, chosen by isDrmEnabled().
            if (SystemSettings.drmImpl.isSet() && (book.isBook() || book.isArticle())) {
                out.write("\n");
                out.write("<dt>");
                renderDrmLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                out.print(book.isDrmEnabled() ? I18n.translateCurrent("label.yes") : I18n.translateCurrent("label.no"));
                out.write('\n');
            }
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            // Style settings appear only for books, articles and topic documents. Topic documents
            // skip the viewer-layout row, and only books get the main-type and main-page rows. Web
            // theme and CSS show for all three.
            if (book.isBook() || book.isArticle() || book.isTopicDocument()) {
                out.write("\n");
                out.write("<fieldset>\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.style"));
                out.write("</span></legend>\n");
                out.write("<dl>\n");
                out.write("<dt>");
                renderWebThemeLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                renderWebTheme(_jspx_page_context);
                out.write('\n');
                if (!book.isTopicDocument()) {
                    out.write("\n");
                    out.write("<dt>");
                    renderWebViewerLayoutLabel(_jspx_page_context);
                    out.write("\n");
                    out.write("<dd>");
                    renderWebViewerLayout(_jspx_page_context);
                    out.write('\n');
                }
                out.write('\n');
                if (book.isBook()) {
                    out.write("\n");
                    out.write("<dt>");
                    renderWebViewerMainTypeLabel(_jspx_page_context);
                    out.write("\n");
                    out.write("<dd>");
                    renderWebViewerMainType(_jspx_page_context);
                    out.write("\n");
                    out.write("<dt>");
                    renderWebViewerMainPageLabel(_jspx_page_context);
                    out.write("\n");
                    out.write("<dd>");
                    renderWebViewerMainPage(_jspx_page_context);
                    out.write('\n');
                }
                out.write("\n");
                out.write("<dt>");
                renderCssLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                renderCss(_jspx_page_context);
                out.write("\n");
                out.write("</dl>\n");
                out.write("</fieldset>\n");
            }
            out.write('\n');
            // Access control is shown to everyone outside service mode, and in service mode only
            // when the session user is an admin. The || short-circuits, so getSessionUser is
            // called here only in service mode.
            if (!AppUtils.isServiceMode() || getSessionUser(session).isAdmin()) {
                out.write("\n");
                out.write("<fieldset>\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.access_control"));
                out.write("</span></legend>\n");
                // The owner-only buttons come before the list; a true result means a tag ended the
                // page.
                if (renderAccessControlButtons(_jspx_page_context)) {
                    return;
                }
                out.write("\n");
                out.write("<dl>\n");
                out.write("<dt>");
                renderOwnerLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                // Owner, collaborator and reader values come already rendered from book.view and
                // are written as returned. The collaborator row is dropped for static documents.
                out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.ownerDisplay}", String.class, _jspx_page_context, null));
                out.write('\n');
                if (!book.isStatic()) {
                    out.write("\n");
                    out.write("<dt>");
                    renderCollaboratorLabel(_jspx_page_context);
                    out.write("\n");
                    out.write("<dd>");
                    out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.collaboratorDisplay}", String.class, _jspx_page_context, null));
                    out.write('\n');
                }
                out.write("\n");
                out.write("<dt>");
                renderReaderLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>");
                out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.reviewerDisplay}", String.class, _jspx_page_context, null));
                out.write("\n");
                out.write("</dl>\n");
                out.write("</fieldset>\n");
            }
            out.write('\n');
            // The two conditions are exact complements, so one of the two branches always renders.
            // A type that is not a topic document, visual or static gets the publishing and tag
            // panels, whose element ids the closing script targets. Topic, static and visual
            // documents get a public-URL fieldset instead.
            if (!book.isTopicDocument() && !book.isVisual() && !book.isStatic()) {
                out.write("\n");
                out.write("<fieldset id=\"publishing_panel\">\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.publishing"));
                out.write("</span></legend>\n");
                // The publishing and tag panels take their whole contents from pre-rendered
                // book.view values and add no buttons of their own.
                out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.publishingDisplay}", String.class, _jspx_page_context, null));
                out.write('\n');
                out.write("</fieldset>\n");
                out.write("<fieldset id=\"tag_panel\">\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.tag"));
                out.write("</span></legend>\n");
                out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.tagDisplay}", String.class, _jspx_page_context, null));
                out.write('\n');
                out.write("</fieldset>\n");
            } else if (book.isTopicDocument() || book.isStatic() || book.isVisual()) {
                out.write("\n");
                out.write("<fieldset>\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.is_public"));
                out.write("</span></legend>\n");
                // An owner-only button area with one publishing link comes before the URL row.
                if (renderPublishingButtons(_jspx_page_context)) {
                    return;
                }
                out.write("\n");
                out.write("<dl>\n");
                out.write("<dt>");
                renderUrlLabel(_jspx_page_context);
                out.write("\n");
                out.write("<dd>\n");

                // publicBook is assigned but not read anywhere in the remaining code.
                Book publicBook = book;
                // Looks up the document's public publishing by its id. A link is shown only when a
                // publishing exists and reports itself publicly accessible; a null result or an
                // inaccessible one shows the translated document_link_not_exist message.
                Publishing publishing = AppHelper.findPublicPublishing(book.getId());

                out.write('\n');
                // The same viewer link is used as href and as visible text, followed by three
                // dots. It opens in a new tab, with rel noopener so the new page gets no handle on
                // this window.
                if (publishing != null && publishing.isPublicAccessible()) {
                    out.write("\n");
                    out.write("<a href=\"");
                    out.print(publishing.getViewerLink());
                    out.write("\" target=\"_blank\" rel=\"noopener\">");
                    out.print(publishing.getViewerLink());
                    out.write("...</a>\n");
                } else {
                    out.write('\n');
                    out.print(I18n.translateCurrent("message.document_link_not_exist"));
                    out.write('\n');
                }
                out.write("\n");
                out.write("</dl>\n");
                out.write("</fieldset>\n");
            }
            out.write("\n");
            out.write("</div>\n");
            // The right column starts with the notice panel and then one type-specific panel.
            out.write("<div id=\"layout_inner_right_panel\">\n");
            // NoticePanel gets the Book and the session user read at the top of the request.
            out.print(new NoticePanel(book, user).render());
            out.write('\n');
            // One panel per type, and the first matching test wins: topic explorer, article edit
            // link, visual edit buttons, static file explorer, or for any other type the table of
            // contents with its chapter buttons.
            if (book.isTopicDocument()) {
                out.write("\n");
                out.write("<fieldset id=\"topic_panel\" class=\"directory_explorer_panel\">\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.topic"));
                out.write("</span></legend>\n");
                if (renderTopicButtons(_jspx_page_context)) {
                    return;
                }
                out.write('\n');

                // Builds the topic explorer's seven-entry context menu, pairing each action key
                // with its translated label. The JSON from getJson() is placed in the explorer
                // div's data-drop-down-menu-json attribute.
                MenuBuilder b = new MenuBuilder();

                b.addLabeledItem("update", I18n.translateCurrent("label.update"));
                b.addLabeledItem("edit", I18n.translateCurrent("label.edit"));
                b.addLabeledItem("setLabels", I18n.translateCurrent("label.set_labels"));
                b.addLabeledItem("up", I18n.translateCurrent("label.up"));
                b.addLabeledItem("down", I18n.translateCurrent("label.down"));
                b.addLabeledItem("cut", I18n.translateCurrent("label.cut"));
                b.addLabeledItem("remove", I18n.translateCurrent("label.remove"));
                out.write("\n");
                out.write("<div id=\"topic_explorer\" class=\"directory_explorer\" data-drop-down-menu-json=\"");
                out.print(b.getJson());
                out.write('"');
                out.write('>');
                out.write('\n');
                // Unlike the static explorer, TopicExplorerPanel also receives the request.
                out.print(new TopicExplorerPanel(book, request).render());
                out.write('\n');
                out.write("</div>\n");
                out.write("</fieldset>\n");
            } else if (book.isArticle()) {
                out.write("\n");
                out.write("<fieldset id=\"edit_article\">\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.edit"));
                out.write("</span></legend>\n");
                // The article edit area carries an owner-or-collaborator access expression, unlike
                // the owner-only basics area. Its body builds one link to the editor.
                final AreaTag editArea = new AreaTag();
                _jsp_getInstanceManager().newInstance(editArea);
                try {
                    editArea.setPageContext(_jspx_page_context);
                    editArea.setParent(null);
                    editArea.setName("buttons");
                    editArea.setAccess("{bean: 'book', param: 'owner,collaborator'}");
                    final int editEval = editArea.doStartTag();
                    if (editEval != Tag.SKIP_BODY) {
                        if (editEval != Tag.EVAL_BODY_INCLUDE) {
                            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, editArea);
                        }
                        do {
                            out.write('\n');
                            // The editor URL uses the first chapter's id, so an article needs at
                            // least one chapter. With chapter id 7 the href is /r/editor/edit/7.
                            // An empty list makes get(0) throw, and the catch block of _jspService
                            // takes over.
                            String url = "/r/editor/edit/"
                                    + ((Chapter) book.getChapters().get(0))
                                    .getId();
                            out.write("\n");
                            // Handled inline with the area as parent. Because out was swapped when
                            // the area buffered its body, the link's output lands in that buffer.
                            final LinkTag editLink = new LinkTag();
                            _jsp_getInstanceManager().newInstance(editLink);
                            try {
                                editLink.setPageContext(_jspx_page_context);
                                editLink.setParent(editArea);
                                editLink.setId("edit_content");
                                editLink.setHref(url);
                                editLink.setTarget("_blank");
                                // The link opens in a new window with ajax enabled, the same
                                // combination used by the header's view links.
                                editLink.setAjax(true);
                                editLink.doStartTag();
                                // The start tag's result is ignored, since the link has no body;
                                // only SKIP_PAGE from doEndTag ends the page.
                                if (editLink.doEndTag() == Tag.SKIP_PAGE) {
                                    return;
                                }
                            } finally {
                                JspRuntimeLibrary.releaseTag(editLink, _jsp_getInstanceManager(), false);
                            }
                            out.write('\n');
                        } while (editArea.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                        if (editEval != Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.popBody();
                        }
                    }
                    if (editArea.doEndTag() == Tag.SKIP_PAGE) {
                        return;
                    }
                } finally {
                    JspRuntimeLibrary.releaseTag(editArea, _jsp_getInstanceManager(), false);
                }
                out.write('\n');
                out.write("</fieldset>\n");
            } else if (book.isVisual()) {
                out.write("\n");
                out.write("<fieldset id=\"edit_visual\">\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.edit"));
                out.write("</span></legend>\n");
                // Visual documents get only the owner-or-collaborator edit button here, without an
                // explorer.
                if (renderVisualEditButtons(_jspx_page_context)) {
                    return;
                }
                out.write('\n');
                out.write("</fieldset>\n");
            } else if (book.isStatic()) {
                out.write("\n");
                // data-i18n carries the translated unzip-confirmation text into the markup for
                // client-side use.
                out.write("<fieldset id=\"static_upload_panel\" class=\"directory_explorer_panel\" data-i18n=\"");
                out.print(I18n.translateCurrent("label.confirm_static_file_unzip"));
                out.write("\">\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.file"));
                out.write("</span></legend>\n");
                // The upload form, the make-directory, remove-all-files and paste links, and the
                // file input all sit inside this owner-only area. If the area skips its body, none
                // of them is written, though the explorer below still is.
                final AreaTag uploadArea = new AreaTag();
                _jsp_getInstanceManager().newInstance(uploadArea);
                try {
                    uploadArea.setPageContext(_jspx_page_context);
                    uploadArea.setParent(null);
                    uploadArea.setName("buttons");
                    uploadArea.setAccess("{bean: 'book', param: 'owner'}");
                    final int uploadEval = uploadArea.doStartTag();
                    if (uploadEval != Tag.SKIP_BODY) {
                        if (uploadEval != Tag.EVAL_BODY_INCLUDE) {
                            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, uploadArea);
                        }
                        do {
                            out.write("\n");
                            // A multipart POST form with no action attribute. The file input named
                            // static_file is what the StaticFileUploader started in the script
                            // block is given the book id for.
                            out.write("<form id=\"static_upload_form\" class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\">\n");
                            out.write("<span class=\"upload_link\">\n");
                            out.write("<a class=\"link\" href=\"#\">");
                            out.print(I18n.translateCurrent("label.upload"));
                            out.write("</a>\n");
                            out.write("<input id=\"static_file\" name=\"static_file\" type=\"file\">\n");
                            out.write("</span>\n");
                            if (renderStaticMakeDirectoryLink(uploadArea, _jspx_page_context)) {
                                return;
                            }
                            out.write('\n');
                            if (renderRemoveAllFilesLink(uploadArea, _jspx_page_context)) {
                                return;
                            }
                            out.write('\n');
                            if (renderStaticPasteLink(uploadArea, _jspx_page_context)) {
                                return;
                            }
                            out.write("\n");
                            out.write("</form>\n");
                        } while (uploadArea.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                        if (uploadEval != Tag.EVAL_BODY_INCLUDE) {
                            out = _jspx_page_context.popBody();
                        }
                    }
                    if (uploadArea.doEndTag() == Tag.SKIP_PAGE) {
                        return;
                    }
                } finally {
                    JspRuntimeLibrary.releaseTag(uploadArea, _jsp_getInstanceManager(), false);
                }
                out.write('\n');

                // Six entries for the static explorer's context menu, placed in the same data
                // attribute as the topic explorer's menu but holding file operations.
                MenuBuilder b = new MenuBuilder();

                b.addLabeledItem("download", I18n.translateCurrent("label.download"));
                b.addLabeledItem("copyPath", I18n.translateCurrent("label.copy_path"));

                b.addLabeledItem("rename", I18n.translateCurrent("label.rename"));
                b.addLabeledItem("cut", I18n.translateCurrent("label.cut"));
                b.addLabeledItem("remove", I18n.translateCurrent("label.remove"));
                b.addLabeledItem("unzip", I18n.translateCurrent("label.unzip"));

                out.write("\n");
                out.write("<div id=\"static_explorer\" class=\"directory_explorer\" data-drop-down-menu-json=\"");
                out.print(b.getJson());
                out.write('"');
                out.write('>');
                out.write('\n');
                // StaticExplorerPanel renders the static document's files from the Book alone.
                out.print(new StaticExplorerPanel(book).render());
                out.write('\n');
                out.write("</div>\n");
                out.write("</fieldset>\n");
            } else {
                out.write("\n");
                out.write("<fieldset>\n");
                out.write("<legend><span>");
                out.print(I18n.translateCurrent("label.toc"));
                out.write("</span></legend>\n");
                // Owner-only chapter buttons come before the chapter list.
                if (renderChapterButtons(_jspx_page_context)) {
                    return;
                }
                out.write('\n');
                // The id chapters is the element that BookUI and BookContentSorter receive in the
                // script block.
                out.write("<div id=\"chapters\" class=\"sortable\">\n");
                // Includes book_content.jsp into the chapters div through the current writer. With
                // flush set to false, the buffer is not flushed before the include. The included
                // page shares this request, so it can read the same book attribute.
                JspRuntimeLibrary.include(request, response, "book_content.jsp", out, false);
                out.write('\n');
                out.write("</div>\n");
                out.write("</fieldset>\n");
            }
            out.write('\n');
            // Same condition as the publishing panel: feedback statistics are shown for every type
            // except topic, visual and static documents.
            if (!book.isTopicDocument() && !book.isVisual() && !book.isStatic()) {
                out.write("\n");
                out.print(new FeedbackStatisticsPanel(book)
                        .getText());
                out.write('\n');
            }
            out.write('\n');
            out.write("</div>\n");
            // The inline script starts the client widgets with the book id, and the element ids in
            // its strings must match those written above. With id 42, the BookUI statement reads
            // new BookUI("42", "chapters");.
            out.write("<script>\n");
            if (book.isBook()) {
                out.write('\n');
                // The content sorter is written only for books, and only if its owner-only area
                // evaluates its body.
                if (renderContentSorterScript(_jspx_page_context)) {
                    return;
                }
                out.write('\n');
            }
            out.write("\n");
            out.write("new BookUI(\"");
            out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null));
            out.write("\", \"chapters\");\n");
            // BookPublishing is started for every type that is neither visual nor static, aimed at
            // the publishing_panel element.
            if (!book.isVisual() && !book.isStatic()) {
                out.write("\n");
                out.write("new BookPublishing(\"");
                out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null));
                out.write("\", \"publishing_panel\");\n");
            }
            out.write('\n');
            // BookTag depends on isTagSupport() rather than on the type tests used for the tag
            // panel.
            if (book.isTagSupport()) {
                out.write("\n");
                out.write("new BookTag(\"");
                out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null));
                out.write("\", \"tag_panel\");\n");
            }
            out.write('\n');
            // The static uploader and the topic explorer are mutually exclusive, and other types
            // get neither; the Notice widget after them is started for all types.
            if (book.isStatic()) {
                out.write("\n");
                out.write("new StaticFileUploader(\"");
                out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null));
                out.write("\");\n");
            } else if (book.isTopicDocument()) {
                out.write("\n");
                out.write("new TopicExplorer(\"");
                out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null));
                out.write("\");\n");
            }
            out.write("\n");
            out.write("new Notice();\n");
            out.write("</script>\n");
            out.write('\n');
        } catch (Throwable t) {
            if (!(t instanceof SkipPageException)) {
                JspWriter writer = _jspx_out;
                // A writer with no buffer has nothing pending, so both flush and clear are
                // skipped.
                if (writer != null && writer.getBufferSize() != 0) {
                    try {
                        if (response.isCommitted()) {
                            writer.flush();
                        } else {
                            writer.clearBuffer();
                        }
                    } catch (IOException e) {}
                }
                // handlePageException takes the Throwable when a page context exists; a failure
                // before getPageContext returned leaves it null, and the Throwable is wrapped in a
                // ServletException instead.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Runs on every exit, including the early returns after SKIP_PAGE and the 405 path's
            // return, since that path exits before this try block begins only when the method
            // check fails.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Runs the favorite simple tag with type book and the current book id from EL. Simple tags
     * have no SKIP_PAGE result; they end a page only by throwing SkipPageException, which passes
     * through throws Throwable to the catch in _jspService. The instance is destroyed in finally,
     * so each call uses a fresh tag, and the method always returns false.
     */
    private boolean renderFavorite(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final FavoriteTag _jspx_th_my_favorite_0 = new FavoriteTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_favorite_0);
        try {
            _jspx_th_my_favorite_0.setJspContext(_jspx_page_context);
            _jspx_th_my_favorite_0.setType("book");
            _jspx_th_my_favorite_0.setTargetId((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_favorite_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_favorite_0);
        }
        return false;
    }

    /**
     * Same lifecycle as renderFavorite, running the watch tag with type book and the book id; it
     * always returns false.
     */
    private boolean renderWatch(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final WatchTag _jspx_th_my_watch_0 = new WatchTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_watch_0);
        try {
            _jspx_th_my_watch_0.setJspContext(_jspx_page_context);
            _jspx_th_my_watch_0.setType("book");
            _jspx_th_my_watch_0.setTargetId((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_watch_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_watch_0);
        }
        return false;
    }

    /**
     * Writes the back link to /!#/r/book/list, with no access expression. Like every link helper
     * here, it returns false unless doEndTag returned SKIP_PAGE. Only that case reaches return
     * true, which makes the caller stop the page. The finally releases the tag on both paths.
     */
    private boolean renderBackLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("back");
            _jspx_th_my_link_0.setHref("/!#/r/book/list");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The set-labels link has href "#", ajax on, and an owner-only access expression. It is
     * written for every document type.
     */
    private boolean renderSetLabelsLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("set_labels");
            _jspx_th_my_link_0.setHref("#");
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner'}");
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * View link for visual documents. The EL href evaluates with the book id, so id 42 gives
     * /r/viewer/book/42. It opens in a new window with ajax on.
     */
    private boolean renderViewLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("view");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/r/viewer/book/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.setTarget("_blank");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Edit link for visual documents, pointing at /r/visual/<id>. renderEditVisualLink sets the
     * same id, href, ajax and target, but under the visual-edit area.
     */
    private boolean renderEditLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("edit");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/r/visual/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.setTarget("_blank");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * View link for static documents, pointing at /r/static/load/<id> in a new window with ajax
     * on; for id 42 the href is /r/static/load/42.
     */
    private boolean renderStaticViewLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("view");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/r/static/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.setTarget("_blank");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Sets the same id, href, ajax and target as renderViewLink; the topic-document branch of the
     * header calls this one.
     */
    private boolean renderTopicViewLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("view");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/r/viewer/book/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.setTarget("_blank");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The web viewer link shares its /r/viewer/book/<id> href with the view links but uses the id
     * web_viewer. It is written for every type outside the visual, static and topic branches.
     */
    private boolean renderWebViewerLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("web_viewer");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/r/viewer/book/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.setTarget("_blank");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The build-file link sets no href, only ajax and an owner-or-collaborator access expression.
     */
    private boolean renderBuildFileLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("build_file");
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The revision link, for books only, points at /r/revision/load/<id> in a new window with
     * owner-or-collaborator access.
     */
    private boolean renderRevisionLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("revision");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/r/revision/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.setTarget("_blank");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The translate link points at /!#/r/book_translate/load/<id> without ajax or target. The
     * caller renders it only when translation support is on.
     */
    private boolean renderTranslateLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("translate");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book_translate/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The figures link points at /!#/r/figure/load/<id>; for id 42 that is /!#/r/figure/load/42.
     */
    private boolean renderFiguresLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("view_figures");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/figure/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    private boolean renderTodosLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("view_todos");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/todo_statistics/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    private boolean renderProofreadingLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("proofreading");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/todo/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The analytics link points at /!#/r/document_statistics/load/<id>; the caller shows it for
     * books and articles.
     */
    private boolean renderAnalyticsLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("view_analytics");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/document_statistics/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The related-documents link has a "#" href and owner-or-collaborator access; the caller shows
     * it for books and articles.
     */
    private boolean renderRelatedDocumentsLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("related_documents");
            _jspx_th_my_link_0.setHref("#");
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The copy-configurations link points at /!#/r/book_configuration/load/<id>. Unlike its
     * neighbours, it carries an owner-only access expression.
     */
    private boolean renderCopyConfigurationsLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("copy_document_configurations");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book_configuration/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The document-progress link points at /!#/r/document_progress/load/<id> and has no access
     * expression; the caller limits it to books.
     */
    private boolean renderDocumentProgressLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("document_progress");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/document_progress/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The alarm link sets only its id, with no href, access or ajax; it is written for every type.
     */
    private boolean renderAlarmLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("alarm");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Remove-document is the only link here given an explicit label key, label.remove. It has a
     * "#" href and owner-only access.
     */
    private boolean renderRemoveDocumentLink(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent(null);
            _jspx_th_my_link_0.setId("remove_document");
            _jspx_th_my_link_0.setLabel("label.remove");
            _jspx_th_my_link_0.setHref("#");
            _jspx_th_my_link_0.setAccess("{bean: 'book', param: 'owner'}");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The topic-document update link points at /!#/r/topic_document/update/<id>. Its parent is the
     * basics area passed in, which places it under that area in the tag hierarchy.
     */
    private boolean renderUpdateTopicDocumentLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("update_topic_document");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/topic_document/update/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The article update link uses the shared /!#/r/book/update/<id> route under the basics area;
     * only its id distinguishes it from the visual, static and book variants.
     */
    private boolean renderUpdateArticleLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("update_article");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Visual variant of the update link; same route and parent as the article one, with the id
     * update_visual.
     */
    private boolean renderUpdateVisualLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("update_visual");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Static variant of the update link; same route and parent, with the id update_static.
     */
    private boolean renderUpdateStaticLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("update_static");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Fallback update link for any type not matched earlier in the basics area, with the id
     * update_book and the shared update route.
     */
    private boolean renderUpdateBookLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("update_book");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Writes the label for the key label.title through a LabelTag simple tag. Like every label
     * helper here, it always returns false and destroys its tag in finally.
     */
    private boolean renderTitleLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.title");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Label helper for the subtitle row, using the key label.subtitle.
     */
    private boolean renderSubtitleLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.subtitle");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Passes ${book.subtitle} to an EscapeTag. Coercing to String turns a null subtitle into an
     * empty string under EL rules, so a missing subtitle writes nothing rather than failing.
     */
    private boolean renderSubtitle(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.subtitle}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the edition row, using the key label.edition; the caller skips it for topic
     * documents.
     */
    private boolean renderEditionLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.edition");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Escapes and writes ${book.edition}; a null edition becomes an empty string under EL
     * coercion.
     */
    private boolean renderEdition(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.edition}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the author row, using the key label.author.
     */
    private boolean renderAuthorLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.author");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Escapes and writes ${book.author}; a null author becomes an empty string.
     */
    private boolean renderAuthor(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.author}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the subject row, using the key label.subject; the caller skips it for topic
     * documents.
     */
    private boolean renderSubjectLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.subject");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Escapes and writes ${book.subject}; a null subject becomes an empty string.
     */
    private boolean renderSubject(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.subject}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the keywords row, using the key label.keywords.
     */
    private boolean renderKeywordsLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.keywords");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Escapes and writes ${book.keywords}; a null value becomes an empty string.
     */
    private boolean renderKeywords(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.keywords}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the locale row, using the key label.locale.
     */
    private boolean renderLocaleLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.locale");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * The only escape helper that also sets an attribute name, language, alongside the
     * ${book.locale} value.
     */
    private boolean renderLocale(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.locale}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.setAttributeName("language");
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the library row, using the key label.library.
     */
    private boolean renderLibraryLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.library");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * EL property navigation returns null instead of throwing when book.library is null, so a
     * document without a library shows an empty value.
     */
    private boolean renderLibrary(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.library.name}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the DRM row, using the key label.enable_drm; the caller decides whether the
     * row exists at all.
     */
    private boolean renderDrmLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.enable_drm");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Label helper for the web-theme row, using the key label.web_theme.
     */
    private boolean renderWebThemeLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.web_theme");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Writes the theme's displayName. A null webTheme makes the EL path evaluate to null and then
     * to an empty string, not an exception.
     */
    private boolean renderWebTheme(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.webTheme.displayName}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the viewer-layout row, using the key label.web_viewer_layout; the caller
     * skips it for topic documents.
     */
    private boolean renderWebViewerLayoutLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.web_viewer_layout");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Reads displayName from webViewerStyle, whose property name differs from the layout label's
     * key. A null style yields an empty value.
     */
    private boolean renderWebViewerLayout(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.webViewerStyle.displayName}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the main-type row, shown only for books.
     */
    private boolean renderWebViewerMainTypeLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.web_viewer_main_type");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Writes the i18n property of webViewerMainType, escaped; a null main type gives an empty
     * string.
     */
    private boolean renderWebViewerMainType(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.webViewerMainType.i18n}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the main-page row, shown only for books.
     */
    private boolean renderWebViewerMainPageLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.web_viewer_main_page");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Writes the name of webViewerMainPage, escaped; a book with no main page shows an empty
     * value.
     */
    private boolean renderWebViewerMainPage(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.webViewerMainPage.name}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * Label helper for the CSS row, using the key label.css.
     */
    private boolean renderCssLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.css");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Writes the name of the book's css object, escaped; a null css gives an empty value through
     * EL null handling.
     */
    private boolean renderCss(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final EscapeTag _jspx_th_my_escape_0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_escape_0);
        try {
            _jspx_th_my_escape_0.setJspContext(_jspx_page_context);
            _jspx_th_my_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${book.css.name}", String.class, _jspx_page_context, null));
            _jspx_th_my_escape_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_my_escape_0);
        }
        return false;
    }

    /**
     * An owner-only area wrapping the update-access-control and view-detail links, with the same
     * body handling as the inline areas in _jspService. Here out is local, so the value popBody
     * returns is not needed: the caller's writer is again on top of the page context once the body
     * is popped. It returns true when a nested link or the area's doEndTag asks to skip the page.
     */
    private boolean renderAccessControlButtons(final PageContext _jspx_page_context)
            throws Throwable {

        JspWriter out = _jspx_page_context.getOut();
        final AreaTag _jspx_th_my_area_0 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_area_0);
        try {
            _jspx_th_my_area_0.setPageContext(_jspx_page_context);
            _jspx_th_my_area_0.setParent(null);
            _jspx_th_my_area_0.setName("buttons");
            _jspx_th_my_area_0.setAccess("{bean: 'book', param: 'owner'}");
            final int _jspx_eval_my_area_0 = _jspx_th_my_area_0.doStartTag();
            if (_jspx_eval_my_area_0 != Tag.SKIP_BODY) {
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_my_area_0);
                }
                do {
                    out.write('\n');
                    if (renderUpdateAccessControlLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                    if (renderViewDetailLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                } while (_jspx_th_my_area_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    // Restores the page context's writer stack; the popped writer is not kept
                    // because out goes out of scope when the method returns.
                    _jspx_page_context.popBody();
                }
            }
            if (_jspx_th_my_area_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_area_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Uses a script rather than an href: the EL interpolates the book id into a JavaScript call,
     * so id 42 gives executer.execute('/r/book_access/load/42');.
     */
    private boolean renderUpdateAccessControlLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("update_access_control");
            _jspx_th_my_link_0.setScript((String) PageContextImpl.proprietaryEvaluate("executer.execute('/r/book_access/load/${book.id}');", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The view-detail link sets only its id under the access-control area.
     */
    private boolean renderViewDetailLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("view_detail");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Label helper for the owner row, using the key label.owner.
     */
    private boolean renderOwnerLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.owner");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Label helper for the collaborator row; the caller skips the row for static documents.
     */
    private boolean renderCollaboratorLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.collaborator");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * Label helper for the reader row. Its value comes from book.view.reviewerDisplay, despite the
     * label key label.reader.
     */
    private boolean renderReaderLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.reader");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * An owner-only area holding one publishing link, used in the public-URL fieldset for topic,
     * static and visual documents. It returns true only when a tag asks to skip the page.
     */
    private boolean renderPublishingButtons(final PageContext _jspx_page_context)
            throws Throwable {

        JspWriter out = _jspx_page_context.getOut();
        final AreaTag _jspx_th_my_area_0 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_area_0);
        try {
            _jspx_th_my_area_0.setPageContext(_jspx_page_context);
            _jspx_th_my_area_0.setParent(null);
            _jspx_th_my_area_0.setName("buttons");
            _jspx_th_my_area_0.setAccess("{bean: 'book', param: 'owner'}");
            final int _jspx_eval_my_area_0 = _jspx_th_my_area_0.doStartTag();
            if (_jspx_eval_my_area_0 != Tag.SKIP_BODY) {
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_my_area_0);
                }
                do {
                    out.write('\n');
                    if (renderUpdatePublishingLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                } while (_jspx_th_my_area_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    _jspx_page_context.popBody();
                }
            }
            if (_jspx_th_my_area_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_area_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The publishing link points at /!#/r/static/publish/<id> for every type that reaches this
     * fieldset, not only static documents.
     */
    private boolean renderUpdatePublishingLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("update_publishing");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/static/publish/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Label helper for the public-URL row, using the key label.url.
     */
    private boolean renderUrlLabel(final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LabelTag _jspx_th_c_label_0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_label_0);
        try {
            _jspx_th_c_label_0.setJspContext(_jspx_page_context);
            _jspx_th_c_label_0.setKey("label.url");
            _jspx_th_c_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_c_label_0);
        }
        return false;
    }

    /**
     * An owner-only area for the topic explorer holding the create-topic, make-directory and paste
     * links, in that order. A true result from any of them returns at once, skipping the rest.
     */
    private boolean renderTopicButtons(final PageContext _jspx_page_context)
            throws Throwable {

        JspWriter out = _jspx_page_context.getOut();
        final AreaTag _jspx_th_my_area_0 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_area_0);
        try {
            _jspx_th_my_area_0.setPageContext(_jspx_page_context);
            _jspx_th_my_area_0.setParent(null);
            _jspx_th_my_area_0.setName("buttons");
            _jspx_th_my_area_0.setAccess("{bean: 'book', param: 'owner'}");
            final int _jspx_eval_my_area_0 = _jspx_th_my_area_0.doStartTag();
            if (_jspx_eval_my_area_0 != Tag.SKIP_BODY) {
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_my_area_0);
                }
                do {
                    out.write('\n');
                    if (renderCreateTopicLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                    if (renderTopicMakeDirectoryLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                    if (renderTopicPasteLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                } while (_jspx_th_my_area_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    _jspx_page_context.popBody();
                }
            }
            if (_jspx_th_my_area_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_area_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The create-topic link sets only its id under the topic area.
     */
    private boolean renderCreateTopicLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("create_topic");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Uses the id make_directory, the same id as the static explorer's link. Only one of the two
     * is ever written per page, because the panels are exclusive by type.
     */
    private boolean renderTopicMakeDirectoryLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("make_directory");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The paste link under the topic area shares the id paste with the static explorer's paste
     * link; the two never appear together.
     */
    private boolean renderTopicPasteLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("paste");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * An owner-or-collaborator area holding the single visual edit link in the right column.
     */
    private boolean renderVisualEditButtons(final PageContext _jspx_page_context)
            throws Throwable {

        JspWriter out = _jspx_page_context.getOut();
        final AreaTag _jspx_th_my_area_0 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_area_0);
        try {
            _jspx_th_my_area_0.setPageContext(_jspx_page_context);
            _jspx_th_my_area_0.setParent(null);
            _jspx_th_my_area_0.setName("buttons");
            _jspx_th_my_area_0.setAccess("{bean: 'book', param: 'owner,collaborator'}");
            final int _jspx_eval_my_area_0 = _jspx_th_my_area_0.doStartTag();
            if (_jspx_eval_my_area_0 != Tag.SKIP_BODY) {
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_my_area_0);
                }
                do {
                    out.write('\n');
                    if (renderEditVisualLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write("\n");
                } while (_jspx_th_my_area_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    _jspx_page_context.popBody();
                }
            }
            if (_jspx_th_my_area_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_area_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Same id, href, ajax and target as renderEditLink in the header, but nested under the visual
     * edit area; for id 42 the href is /r/visual/42.
     */
    private boolean renderEditVisualLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("edit");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/r/visual/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.setAjax(true);
            _jspx_th_my_link_0.setTarget("_blank");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The make-directory link inside the static upload area, which is parented to the upload area
     * passed in.
     */
    private boolean renderStaticMakeDirectoryLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("make_directory");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The remove-all-files link sets only its id and appears inside the owner-only upload form.
     */
    private boolean renderRemoveAllFilesLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("remove_all_files");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The paste link for the static explorer, the last link inside the upload form.
     */
    private boolean renderStaticPasteLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("paste");
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * An owner-only area holding the five chapter links for the table of contents. These hrefs
     * start with # rather than /!#. Any link that ends the page stops the remaining ones.
     */
    private boolean renderChapterButtons(final PageContext _jspx_page_context)
            throws Throwable {

        JspWriter out = _jspx_page_context.getOut();
        final AreaTag _jspx_th_my_area_0 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_area_0);
        try {
            _jspx_th_my_area_0.setPageContext(_jspx_page_context);
            _jspx_th_my_area_0.setParent(null);
            _jspx_th_my_area_0.setName("buttons");
            _jspx_th_my_area_0.setAccess("{bean: 'book', param: 'owner'}");
            final int _jspx_eval_my_area_0 = _jspx_th_my_area_0.doStartTag();
            if (_jspx_eval_my_area_0 != Tag.SKIP_BODY) {
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_my_area_0);
                }
                do {
                    out.write('\n');
                    if (renderCreateChapterLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                    if (renderCreateChaptersLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                    if (renderImportChapterFromBookLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                    if (renderImportChapterFromFileLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                    if (renderConfigureChapterLink(_jspx_th_my_area_0, _jspx_page_context)) {
                        return true;
                    }
                    out.write('\n');
                } while (_jspx_th_my_area_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    _jspx_page_context.popBody();
                }
            }
            if (_jspx_th_my_area_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_area_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * For id 42 the create-chapter href evaluates to #/r/chapter/create/42.
     */
    private boolean renderCreateChapterLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("create_chapter");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("#/r/chapter/create/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The create-chapters link points at #/r/create_chapters/load/<id>.
     */
    private boolean renderCreateChaptersLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("create_chapters");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("#/r/create_chapters/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Import from another book points at #/r/import_chapter/load/<id>.
     */
    private boolean renderImportChapterFromBookLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("import_chapter_from_other_book");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("#/r/import_chapter/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * Import from a file points at #/r/import_chapter_from_file/load/<id>.
     */
    private boolean renderImportChapterFromFileLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("import_chapter_from_file");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("#/r/import_chapter_from_file/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The configure-chapter link points at #/r/chapter_configuration/load/<id> and is the last of
     * the chapter buttons.
     */
    private boolean renderConfigureChapterLink(JspTag _jspx_th_my_area_0, final PageContext _jspx_page_context)
            throws Throwable {

        _jspx_page_context.getOut();
        final LinkTag _jspx_th_my_link_0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_link_0);
        try {
            _jspx_th_my_link_0.setPageContext(_jspx_page_context);
            _jspx_th_my_link_0.setParent((Tag) _jspx_th_my_area_0);
            _jspx_th_my_link_0.setId("configure_chapter");
            _jspx_th_my_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("#/r/chapter_configuration/load/${book.id}", String.class, _jspx_page_context, null));
            _jspx_th_my_link_0.doStartTag();
            if (_jspx_th_my_link_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_link_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }

    /**
     * The only area here with no name set. It wraps a script statement instead of links, so the
     * sorter starts only if the owner-only area evaluates its body. For id 42 the body writes new
     * BookContentSorter("chapters", "42");.
     */
    private boolean renderContentSorterScript(final PageContext _jspx_page_context)
            throws Throwable {

        JspWriter out = _jspx_page_context.getOut();
        final AreaTag _jspx_th_my_area_0 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_my_area_0);
        try {
            _jspx_th_my_area_0.setPageContext(_jspx_page_context);
            _jspx_th_my_area_0.setParent(null);
            _jspx_th_my_area_0.setAccess("{bean: 'book', param: 'owner'}");
            final int _jspx_eval_my_area_0 = _jspx_th_my_area_0.doStartTag();
            if (_jspx_eval_my_area_0 != Tag.SKIP_BODY) {
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_my_area_0);
                }
                do {
                    out.write("\n");
                    out.write("new BookContentSorter(\"chapters\", \"");
                    // The book id is written inside a JavaScript string literal, exactly as EL
                    // returns it.
                    out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null));
                    out.write("\");\n");
                } while (_jspx_th_my_area_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                if (_jspx_eval_my_area_0 != Tag.EVAL_BODY_INCLUDE) {
                    _jspx_page_context.popBody();
                }
            }
            if (_jspx_th_my_area_0.doEndTag() != Tag.SKIP_PAGE) {
                return false;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_my_area_0, _jsp_getInstanceManager(), false);
        }
        return true;
    }
}
