/*
 * Renders the HTML form for creating or updating a web page, using the WebPage object in the
 * "web_page" request attribute. _jspService writes a back link, then a heading chosen by whether
 * the page is persistent. Next comes a form tag whose body holds the name, optional type, locale
 * and description fields plus save and cancel controls. It ends with a script that starts
 * WebPageFormUI with the page id or an empty string. Each field is drawn by a custom tag created
 * through the shared instance manager, parented to the form tag, and destroyed or released in a
 * finally block. Helper methods return true only when a tag asks to skip the rest of the page, and
 * each caller then returns at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.page.WebPage;
import com.zensario.util.AppUtils;

import javax.servlet.ServletException;

public final class web_005fpage_005fform_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every instance; it hands out the page context for each request and takes
   * it back in the finally block of _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the single layout file this page includes to a recorded long value; filled once in the
   * static block and returned as is by getDependants.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both are built lazily on first use and kept per servlet instance; volatile lets the unlocked
   * reads in the getters see a fully set reference.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking: the outer test skips the lock once the factory exists, and the inner
   * test stops two racing threads from both fetching it.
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
   * Same double-checked pattern; every tag in this class is set up and torn down through this
   * manager, so the first tag built triggers its creation.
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

  /**
   * Writes the whole response through out, which the form tag may swap for a buffered body while
   * its fields are written.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      // _jspx_out keeps the page-level writer so the error path can still reach it after out has
      // been replaced by a pushed body.
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
 // Discards the blank lines buffered so far so the markup starts with the back link; clear only
 // works while nothing has been flushed, which holds because only six characters were written.
 out.clear(); 
      out.write('\n');
      out.write('\n');
      out.write('\n');

  // The caller must set "web_page"; if it is absent, the isPersistent call below throws a
  // NullPointerException that the catch block passes to handlePageException.
  WebPage webPage = (WebPage) request.getAttribute("web_page");
  // A saved page links back to its view and an unsaved one to the list; for a persistent page with
  // id 42 this gives "/!#/r/web_page/view/42".
  String backUrl = webPage.isPersistent()
      ? "/!#/r/web_page/view/" + webPage.getId()
      : "/!#/r/web_page/list";

      out.write("\n<div>\n");
      // Classic tag lifecycle: page context and parent are set before attributes, then doStartTag
      // and doEndTag run. A SKIP_PAGE result ends the response with nothing more written, and the
      // finally block releases the tag either way.
      com.zensario.base.web.tag.LinkTag _jspx_th_c_link_0 = new com.zensario.base.web.tag.LinkTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_c_link_0);
      try {
        _jspx_th_c_link_0.setPageContext(_jspx_page_context);
        _jspx_th_c_link_0.setParent(null);
        _jspx_th_c_link_0.setId("back");
        _jspx_th_c_link_0.setHref(backUrl);
        _jspx_th_c_link_0.doStartTag();
        if (_jspx_th_c_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_link_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n</div>\n");
      out.write("<h1>");
      // The heading key uses the same persistence test as backUrl, so the title and the back
      // target always agree.
      out.print(I18n.getText(webPage.isPersistent() ? "label.update_web_page" : "label.create_web_page"));
      out.write("</h1>\n");
      com.zensario.base.web.tag.FormTag _jspx_th_h_form_0 = new com.zensario.base.web.tag.FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_h_form_0);
      try {
        _jspx_th_h_form_0.setPageContext(_jspx_page_context);
        _jspx_th_h_form_0.setParent(null);
        _jspx_th_h_form_0.setModel( "web_page" );
        // The start result decides the body handling: SKIP_BODY omits every field, and
        // EVAL_BODY_INCLUDE writes straight to the page writer. Any other value pushes a buffered
        // body that out points to until popBody.
        int _jspx_eval_h_form_0 = _jspx_th_h_form_0.doStartTag();
        if (_jspx_eval_h_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_h_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_h_form_0);
          }
          // The body is written at least once and repeated only while doAfterBody returns
          // EVAL_BODY_AGAIN.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print(I18n.getText("label.basics"));
            out.write("</span></legend>\n<dl>\n<dt>");

  // Each helper returns true only on SKIP_PAGE, so a true result stops the response here.
  if (_jspx_meth_h_label_0(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write("\n<dd>");
            if (_jspx_meth_h_text_0(_jspx_th_h_form_0, _jspx_page_context))
              return;
            out.write('\n');

  // The type radio group appears only when all three hold: login CSS is supported, the page is
  // new, and hasLoginCss() returns false. In every other case the form has no "type" field.
  if (AppUtils.isLoginCssSupported()
    && !webPage.isPersistent() && !WebPage.hasLoginCss()) {

              out.write("\n<dt>");

  if (_jspx_meth_h_label_1(_jspx_th_h_form_0, _jspx_page_context))
    return;

              out.write("\n<dd>");
              com.zensario.base.web.tag.RadioGroupTag _jspx_th_h_radiogroup_i18n_0 = new com.zensario.base.web.tag.RadioGroupTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_h_radiogroup_i18n_0);
              try {
                // Simple tag lifecycle: JSP context and parent, then attributes, then a single
                // doTag; destroyInstance in finally undoes newInstance even if doTag throws.
                _jspx_th_h_radiogroup_i18n_0.setJspContext(_jspx_page_context);
                _jspx_th_h_radiogroup_i18n_0.setParent(_jspx_th_h_form_0);
                _jspx_th_h_radiogroup_i18n_0.setName( "type" );
                // Preselects the page's current type in lower case, so a type whose toString is
                // "ABC" is sent as "abc"; getType must not return null here.
                _jspx_th_h_radiogroup_i18n_0.setValue( webPage.getType().toString().toLowerCase() );
                // The handler class name, including the part after the semicolon, is passed to the
                // tag unchanged.
                _jspx_th_h_radiogroup_i18n_0.setModelHandler( "com.zensario.book.page.WebPageTypeGroupModelHandler;form" );
                _jspx_th_h_radiogroup_i18n_0.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_h_radiogroup_i18n_0);
              }
              out.write('\n');

  }

            out.write("\n<dt>");

  if (_jspx_meth_h_label_2(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write("\n<dd>");
            com.zensario.base.web.tag.DropDownBoxTag _jspx_th_h_dropdownbox_i18n_0 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_h_dropdownbox_i18n_0);
            try {
              _jspx_th_h_dropdownbox_i18n_0.setJspContext(_jspx_page_context);
              _jspx_th_h_dropdownbox_i18n_0.setParent(_jspx_th_h_form_0);
              _jspx_th_h_dropdownbox_i18n_0.setName( "locale" );
              // Locale.toString yields values such as "en" or "en_US"; getLocale must not return
              // null here.
              _jspx_th_h_dropdownbox_i18n_0.setValue( webPage.getLocale().toString() );
              _jspx_th_h_dropdownbox_i18n_0.setModelHandler( "com.zensario.base.domain.LanguageGroupModelHandler" );
              _jspx_th_h_dropdownbox_i18n_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_h_dropdownbox_i18n_0);
            }
            out.write("\n<dt>");

  if (_jspx_meth_h_label_3(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write("\n<dd>");

  if (_jspx_meth_h_text_1(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");

  if (_jspx_meth_h_button_0(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write('\n');
            // Cancel uses the same backUrl as the back link and is parented to the form, so it is
            // written inside the form body.
            com.zensario.base.web.tag.LinkTag _jspx_th_c_link_1 = new com.zensario.base.web.tag.LinkTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_c_link_1);
            try {
              _jspx_th_c_link_1.setPageContext(_jspx_page_context);
              _jspx_th_c_link_1.setParent(_jspx_th_h_form_0);
              _jspx_th_c_link_1.setId("cancel");
              _jspx_th_c_link_1.setHref(backUrl);
              _jspx_th_c_link_1.doStartTag();
              if (_jspx_th_c_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_link_1, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
            int evalDoAfterBody = _jspx_th_h_form_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Restores the page writer only when a body was pushed; without this, the closing script
          // would be written into the form's buffered body.
          if (_jspx_eval_h_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // The form's own end tag can still end the page before the script is written.
        if (_jspx_th_h_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_h_form_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n<script>\nnew WebPageFormUI(\"");
      // A new page yields new WebPageFormUI(""), and a saved page passes its id.
      out.print(webPage.isPersistent() ? webPage.getId() : "");
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag ended the page on purpose, so it is swallowed with no
      // cleanup.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // With a committed response the buffered part is flushed because headers are already sent;
        // otherwise the buffer is cleared so error output starts empty. An IOException here is
        // ignored so the original error still reaches handling.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // A null page context means the failure came before getPageContext returned, so the error
        // is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns on SKIP_PAGE, to give the page context
      // back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Draws the required label for the "name" field inside the form. Like every label and text
   * helper here it always returns false, because a simple tag's doTag returns nothing that could
   * request SKIP_PAGE.
   */
  private boolean _jspx_meth_h_label_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_h_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_label_0);
    try {
      _jspx_th_h_label_0.setJspContext(_jspx_page_context);
      _jspx_th_h_label_0.setParent(_jspx_th_h_form_0);
      _jspx_th_h_label_0.setFor( "name" );
      _jspx_th_h_label_0.setRequired( true );
      _jspx_th_h_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_label_0);
    }
    return false;
  }

  /**
   * Single-line input for "name"; the "x-large" size string is passed through to the tag.
   */
  private boolean _jspx_meth_h_text_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_h_text_0 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_text_0);
    try {
      _jspx_th_h_text_0.setJspContext(_jspx_page_context);
      _jspx_th_h_text_0.setParent(_jspx_th_h_form_0);
      _jspx_th_h_text_0.setName( "name" );
      _jspx_th_h_text_0.setSize( "x-large" );
      _jspx_th_h_text_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_text_0);
    }
    return false;
  }

  /**
   * Label for the "type" radio group; it is called only inside the same condition that draws that
   * group.
   */
  private boolean _jspx_meth_h_label_1(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_h_label_1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_label_1);
    try {
      _jspx_th_h_label_1.setJspContext(_jspx_page_context);
      _jspx_th_h_label_1.setParent(_jspx_th_h_form_0);
      _jspx_th_h_label_1.setFor( "type" );
      _jspx_th_h_label_1.setRequired( true );
      _jspx_th_h_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_label_1);
    }
    return false;
  }

  /**
   * Required label for the "locale" drop-down.
   */
  private boolean _jspx_meth_h_label_2(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_h_label_2 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_label_2);
    try {
      _jspx_th_h_label_2.setJspContext(_jspx_page_context);
      _jspx_th_h_label_2.setParent(_jspx_th_h_form_0);
      _jspx_th_h_label_2.setFor( "locale" );
      _jspx_th_h_label_2.setRequired( true );
      _jspx_th_h_label_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_label_2);
    }
    return false;
  }

  /**
   * Unlike the other labels, this one leaves the required flag unset.
   */
  private boolean _jspx_meth_h_label_3(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_h_label_3 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_label_3);
    try {
      _jspx_th_h_label_3.setJspContext(_jspx_page_context);
      _jspx_th_h_label_3.setParent(_jspx_th_h_form_0);
      _jspx_th_h_label_3.setFor( "description" );
      _jspx_th_h_label_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_label_3);
    }
    return false;
  }

  /**
   * Draws a TextAreaTag, not a TextTag, for the "description" field.
   */
  private boolean _jspx_meth_h_text_1(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextAreaTag _jspx_th_h_textarea_0 = new com.zensario.base.web.tag.TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_textarea_0);
    try {
      _jspx_th_h_textarea_0.setJspContext(_jspx_page_context);
      _jspx_th_h_textarea_0.setParent(_jspx_th_h_form_0);
      _jspx_th_h_textarea_0.setName( "description" );
      _jspx_th_h_textarea_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_textarea_0);
    }
    return false;
  }

  /**
   * The only helper that can return true: the save button is a classic tag whose doEndTag may
   * return SKIP_PAGE. The cast is needed because a classic tag's setParent takes a Tag.
   */
  private boolean _jspx_meth_h_button_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_h_button_0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_button_0);
    try {
      _jspx_th_h_button_0.setPageContext(_jspx_page_context);
      _jspx_th_h_button_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_h_form_0);
      _jspx_th_h_button_0.setId("save");
      _jspx_th_h_button_0.doStartTag();
      if (_jspx_th_h_button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_h_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
