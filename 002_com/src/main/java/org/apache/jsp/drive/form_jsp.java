/*
 * Renders the HTML page with the form for renaming a drive file: a back link, a translated
 * heading, a form named drive_file holding a required name field, a save button and a cancel link,
 * then a script for client-side validation. _jspService produces the whole output and calls one
 * helper per custom tag. Each helper returns true when its tag asks to skip the rest of the page,
 * and _jspService then returns at once. The back link, cancel link and submit URL all take the
 * file id from ${drive_file.id}.
 */
package org.apache.jsp.drive;

import com.zensario.base.tool.i18n.I18n;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * Compiled page with the form for changing a drive file's name.
 */
public final class form_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory is shared by every instance of the page. It hands out and takes back the page
   * context for each request, and it supplies the JSP application context used for the expression
   * factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included /layout/common.jsp to a modification stamp. getDependants returns this same
   * map, not a copy.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both fields are lazily initialised by double-checked locking. volatile is what lets other
   * threads see a fully built object once the field is non-null.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * The outer null check avoids taking the lock after initialisation. The inner check, under the
   * lock, stops two racing threads from both creating a factory.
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
   * The instance manager is used to create and later destroy every tag instance on this page, so
   * each tag goes through the same lifecycle.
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
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL, a session is needed, an 8192-byte buffer and
      // autoflush on. The content type is set above so that the charset is in place before the
      // writer is obtained.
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
      // Discards the six newlines buffered so far so the page starts clean. This works only
      // because the buffer is non-zero and nothing has been flushed yet.
      out.clear();
      out.write('\n');
      out.write("\n<div>\n");
      // A true result means a tag returned SKIP_PAGE. The return ends output here, while the outer
      // finally still releases the page context.
      if (renderBackLink(_jspx_page_context)) {
        return;
      }
      out.write("\n</div>\n<h1>");
      java.lang.String titleKey = (java.lang.String) "label.update_title";
      out.print(I18n.getText(titleKey));
      out.write("</h1>\n");
      // Tag lifecycle: the instance manager prepares the tag, then the page context, a null parent
      // (it is top-level) and its name are set before doStartTag.
      com.zensario.base.web.tag.FormTag formTag = new com.zensario.base.web.tag.FormTag();
      _jsp_getInstanceManager().newInstance(formTag);
      try {
        formTag.setPageContext(_jspx_page_context);
        formTag.setParent(null);
        formTag.setName( "drive_file" );
        // SKIP_BODY leaves the body out. EVAL_BODY_INCLUDE writes the body straight to out. Any
        // other result pushes a buffered body, and out is switched to it so the body lands in the
        // tag's buffer.
        int evalStartTag = formTag.doStartTag();
        if (evalStartTag != Tag.SKIP_BODY) {
          if (evalStartTag != Tag.EVAL_BODY_INCLUDE) {
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, formTag);
          }
          // The body is repeated while doAfterBody returns EVAL_BODY_AGAIN. The helpers receive
          // formTag as their parent and fetch pageContext.getOut(), which after a push is the
          // tag's buffer.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            java.lang.String basicsKey = (java.lang.String) "label.basics";
            out.print(I18n.getText(basicsKey));
            out.write("</span></legend>\n<dl>\n<dt>");
            if (renderNameLabel((JspTag) formTag, (PageContext) _jspx_page_context)) {
              return;
            }
            out.write("\n<dd>");
            if (renderNameText((JspTag) formTag, (PageContext) _jspx_page_context)) {
              return;
            }
            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
            if (renderSaveButton((JspTag) formTag, (PageContext) _jspx_page_context)) {
              return;
            }
            out.write('\n');
            if (renderCancelLink((JspTag) formTag, (PageContext) _jspx_page_context)) {
              return;
            }
            out.write("\n</div>\n");
            int evalDoAfterBody = formTag.doAfterBody();
            if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Pops the buffered body pushed above and restores the enclosing writer. It runs only
          // when a push happened, so pushes and pops stay matched.
          if (evalStartTag != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (formTag.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        // Runs on every path, including early returns and exceptions. With reused set to false,
        // the tag is released and handed back to the instance manager.
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
      }
      // Assigns the global driveFileForm, which the save button's body later calls submit on. It
      // registers a required text validator with a maximum of 100 on drive_file_name.
      out.write("\n<script>\ndriveFileForm = new FormUI(\"drive_file_form\")\n.addTextValidator({element: \"drive_file_name\", required: true, max: 100});\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page silently. For any other error, buffered output is
      // flushed if the response is already committed, otherwise it is cleared. IOExceptions from
      // this are ignored so the original error is the one reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0){
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        if (_jspx_page_context != null) {
          // Passes the error to the page context's error handling. Without a page context, the
          // error can only be wrapped and rethrown.
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Returns the page context to the factory on every path, including the early returns inside
      // the try.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the back link to the file's view page; returns true when the rest of the page is to be skipped.
   */
  private boolean renderBackLink(
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    com.zensario.base.web.tag.LinkTag backLink = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(backLink);
    try {
      backLink.setPageContext(pageContext);
      backLink.setParent(null);
      backLink.setId("back");
      // The EL inside the string is evaluated at request time, e.g. a drive_file.id of 42 gives
      // /!#/r/drive/view/42.
      backLink.setHref( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/drive/view/${drive_file.id}", java.lang.String.class, (PageContext)pageContext, null) );
      // The start tag's result is ignored because this link has no body. Only doEndTag decides
      // whether the page continues.
      backLink.doStartTag();
      if (backLink.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the label of the name field.
   */
  private boolean renderNameLabel(
      final javax.servlet.jsp.tagext.JspTag parent0,
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    // A simple tag: it has one doTag call and no start/end results, so this helper always returns
    // false. A SkipPageException from doTag instead propagates to _jspService's catch, which ends
    // the page.
    com.zensario.base.web.tag.LabelTag nameLabel = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(nameLabel);
    try {
      nameLabel.setJspContext(pageContext);
      nameLabel.setParent(parent0);
      nameLabel.setField( "name" );
      nameLabel.setKey( "label.name" );
      // Marks the label of the name field as required. The matching client-side check is the
      // validator registered in the closing script.
      nameLabel.setRequired(true);
      nameLabel.doTag();
    } finally {
      // Simple tags have no release step, so the instance is handed straight back to the instance
      // manager.
      _jsp_getInstanceManager().destroyInstance(nameLabel);
    }
    return false;
  }

  /**
   * Renders the text input of the name field.
   */
  private boolean renderNameText(
      final javax.servlet.jsp.tagext.JspTag parent0,
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    // Follows the same simple-tag lifecycle as the label: the parent is formTag, the field name is
    // name and the size is x-large.
    com.zensario.base.web.tag.TextTag nameText = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(nameText);
    try {
      nameText.setJspContext(pageContext);
      nameText.setParent(parent0);
      nameText.setName( "name" );
      nameText.setSize( "x-large" );
      nameText.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(nameText);
    }
    return false;
  }

  /**
   * Renders the save button, whose body is the script submitting the form.
   */
  private boolean renderSaveButton(
      final javax.servlet.jsp.tagext.JspTag parent0,
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    // Not final because it is reassigned to the button's buffered body and back.
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    com.zensario.base.web.tag.ButtonTag saveButton = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(saveButton);
    try {
      saveButton.setPageContext(pageContext);
      // A classic tag's setParent takes a Tag, so the JspTag parameter is cast. The caller always
      // passes formTag, which is a Tag.
      saveButton.setParent((javax.servlet.jsp.tagext.Tag) parent0);
      saveButton.setId("save");
      int evalStartTag = saveButton.doStartTag();
      if (evalStartTag != Tag.SKIP_BODY) {
        if (evalStartTag != Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(pageContext, saveButton);
        }
        do {
          // The body is a script call, e.g. with id 42 it yields
          // driveFileForm.submit("/r/drive/update/42"). When the body is buffered, the button tag
          // decides where that text is written.
          out.write("driveFileForm.submit(\"/r/drive/update/");
          out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${drive_file.id}", java.lang.String.class, (PageContext)pageContext, null));
          out.write("\");");
          int evalDoAfterBody = saveButton.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (evalStartTag != Tag.EVAL_BODY_INCLUDE) {
          out = pageContext.popBody();
        }
      }
      // Like the form tag, a SKIP_PAGE from the end tag is reported as true so the caller stops
      // rendering.
      if (saveButton.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(saveButton, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the cancel link back to the file's view page.
   */
  private boolean renderCancelLink(
      final javax.servlet.jsp.tagext.JspTag parent0,
      final javax.servlet.jsp.PageContext pageContext)
      throws java.lang.Exception {

    final javax.servlet.jsp.JspWriter out = pageContext.getOut();
    com.zensario.base.web.tag.LinkTag cancelLink = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(cancelLink);
    try {
      cancelLink.setPageContext(pageContext);
      // Its parent is the enclosing form tag, unlike the back link, which is top-level with a null
      // parent. Its target is the same view URL.
      cancelLink.setParent((javax.servlet.jsp.tagext.Tag) parent0);
      cancelLink.setId("cancel");
      cancelLink.setHref( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/drive/view/${drive_file.id}", java.lang.String.class, (PageContext)pageContext, null) );
      cancelLink.doStartTag();
      if (cancelLink.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
