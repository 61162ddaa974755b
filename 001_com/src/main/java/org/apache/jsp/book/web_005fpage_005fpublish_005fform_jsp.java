/*
 * Renders the form that sets whether a book, web page or other target is public and under which
 * URL. _jspService reads the target and an optional type from request attributes, derives a
 * missing type from the target's class and builds a back path from type and id. It then writes a
 * back link, a heading and the publishing form. The form helper drives FormTag's classic body
 * protocol and nests label, radio group, text and button tags under it. After the form it writes a
 * script that receives the target id and type. A true return from any helper means a tag asked to
 * skip the page and stops output.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.book.page.WebPage;
import com.zensario.util.AppUtils;
import com.zensario.model.Model;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.PageContextImpl;

/**
 * Runs as a servlet through BasePage. The two Jasper interfaces expose its dependency map and
 * import sets to the runtime.
 */
public final class web_005fpage_005fpublish_005fform_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Holds one entry for the included layout path. getDependants returns this map unchanged.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", 1753319888520L);
  }

  /**
   * Filled once in the static block below. getPackageImports and getClassImports return these sets
   * as-is.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.model.Model");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.book.page.WebPage");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.book.domain.Book");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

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
   * volatile makes the double-checked lock in _jsp_getInstanceManager safe for request threads
   * reading it without the lock.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Created on first use from the servlet config. The inner null check keeps concurrent first
   * requests from creating two managers.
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

  /**
   * Handles every request. It writes into a buffered writer and passes target, type and backPath
   * as arguments to the helpers that need them, because the helpers have no other access to these
   * locals.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Method filter, skipped for error dispatches. For example a DELETE gets a 405 response and
    // nothing else is written.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
        return;
      }
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error-page URL, a session required, an 8192-character buffer and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write("");
      out.write("\n");
      out.write("");
      out.write("\n");
      out.write("");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Discards the whitespace buffered so far; this relies on nothing having been flushed yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
 
      // The target is expected as a request attribute, and its getId feeds both the back path and
      // the script at the end.
      final Model target = (Model) request.getAttribute("target");
      String type = (String) request.getAttribute("type");

      // An explicit type attribute wins. Otherwise a Book gives "book", a WebPage gives
      // "web_page", and anything else, including a missing target, gives "channel".
      if (type == null) {
        if (target instanceof Book) {
          type = "book";
        }
        else if (target instanceof WebPage) {
          type = "web_page";
        }
        else {
          type = "channel";
        }
      }

      // blog_manager and video_manager are routed to the book view. For example, type
      // "video_manager" and id 42 give "/!#/r/book/view/42", and type "web_page" and id 7 give
      // "/!#/r/web_page/view/7".
      final String backPath = "/!#/r/" + ("blog_manager".equals(type) || "video_manager".equals(type) ? "book" : type) + "/view/" + target.getId();

      out.write("\n");
      out.write("<div>\n");
 // The back link and the form's cancel link both use backPath, so both go back to the same view.
 if (renderBackLink(pageContext, backPath)) return; 
      out.write("\n</div>\n");
      out.write("<h1>");
 final String isPublicKey = "label.is_public"; 
      out.print( I18n.translateCurrent(isPublicKey) );
      out.write("</h1>\n");
 // Everything up to the closing script is written by this helper. A true return means a tag inside
 // the form skipped the page.
 if (renderWebPagePublishingForm(pageContext, target, type, backPath)) return; 
      out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the link with id "back" pointing at backPath. It returns true only when the link's
   * doEndTag asks to skip the page, and releases the tag in finally either way.
   */
  private boolean renderBackLink(javax.servlet.jsp.PageContext _jspx_page_context, java.lang.String backPath)
          throws java.lang.Throwable {
    //  com.zensario.base.web.tag.LinkTag
    com.zensario.base.web.tag.LinkTag _jspx_th_r_005flink_005f0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f0);
    try {
      _jspx_th_r_005flink_005f0.setPageContext(_jspx_page_context);
      _jspx_th_r_005flink_005f0.setParent(null);
      _jspx_th_r_005flink_005f0.setId("back");
      _jspx_th_r_005flink_005f0.setHref(backPath);
      _jspx_th_r_005flink_005f0.doStartTag();
      if (_jspx_th_r_005flink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true; //skip the rest
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Drives FormTag through the classic body-tag protocol and writes its nested fields. Afterwards
   * it writes the script that passes the target id and type to WebPagePublishingFormUI.
   */
  private boolean renderWebPagePublishingForm(javax.servlet.jsp.PageContext _jspx_page_context, com.zensario.model.Model target, java.lang.String type, java.lang.String backPath)
          throws java.lang.Throwable {
    // The pageContext alias is what the nested helpers receive. The form tag itself is passed as
    // their parent.
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    // out is a local that is swapped for a buffered body writer and restored after the loop. The
    // closing script is therefore written to whatever writer is current once the form has ended.
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.FormTag
    com.zensario.base.web.tag.FormTag _jspx_th_r_005fform_005f0 = new com.zensario.base.web.tag.FormTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fform_005f0);
    try {
      _jspx_th_r_005fform_005f0.setPageContext(_jspx_page_context);
      _jspx_th_r_005fform_005f0.setParent(null);
      _jspx_th_r_005fform_005f0.setId("web_page_publishing_form");
      // The doStartTag result decides the body handling: SKIP_BODY writes no body,
      // EVAL_BODY_INCLUDE writes it straight to the page, and any other value buffers it.
      int _jspx_eval_r_005fform_005f0 = _jspx_th_r_005fform_005f0.doStartTag();
      if (_jspx_eval_r_005fform_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_r_005fform_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          // Pushes a body writer, so the form's body goes into the tag's buffer instead of the
          // page until popBody.
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_r_005fform_005f0);
        }
        // Writes the body once, then repeats it only while doAfterBody returns EVAL_BODY_AGAIN.
        do {
          out.write("\n");
          out.write("<fieldset>\n<legend><span>");
 final String basicsKey = "label.basics"; 
          out.print( I18n.translateCurrent(basicsKey) );
          out.write("</span></legend>\n<dl>\n<dt>");
 // A nested helper's true return propagates out through this method's own true return, ending the
 // page.
 if (renderPublicLabel(_jspx_th_r_005fform_005f0, pageContext)) return true; 
          out.write("\n<dd>\n");
 if (renderPublicRadioGroup(_jspx_th_r_005fform_005f0, pageContext)) return true; 
          out.write("\n<dt>");
 if (renderUrlLabel(_jspx_th_r_005fform_005f0, pageContext)) return true; 
          out.write("\n<dd>\n");
          //  com.zensario.base.web.tag.LabelTag
          com.zensario.base.web.tag.LabelTag _jspx_th_r_005flabel_005f3 = new com.zensario.base.web.tag.LabelTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f3);
          try {
            _jspx_th_r_005flabel_005f3.setJspContext(_jspx_page_context);
            // Nested under the form, so the label can find its enclosing FormTag as parent.
            _jspx_th_r_005flabel_005f3.setParent((javax.servlet.jsp.tagext.JspTag) _jspx_th_r_005fform_005f0);
            _jspx_th_r_005flabel_005f3.setText(AppUtils.getFullBasePath());
            _jspx_th_r_005flabel_005f3.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f3);
          }
          if (renderLinkTextField(_jspx_th_r_005fform_005f0, pageContext)) return true; 
          out.write("\n");
          out.write("</dl>\n");
          out.write("</fieldset>\n");
          out.write("<div class=\"buttons\">\n");
 if (renderSaveButton(_jspx_th_r_005fform_005f0, pageContext)) return true; 
          out.write('\n');
          //  com.zensario.base.web.tag.LinkTag
          com.zensario.base.web.tag.LinkTag _jspx_th_r_005flink_005f2 = new com.zensario.base.web.tag.LinkTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f2);
          try {
            _jspx_th_r_005flink_005f2.setPageContext(_jspx_page_context);
            _jspx_th_r_005flink_005f2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_r_005fform_005f0);
            _jspx_th_r_005flink_005f2.setId("cancel");
            _jspx_th_r_005flink_005f2.setHref(backPath);
            _jspx_th_r_005flink_005f2.doStartTag();
            if (_jspx_th_r_005flink_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
              return true; //skip the rest
            }
          } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f2, _jsp_getInstanceManager(), false);
          }
          out.write("\n");
          out.write("</div>\n");
          // Any value other than EVAL_BODY_AGAIN ends the loop after one pass.
          int evalDoAfterBody = _jspx_th_r_005fform_005f0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // Restores the page writer only when a body writer was pushed, which is exactly the
        // buffered case above.
        if (_jspx_eval_r_005fform_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      // The form's own end may still skip the page after its body has run.
      if (_jspx_th_r_005fform_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true; //skip the rest
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_r_005fform_005f0, _jsp_getInstanceManager(), false);
    }
    out.write("\n");
    out.write("<script>\n");
    out.write("new WebPagePublishingFormUI(\"");
    out.print( target.getId() );
    out.write("\", \"");
    // The "book" type is sent to the script as "static"; every other type passes unchanged. For
    // example "web_page" stays "web_page".
    out.print( type.equals("book") ? "static" : type );
    out.write("\");\n");
    out.write("</script>\n");
    return false;
  }

  /**
   * Writes the required label for the is_public field, with the form as parent.
   */
  private boolean renderPublicLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_r_005fform_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag _jspx_th_r_005flabel_005f0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f0);
    try {
      _jspx_th_r_005flabel_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f0.setParent(_jspx_th_r_005fform_005f0);
      _jspx_th_r_005flabel_005f0.setFor("is_public");
      _jspx_th_r_005flabel_005f0.setRequired(true);
      _jspx_th_r_005flabel_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f0);
    }
    return false;
  }

  /**
   * Renders the is_public radio group. TrueFalseGroupModelHandler supplies the options, and
   * publishing.publicAccessible, coerced to String, picks the checked one.
   */
  private boolean renderPublicRadioGroup(javax.servlet.jsp.tagext.JspTag _jspx_th_r_005fform_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.RadioGroupTag
    com.zensario.base.web.tag.RadioGroupTag _jspx_th_r_005fradiogroup_005f0 = new com.zensario.base.web.tag.RadioGroupTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fradiogroup_005f0);
    try {
      _jspx_th_r_005fradiogroup_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005fradiogroup_005f0.setParent(_jspx_th_r_005fform_005f0);
      _jspx_th_r_005fradiogroup_005f0.setName("is_public");
      _jspx_th_r_005fradiogroup_005f0.setModelHandler("com.zensario.base.domain.TrueFalseGroupModelHandler");
      _jspx_th_r_005fradiogroup_005f0.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${publishing.publicAccessible}", java.lang.String.class, _jspx_page_context, null));
      _jspx_th_r_005fradiogroup_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fradiogroup_005f0);
    }
    return false;
  }

  /**
   * Writes the required label for the url field.
   */
  private boolean renderUrlLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_r_005fform_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag _jspx_th_r_005flabel_005f1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f1);
    try {
      _jspx_th_r_005flabel_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f1.setParent(_jspx_th_r_005fform_005f0);
      _jspx_th_r_005flabel_005f1.setFor("url");
      _jspx_th_r_005flabel_005f1.setRequired(true);
      _jspx_th_r_005flabel_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f1);
    }
    return false;
  }

  /**
   * Renders the large url text field, prefilled from publishing.linkWithoutPrefix, which appears
   * right after the base-path label.
   */
  private boolean renderLinkTextField(javax.servlet.jsp.tagext.JspTag _jspx_th_r_005fform_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.TextTag
    com.zensario.base.web.tag.TextTag _jspx_th_r_005ftext_005f0 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005ftext_005f0);
    try {
      _jspx_th_r_005ftext_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005ftext_005f0.setParent(_jspx_th_r_005fform_005f0);
      _jspx_th_r_005ftext_005f0.setName("url");
      _jspx_th_r_005ftext_005f0.setSize("large");
      _jspx_th_r_005ftext_005f0.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${publishing.linkWithoutPrefix}", java.lang.String.class, _jspx_page_context, null));
      _jspx_th_r_005ftext_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005ftext_005f0);
    }
    return false;
  }

  /**
   * Renders the save button as a classic tag under the form. It returns true only if its doEndTag
   * asks to skip the page, and the tag is always released in finally.
   */
  private boolean renderSaveButton(javax.servlet.jsp.tagext.JspTag _jspx_th_r_005fform_005f0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.ButtonTag
    com.zensario.base.web.tag.ButtonTag _jspx_th_r_005fbutton_005f1 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fbutton_005f1);
    try {
      _jspx_th_r_005fbutton_005f1.setPageContext(_jspx_page_context);
      _jspx_th_r_005fbutton_005f1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_r_005fform_005f0);
      _jspx_th_r_005fbutton_005f1.setId("save");
      _jspx_th_r_005fbutton_005f1.doStartTag();
      if (_jspx_th_r_005fbutton_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true; //skip the rest
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_r_005fbutton_005f1, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
