/*
 * Renders a password change form for a user: a back link and heading, then a form whose body holds
 * a password field and a retype field with labels, an update button and a cancel link, followed by
 * script that registers client-side validators. _jspService writes the outer markup and runs the
 * form tag, and it calls one private helper per nested tag, passing the form as the parent tag.
 * The link and button helpers use classic tags and return true on SKIP_PAGE, which makes
 * _jspService return at once; the label and field helpers use simple tags and always return false.
 * The user id comes from the EL expression ${user.id}, resolved through the page context. Method
 * checks, error handling and page-context release follow the standard servlet and JSP flow.
 */
package org.apache.jsp.base;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.PasswordTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class user_005fupdate_005fpassword_jsp extends BasePage implements JspSourceDependent,
                 JspSourceImports {

  /**
   * One factory, shared by all requests, hands out page contexts and takes them back.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  private static Map<String,Long> _jspx_dependants;

  static {
    // Maps the included layout page to a long value, and getDependants returns this map unchanged.
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * The field is volatile so that the double-checked locking below never hands another thread a
   * reference it reads without the lock but sees only half set.
   */
  private volatile InstanceManager _jsp_instancemanager;

  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Creates the manager once per page instance: the unlocked check serves later calls, and the
   * locked check stops two racing threads from each creating one.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    // Any method other than GET, POST or HEAD gets 405, unless the request is an error dispatch.
    if (!"GET".equals(request.getMethod()) && !"POST".equals(request.getMethod()) && !"HEAD".equals(request.getMethod()) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;

    JspWriter out = null;

    JspWriter _jspx_out = null;

    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean no error page URL, a session is required, an 8192-byte buffer, and
      // autoflush on.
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
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Throws away the newlines buffered so far; this works because nothing has been flushed yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write("<div>\n");
      if (renderBackLink(_jspx_page_context)) {
        return;
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      out.print( I18n.translateCurrent("label.update_password") );
      out.write("</h1>\n");
 
  // Classic tag lifecycle: the body runs unless doStartTag returns SKIP_BODY, is buffered unless
  // it returns EVAL_BODY_INCLUDE, and repeats while doAfterBody returns EVAL_BODY_AGAIN.
  FormTag update_password_form = new FormTag();
  _jsp_getInstanceManager().newInstance(update_password_form);
  try {
    update_password_form.setPageContext(_jspx_page_context);
    update_password_form.setParent(null);
    // The script below refers to the form as change_password_form and to the fields
    // password_password and password_retype_password, so the id, the prefix and the field names
    // here need to stay in step with it.
    update_password_form.setId("change_password_form");
    update_password_form.setPrefix("password");
    int _jspx_eval_FORM_0 = update_password_form.doStartTag();
    if (_jspx_eval_FORM_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_FORM_0 != Tag.EVAL_BODY_INCLUDE) {
        // From here until popBody, writes to out go into the form's body buffer, and the nested
        // helpers write through the same page context.
        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, update_password_form);
      }
      do {
        out.write("\n<fieldset>\n<legend><span>");
        out.print( I18n.translateCurrent("label.password") );
        out.write("</span></legend>\n<dl class=\"form\">\n<dt>");
        // Each nested helper receives the form as its parent tag; a true return means SKIP_PAGE,
        // so rendering stops.
        if (renderPasswordLabel(update_password_form, _jspx_page_context)) {
          return;
        }
        out.write("\n<dd>");
        if (renderPasswordField(update_password_form, _jspx_page_context)) {
          return;
        }
        out.write("\n<dt>");
        if (renderRetypePasswordLabel(update_password_form, _jspx_page_context)) {
          return;
        }
        out.write("\n<dd>");
        if (renderRetypePasswordField(update_password_form, _jspx_page_context)) {
          return;
        }
        out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
        if (renderUpdateButton(update_password_form, _jspx_page_context)) {
          return;
        }
        out.write('\n');
        if (renderCancelLink(update_password_form, _jspx_page_context)) {
          return;
        }
        out.write("\n");
        out.write("</div>\n");
        int evalDoAfterBody = update_password_form.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_FORM_0 != Tag.EVAL_BODY_INCLUDE) {
        // Restores the outer writer so that the script below goes to the page and not into the
        // form's buffer.
        out = _jspx_page_context.popBody();
      }
    }
    // SKIP_PAGE from the tag stops rendering the rest of the page
    if (update_password_form.doEndTag() == Tag.SKIP_PAGE) {
      return;
    }
  } finally {
    // Runs even when the body throws, releasing the form tag with the reuse flag set to false.
    JspRuntimeLibrary.releaseTag(update_password_form, _jsp_getInstanceManager(), false);
  }
  // client-side validation: required field, server-side complexity check and retype match
  out.write('\n');
  out.write("<script>\n");
  // passwordForm is assigned without var, which makes it a global; the update button's script
  // calls passwordForm.submit on that same global when it runs.
  out.write("passwordForm = new FormUI(\"change_password_form\")\n");
  out.write(".addTextValidator({element: \"password_password\", required: true});\n");
  out.write("passwordForm.addValidator({element: $(\"password_password\"), validate: function() {\n");
  // The check runs asynchronously: the typed password is sent to the complexity endpoint, and any
  // code other than 'ok' shows the text for key "label." + code, so the code too_short shows
  // label.too_short.
  out.write("new Ajax.Request(\"/r/password/is_complex_password\", {parameters: {password: $F(\"password_password\")}, onComplete: function(response) {\n");
  out.write("var code = response.responseJSON.code;\n");
  out.write("if (code !== 'ok') {\n");
  out.write("passwordForm.validatorUI.render($(\"password_password\"), I18n.get(\"label.\" + code));\n");
  out.write("}\n");
  out.write("}});\n");
  out.write("}});\n");
  // Checks that the two password inputs match.
  out.write("passwordForm.addPasswordValidator({input1: \"password_password\", input2: \"password_retype_password\"});\n");
  out.write("</script>\n");
  out.write('\n');
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; for any other error, output that is already
      // committed is flushed and uncommitted output is cleared, and IOExceptions raised while
      // doing so are ignored.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Releases the page context in every case, including the early returns inside the form body.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * The href is /!#/r/user/view/${user.id} resolved through the page context, so user id 42 gives
   * /!#/r/user/view/42.
   */
  private boolean renderBackLink(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag back = new LinkTag();
    _jsp_getInstanceManager().newInstance(back);
    try {
      back.setPageContext(_jspx_page_context);
      back.setParent(null);
      back.setId("back");
      back.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/user/view/${user.id}", String.class, _jspx_page_context, null));
      back.doStartTag();
      if (back.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(back, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * A simple tag: it is set up with setJspContext and run once with doTag, and it has no end-tag
   * result, so the method always returns false; a SkipPageException thrown from doTag goes up to
   * the catch in _jspService.
   */
  private boolean renderPasswordLabel(JspTag _jspx_th_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag password$label = new LabelTag();
    _jsp_getInstanceManager().newInstance(password$label);
    try {
      password$label.setJspContext(_jspx_page_context);
      password$label.setParent(_jspx_th_form_0);
      password$label.setName("password");
      password$label.setRequired(true);
      password$label.doTag();
    } finally {
      // Simple tags are destroyed after each use, not released.
      _jsp_getInstanceManager().destroyInstance(password$label);
    }
    return false;
  }

  private boolean renderPasswordField(JspTag _jspx_th_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    // Same simple-tag pattern as the label; the field's name, retype_password in the sibling
    // helper, has to match the names used by the script.
    PasswordTag password$password = new PasswordTag();
    _jsp_getInstanceManager().newInstance(password$password);
    try {
      password$password.setJspContext(_jspx_page_context);
      password$password.setParent(_jspx_th_form_0);
      password$password.setName("password");
      password$password.setSize("medium");
      // "new-password" is the standard HTML autocomplete token for a freshly chosen password.
      password$password.setAutocomplete("new-password");
      password$password.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(password$password);
    }
    return false;
  }

  private boolean renderRetypePasswordLabel(JspTag _jspx_th_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag retype_password$label = new LabelTag();
    _jsp_getInstanceManager().newInstance(retype_password$label);
    try {
      retype_password$label.setJspContext(_jspx_page_context);
      retype_password$label.setParent(_jspx_th_form_0);
      retype_password$label.setName("retype_password");
      retype_password$label.setRequired(true);
      retype_password$label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(retype_password$label);
    }
    return false;
  }

  private boolean renderRetypePasswordField(JspTag _jspx_th_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PasswordTag retype_password$password = new PasswordTag();
    _jsp_getInstanceManager().newInstance(retype_password$password);
    try {
      retype_password$password.setJspContext(_jspx_page_context);
      retype_password$password.setParent(_jspx_th_form_0);
      retype_password$password.setName("retype_password");
      retype_password$password.setSize("medium");
      retype_password$password.setAutocomplete("new-password");
      retype_password$password.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(retype_password$password);
    }
    return false;
  }

  private boolean renderUpdateButton(JspTag _jspx_th_form_0, PageContext _jspx_page_context)
          throws Throwable {
    // Keeps a local out because the button body has to be written into the buffer that
    // startBufferedBody returns.
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag update_password = new ButtonTag();
    _jsp_getInstanceManager().newInstance(update_password);
    try {
      update_password.setPageContext(_jspx_page_context);
      // The cast to Tag is needed because the classic setParent takes a Tag, not a JspTag.
      update_password.setParent((Tag) _jspx_th_form_0);
      update_password.setId("update_password");
      int _jspx_eval_BUTTON_0 = update_password.doStartTag();
      if (_jspx_eval_BUTTON_0 != Tag.SKIP_BODY) {
        if (_jspx_eval_BUTTON_0 != Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, update_password);
        }
        do {
          out.write("passwordForm.submit(\"/r/user/update_password/");
          // For user id 42 the body is passwordForm.submit("/r/user/update_password/42");; if user
          // is not found in any scope, EL turns the null into an empty string, so the path ends in
          // a slash.
          out.write((String) PageContextImpl.proprietaryEvaluate("${user.id}", String.class, _jspx_page_context, null));
          out.write("\");");
          int evalDoAfterBody = update_password.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_BUTTON_0 != Tag.EVAL_BODY_INCLUDE) {
          // Restores the page writer; without this, the cancel link and the closing markup would
          // go into the button's buffer.
          out = _jspx_page_context.popBody();
        }
      }
      if (update_password.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(update_password, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Takes the form as its parent and points to the same view URL as the back link; returns true on
   * SKIP_PAGE.
   */
  private boolean renderCancelLink(JspTag _jspx_th_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag cancel = new LinkTag();
    _jsp_getInstanceManager().newInstance(cancel);
    try {
      cancel.setPageContext(_jspx_page_context);
      cancel.setParent((Tag) _jspx_th_form_0);
      cancel.setId("cancel");
      cancel.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/user/view/${user.id}", String.class, _jspx_page_context, null));
      cancel.doStartTag();
      if (cancel.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(cancel, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
