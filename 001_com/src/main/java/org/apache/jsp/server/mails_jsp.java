/*
 * Renders the mail page as an HTML fragment: a header with a mail icon and a translated title, a
 * form holding a DropDownBoxTag (id mail_state) and a LinkTag (id mail_preference), a div filled
 * from the text of the mail_list attribute, and a script line that constructs MailUI in the
 * browser. Each request enters _jspService, which rejects other methods, opens a buffered page
 * context, writes the markup in order and calls one helper per custom tag. A helper that returns
 * true stops the page at that point. Both helpers share the lazily created instance manager, and
 * the page context is released on every path once the try block is entered.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;

/**
 * The three getters below satisfy JspSourceDependent and JspSourceImports, so Jasper can ask this
 * page for its dependency and import data.
 */
public final class mails_jsp extends BasePage implements JspSourceDependent, JspSourceImports
{

  /**
   * Returns the shared static map itself, not a copy, so a caller that mutates it changes what
   * every later call sees.
   */
  public final java.util.Map<String,Long> getDependants() {
	return _jspx_dependants;
  }

  public final java.util.Set<String> getPackageImports() {
	return _jspx_imports_packages;
  }

  public final java.util.Set<String> getClassImports() {
	return _jspx_imports_classes;
  }

  /**
   * Looked up once at class load and shared by all requests; each request both gets and releases
   * its page context through this one factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Holds one entry: the included layout path paired with a timestamp that the container compares
   * with that file to judge whether this page is out of date.
   */
  private static java.util.Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  private static final java.util.Set<String> _jspx_imports_packages;

  static {
    // Package imports reported through getPackageImports, letting EL expressions resolve simple
    // class names from these packages.
    _jspx_imports_packages = new java.util.HashSet<String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
  }

  private static final java.util.Set<String> _jspx_imports_classes;

  static {
    // Single-class imports reported through getClassImports; the markup below refers to none of
    // them directly.
    _jspx_imports_classes = new java.util.HashSet<String>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so that a thread which skips the lock in _jsp_getInstanceManager still sees a fully
   * built manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Double-checked lazy init: the unsynchronized null test keeps the common path lock-free, and
   * the second test inside the lock stops two racing threads from each creating a manager.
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

    final String _jspx_method = request.getMethod();
    // Lets GET, POST and HEAD through, plus any method when the request is dispatched as an error;
    // for example a direct PUT gets 405, but a PUT forwarded to an error page is rendered.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, session required, an 8192-character buffer and autoflush on,
      // so a full buffer is flushed to the client instead of raising an overflow.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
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
      // Discards the six buffered newlines so the fragment starts with its own markup;
      // JspWriter.clear throws if the buffer was already flushed, which six characters in an 8192
      // buffer cannot cause.
      out.clear();
      out.write('\n');
      out.write('\n');
      // These single-character writes emit the opening app_header div and an empty i element
      // carrying data-icon="mail".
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
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('i');
      out.write(' ');
      out.write('d');
      out.write('a');
      out.write('t');
      out.write('a');
      out.write('-');
      out.write('i');
      out.write('c');
      out.write('o');
      out.write('n');
      out.write('=');
      out.write('"');
      out.write('m');
      out.write('a');
      out.write('i');
      out.write('l');
      out.write('"');
      out.write('>');
      out.write('<');
      out.write('/');
      out.write('i');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('h');
      out.write('1');
      out.write('>');
      // Heading text comes from I18n.translateCurrent with the key label.mail, printed as
      // returned.
      out.print( I18n.translateCurrent("label.mail") );
      out.write("</h1>\n<div>\n<form id=\"mail_form\">\n<span class=\"condition\">\n<label>\n");
      out.print( I18n.translateCurrent("label.state") );
      out.write('\n');
      // This helper always returns false, so this return is never taken; a SkipPageException
      // thrown inside the tag instead reaches the catch below, which ends the page quietly.
      if ( _jspx_meth_com_zensario_base_web_tag_DropDownBoxTag_0(_jspx_page_context) )
        return;
      out.write("\n</label>\n</span>\n");
      // Returns true only when the LinkTag's doEndTag answers SKIP_PAGE; the page then stops here,
      // the closing form and div markup is never written, and the finally block still releases the
      // context.
      if ( _jspx_meth_com_zensario_base_web_tag_LinkTag_0(_jspx_page_context) )
        return;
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
      out.write('m');
      out.write('a');
      out.write('i');
      out.write('l');
      out.write('_');
      out.write('t');
      out.write('a');
      out.write('b');
      out.write('l');
      out.write('e');
      out.write('"');
      out.write('>');
      // Evaluates ${mail_list.text} against the page context, searching page, request, session and
      // application scopes for mail_list, and coerces the result to a String, so a missing
      // attribute gives an empty string.
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${mail_list.text}", java.lang.String.class, _jspx_page_context, null));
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
      // Only constructs MailUI; the browser must already have that script loaded for this line to
      // work.
      out.write("new MailUI();\n");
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
    } catch (final java.lang.Throwable t) {
      // SkipPageException means a tag chose to end the page, so it is swallowed and the response
      // keeps what was written.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // If bytes already reached the client they cannot be taken back, so the rest is
            // flushed; otherwise the buffer is cleared so error output starts clean. IOExceptions
            // here are ignored so the original throwable is the one reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException e) {}
        // The page context routes the throwable through the container's error handling; if it was
        // never obtained, the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success, skip and error alike, returning the page context and its writer to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs DropDownBoxTag through the simple-tag protocol: context, attributes, then one doTag call.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_DropDownBoxTag_0(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0 = new com.zensario.base.web.tag.DropDownBoxTag();
    // The instance manager processes the freshly built tag before any setter runs, and the finally
    // block pairs this with destroyInstance.
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0);
    try {
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.setId("mail_state");
      // The model handler is passed as a class name string; how it is turned into options is up to
      // DropDownBoxTag.
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.setModelHandler("com.zensario.base.domain.MailStateGroupModelHandler");
      _jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0.doTag();
    } finally {
      // Destroyed even when doTag throws, so a failing tag leaves no managed instance behind.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_DropDownBoxTag_0);
    }
    return false;
  }

  /**
   * Runs LinkTag through the classic tag protocol: page context, parent, attributes, doStartTag,
   * then doEndTag.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_LinkTag_0(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LinkTag
    final com.zensario.base.web.tag.LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_0);
    try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setPageContext(_jspx_page_context);
      // Null parent because this tag is not nested inside another custom tag.
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setId("mail_preference");
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setHref((java.lang.String) "/!#/r/preference/mail");
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.doStartTag();
      // Only the doEndTag result is checked; any doStartTag result is ignored and nothing is
      // written between the two calls.
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
      return false;
    } finally {
      // With the reuse flag false the tag is released and destroyed after this single use, so no
      // tag state carries over to another request.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_0, _jsp_getInstanceManager(), false);

    }
  }
}
