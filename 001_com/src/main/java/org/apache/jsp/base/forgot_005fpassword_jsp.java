/*
 * Renders the password-recovery page: a literal form with a tip, a userid text field, an init
 * button, a hidden result area and a link back to login, then an inline script and the footer. The
 * tip's translation key depends on whether LoginUtils says the request's login type requires a
 * captcha. _jspService writes the page from top to bottom, and each widget comes from a private
 * helper that creates, runs and disposes of one tag through the lazily created InstanceManager.
 * Helpers returning true end the request early, and the PageContext is still released. Because the
 * form is plain markup rather than a tag, the helper tags have no parent.
 */
package org.apache.jsp.base;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.login.LoginType;
import com.zensario.base.tool.login.LoginUtils;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FooterTag;
import com.zensario.base.web.tag.HeaderTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.util.AppUtils;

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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

public final class forgot_005fpassword_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared by all requests to obtain and release each request's PageContext.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  private static Map<String,Long> _jspx_dependants;

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    // Pairs the shared layout page with a Long value that the runtime reads through getDependants.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    // Unlike the sign-up page, this page reports the whole login tool package among its package
    // imports.
    _jspx_imports_packages.add("com.zensario.base.tool.login");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.LogoManager");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("org.apache.commons.lang3.StringUtils");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile for the double-checked initialisation in _jsp_getInstanceManager.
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
   * The first check skips locking once the manager is set; the second check, under
   * synchronized(this), stops two threads from both creating it.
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
    final String _jspx_method = request.getMethod();
    // Methods other than GET, POST and HEAD get a 405 unless the request is an error dispatch.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    PageContext _jspx_page_context = null;
    JspWriter _jspx_out = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // An 8192-byte buffer with autoflush and a session; a null error page URL leaves failures to
      // handlePageException.
      final PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      JspWriter out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Drops the blank lines buffered so far so the page does not start with them; nothing has
      // been flushed yet, so clear() succeeds.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n");
 renderHeader(_jspx_page_context); 
      out.write('\n');
 
  LoginType loginType = LoginUtils.getLoginType(request);
  // Chooses the tip key: when a captcha is required for this login type the account-oriented tip
  // is used, otherwise the user-oriented one. For example, a login type for which
  // isCaptchaRequired returns false shows the translation of label.find_user_password_tip.
  String message = LoginUtils.isCaptchaRequired(loginType)
      ? "label.find_account_password_tip"
      : "label.find_user_password_tip";
 
      // The form is written as literal markup, so the text field, button and link helpers below
      // set no parent, or a null one.
      out.write("\n<form id=\"forgot_password_form\" class=\"simple_form hidden\">\n<div class=\"logo\"><a href=\"/\"");
      out.print(AppUtils.isServiceMode() ? " title=\"" + I18n.translateCurrent("label.home") + "\"" : "");
      out.write('>');
      out.print(new RequestContext().getLogoImage());
      out.write("</a></div>\n<div class=\"content\">\n<p>");
      out.print(I18n.translateCurrent(message));
      out.write("\n<table>\n<tr>\n<td>");
 renderUserIdText(_jspx_page_context); 
      out.write("\n<td>");
 // Returning here skips the rest of the form, the script and the footer; the outer finally still
 // releases the page context.
 if (renderInitButton(_jspx_page_context)) return; 
      // The result area is hidden with display:none when the page is first sent.
      out.write("\n</table>\n<div id=\"result\" class=\"rabbitz_caution\" style=\"display:none\"></div>\n</div>\n<div class=\"tool\">\n");
 if (renderToLoginLink(_jspx_page_context)) return; 
      // Assigns pageInit as a function expression that constructs the client-side forgot-password
      // object.
      out.write("\n</div>\n</form>\n<script>\npageInit = function() {\nnew SingleForgotPassword();\n}\n</script>\n");
 renderFooter(_jspx_page_context); 
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      // A SkipPageException is ignored. Otherwise committed output is flushed and uncommitted
      // output is discarded before handlePageException takes over.
      if (!(t instanceof SkipPageException)){
        JspWriter out = _jspx_out;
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
      // Runs after normal completion, after early returns and after errors.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

/**
 * Writes the single-layout header with a dynamic type attribute of login; it always returns false.
 */
private boolean renderHeader(PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              HeaderTag _jspx_th_w_base_base_header_1_t2 = new HeaderTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_base_header_1_t2);
              try {
                _jspx_th_w_base_base_header_1_t2.setJspContext(_jspx_page_context);
                _jspx_th_w_base_base_header_1_t2.setLayout("single");
                _jspx_th_w_base_base_header_1_t2.setDynamicAttribute(null, "type", "login");
                _jspx_th_w_base_base_header_1_t2.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_w_base_base_header_1_t2);
              }
            }
            return false;
          }

/**
 * The userid field gets only a name: no value and no parent are set, so nothing from the request
 * is shown in it.
 */
private boolean renderUserIdText(PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              TextTag _jspx_th_w_base_html_text_4 = new TextTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_html_text_4);
              try {
                _jspx_th_w_base_html_text_4.setJspContext(_jspx_page_context);
                _jspx_th_w_base_html_text_4.setName("userid");
                _jspx_th_w_base_html_text_4.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_w_base_html_text_4);
              }
            }
            return false;
          }

// Returns true when the rest of the page must be skipped.
private boolean renderInitButton(PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              // ButtonTag is driven as a classic tag with a null parent; the start result is not
              // checked, so no body is rendered.
              ButtonTag _jspx_th_w_base_base_button_0 = new ButtonTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_base_button_0);
              try {
                _jspx_th_w_base_base_button_0.setPageContext(_jspx_page_context);
                _jspx_th_w_base_base_button_0.setParent(null);
                _jspx_th_w_base_base_button_0.setId("init");
                _jspx_th_w_base_base_button_0.doStartTag();
                // Any end result other than SKIP_PAGE continues the page; SKIP_PAGE falls through
                // to return true after the finally block releases the tag.
                if (_jspx_th_w_base_base_button_0.doEndTag() != Tag.SKIP_PAGE) {
                   return false; 
                }
              } finally {
                JspRuntimeLibrary.releaseTag(_jspx_th_w_base_base_button_0, _jsp_getInstanceManager(), false);
              }
            }
            return true;
          }

// Returns true when the rest of the page must be skipped.
private boolean renderToLoginLink(PageContext _jspx_page_context)
              throws Throwable {
            // Same lifecycle as the init button; a true result stops the page before the script
            // and footer.
            _jspx_page_context.getOut();
            {
              LinkTag _jspx_th_w_base_html_link_1 = new LinkTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_html_link_1);
              try {
                _jspx_th_w_base_html_link_1.setPageContext(_jspx_page_context);
                _jspx_th_w_base_html_link_1.setParent(null);
                _jspx_th_w_base_html_link_1.setId("to_login");
                _jspx_th_w_base_html_link_1.setHref("#");
                _jspx_th_w_base_html_link_1.doStartTag();
                if (_jspx_th_w_base_html_link_1.doEndTag() != Tag.SKIP_PAGE) {
                   return false; 
                }
              } finally {
                JspRuntimeLibrary.releaseTag(_jspx_th_w_base_html_link_1, _jsp_getInstanceManager(), false);
              }
            }
            return true;
          }

/**
 * Writes the single-layout footer and always returns false; it is the last output before the
 * trailing newlines.
 */
private boolean renderFooter(PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              FooterTag _jspx_th_w_base_base_footer_1 = new FooterTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_base_footer_1);
              try {
                _jspx_th_w_base_base_footer_1.setJspContext(_jspx_page_context);
                _jspx_th_w_base_base_footer_1.setLayout("single");
                _jspx_th_w_base_base_footer_1.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_w_base_base_footer_1);
              }
            }
            return false;
          }
}
