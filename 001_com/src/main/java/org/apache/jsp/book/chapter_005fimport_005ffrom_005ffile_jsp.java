/*
 * Renders the page for importing a chapter into a book from an uploaded file. _jspService reads
 * the "book" request attribute and writes a back link whose target depends on whether a book is
 * present. It then writes a translated heading, a multipart upload form and a script that starts
 * FileChapterImporter with the book id. Each back link has its own helper, which drives a LinkTag
 * through its start and end calls; a true result from a helper makes _jspService stop at once. All
 * tag instances get set up and torn down through one lazily created InstanceManager, which every
 * request shares.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.domain.Book;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public final class chapter_005fimport_005ffrom_005ffile_jsp extends BasePage
                 implements org.apache.jasper.runtime.JspSourceDependent,
                                org.apache.jasper.runtime.JspSourceImports {

  /**
   * Hands out the per-request PageContext; each request obtains one in _jspService and gives it
   * back in that method's finally block.
   */
  private static final javax.servlet.jsp.JspFactory factory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included layout path to a long value, filled once at class load; getDependants
   * returns this same map under the JspSourceDependent contract.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> I18N_KEYS;

  /**
   * Returned through JspSourceImports so that EL evaluation can resolve these package and class
   * names; Book is listed because this page casts to it.
   */
  private static final java.util.Set<java.lang.String> packageImports;
  private static final java.util.Set<java.lang.String> classImports;

  
  static {
    I18N_KEYS = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    I18N_KEYS.put("/layout/common.jsp", 1753319888520L);
    packageImports = new java.util.HashSet<java.lang.String>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new java.util.HashSet<java.lang.String>();
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.book.domain.Book");
    classImports.add("com.zensario.util.R");
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return I18N_KEYS;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return packageImports;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return classImports;
  }

  /**
   * Volatile, so a thread that finds it non-null without taking the lock still sees a fully built
   * manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Double-checked lazy creation: the outer check avoids locking once the field is set, and the
   * inner check stops two racing threads from each building a manager; it depends on
   * getServletConfig, so it only works after servlet init.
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

    // Only GET, POST and HEAD render the page; any other method gets a 405, except an error
    // dispatch, which renders whatever method the failed request used.
    final java.lang.String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    final javax.servlet.http.HttpSession session;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush on.
      pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines buffered so far so the response starts at the markup; this
      // succeeds only because nothing has been flushed yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');

	    // May be null; the branch below chooses the back link target from it.
	    final Book book = (Book) request.getAttribute("book");

      out.write("\n<div>\n");

	if (book == null) {

      out.write('\n');
      // True means the tag returned SKIP_PAGE, so the request ends here; the finally block still
      // releases the page context.
      if (_jspx_meth_c_link_0None(_jspx_page_context))
        return;
      out.write('\n');

	} else {

      out.write('\n');
      if (_jspx_meth_c_link_1None(_jspx_page_context))
        return;
      out.write('\n');

	}

      out.write("\n</div>\n<h1>");
      out.print(I18n.translateCurrent("label.import_chapter_from_file"));
      out.write("</h1>\n<form id=chapter_import_form class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      out.print(I18n.translateCurrent("label.import"));
      out.write("</a>\n<input id=\"file\" name=\"file\" type=\"file\">\n</span>\n</form>\n<script>\nnew FileChapterImporter(\"");
      // EL finds book by searching page, request, session and application scope, so the request
      // attribute read above resolves here; the id lands inside a JavaScript string literal.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // SkipPageException marks a deliberate stop and is swallowed. For anything else, a committed
      // response has its buffer flushed, since headers can no longer change; otherwise the buffer
      // is cleared so the error output starts empty. The error then goes to handlePageException,
      // or is wrapped in ServletException if no page context was obtained.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      factory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Back link to the book list. Order: injection through the instance manager, page context, a
   * null parent since the tag is top-level, attributes, then doStartTag and doEndTag. It returns
   * true only on SKIP_PAGE, and releaseTag runs in finally even when the tag throws.
   */
  private boolean _jspx_meth_c_link_0None(PageContext _jspx_page_context)
          throws Throwable { JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_link_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_link_0);
    try {
      _jspx_th_link_0.setPageContext(_jspx_page_context);
      _jspx_th_link_0.setParent(null);
      _jspx_th_link_0.setId("back");
      _jspx_th_link_0.setGo("/!#/r/book/list");
      int _jspx_eval_link_0 = _jspx_th_link_0.doStartTag();
      if (_jspx_th_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_link_0, _jsp_getInstanceManager(), false);
    }
    return false; }

  /**
   * Same lifecycle as the list link, but go comes from EL; for a book with id 42 it becomes
   * /!#/r/book/view/42.
   */
  private boolean _jspx_meth_c_link_1None(PageContext _jspx_page_context)
          throws Throwable { JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_link_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_link_1);
    try {
      _jspx_th_link_1.setPageContext(_jspx_page_context);
      _jspx_th_link_1.setParent(null);
      _jspx_th_link_1.setId("back");
      _jspx_th_link_1.setGo((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      int _jspx_eval_link_1 = _jspx_th_link_1.doStartTag();
      if (_jspx_th_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_link_1, _jsp_getInstanceManager(), false);
    }
    return false; }
}
