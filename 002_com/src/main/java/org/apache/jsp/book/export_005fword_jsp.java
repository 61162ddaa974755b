/*
 * Renders an HTML fragment for exporting a book as a Word file. The fragment holds a form with a
 * required theme label and a theme drop-down, then a hidden panel with a localized completion
 * message and a download link. A recent-download link is added only when the request attribute
 * "already_build" is Boolean.TRUE. _jspService obtains a PageContext, discards the buffered
 * leading newlines, writes the markup and hands each custom tag to a render helper. A helper that
 * returns true makes _jspService stop at once. Failures other than SkipPageException reset the
 * buffer and go to the page context's error handling.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

public final class export_005fword_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Returned by getDependants, as JspSourceDependent requires, so the JSP container can see which
   * included file this page relies on. Its single entry is the common layout, which fits the
   * initial capacity of 1.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  /**
   * Both fields start null and are filled on first use by the double-checked getters below.
   * Because they are volatile, a thread that sees a non-null reference also sees the fully built
   * object.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * The unsynchronized test skips the lock once the factory exists. The second test, inside the
   * lock, stops two threads that both saw null from each fetching one.
   */
  private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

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
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean no error page URL, a session is needed, an 8192-character buffer and
      // auto-flush on. The buffer is what lets out.clear() and the error path discard output that
      // has not yet been sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

// Drops the six newlines written just above so the output starts at the form. clear() works only
// while nothing has been flushed, and six characters sit far below the 8192-character buffer.
out.clear();

      out.write('\n');
      out.write('\n');
      out.write('<');
      out.write('f');
      out.write('o');
      out.write('r');
      out.write('m');
      out.write(' ');
      out.write('i');
      out.write('d');
      out.write('=');
      out.write('"');
      out.write('e');
      out.write('x');
      out.write('p');
      out.write('o');
      out.write('r');
      out.write('t');
      out.write('_');
      out.write('f');
      out.write('o');
      out.write('r');
      out.write('m');
      out.write('"');
      out.write(' ');
      out.write('a');
      out.write('c');
      out.write('t');
      out.write('i');
      out.write('o');
      out.write('n');
      out.write('=');
      out.write('"');
      out.write('#');
      out.write('"');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('d');
      out.write('l');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('d');
      out.write('t');
      out.write('>');
      // renderThemeLabel only returns false, so this return is never taken. A skip requested by
      // that simple tag would arrive as a SkipPageException, which the catch below handles.
      if ( renderThemeLabel(_jspx_page_context) ) return;
      out.write('\n');
      out.write('<');
      out.write('d');
      out.write('d');
      out.write('>');
      if ( renderThemeDropDown(_jspx_page_context) ) return;
      out.write('\n');
      out.write('<');
      out.write('/');
      out.write('d');
      out.write('l');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('/');
      out.write('f');
      out.write('o');
      out.write('r');
      out.write('m');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write(' ');
      out.write('i');
      out.write('d');
      out.write('=');
      out.write('"');
      out.write('b');
      out.write('u');
      out.write('i');
      out.write('l');
      out.write('d');
      out.write('_');
      out.write('c');
      out.write('o');
      out.write('m');
      out.write('p');
      out.write('l');
      out.write('e');
      out.write('t');
      out.write('e');
      out.write('d');
      out.write('_');
      out.write('p');
      out.write('a');
      out.write('n');
      out.write('e');
      out.write('l');
      out.write('"');
      out.write(' ');
      out.write('s');
      out.write('t');
      out.write('y');
      out.write('l');
      out.write('e');
      out.write('=');
      out.write('"');
      out.write('d');
      out.write('i');
      out.write('s');
      out.write('p');
      out.write('l');
      out.write('a');
      out.write('y');
      out.write(':');
      out.write(' ');
      out.write('n');
      out.write('o');
      out.write('n');
      out.write('e');
      out.write(';');
      out.write('"');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('s');
      out.write('p');
      out.write('a');
      out.write('n');
      out.write('>');
      out.print( I18n.getText("label.word_build_is_completed") );
      out.write('<');
      out.write('/');
      out.write('s');
      out.write('p');
      out.write('a');
      out.write('n');
      out.write('>');
      out.write('\n');
      // A true result means the link tag's doEndTag answered SKIP_PAGE. The method then stops, so
      // the closing div and everything after it are not written, though the finally block still
      // releases the page context.
      if ( renderDownloadLink(_jspx_page_context) ) return;
      out.write('\n');
      out.write('<');
      out.write('/');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write('>');
      out.write('\n');
      // This is a reference comparison, so only the Boolean.TRUE instance itself turns on the
      // recent-download link. null, a String such as "true" or a separately constructed Boolean
      // leave the link out.
      if ( request.getAttribute("already_build") == Boolean.TRUE ) {
      out.write("\n<div class=\"overlay_link\">\n");
      if ( renderRecentDownloadLink(_jspx_page_context) ) return;
      out.write("\n</div>\n");
      }
      out.write('\n');
      out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // When a page context exists, the throwable goes to its error handling. If getPageContext
        // itself failed, the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new javax.servlet.ServletException(t);
      }
    } finally {
      // This runs on every exit, including the early returns after a SKIP_PAGE result, so the page
      // context goes back to the factory each time.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders a simple tag through setJspContext and doTag, and destroys it in finally even when
   * doTag throws. Its for value matches the name given to the drop-down in renderThemeDropDown.
   */
  private boolean renderThemeLabel(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = context.getOut();
    final com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);

    try {
      labelTag.setJspContext( context );
      labelTag.setFor("word_theme");
      labelTag.setKey("label.select_theme");
      labelTag.setRequired( true );
      labelTag.doTag();
    } finally {
      
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  private boolean renderThemeDropDown(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = context.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag dropDownTag = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDownTag);

    try {
      dropDownTag.setJspContext( context );
      dropDownTag.setName("word_theme");
      // The preselected theme is the book's R_PDF_THEME_ID attribute, looked up by EL in whichever
      // scope holds "book". EL coerces a missing value to an empty String rather than null.
      dropDownTag.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_PDF_THEME_ID']}", java.lang.String.class, context, null));
      dropDownTag.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;PDF");
      dropDownTag.doTag();
    } finally {
      
      _jsp_getInstanceManager().destroyInstance(dropDownTag);
    }
    return false;
  }

  /**
   * Drives a classic tag in order: page context, a null parent because it sits outside any other
   * tag, then doStartTag and doEndTag. releaseTag with reused set to false releases the tag and
   * destroys it through the instance manager.
   */
  private boolean renderDownloadLink(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    context.getOut();
    final com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent(null);
      linkTag.setId("download");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Uses the same sequence as renderDownloadLink, but with the id download_recent and an explicit
   * label key. It is reached only when the already_build check passes.
   */
  private boolean renderRecentDownloadLink(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    context.getOut();
    final com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent(null);
      linkTag.setId("download_recent");
      linkTag.setLabel("label.download_recent_word_file");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
