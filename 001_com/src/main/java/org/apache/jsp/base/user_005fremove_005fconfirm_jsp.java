/*
 * Renders an HTML page that asks whether to remove the user found in the "user" request attribute,
 * and offers a confirm button, a back link and a cancel link. _jspService rejects unsupported
 * methods, obtains a page context and its buffered writer, and then writes the heading and the
 * prompt. Tags are created and released through an InstanceManager that is built lazily. Each link
 * helper returns true when its tag's doEndTag yields SKIP_PAGE, and the caller then returns at
 * once. Failures other than SkipPageException go to the page context's exception handling, and the
 * finally block releases the page context in every case, early returns included.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.LinkTag;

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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class user_005fremove_005fconfirm_jsp extends BasePage implements JspSourceDependent,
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
    _jspx_imports_classes.add("com.zensario.base.web.html.EscapeMode");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.base.tool.i18n.I18n");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * The field is volatile so that the double-checked locking in _jsp_getInstanceManager never
   * hands another thread a reference it reads without the lock but sees only half set.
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
   * Creates the manager once per page instance: the first null check avoids the lock on later
   * calls, and the second stops two racing threads from both creating a manager.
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

    // A PUT or DELETE request gets 405, but the page still renders when the container dispatches
    // here as an error page, whatever the method.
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
      // Throws away the newlines buffered so far, so output starts with the markup below; this
      // works only because nothing has been flushed yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

  // The page reads the user only from this request attribute, and the prompt and the submit script
  // below call methods on it.
  User user = (User) request.getAttribute("user");

      out.write("\n");
      out.write("<div>\n");
      // A true return means the back link's end tag asked to skip the page, so nothing more is
      // written.
      if (renderBackLink(_jspx_page_context)) {
        return;
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      out.print( I18n.translateCurrent("label.remove_user") );
      out.write("</h1>\n");
      out.write("<div id=\"user_remove_panel\">\n");
      out.write("<p>");
      out.print( I18n.translateCurrent("label.do_you_delete_user") );
      out.write(' ');
      out.write('[');
      // The user id is HTML-escaped here, so an id of u<1 prints as u&lt;1; the name comes already
      // escaped from getEscapedName(EscapeMode.TRUE).
      out.print(org.apache.commons.text.StringEscapeUtils.escapeHtml4(user.getUserid()) + " / " + user.getEscapedName(EscapeMode.TRUE));
      out.write("]</p>\n");
      out.write("<div class=\"buttons\">\n");
 
  // Classic tag lifecycle: doStartTag decides whether the body runs, whether it is buffered, and
  // how often doAfterBody repeats it.
  ButtonTag remove_user = new ButtonTag();
  _jsp_getInstanceManager().newInstance(remove_user);
  try {
    remove_user.setPageContext(_jspx_page_context);
    remove_user.setParent(null);
    remove_user.setId("remove_user");
    int _jspx_eval_BUTTON_0 = remove_user.doStartTag();
    if (_jspx_eval_BUTTON_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_BUTTON_0 != Tag.EVAL_BODY_INCLUDE) {
        // Points out at a body-content buffer so the button tag receives the script text instead
        // of the page receiving it.
        out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, remove_user);
      }
      do {
        out.write("new FormUI().submit('/r/user/remove/");
        // For user id 42 the buffered body is new FormUI().submit('/r/user/remove/42');.
        out.print(user.getId());
        out.write("');");
        int evalDoAfterBody = remove_user.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_BUTTON_0 != Tag.EVAL_BODY_INCLUDE) {
        // Restores the outer writer; without this, the later markup would end up in the button's
        // buffer.
        out = _jspx_page_context.popBody();
      }
    }
    // SKIP_PAGE from the tag stops rendering the rest of the page
    if (remove_user.doEndTag() == Tag.SKIP_PAGE) {
      return;
    }
  } finally {
    // Runs even when the body throws, releasing the tag with the reuse flag set to false.
    JspRuntimeLibrary.releaseTag(remove_user, _jsp_getInstanceManager(), false);
  }
  out.write('\n');
  if (renderCancelLink(_jspx_page_context)) {
    return;
  }
  out.write("\n");
  out.write("</div>\n");
  out.write("</div>\n");

      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; for any other error, output that is already
      // committed is flushed and uncommitted output is cleared, so the error handling starts from
      // an empty buffer.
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
        // With no page context yet, the error is wrapped and rethrown as a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * The href comes from the EL expression /!#/r/user/view/${user.id}, resolved through the page
   * context, so user id 42 gives /!#/r/user/view/42; the getOut result is unused.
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
   * Points to the same view URL as the back link, and returns true on SKIP_PAGE in the same way.
   */
  private boolean renderCancelLink(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag cancel = new LinkTag();
    _jsp_getInstanceManager().newInstance(cancel);
    try {
      cancel.setPageContext(_jspx_page_context);
      cancel.setParent(null);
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
