/*
 * Renders the publishing form for a versioned model taken from the "target" request attribute,
 * covering whether it is public and its URL. _jspService derives a target type from the model's
 * class and builds a view URL from it. It then writes a back link and a form whose body holds an
 * is_public radio group, a context-path label before a url field, and save and cancel controls.
 * Last comes a script that starts WebPagePublishingFormUI with the model id and a type string. The
 * radio group and url field read their current values from EL expressions over "publishing",
 * resolved through the page context.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.domain.Book;
import com.zensario.book.page.WebPage;
import com.zensario.util.AppEnvironment;
import com.zensario.model.VersionedModel;

import javax.servlet.ServletException;

public final class web_005fpage_005fpublish_005fform_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that supplies and reclaims the per-request page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Holds the single included layout file with its recorded long value, set once in the static
   * block.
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
   * Lazily built per instance; volatile makes the unlocked null checks in the getters see a
   * completely assigned reference.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking: the outer test avoids the lock after the first call, and the inner one
   * prevents a second fetch by a racing thread.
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
   * Every tag below is created and disposed through this manager, so the first tag use builds it
   * under the lock.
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
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, session required, 8192-character buffer with auto-flush.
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
 // Drops the buffered blank lines so output starts with the back link; this succeeds because the
 // buffer has not yet been flushed.
 out.clear(); 
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

  // A null or missing attribute is not an instance of either class, so it falls to "forum" and
  // then fails at getId below.
  VersionedModel versionedModel = (VersionedModel) request.getAttribute("target");
  String targetType;
  // Book is tested first; a model of any other class maps to "forum". For example, a WebPage gives
  // "web_page".
  if (versionedModel instanceof Book) {
    targetType = "book";
  } else if (versionedModel instanceof WebPage) {
    targetType = "web_page";
  } else {
    targetType = "forum";
  }

  // For a WebPage with id 7 this is "/!#/r/web_page/view/7"; back and cancel both use it.
  String viewUrl = "/!#/r/" + targetType + "/view/" + versionedModel.getId();

      out.write("\n<div>\n");
      // A SKIP_PAGE from doEndTag ends the response at once; the finally block releases the tag on
      // every path.
      com.zensario.base.web.tag.LinkTag _jspx_th_c_link_0 = new com.zensario.base.web.tag.LinkTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_c_link_0);
      try {
        _jspx_th_c_link_0.setPageContext(_jspx_page_context);
        _jspx_th_c_link_0.setParent(null);
        _jspx_th_c_link_0.setId("back");
        _jspx_th_c_link_0.setHref(viewUrl);
        _jspx_th_c_link_0.doStartTag();
        if (_jspx_th_c_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_link_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n</div>\n");
      out.write("<h1>");
      out.print(I18n.getText("label.is_public"));
      out.write("</h1>\n");
      com.zensario.base.web.tag.FormTag _jspx_th_h_form_0 = new com.zensario.base.web.tag.FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_h_form_0);
      try {
        _jspx_th_h_form_0.setPageContext(_jspx_page_context);
        _jspx_th_h_form_0.setParent(null);
        _jspx_th_h_form_0.setId( "web_page_publishing_form" );
        // SKIP_BODY omits the fields, and EVAL_BODY_INCLUDE writes them directly. Any other result
        // pushes a buffered body, which out refers to until popBody.
        int _jspx_eval_h_form_0 = _jspx_th_h_form_0.doStartTag();
        if (_jspx_eval_h_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_h_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_h_form_0);
          }
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print(I18n.getText("label.basics"));
            out.write("</span></legend>\n<dl>\n<dt>");

  // Each helper returns true only when a tag returned SKIP_PAGE, and the page then stops here.
  if (_jspx_meth_h_label_0(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write("\n<dd>\n");

  if (_jspx_meth_h_radiogroup_0(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write("\n<dt>");

  if (_jspx_meth_h_label_1(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write("\n<dd>\n");
            // This label has no for target; its text is the application context path, written just
            // before the url field in the same dd.
            com.zensario.base.web.tag.LabelTag _jspx_th_h_label_2 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_h_label_2);
            try {
              _jspx_th_h_label_2.setJspContext(_jspx_page_context);
              _jspx_th_h_label_2.setParent(_jspx_th_h_form_0);
              _jspx_th_h_label_2.setText( AppEnvironment.getContextPath() );
              _jspx_th_h_label_2.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_h_label_2);
            }

  // Follows the context-path label, so the url field's value is written after that path.
  if (_jspx_meth_h_text_0(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");

  if (_jspx_meth_h_button_0(_jspx_th_h_form_0, _jspx_page_context))
    return;

            out.write('\n');
            com.zensario.base.web.tag.LinkTag _jspx_th_c_link_1 = new com.zensario.base.web.tag.LinkTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_c_link_1);
            try {
              _jspx_th_c_link_1.setPageContext(_jspx_page_context);
              _jspx_th_c_link_1.setParent(_jspx_th_h_form_0);
              _jspx_th_c_link_1.setId("cancel");
              _jspx_th_c_link_1.setHref(viewUrl);
              _jspx_th_c_link_1.doStartTag();
              if (_jspx_th_c_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_link_1, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
            // The form body repeats only while doAfterBody returns EVAL_BODY_AGAIN.
            int evalDoAfterBody = _jspx_th_h_form_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Switches back to the page writer only if a body was pushed, so the script goes to the
          // page rather than into the form's buffer.
          if (_jspx_eval_h_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // The form's end tag may still end the page before the script.
        if (_jspx_th_h_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_h_form_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n<script>\nnew WebPagePublishingFormUI(\"");
      out.print(versionedModel.getId());
      out.write("\", \"");
      // "book" is sent as "static", while "web_page" and "forum" are sent unchanged. A Book with
      // id 3 produces new WebPagePublishingFormUI("3", "static").
      out.print(targetType.equals("book") ? "static" : targetType);
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException was raised to end the page deliberately and needs no handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Committed output is flushed because it can no longer be discarded; otherwise the buffer
        // is cleared for the error output. IOExceptions are ignored so the original throwable is
        // still handled.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Without a page context, the throwable is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always returns the page context to the factory, including after early returns.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Required label for "is_public"; always returns false, since a simple tag's doTag cannot return
   * SKIP_PAGE.
   */
  private boolean _jspx_meth_h_label_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_h_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_label_0);
    try {
      _jspx_th_h_label_0.setJspContext(_jspx_page_context);
      _jspx_th_h_label_0.setParent(_jspx_th_h_form_0);
      _jspx_th_h_label_0.setFor( "is_public" );
      _jspx_th_h_label_0.setRequired( true );
      _jspx_th_h_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_label_0);
    }
    return false;
  }

  /**
   * Radio group for "is_public", with options supplied by the named handler class.
   */
  private boolean _jspx_meth_h_radiogroup_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioGroupTag _jspx_th_h_radiogroup_0 = new com.zensario.base.web.tag.RadioGroupTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_radiogroup_0);
    try {
      _jspx_th_h_radiogroup_0.setJspContext(_jspx_page_context);
      _jspx_th_h_radiogroup_0.setParent(_jspx_th_h_form_0);
      _jspx_th_h_radiogroup_0.setName( "is_public" );
      _jspx_th_h_radiogroup_0.setModelHandler( "com.zensario.base.domain.TrueFalseGroupModelHandler" );
      // The EL expression is resolved through the page, request, session and application scopes
      // and coerced to String. Under EL coercion rules, a null result becomes an empty string.
      _jspx_th_h_radiogroup_0.setValue( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${publishing.publicAccessible}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false) );
      _jspx_th_h_radiogroup_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_radiogroup_0);
    }
    return false;
  }

  /**
   * Required label for the "url" field.
   */
  private boolean _jspx_meth_h_label_1(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_h_label_1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_label_1);
    try {
      _jspx_th_h_label_1.setJspContext(_jspx_page_context);
      _jspx_th_h_label_1.setParent(_jspx_th_h_form_0);
      _jspx_th_h_label_1.setFor( "url" );
      _jspx_th_h_label_1.setRequired( true );
      _jspx_th_h_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_label_1);
    }
    return false;
  }

  /**
   * Single-line "url" input with the "large" size value passed to the tag.
   */
  private boolean _jspx_meth_h_text_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_h_text_0 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_h_text_0);
    try {
      _jspx_th_h_text_0.setJspContext(_jspx_page_context);
      _jspx_th_h_text_0.setParent(_jspx_th_h_form_0);
      _jspx_th_h_text_0.setName( "url" );
      _jspx_th_h_text_0.setSize( "large" );
      // Prefills the field from publishing.link, looked up and coerced to String just like the
      // radio group's value.
      _jspx_th_h_text_0.setValue( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${publishing.link}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false) );
      _jspx_th_h_text_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_h_text_0);
    }
    return false;
  }

  /**
   * The only helper that may return true, when the classic save button's doEndTag returns
   * SKIP_PAGE. The cast is required because a classic tag's setParent takes a Tag.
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
