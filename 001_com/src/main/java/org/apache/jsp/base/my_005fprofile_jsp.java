/*
 * Renders the signed-in user's profile page as HTML. The page has a header with action links, a
 * basics fieldset (user id, name, email, locale, time zone), a role fieldset, an optional group
 * fieldset and a script that opens the user's alarm dialog. _jspService drives the whole page in a
 * fixed order: it reads the User from the session attribute "user" and either writes markup
 * directly or hands each label, value and link to a private render method. Each render method
 * builds one tag object, registers it with the lazily fetched InstanceManager, runs it against the
 * page context and releases it in a finally block. A link helper returns true when its tag asks to
 * skip the page, and _jspService then returns at once, leaving the rest unwritten.
 */
package org.apache.jsp.base;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Extends BasePage and implements the two Jasper runtime interfaces so the container can query the
 * page's source dependencies and imports.
 */
public final class my_005fprofile_jsp extends com.zensario.base.web.BasePage
                implements org.apache.jasper.runtime.JspSourceDependent,
                                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One factory shared by all requests; each request obtains its PageContext from it and gives the
   * context back to it in the finally block of _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Maps the included layout path to the value the container compares to detect that the layout
    // has changed; getDependants hands out this same map, not a copy.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Filled once in this static block and returned as the live sets by getPackageImports and
    // getClassImports.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so that the double-checked set-up in _jsp_getInstanceManager publishes a fully built
   * manager to other request threads.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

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
   * Looks the manager up from the servlet config on first use only; the second null check inside
   * the lock stops two threads that both saw null from each assigning one.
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

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD pass, but any method is let through on an error dispatch. For
    // example, a direct PUT gets a 405 and nothing is rendered, while a PUT forwarded here as an
    // error page still renders.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Asks for a session-enabled context with an 8192-character buffer and auto-flush. session
      // and out come from it and must not be used after releasePageContext runs in the finally
      // block.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Discards the seven newlines written above so the response starts with the page's own
      // markup. This only works because they still sit unflushed in the 8192-character buffer.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
 // Every later use dereferences user without a check, so the page relies on the session holding a
 // User under "user". If that call throws, the catch block below handles it.
 com.zensario.base.domain.User user = (com.zensario.base.domain.User)session.getAttribute("user"); 
      out.write("\n<div id=\"app_header\">\n<i data-icon=\"account_box\"></i>\n<h1>");
 out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.my_profile")); 
      out.write("</h1>\n<div>\n");
 // A true result means the link tag returned SKIP_PAGE. Returning here omits all markup below,
 // while the finally block still releases the page context.
 if (renderUpdateProfileLink(pageContext)) return; 
      out.write('\n');
 // The password link is written only when user.incrementVersion() returns false. The call is made
 // on every render of this page, before the alarm and notification links.
 if (!user.incrementVersion()) { 
      out.write('\n');
 if (renderUpdatePasswordLink(pageContext)) return; 
      out.write('\n');
 } 
      out.write('\n');
 if (renderAlarmLink(pageContext)) return; 
      out.write('\n');
 if (renderNotificationSettingLink(pageContext)) return; 
      out.write("\n</div>\n</div>\n<fieldset>\n<legend><span>");
 out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.basics")); 
      out.write("</span></legend>\n<dl>\n<dt>");
 renderUserIdLabel(pageContext); 
      out.write("\n<dd>");
 renderUserIdValue(pageContext); 
      out.write("\n<dt>");
 renderFullNameLabel(pageContext); 
      out.write("\n<dd>");
 renderNameValue(pageContext); 
      out.write("\n<dt>");
 renderEmailLabel(pageContext); 
      out.write("\n<dd><code>");
 renderEmailValue(pageContext); 
      out.write("</code>\n<dt>");
 renderLocaleLabel(pageContext); 
      out.write("\n<dd>");
 renderLocaleValue(pageContext); 
      out.write("\n<dt>");
 renderTimeZoneLabel(pageContext); 
      out.write("\n<dd>");
    // The time zone is escaped inline rather than through a helper. The tag receives the zone's ID
    // string, e.g. "Europe/Paris", with type "time_zone", and it is destroyed through the
    // InstanceManager even if doTag throws.
    com.zensario.base.web.tag.EscapeTag tag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setValue( user.getTimeZone().getID() );
      tag.setType("time_zone" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
 out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.role")); 
      out.write("</span></legend>\n<dl>\n<dt>");
 renderRoleLabel(pageContext); 
      out.write("\n<dd>");
      // EL lookup of user.roleDisplay through the page context; the result is cast to String and
      // written straight to out.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.roleDisplay}", java.lang.String.class, pageContext, null));
      out.write("\n</dl>\n</fieldset>\n");
 // The group fieldset is written only when the user belongs to at least one group; an empty group
 // list leaves the whole fieldset out.
 if (!user.getGroups().isEmpty()) { 
      out.write("\n<fieldset>\n<legend><span>");
 out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.group")); 
      out.write("</span></legend>\n<dl>\n<dt>");
 renderGroupLabel(pageContext); 
      out.write("\n<dd>");
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.groupDisplay}", java.lang.String.class, pageContext, null));
      out.write("\n</dl>\n</fieldset>\n");
 } 
      // Client script that binds a click handler to elements with class alarm inside app_header.
      // The handler stops the event and opens an AnyAlarm for 'MY_ALARM', with the user's id
      // printed into the quoted string.
      out.write("\n<script>\n$('app_header').on('click', '.alarm', function(event) {\nevent.stop();\nnew AnyAlarm('MY_ALARM', '");
      out.print( user.getId() );
      out.write("').open();\n});\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable has the buffer settled
      // first and is then passed on.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // If part of the response is already committed, the buffer is flushed so output stays in
        // order; otherwise it is cleared so error handling starts from an empty buffer.
        // IOExceptions here are dropped so the original throwable is still the one reported.
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // When getPageContext itself failed there is no context to delegate to, so the throwable
        // is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after SKIP_PAGE and the method-not-allowed
      // path's absence of a context.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs a classic LinkTag for the profile-update link. Page context and a null parent are set
   * before doStartTag, and only doEndTag's result decides the return value, true meaning
   * SKIP_PAGE. releaseTag in finally releases the tag even if a tag call throws.
   */
  private boolean renderUpdateProfileLink(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LinkTag
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("update_my_profile" );
      tag.setHref("#/r/my_profile/update" );
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same pattern as renderUpdateProfileLink with id update_password; reached only when
   * incrementVersion returned false in _jspService.
   */
  private boolean renderUpdatePasswordLink(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LinkTag
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("update_password" );
      tag.setHref("#r/my_profile/update_password" );
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same link pattern, but no href is set, so the tag receives only the id alarm.
   */
  private boolean renderAlarmLink(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LinkTag
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("alarm" );
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same link pattern for the notification-setting link with its own id and href.
   */
  private boolean renderNotificationSettingLink(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LinkTag
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("notification_setting" );
      tag.setHref("#r/notification_setting" );
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Label and escape helpers use simple tags (setJspContext, doTag, then destroyInstance). Such
   * tags cannot return SKIP_PAGE, so this method and the other label and value helpers always
   * return false.
   */
  private boolean renderUserIdLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setKey("label.userid" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * The EL name user is resolved through the page, request, session and application scopes in that
   * order, not taken from the local variable in _jspService. Here it normally finds the same
   * session attribute.
   */
  private boolean renderUserIdValue(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.EscapeTag
    com.zensario.base.web.tag.EscapeTag tag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setValue( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.userid}", java.lang.String.class, pageContext, null) );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label for the full-name row, looked up by key.
   */
  private boolean renderFullNameLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setKey("label.full_name" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Escapes ${user.name}, resolved through the scopes like the other value helpers.
   */
  private boolean renderNameValue(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.EscapeTag
    com.zensario.base.web.tag.EscapeTag tag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setValue( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.name}", java.lang.String.class, pageContext, null) );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label for the email row.
   */
  private boolean renderEmailLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setKey("label.email" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Escapes ${user.email}; _jspService wraps the output in a code element.
   */
  private boolean renderEmailValue(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.EscapeTag
    com.zensario.base.web.tag.EscapeTag tag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setValue( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.email}", java.lang.String.class, pageContext, null) );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label for the locale row.
   */
  private boolean renderLocaleLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setKey("label.locale" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Passes the raw ${user.locale} string to EscapeTag together with the type "language".
   */
  private boolean renderLocaleValue(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.EscapeTag
    com.zensario.base.web.tag.EscapeTag tag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setValue( (java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.locale}", java.lang.String.class, pageContext, null) );
      tag.setType("language" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label for the time-zone row, whose value _jspService renders inline.
   */
  private boolean renderTimeZoneLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setKey("label.time_zone" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label inside the role fieldset; the fieldset legend uses the same key through
   * I18n.translateCurrent.
   */
  private boolean renderRoleLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setKey("label.role" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label inside the group fieldset, rendered only when the user has groups.
   */
  private boolean renderGroupLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setKey("label.group" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }
}
