/*
 * Renders the HTML form for creating or editing a user, taking the user from the request attribute
 * "user" and an optional group panel from "group_list_panel". One test, user.isPersistent(),
 * selects the heading, the submit URL, the back link, whether the id field is read-only, whether
 * the password fieldset appears, and which browser-side validators are added. Each custom tag is
 * created through the instance manager and wired to the page context, with the form tag as parent
 * for the fields. Each tag is then released or destroyed in a finally block. The private helpers
 * each emit one label or field and return false, which the service method reads as "keep
 * rendering".
 */
package org.apache.jsp.base;

import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.html.GroupListPanel;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxGroupTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.PasswordTag;
import com.zensario.base.web.tag.TextTag;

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

/**
 * One servlet instance serves every request, so all per-request state stays in locals of
 * _jspService. The only mutable field is the lazily built instance manager.
 */
public final class user_005fform_jsp extends BasePage
                   implements JspSourceDependent,
                 JspSourceImports {

  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Maps the included layout file to a last-modified timestamp. getDependants hands this map to
   * the container so it can check whether that include has changed.
   */
  private static Map<String,Long> _jspx_dependants;

  /**
   * Package and class import names, returned by getPackageImports and getClassImports so the JSP
   * runtime knows this page's imports. Both sets are filled once in the static block and not
   * changed afterwards.
   */
  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.base.web.html.GroupListPanel");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so that the double-checked locking in _jsp_getInstanceManager publishes a fully built
   * manager to other request threads.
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
   * Double-checked lazy init: the unsynchronized read keeps later calls cheap, and the second null
   * check inside the lock stops two threads that both saw null from creating two managers.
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

  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // GET, POST and HEAD are served, and any method is let through when the request is an error
    // dispatch. For example, PUT gets 405 on a normal request but renders when the container
    // forwards to this page as an error page.
    if (!("GET".equals(_jspx_method) || "POST".equals(_jspx_method) || "HEAD".equals(_jspx_method) || DispatcherType.ERROR == request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // The page context is set up with no error page URL, with a session, and with an
      // 8192-character autoflushing buffer. Everything written to out goes to that buffer until it
      // fills or the page ends.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // discard the output of the included layout header
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

  // Precondition: the controller must set a "user" attribute. If it is missing, the isPersistent()
  // call below throws, and the catch block hands that exception to the page context.
  User user = (User)request.getAttribute("user");

  String title;
  String url;
  String back;
  // Example: a stored user with id 42 gets the update heading, submits to "/r/user/update/42" and
  // goes back to "/!#/r/user/view/42". A new user gets the create heading, "/r/user/create" and
  // the user list.
  if (user.isPersistent()) {
      title = "label.update_user";
      url = String.format("/r/user/update/%1$s", user.getId());
      back = new StringBuilder("/!#/r/user/view/").append(user.getId()).toString();
  } else {
      title = "label.create_user";
      url = "/r/user/create";
      back = "/!#/r/user/list";
  }

  // Also required: the isEmpty() call further down dereferences this panel without a null check.
  GroupListPanel groupPanel = (GroupListPanel)request.getAttribute("group_list_panel");

      out.write("\n");
      out.write("<div>\n");
      // Classic tag lifecycle: set the page context and parent, then doStartTag and doEndTag, and
      // always release in finally. If doEndTag asks to skip the rest of the page, the method
      // returns early, and the outer finally still releases the page context.
      LinkTag backLink = new LinkTag();
      _jsp_getInstanceManager().newInstance(backLink);
      try {
        backLink.setPageContext(_jspx_page_context);
        backLink.setParent(null);
        backLink.setId("back");
        backLink.setUrl(back);
        backLink.doStartTag();
        if (backLink.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      // The title holds a message key such as "label.create_user", not display text; it is
      // translated for the current request's language here.
      out.print(I18n.translateCurrent(title));
      out.write("</h1>\n");
      FormTag formTag = new FormTag();
      _jsp_getInstanceManager().newInstance(formTag);
      try {
        formTag.setPageContext(_jspx_page_context);
        formTag.setParent(null);
        formTag.setName("user");
        // doStartTag decides how the body is handled: SKIP_BODY omits it, EVAL_BODY_INCLUDE writes
        // it straight through, and any other value means the tag wants the body buffered.
        int formStart = formTag.doStartTag();
        if (formStart != Tag.SKIP_BODY) {
          if (formStart != Tag.EVAL_BODY_INCLUDE) {
            // For a buffered body, out is switched to a BodyContent pushed on the page context.
            // Every write in the loop then lands in that buffer until the matching popBody
            // restores the page writer.
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, formTag);
          }
          // The whole form body renders at least once and renders again each time the form tag's
          // doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.basics"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            // The helpers return true only to stop the page. Each one returns false, so rendering
            // continues past every call.
            if (writeUserIdLabel(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            TextTag userIdText = new TextTag();
            _jsp_getInstanceManager().newInstance(userIdText);
            try {
              // Simple tags use setJspContext and doTag, and are destroyed rather than released
              // because they are not pooled. The form tag as parent lets the field find its
              // enclosing form.
              userIdText.setJspContext(_jspx_page_context);
              userIdText.setParent(formTag);
              userIdText.setName("userid");
              userIdText.setSize("medium");
              // An existing user's id is shown read-only; a new user's id can be entered.
              userIdText.setReadOnly(user.isPersistent());
              userIdText.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(userIdText);
            }
            out.write("\n");
            out.write("<dt>");
            if (writeNameLabel(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (writeNameText(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (writeEmailLabel(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (writeEmailText(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (writeLocaleLabel(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            DropDownBoxTag localeBox = new DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(localeBox);
            try {
              localeBox.setJspContext(_jspx_page_context);
              localeBox.setParent(formTag);
              localeBox.setName("locale");
              // The current value is the locale's string form, for example "en_US". The
              // model-handler string is passed to the tag exactly as written.
              localeBox.setValue(user.getLocale().toString());
              localeBox.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler;user");
              localeBox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(localeBox);
            }
            out.write("\n");
            out.write("<dt>");
            if (writeTimeZoneLabel(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            DropDownBoxTag timeZoneBox = new DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(timeZoneBox);
            try {
              timeZoneBox.setJspContext(_jspx_page_context);
              timeZoneBox.setParent(formTag);
              timeZoneBox.setName("time_zone");
              // The selected value is the time zone ID, for example "Europe/Paris", and it must
              // match an option produced by the named handler. A user with no locale or time zone
              // set would throw on these calls.
              timeZoneBox.setValue(user.getTimeZone().getID());
              timeZoneBox.setModelHandler("com.zensario.base.domain.TimeZoneGroupModelHandler");
              timeZoneBox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(timeZoneBox);
            }
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
              // Password fields are emitted only for a new user; editing an existing user shows no
              // password inputs.
              if (!user.isPersistent()) {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.password"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (writePasswordLabel(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (writePasswordField(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (writeRetypePasswordLabel(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (writeRetypePasswordField(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            }
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.role"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (writeRoleLabel(formTag, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            CheckboxGroupTag roleGroup = new CheckboxGroupTag();
            _jsp_getInstanceManager().newInstance(roleGroup);
            try {
              roleGroup.setJspContext(_jspx_page_context);
              roleGroup.setParent(formTag);
              roleGroup.setName("role_type");
              roleGroup.setParameterName("role_type");
              // Unlike the other fields, the role value comes from an EL lookup of "user". EL
              // searches page, request, session, then application scope, so it resolves the same
              // request attribute unless a page-scoped "user" shadows it.
              roleGroup.setValue((String) PageContextImpl.proprietaryEvaluate("${user.role}", String.class, _jspx_page_context, null));
              roleGroup.setModelHandler("com.zensario.base.domain.RoleGroupModelHandler");
              roleGroup.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(roleGroup);
            }
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            // The group fieldset appears only if the panel has entries. Its markup from getText()
            // is printed as-is.
            if (!groupPanel.isEmpty()) {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.group"));
            out.write("</span></legend>\n");
            out.write("<div>\n");
            out.print(groupPanel.getText());
            out.write("\n");
            out.write("</div>\n");
            out.write("</fieldset>\n");
            }
            out.write("\n");
            out.write("<div class=\"buttons\">\n");
            ButtonTag saveButton = new ButtonTag();
            _jsp_getInstanceManager().newInstance(saveButton);
            try {
              saveButton.setPageContext(_jspx_page_context);
              saveButton.setParent(formTag);
              saveButton.setId("save");
              // The save button is also a classic tag that may buffer its body, so its writer
              // switching mirrors the form tag's.
              int buttonStart = saveButton.doStartTag();
              if (buttonStart != Tag.SKIP_BODY) {
                if (buttonStart != Tag.EVAL_BODY_INCLUDE) {
                  out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, saveButton);
                }
                do {
                  // The button body is a JavaScript call with the URL picked earlier, for example
                  // userForm.submit("/r/user/create").
                  out.write("userForm.submit(\"");
                  out.print( url );
                  out.write("\");");
                  int buttonAfterBody = saveButton.doAfterBody();
                  if (buttonAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (buttonStart != Tag.EVAL_BODY_INCLUDE) {
                  // Restores the form's writer after the button's buffered body. Skipping this
                  // would leave out pointing at the button's buffer for the rest of the form.
                  out = _jspx_page_context.popBody();
                }
              }
              if (saveButton.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              JspRuntimeLibrary.releaseTag(saveButton, _jsp_getInstanceManager(), false);
            }
            out.write('\n');
            LinkTag cancelLink = new LinkTag();
            _jsp_getInstanceManager().newInstance(cancelLink);
            try {
              cancelLink.setPageContext(_jspx_page_context);
              cancelLink.setParent(formTag);
              cancelLink.setId("cancel");
              cancelLink.setUrl(back);
              cancelLink.doStartTag();
              if (cancelLink.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
            }
            out.write("\n");
            out.write("</div>\n");
            // End of one pass over the form body; any result other than EVAL_BODY_AGAIN ends the
            // loop.
            int formAfterBody = formTag.doAfterBody();
            if (formAfterBody != BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Pops the form's BodyContent so the script below is written to the page writer again.
          if (formStart != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (formTag.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
      }
      // Browser-side checks that apply to both create and edit: a required name of at most 100
      // characters and a required, valid email. The script finds the fields by ids such as
      // user_name and user_email, so renaming a field in the form means changing these ids too.
      out.write("\n<script>\nuserForm = new FormUI(\"user_form\")\n.addTextValidator({element: \"user_name\", required: true, max: 100})\n.addValidator(new EmailValidator(\"user_email\", {required: true}));\n");
      // client-side checks for the user id and password exist only when creating a user
      if (!user.isPersistent()) {
        // Create-only checks: a required id of at most 30 characters, an Ajax uniqueness check
        // whose response header JSON code becomes a "label."-prefixed message, a server
        // password-complexity check that shows a message unless the code is 'ok', and a match
        // check between the two password inputs.
        out.write("\nuserForm.addTextValidator({element: \"user_userid\", required: true, max: 30});\nuserForm.addValidator({element: $(\"user_userid\"), validate: function() {\nnew Ajax.Request(\"/r/user/is_unique/\" + $F(\"user_userid\"), {onComplete: function(response) {\nif (response.headerJSON) {\nuserForm.validatorUI.render($(\"user_userid\"), I18n.get(\"label.\" + response.headerJSON.code));\n}\n}});\n}});\nuserForm.addTextValidator({element: \"user_password\", required: true});\nuserForm.addValidator({element: $(\"user_password\"), validate: function() {\nnew Ajax.Request(\"/r/password/is_complex_password\", {parameters: {password: $F(\"user_password\")}, onComplete: function(response) {\nvar code = response.responseJSON.code;\nif (code !== 'ok') {\nuserForm.validatorUI.render($(\"user_password\"), I18n.get(\"label.\" + code));\n}\n}});\n}});\nuserForm.addPasswordValidator({input1: \"user_password\", input2: \"user_retype_password\"});\n");
      }
      out.write("\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is a normal early stop and is swallowed. Any other exception falls
      // through to error handling.
      if (!(t instanceof SkipPageException)){
        // out may still point at a pushed tag body, so the original page writer is restored before
        // its buffer is examined.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            // Once the response is committed, buffered output can only be flushed. Otherwise the
            // buffer is cleared so the error page starts on an empty response.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        }
        // With a page context, the error goes to its configured error handling. If the failure
        // happened before the context existed, the exception is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early SKIP_PAGE returns, so the page context and its
      // writer are handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the label for the "userid" field, marked as required. The getOut() result is unused.
   * Returning false tells the caller to keep rendering.
   */
  private boolean writeUserIdLabel(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setName("userid");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Same pattern as the id label, but the text comes from the explicit key "label.full_name"
   * instead of the field name, and the label is marked as required.
   */
  private boolean writeNameLabel(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setName("name");
      label.setLabelKey("label.full_name");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Writes the medium-sized "name" text input inside the given parent form. Like every helper
   * here, it always returns false.
   */
  private boolean writeNameText(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    TextTag text = new TextTag();
    _jsp_getInstanceManager().newInstance(text);
    try {
      text.setJspContext(_jspx_page_context);
      text.setParent(parent);
      text.setName("name");
      text.setSize("medium");
      text.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(text);
    }
    return false;
  }

  /**
   * Required label for the "email" field.
   */
  private boolean writeEmailLabel(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setName("email");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean writeEmailText(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    TextTag text = new TextTag();
    _jsp_getInstanceManager().newInstance(text);
    try {
      text.setJspContext(_jspx_page_context);
      text.setParent(parent);
      text.setName("email");
      text.setSize("medium");
      text.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(text);
    }
    return false;
  }

  /**
   * Unlike the id, name, email and password labels, the locale and time zone labels set no
   * required flag.
   */
  private boolean writeLocaleLabel(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setName("locale");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean writeTimeZoneLabel(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setName("time_zone");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean writePasswordLabel(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setName("password");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * The only field here with an explicit request parameter name, "password[password]"; the retype
   * field below sets none.
   */
  private boolean writePasswordField(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PasswordTag password = new PasswordTag();
    _jsp_getInstanceManager().newInstance(password);
    try {
      password.setJspContext(_jspx_page_context);
      password.setParent(parent);
      password.setName("password");
      password.setParameterName("password[password]");
      password.setSize("medium");
      password.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(password);
    }
    return false;
  }

  private boolean writeRetypePasswordLabel(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setName("retype_password");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Writes the second password input, named "retype_password". The browser-side password validator
   * compares this field with the first password field.
   */
  private boolean writeRetypePasswordField(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PasswordTag password = new PasswordTag();
    _jsp_getInstanceManager().newInstance(password);
    try {
      password.setJspContext(_jspx_page_context);
      password.setParent(parent);
      password.setName("retype_password");
      password.setSize("medium");
      password.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(password);
    }
    return false;
  }

  /**
   * The role label sets only a label key and no field name, unlike the other labels.
   */
  private boolean writeRoleLabel(final JspTag parent, final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setLabelKey("label.role");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }
}
