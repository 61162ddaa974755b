/*
 * Renders the page that shows a book's figures. A header holds a localized label followed by the
 * escaped book title and a back link to that book's view route. Below it come the figure panel's
 * text as raw markup, a hidden "edit content" handle, a clearing spacer and a script that
 * constructs BookFigure with the book id. _jspService writes the markup and calls two helpers.
 * renderTitle runs a simple EscapeTag, and renderBackLink runs a classic LinkTag whose href is
 * built by EL. A true return from a helper ends the request at that point.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

public final class figures_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Lists the common layout as this page's one dependency. getDependants exposes it to the JSP
   * container through the JspSourceDependent interface.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  /**
   * Set lazily by the two getters below. volatile pairs with their double-checked locking so a
   * half-built object is never seen by another thread.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Locking on this page instance means only the first caller pays for synchronization. Later
   * calls return after the unsynchronized null test.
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
   * Both renderTitle and renderBackLink create and dispose of their tags through this manager. The
   * manager is therefore created when the title is rendered on the first request.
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
    // Remembers the page writer, which the catch block restores into out before touching the
    // buffer.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Uses an 8192-character auto-flushing buffer, requires a session and passes no error page
      // URL. The buffer is what lets unsent output be cleared below and on error.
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

// Removes the six buffered newlines so the fragment begins with the header div. This is possible
// because nothing has reached the client yet.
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
      out.write('b');
      out.write('o');
      out.write('o');
      out.write('k');
      out.write('"');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('h');
      out.write('1');
      out.write('>');
      // The localized label, a colon and a space come before the title, giving a heading of the
      // form label: title.
      out.print( I18n.getText("label.view_figures") );
      out.write(':');
      out.write(' ');
      // renderTitle only returns false, so this return is not taken. A SimpleTag stopping the page
      // would throw SkipPageException instead, and the catch block swallows it.
      if ( renderTitle(_jspx_page_context) ) return;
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
      // Returns true only when the back link's doEndTag gives SKIP_PAGE. The header's closing divs
      // and the figure panel are then left out.
      if ( renderBackLink(_jspx_page_context) ) return;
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
      out.write('f');
      out.write('i');
      out.write('g');
      out.write('u');
      out.write('r');
      out.write('e');
      out.write('_');
      out.write('p');
      out.write('a');
      out.write('n');
      out.write('e');
      out.write('l');
      out.write('"');
      out.write('>');
      // The panel text is written as is with write, not through an escaping tag as the title is.
      // It must therefore already be markup. A missing value evaluates to an empty string.
      out.write( ((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${figure_panel.text}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null)) );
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
      // The handle starts hidden with display: none. The only thing inside it is the localized
      // label.edit_content text.
      out.write(' ');
      out.write('i');
      out.write('d');
      out.write('=');
      out.write('"');
      out.write('t');
      out.write('o');
      out.write('o');
      out.write('l');
      out.write('_');
      out.write('h');
      out.write('a');
      out.write('n');
      out.write('d');
      out.write('l');
      out.write('e');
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
      out.print( I18n.getText("label.edit_content") );
      out.write('<');
      out.write('/');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write('>');
      out.write('\n');
      // clear: both pushes this empty div below any floated content above it, and the 30px top
      // padding adds space after the panel.
      out.write('<');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write(' ');
      out.write('s');
      out.write('t');
      out.write('y');
      out.write('l');
      out.write('e');
      out.write('=');
      out.write('"');
      out.write('c');
      out.write('l');
      out.write('e');
      out.write('a');
      out.write('r');
      out.write(':');
      out.write(' ');
      out.write('b');
      out.write('o');
      out.write('t');
      out.write('h');
      out.write(';');
      out.write(' ');
      out.write('p');
      out.write('a');
      out.write('d');
      out.write('d');
      out.write('i');
      out.write('n');
      out.write('g');
      out.write('-');
      out.write('t');
      out.write('o');
      out.write('p');
      out.write(':');
      out.write(' ');
      out.write('3');
      out.write('0');
      out.write('p');
      out.write('x');
      out.write(';');
      out.write('"');
      out.write('>');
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
      out.write('n');
      out.write('e');
      out.write('w');
      out.write(' ');
      out.write('B');
      out.write('o');
      out.write('o');
      out.write('k');
      out.write('F');
      out.write('i');
      out.write('g');
      out.write('u');
      out.write('r');
      out.write('e');
      out.write('(');
      out.write('\"');
      // The evaluated book id becomes the contents of a double-quoted JavaScript string passed to
      // BookFigure. It is written as is.
      out.write( ((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${figure_panel.book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null)) );
      out.write('\"');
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
      // Only throwables other than SkipPageException are handled. The buffer is flushed if the
      // response is committed and cleared if not, ignoring IOExceptions so the original error
      // survives.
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
        // Passes the throwable to the page context's error handling. A ServletException is thrown
        // instead when getPageContext never returned.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new javax.servlet.ServletException(t);
      }
    } finally {
      // Because this is a finally block, the early returns after renderBackLink still release the
      // page context.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * EscapeTag is a simple tag, so the instance manager creates it and destroyInstance in finally
   * disposes of it even if doTag throws. The value it receives is the book title from
   * figure_panel, evaluated as a String.
   */
  private boolean renderTitle(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = context.getOut();
    final com.zensario.base.web.tag.EscapeTag escapeTag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(escapeTag);

    try {
      escapeTag.setJspContext( context );
      escapeTag.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${figure_panel.book.title}", java.lang.String.class, (javax.servlet.jsp.PageContext)context, null));
      escapeTag.doTag();
    } finally {
      
      _jsp_getInstanceManager().destroyInstance(escapeTag);
    }
    return false;
  }

  private boolean renderBackLink(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    context.getOut();
    final com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent(null);
      linkTag.setId("back");
      // EL fills in the book id, so an id of 42 gives the href /!#/r/book/view/42. The rest of the
      // route is fixed text.
      linkTag.setHref((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${figure_panel.book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)context, null));
      linkTag.doStartTag();
      // SKIP_PAGE from doEndTag is reported as true. The releaseTag in finally still runs before
      // the method returns.
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
