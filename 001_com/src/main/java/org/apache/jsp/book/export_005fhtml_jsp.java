/*
 * Renders the HTML fragment for the HTML export dialog: a form holding only a theme drop-down, a
 * hidden "build completed" panel with a download link, and a "download recent" link when the
 * request flags an earlier build. _jspService writes the static markup in order and calls one
 * render helper per tag. The helpers obtain tag handlers from the instance manager, which is built
 * once per servlet instance and shared by all requests. Link helpers report a SKIP_PAGE end tag by
 * returning true, and the page then stops writing at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds no per-request fields; request state stays local to _jspService, and only the lazily set
 * instance manager is shared between threads.
 */
public final class export_005fhtml_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included layout path to a timestamp, filled once at class load. It is exposed through
   * getDependants so the runtime can detect changes to that layout.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.book.domain.Book");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so the double-checked initialisation in _jsp_getInstanceManager publishes a fully
   * built manager to other threads.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * The first caller creates the manager under the instance lock. Later calls return the cached
   * one without locking. The second null check prevents a duplicate when two threads race.
   */
  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Any method other than GET, POST or HEAD gets 405 at once, unless the request is an error
    // dispatch, which is served regardless of method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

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
      // Requests a session-aware context with an 8192-byte buffer and autoflush. Buffering is what
      // lets the clear below drop the leading blank lines before anything reaches the client.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // discard the whitespace written so far
      out.clear();
      out.write('\n');
      // The form holds only the theme field; there is no cover-image section here, unlike the EPUB
      // export page.
      out.write("\n\n<form id=\"export_form\" action=\"#\">\n<dl>\n<dt>");
      renderThemeLabel( pageContext);
      out.write("\n<dd>");
      renderThemeDropDown( pageContext);
      // The completion panel starts hidden. Its translated label and download link are already
      // present, so showing it needs no further request.
      out.write("\n</dl>\n</form>\n<div id=\"build_completed_panel\" style=\"display: none;\">\n<span>");
      out.print(I18n.translate("label.html_build_is_completed"));
      out.write("</span>\n");
      // A true return means the download tag asked to skip the page. Returning leaves the panel
      // unclosed, while finally still releases the context.
      if (renderDownloadLink( pageContext)) {
        return;
      }
      out.write("\n</div>\n");
       // Only the exact Boolean.TRUE instance passes this identity test. An absent attribute gives
       // null and hides the "download recent" block.
       if (request.getAttribute("already_build") == Boolean.TRUE) {
      out.write("\n<div class=\"overlay_link\">\n");
      if (renderDownloadRecentLink( pageContext)) {
        return;
      }
      out.write("\n</div>\n");
       }
      out.write('\n');
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // A SkipPageException is swallowed with no output changes. For anything else, pending output
      // is flushed or cleared before the error is reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // A committed response can only be flushed. An uncommitted one has its buffer cleared
            // so the error handling starts from empty output.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException ignored) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always returns the context to the factory, also after the early returns that follow a
      // skipped page.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Creates a LabelTag, runs it once and destroys it in finally, so the handler is torn down even
   * if doTag throws. It always returns false.
   */
  private boolean renderThemeLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
              throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_w_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_0);
    try {
        {
          _jspx_th_w_label_0.setJspContext(_jspx_page_context);
          // The target "html_theme" equals the drop-down name set in renderThemeDropDown.
          _jspx_th_w_label_0.setFor("html_theme");
          _jspx_th_w_label_0.setKey("label.select_theme");
          _jspx_th_w_label_0.setRequired(true);
          _jspx_th_w_label_0.doTag();
        }
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
    }
    return false;
  }

  /**
   * Renders the "html_theme" selector, with its options listed by the model handler.
   */
  private boolean renderThemeDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
              throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_w_ddb_0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_ddb_0);
    try {
        {
          _jspx_th_w_ddb_0.setJspContext(_jspx_page_context);
          _jspx_th_w_ddb_0.setName("html_theme");
          // The initial selection is read from the book's 'R_EPUB_THEME_ID' attribute, the same
          // key the EPUB export page uses. A missing book or key coerces to an empty string.
          _jspx_th_w_ddb_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_EPUB_THEME_ID']}", java.lang.String.class, _jspx_page_context, null));
          _jspx_th_w_ddb_0.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
          _jspx_th_w_ddb_0.doTag();
        }
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_ddb_0);
    }
    return false;
  }

  /**
   * Runs start and end tags with no body. The method returns true only when doEndTag yields
   * SKIP_PAGE, and the handler is released in finally on either path.
   */
  private boolean renderDownloadLink(final javax.servlet.jsp.PageContext _jspx_page_context)
              throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LinkTag _jspx_th_w_link_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_0);
    try {
        {
          _jspx_th_w_link_0.setPageContext(_jspx_page_context);
          _jspx_th_w_link_0.setParent(null);
          _jspx_th_w_link_0.setId("download");
          final int _jspx_eval_w_link_0 = _jspx_th_w_link_0.doStartTag();
          if (_jspx_th_w_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
          }
          return false;
        }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_0, _jsp_getInstanceManager(), false);
    }
  }

  /**
   * Called only when already_build is Boolean.TRUE. The key picks the HTML-specific label text;
   * otherwise it follows the same skip-page contract as renderDownloadLink.
   */
  private boolean renderDownloadRecentLink(final javax.servlet.jsp.PageContext _jspx_page_context)
              throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LinkTag _jspx_th_w_link_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_1);
    try {
        {
          _jspx_th_w_link_1.setPageContext(_jspx_page_context);
          _jspx_th_w_link_1.setParent(null);
          _jspx_th_w_link_1.setId("download_recent");
          _jspx_th_w_link_1.setKey("label.download_recent_html_file");
          final int _jspx_eval_w_link_1 = _jspx_th_w_link_1.doStartTag();
          if (_jspx_th_w_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
          }
          return false;
        }
    } finally {
      // The false reuse flag has the handler released and handed back to the instance manager, not
      // pooled.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_1, _jsp_getInstanceManager(), false);
    }
  }
}
