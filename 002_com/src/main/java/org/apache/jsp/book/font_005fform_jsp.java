/*
 * Renders the font edit fragment. A back link to the font list and a localized heading come first,
 * followed by a FormTag whose body holds a read-only basics fieldset and an alternative-fonts
 * section. The basics show name, style and version, each escaped, and the alternatives section
 * holds raw panel text. Save and cancel controls close the form body, and a script constructs
 * FontFormUI with the font id. _jspService drives the classic body tag inline. Its start result
 * decides whether the body is skipped, written straight to out or captured in a buffered body, and
 * doAfterBody can repeat the body. The save and cancel tags get the form tag as their parent.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

public final class font_005fform_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * The common layout is the page's only listed dependency. getDependants returns this map to the
   * JSP container.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  /**
   * Both fields are lazily initialized by double-checked locking and are volatile, so other
   * request threads see them only fully built.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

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
   * Every tag on this page goes through this manager, including the form tag created directly in
   * _jspService, so it exists by the time the back link is rendered.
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
    // Here out can be swapped for a buffered body inside the form tag. This copy lets the catch
    // block restore the real page writer.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Asks for an 8192-character buffer with auto-flush, a session and no error page URL. That
      // buffer makes the clear below possible.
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

// Throws away the six newlines written so far, which is possible because they are still in the
// unflushed buffer.
out.clear();

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('<');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write('>');
      out.write('\n');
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
      out.write('h');
      out.write('1');
      out.write('>');
      out.print( I18n.getText("label.update_font") );
      out.write('<');
      out.write('/');
      out.write('h');
      out.write('1');
      out.write('>');
      out.write('\n');
      // The form tag is handled inline rather than in a helper because its body holds the fields
      // and buttons. Its release in finally runs even on an early return from inside the body.
      com.zensario.base.web.tag.FormTag formTag = new com.zensario.base.web.tag.FormTag();
      _jsp_getInstanceManager().newInstance(formTag);
      try {
        formTag.setPageContext(_jspx_page_context);
        formTag.setParent(null);
        formTag.setModelName("font");
        // SKIP_BODY omits the whole body, including the save and cancel controls.
        // EVAL_BODY_INCLUDE writes the body straight to out. Any other result, such as
        // EVAL_BODY_BUFFERED, captures it in a body buffer.
        int startResult = formTag.doStartTag();
        if (startResult != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (startResult != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            // Pushes a new body content, hands it to the form tag and returns it as the current
            // writer. The body markup is therefore collected for the tag rather than sent
            // directly.
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, formTag);
          }
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.basics") );
            out.write("</span></legend>\n<dl>\n<dt>");
            out.print( I18n.getText("label.name") );
            out.write("\n<dd>");
            // The EL expression is passed as a string and evaluated inside the helper. The helper
            // only returns false, so these returns are not taken.
            if ( renderEscapedValue("${font.displayName}", _jspx_page_context) ) return;
            out.write("\n<dt>");
            out.print( I18n.getText("label.style") );
            out.write("\n<dd>");
            if ( renderEscapedValue("${font.style}", _jspx_page_context) ) return;
            out.write("\n<dt>");
            out.print( I18n.getText("label.version") );
            out.write("\n<dd>");
            if ( renderEscapedValue("${font.fontVersion}", _jspx_page_context) ) return;
            out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.alternative_fonts") );
            out.write("</span></legend>\n<div id=\"alternative_fonts\">");
            // The alternative fonts markup is written unescaped from panel.text, unlike the three
            // escaped basics values.
            out.write( ((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${panel.text}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null)) );
            out.write("</div>\n</fieldset>\n<div class=\"buttons\">\n");
            // The form tag becomes the parent of the save button and the cancel link. Each helper
            // casts it to Tag, which holds because FormTag is driven through the classic Tag
            // methods.
            if ( renderSaveButton(formTag, _jspx_page_context) ) return;
            out.write('\n');
            if ( renderCancelLink(formTag, _jspx_page_context) ) return;
            out.write("\n</div>\n");
            // EVAL_BODY_AGAIN repeats the whole body, writing every field and button again. Any
            // other value ends the loop after one pass.
            int evalDoAfterBody = formTag.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Pops the body pushed by startBufferedBody, so out points at the enclosing writer
          // again. Without this, the script after the form would go into the tag's body buffer.
          if (startResult != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // SKIP_PAGE ends the request here. Both finally blocks still release the form tag and then
        // the page context.
        if (formTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
      }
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
      out.write('F');
      out.write('o');
      out.write('n');
      out.write('t');
      out.write('F');
      out.write('o');
      out.write('r');
      out.write('m');
      out.write('U');
      out.write('I');
      out.write('(');
      out.write('"');
      // The font id is evaluated by EL and placed between the quotes of the FontFormUI argument as
      // is.
      out.write( ((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${font.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null)) );
      out.write('"');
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
        // Restores the page writer first, because an exception thrown inside the form body can
        // leave out pointing at the pushed body content.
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
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new javax.servlet.ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Evaluates the given expression against the page context and escapes the result through a
   * simple EscapeTag. For example, "${font.style}" renders the font's style. The tag is destroyed
   * in finally, and the method only returns false.
   */
  private boolean renderEscapedValue(final java.lang.String expression, final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    final com.zensario.base.web.tag.EscapeTag escapeTag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(escapeTag);

    try {
      escapeTag.setJspContext( context );
      escapeTag.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate(expression, java.lang.String.class, (javax.servlet.jsp.PageContext)context, null));
      escapeTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(escapeTag);
    }
    return false;
  }

  /**
   * The href is fixed to /!#/r/font/list, the same target as the cancel link. The tag has a null
   * parent because it sits outside the form.
   */
  private boolean renderBackLink(final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    context.getOut();
    final com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent(null);
      linkTag.setId("back");
      linkTag.setHref("/!#/r/font/list");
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
   * Renders the save button under the form tag given as parent. It returns true when the button's
   * doEndTag asks to skip the rest of the page.
   */
  private boolean renderSaveButton(final javax.servlet.jsp.tagext.JspTag parent, final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = context.getOut();
    final com.zensario.base.web.tag.ButtonTag buttonTag = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(buttonTag);
    try {
      buttonTag.setPageContext(context);
      buttonTag.setParent((javax.servlet.jsp.tagext.Tag) parent);
      buttonTag.setId("save");
      buttonTag.doStartTag();
      if (buttonTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(buttonTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Points to the same font list route as the back link, but sits inside the form with the form
   * tag as parent.
   */
  private boolean renderCancelLink(final javax.servlet.jsp.tagext.JspTag parent, final javax.servlet.jsp.PageContext context) throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = context.getOut();
    final com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(context);
      linkTag.setParent((javax.servlet.jsp.tagext.Tag) parent);
      linkTag.setId("cancel");
      linkTag.setHref("/!#/r/font/list");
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
