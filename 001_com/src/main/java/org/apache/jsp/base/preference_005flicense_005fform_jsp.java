/*
 * Renders the license upgrade form as an HTML fragment. The fragment holds a back link, a heading,
 * a form with the server identifier, a required license text area, save and cancel controls, and
 * an empty license information block, followed by a script that binds client-side behaviour to the
 * form. _jspService writes static markup and localized labels in document order and hands each
 * custom tag to a private render method; a true result from any of these ends the response at
 * once. Tag handlers are created and disposed through an instance manager that is obtained lazily
 * and shared by all requests served by this servlet instance.
 */
package org.apache.jsp.base;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.PageContextImpl;

public final class preference_005flicense_005fform_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared page-context factory; each request borrows a PageContext from it and gives it back in
   * the finally block of _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included resource path to the modification value recorded for it, so the container
   * can tell when /layout/common.jsp has changed.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class import sets are handed to the runtime through getPackageImports and
   * getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Must be volatile for the double-checked locking in _jsp_getInstanceManager, so that no thread
   * reads a manager that is only partly published.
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

  // Lazily created, double-checked instance manager for tag handlers.
  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    // The unsynchronized first check avoids taking the lock on every tag render once the field is
    // set; the second check inside the lock stops two threads from each creating a manager.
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
   * Buffers the whole page in an 8192-character writer with autoflush, so output reaches the
   * client in chunks and the start of the page can still be cleared until the first flush.
   */
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    final String method = request.getMethod();
    // Only GET, POST and HEAD are served, plus any request dispatched to an error page whatever
    // its method; a PUT on a normal dispatch, for example, gets 405 and no page output.
    if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments give no error page URL, session participation on, an 8192-character buffer
      // and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      final javax.servlet.http.HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      _jspx_out.write('\n');
      _jspx_out.write("\n\n\n\n\n\n");
      // Discards the blank lines written so far, which works only because nothing has been flushed
      // yet; the fragment therefore starts with a single newline.
      _jspx_out.clear();
      _jspx_out.write('\n');
      _jspx_out.write("\n<div>\n");
      // A true result means the tag asked to skip the rest of the page; returning here leaves the
      // remaining markup unwritten, while the finally block still releases the page context.
      if (renderBackLink(pageContext)) return;
      _jspx_out.write("\n</div>\n<h1>");
      final String upgradeLicenseKey = "label.upgrade_license";
      _jspx_out.print(I18n.get("label.upgrade_license"));
      // The form id must match the id passed to BasePreferenceLicenseForm in the closing script.
      _jspx_out.write("</h1>\n<form id=\"license_form\" action=\"#\">\n<fieldset>\n<legend><span>");
      final String licenseKey = "label.license";
      _jspx_out.print(I18n.get("label.license"));
      _jspx_out.write("</span></legend>\n<dl>\n<dt>");
      if (renderServerIdLabel(pageContext)) return;
      _jspx_out.write("\n<dd><code>");
      // ${server_id} is looked up in the page, request, session and application scopes, and EL
      // coerces a missing value to an empty string; the result is written without HTML escaping.
      _jspx_out.write((String) PageContextImpl.proprietaryEvaluate("${server_id}", String.class, pageContext, null));
      _jspx_out.write("</code>\n<dt>");
      if (renderLicenseTextLabel(pageContext)) return;
      _jspx_out.write("\n<dd>\n");
      // The text area is named license_text, which the required label drawn just before it targets
      // through setFor; renaming one means renaming the other.
      if (renderLicenseTextArea(pageContext)) return;
      _jspx_out.write("\n<p id=\"license_message\" class=\"message\">");
      final String licenseInfoKey = "message.licensekey_info";
      _jspx_out.print(I18n.get("message.licensekey_info"));
      _jspx_out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
      if (renderSaveButton(pageContext)) return;
      _jspx_out.write('\n');
      if (renderCancelLink(pageContext)) return;
      _jspx_out.write("\n</div>\n</form>\n<fieldset>\n<legend><span>");
      final String licenseInformationKey = "label.license_information";
      _jspx_out.print(I18n.get("label.license_information"));
      _jspx_out.write("</span></legend>\n<div id=\"license_info\"></div>\n</fieldset>\n<script>\npreferenceLicenseForm = new BasePreferenceLicenseForm(\"license_form\");\n</script>\n");
      _jspx_out.write("\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag deliberately stopped the page, so it is swallowed and the
      // output is kept. Otherwise a committed response can only be flushed, and an uncommitted one
      // has its partial output cleared so error handling starts from an empty buffer. An
      // IOException raised here is ignored so that the original throwable is the one reported.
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
        // handlePageException forwards to a configured error page or rethrows; without a page
        // context the throwable is wrapped in a ServletException instead.
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including early returns after a skipped page, so the borrowed page
      // context is always handed back.
      _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Follows the classic tag lifecycle: page context and parent are set before attributes, then
   * doStartTag and doEndTag run, and the start result is ignored because the tag has no body.
   * Returns true only when doEndTag answers SKIP_PAGE. releaseTag in finally disposes the handler
   * through the instance manager even if the tag throws.
   */
  private boolean renderBackLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("back");
      tag.setHref("/!#/r/preference/license");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Follows the simple tag lifecycle: setJspContext, attributes, then doTag, with destroyInstance
   * in finally. It always returns false, so the tag can stop the page only by throwing
   * SkipPageException, which _jspService swallows.
   */
  private boolean renderServerIdLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    this._jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.server_id");
      tag.doTag();
    } finally {
      this._jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Same simple-tag lifecycle, drawing a required-field label tied to license_text instead of one
   * looked up by key.
   */
  private boolean renderLicenseTextLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    this._jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("license_text");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      this._jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Always returns false, like the other simple-tag renderers; the name set here is what the form
   * field is submitted and labelled under.
   */
  private boolean renderLicenseTextArea(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextAreaTag tag = new com.zensario.base.web.tag.TextAreaTag();
    this._jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setName("license_text");
      tag.doTag();
    } finally {
      this._jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Same classic lifecycle as renderBackLink, for the button with id save.
   */
  private boolean renderSaveButton(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag tag = new com.zensario.base.web.tag.ButtonTag();
    this._jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("save");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, this._jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Leads to the same hash route as the back link, so back and cancel end on the same screen.
   */
  private boolean renderCancelLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("cancel");
      tag.setHref("/!#/r/preference/license");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, this._jsp_getInstanceManager(), false);
    }
    return false;
  }
}
