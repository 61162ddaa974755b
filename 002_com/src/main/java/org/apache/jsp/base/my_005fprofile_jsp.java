/*
 * Renders the signed-in user's profile as HTML. It writes a header with update links, a basics
 * field set (user id, full name, email, locale, time zone) and a role field set, plus a group
 * field set only when the user has groups. _jspService gets a PageContext and its buffered writer
 * and reads the "user" session attribute. It then writes static markup between calls to render
 * helpers; each helper creates one custom tag through the container's InstanceManager, configures
 * it, runs it and disposes of it. A helper returns true only when a classic tag's doEndTag answers
 * SKIP_PAGE, and the caller then returns at once so no further markup is written.
 */
package org.apache.jsp.base;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;

public final class my_005fprofile_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * Static and shared by every instance of the page; it hands out and takes back the PageContext
   * for each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included file path to a timestamp, exposed through getDependants so the container
   * can check whether the included file has changed.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Both fields are volatile so the double-checked lazy initialisation below publishes a fully
   * built object to other request threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * The first null check avoids locking once the factory exists. The second check, inside the
   * lock, stops two threads that both saw null from each fetching one.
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
   * Uses the same lazy pattern as the expression factory. Every render helper calls this, so the
   * first tag rendered on the first request triggers the lookup.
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
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments are: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on. While output stays within that buffer nothing is committed, which is what
      // lets the error path below discard a partial page.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      // Both results are discarded, so these two calls have no effect on the output.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Drops the newlines just buffered. This works only because nothing has been flushed yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // There is no null check here. With no "user" attribute in the session, the later
      // user.doUpdate() call throws a NullPointerException, which goes to the catch block below.
      com.zensario.base.domain.User user = (com.zensario.base.domain.User) session.getAttribute("user");
      out.write("\n<div id=\"app_header\" class=\"profile\">\n<h1>");
      out.print( com.zensario.base.tool.i18n.I18n.getText("label.my_profile") );
      out.write("</h1>\n<div>\n");
      // A true result means a tag asked to skip the rest of the page. Returning here still runs
      // the finally block that releases the PageContext.
      if (renderUpdateProfileLink(_jspx_page_context))
        return;
      out.write('\n');
      // The password link is written only when doUpdate() returns false; the header div is closed
      // in either case.
      if ( !user.doUpdate() ) {
        out.write('\n');
        if (renderUpdatePasswordLink(_jspx_page_context))
          return;
        out.write('\n');
      }
      out.write("\n</div>\n</div>\n<fieldset>\n<legend><span>");
      out.print( com.zensario.base.tool.i18n.I18n.getText("label.basics") );
      out.write("</span></legend>\n<dl>\n<dt>");
      if (renderUserIdLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderUserIdValue(_jspx_page_context))
        return;
      out.write("\n<dt>");
      if (renderFullNameLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderFullNameValue(_jspx_page_context))
        return;
      out.write("\n<dt>");
      if (renderEmailLabel(_jspx_page_context))
        return;
      out.write("\n<dd><code>");
      if (renderEmailValue(_jspx_page_context))
        return;
      out.write("</code>\n<dt>");
      if (renderLocaleLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLocaleValue(_jspx_page_context))
        return;
      out.write("\n<dt>");
      if (renderTimeZoneLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      {
        // This tag is built inline instead of in a helper. Its value comes from the session user's
        // TimeZone ID, such as "Europe/Paris", rather than from an EL expression, and a null time
        // zone would throw here.
        com.zensario.base.web.tag.EscapeTag timeZoneTag = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(timeZoneTag);
        try {
          timeZoneTag.setJspContext(_jspx_page_context);
          timeZoneTag.setValue(user.getTimeZone().getID());
          // The "time_zone" format is passed through to EscapeTag, which decides how to present
          // the ID.
          timeZoneTag.setFormat("time_zone");
          timeZoneTag.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(timeZoneTag);
        }
      }
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print( com.zensario.base.tool.i18n.I18n.getText("label.role") );
      out.write("</span></legend>\n<dl>\n<dt>");
      if (renderRoleLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      // EL resolves "user" by searching page, request, session and application scope in that
      // order. It normally finds the same session object read above unless a narrower scope also
      // holds a "user" attribute.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.roleDisplay}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false));
      out.write("\n</dl>\n</fieldset>\n");
      // The whole group field set is omitted when the list is empty; getGroups() must not return
      // null.
      if(!user.getGroups().isEmpty()){
        out.write("\n<fieldset>\n<legend><span>");
        out.print( com.zensario.base.tool.i18n.I18n.getText("label.group") );
        out.write("</span></legend>\n<dl>\n<dt>");
        if (renderGroupLabel(_jspx_page_context))
          return;
        out.write("\n<dd>");
        out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.groupDisplay}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false));
        out.write("\n</dl>\n</fieldset>\n");
        }
        out.write('\n');
        out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag deliberately ended the page, so it is swallowed without any
      // error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of zero means the writer is unbuffered, so there is nothing to flush or
        // clear. Otherwise an already committed response gets the rest of its buffer flushed, and
        // an uncommitted one has its partial page discarded.
        if (out != null && out.getBufferSize() != 0)
          try {
              if (response.isCommitted()) {
                out.flush();
              } else {
                out.clearBuffer();
              }
          } catch (java.io.IOException e) {}
          // Without a PageContext, which happens when getPageContext itself failed, the throwable
          // is wrapped in a ServletException instead.
          if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
          else throw new ServletException(t);
        }
    } finally {
        // Runs on success, on an early return and on failure, so each request's context is handed
        // back exactly once.
        _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Classic tag protocol: setPageContext and setParent must precede doStartTag, and doEndTag
   * decides whether the page continues. releaseTag in the finally block runs even when doStartTag
   * or doEndTag throws. The onclick script posts to the profile update path.
   */
  private boolean renderUpdateProfileLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent(null);
      linkTag.setId("update_my_profile");
      linkTag.setOnclick("executer.execute('/r/my_profile/update');");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same classic-tag sequence as renderUpdateProfileLink, differing only in the id and the
   * update_password path in onclick.
   */
  private boolean renderUpdatePasswordLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent(null);
      linkTag.setId("update_password");
      linkTag.setOnclick("executer.execute('/r/my_profile/update_password');");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Simple tags take setJspContext and a single doTag, so there is no SKIP_PAGE result to check
   * and this helper returns false. A simple tag can still end the page by throwing
   * SkipPageException, which _jspService swallows.
   */
  private boolean renderUserIdLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.userid");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * EL coerces the userid property to String, and a null property becomes an empty string before
   * it reaches EscapeTag.
   */
  private boolean renderUserIdValue(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.EscapeTag escapeTag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(escapeTag);
    try {
      escapeTag.setJspContext(_jspx_page_context);
      escapeTag.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.userid}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false));
      escapeTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(escapeTag);
    }
    return false;
  }

  /**
   * Same label pattern as renderUserIdLabel with the key for the full name.
   */
  private boolean renderFullNameLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.full_name");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Reads "${user.name}" through EL, with the same scope search and null-to-empty coercion as
   * renderUserIdValue.
   */
  private boolean renderFullNameValue(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.EscapeTag escapeTag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(escapeTag);
    try {
      escapeTag.setJspContext(_jspx_page_context);
      escapeTag.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.name}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false));
      escapeTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(escapeTag);
    }
    return false;
  }

  private boolean renderEmailLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.email");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * The email text is written inside the code element that _jspService opens before this call and
   * closes after it.
   */
  private boolean renderEmailValue(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.EscapeTag escapeTag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(escapeTag);
    try {
      escapeTag.setJspContext(_jspx_page_context);
      escapeTag.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.email}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false));
      escapeTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(escapeTag);
    }
    return false;
  }

  private boolean renderLocaleLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.locale");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * The "language" format is handed to EscapeTag along with the locale text; how it is presented
   * is left to that tag.
   */
  private boolean renderLocaleValue(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.EscapeTag escapeTag = new com.zensario.base.web.tag.EscapeTag();
    _jsp_getInstanceManager().newInstance(escapeTag);
    try {
      escapeTag.setJspContext(_jspx_page_context);
      escapeTag.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.locale}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false));
      escapeTag.setFormat("language");
      escapeTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(escapeTag);
    }
    return false;
  }

  /**
   * Same label pattern; the time zone value that follows is rendered inline in _jspService, not by
   * a helper.
   */
  private boolean renderTimeZoneLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.time_zone");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Label for the role row, whose value _jspService writes straight from EL.
   */
  private boolean renderRoleLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.role");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Called only inside the non-empty groups branch of _jspService.
   */
  private boolean renderGroupLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.group");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

}
