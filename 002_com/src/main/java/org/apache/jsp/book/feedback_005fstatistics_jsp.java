/*
 * Renders the feedback statistics page fragment. A header holds a localized heading and a div with
 * a reset-feedback link and a web-viewer link that opens in a new window. Below it come a left
 * panel filled with the raw "vertical_book_menu" value, an empty right panel and an inline script
 * that constructs FeedbackStatisticsTool. _jspService writes the markup and calls the two link
 * helpers in order. Each helper creates a LinkTag through the lazily built InstanceManager, runs
 * it and releases it in finally. A true return from a helper means SKIP_PAGE and ends the request
 * early.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

public final class feedback_005fstatistics_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Filled once in the static block with the common layout path. getDependants returns this same
   * map on every call.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  /**
   * These fields are lazily initialized and shared by all requests served by this page instance.
   * volatile makes the double-checked getters see a completed object.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * The second null test inside the lock matters: two threads can both pass the outer test, and
   * only the first one to enter the lock should assign the field.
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

  /**
   * Builds the InstanceManager once per page instance. Both link helpers depend on it for
   * newInstance and releaseTag, so it is created on the first link rendered.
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
    // Holds the page's own writer so the catch block works on it whatever out refers to by then.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Requests a session and an 8192-character buffer with auto-flush and no error page URL.
      // Buffering is what allows the clear below and the clearBuffer in the error path.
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

// Discards the six newlines written above. This cannot fail on an already flushed buffer, because
// six characters are far below 8192.
out.clear();

      out.write('\n');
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
      out.write('a');
      out.write('p');
      out.write('p');
      out.write('_');
      out.write('h');
      out.write('e');
      out.write('a');
      out.write('d');
      out.write('e');
      out.write('r');
      out.write('"');
      out.write(' ');
      out.write('c');
      out.write('l');
      out.write('a');
      out.write('s');
      out.write('s');
      out.write('=');
      out.write('"');
      out.write('t');
      out.write('h');
      out.write('e');
      out.write('m');
      out.write('e');
      out.write('"');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('h');
      out.write('1');
      out.write('>');
      // The heading text is looked up by the key label.feedback_statistics and printed directly,
      // followed by an empty strong element.
      out.print( I18n.getText("label.feedback_statistics") );
      out.write('<');
      out.write('s');
      out.write('t');
      out.write('r');
      out.write('o');
      out.write('n');
      out.write('g');
      out.write('>');
      out.write('<');
      out.write('/');
      out.write('s');
      out.write('t');
      out.write('r');
      out.write('o');
      out.write('n');
      out.write('g');
      out.write('>');
      out.write('<');
      out.write('/');
      out.write('h');
      out.write('1');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write('>');
      out.write('\n');
      // The reset link is rendered first, then the web-viewer link. If either tag's doEndTag
      // answers SKIP_PAGE, the method returns before the closing divs and the panels are written.
      if ( renderResetLink(_jspx_page_context) ) return;
      out.write('\n');
      if ( renderWebViewerLink(_jspx_page_context) ) return;
      out.write('\n');
      out.write('<');
      out.write('/');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('/');
      out.write('d');
      out.write('i');
      out.write('v');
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
      out.write('l');
      out.write('a');
      out.write('y');
      out.write('o');
      out.write('u');
      out.write('t');
      out.write('_');
      out.write('i');
      out.write('n');
      out.write('n');
      out.write('e');
      out.write('r');
      out.write('_');
      out.write('l');
      out.write('e');
      out.write('f');
      out.write('t');
      out.write('_');
      out.write('p');
      out.write('a');
      out.write('n');
      out.write('e');
      out.write('l');
      out.write('"');
      out.write('>');
      out.write('\n');
      // The value is written with write and no escaping, so whatever sets vertical_book_menu must
      // supply ready markup. EL turns a missing attribute into an empty string, so write never
      // receives null here.
      out.write( ((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${vertical_book_menu}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null)) );
      out.write('\n');
      out.write('<');
      out.write('/');
      out.write('d');
      out.write('i');
      out.write('v');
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
      out.write('l');
      out.write('a');
      out.write('y');
      out.write('o');
      out.write('u');
      out.write('t');
      out.write('_');
      out.write('i');
      out.write('n');
      out.write('n');
      out.write('e');
      out.write('r');
      out.write('_');
      out.write('r');
      out.write('i');
      out.write('g');
      out.write('h');
      out.write('t');
      out.write('_');
      out.write('p');
      out.write('a');
      out.write('n');
      out.write('e');
      out.write('l');
      out.write('"');
      out.write('>');
      // The right panel is written empty, and nothing in _jspService fills it.
      out.write('\n');
      out.write('<');
      out.write('/');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('s');
      out.write('c');
      out.write('r');
      out.write('i');
      out.write('p');
      out.write('t');
      out.write('>');
      out.write('\n');
      // The script comes after both panels, so when the browser runs it inline, those elements
      // already precede it in the document.
      out.write('n');
      out.write('e');
      out.write('w');
      out.write(' ');
      out.write('F');
      out.write('e');
      out.write('e');
      out.write('d');
      out.write('b');
      out.write('a');
      out.write('c');
      out.write('k');
      out.write('S');
      out.write('t');
      out.write('a');
      out.write('t');
      out.write('i');
      out.write('s');
      out.write('t');
      out.write('i');
      out.write('c');
      out.write('s');
      out.write('T');
      out.write('o');
      out.write('o');
      out.write('l');
      out.write('(');
      out.write(')');
      out.write(';');
      out.write('\n');
      out.write('<');
      out.write('/');
      out.write('s');
      out.write('c');
      out.write('r');
      out.write('i');
      out.write('p');
      out.write('t');
      out.write('>');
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
        // The page context's handlePageException takes the throwable. If the context was never
        // obtained, a ServletException wraps it instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new javax.servlet.ServletException(t);
      }
    } finally {
      // Runs after normal completion, after a SKIP_PAGE return and after an error, so the page
      // context is always handed back.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Only the id reset_feedback is set here, with no href, target or label. The tag has no parent
   * because it sits directly in the page.
   */
  private boolean renderResetLink(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    context.getOut();
    final com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent(null);
      linkTag.setId("reset_feedback");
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
   * Differs from renderResetLink only in its attributes. releaseTag with reused false calls
   * release on the tag and destroys it through the instance manager.
   */
  private boolean renderWebViewerLink(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    context.getOut();
    final com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent(null);
      linkTag.setId("web_viewer");
      // _blank makes the browser open the link in a new window or tab. The external flag is set to
      // true, which the reset link does not set.
      linkTag.setTarget("_blank");
      linkTag.setExternal( true );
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
