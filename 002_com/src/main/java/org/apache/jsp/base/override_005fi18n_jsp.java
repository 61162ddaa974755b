/*
 * Renders a page for overriding localized texts: a header with an add link, a form hidden with
 * display: none, a list from the "i18n_list" attribute, and a script that creates an
 * I18nOverrider. The form holds key, value and locale fields plus add and cancel controls. Nothing
 * in this class shows the form or handles its post. _jspService writes markup between calls to
 * render helpers. The link and button helpers drive classic tags and return true on SKIP_PAGE,
 * which makes _jspService stop; the label, text and drop-down helpers drive simple tags and return
 * false.
 */
package org.apache.jsp.base;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;

public final class override_005fi18n_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * Static and shared by every instance; it supplies and releases the per-request PageContext.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Included file path mapped to a timestamp, returned by getDependants for change checks.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Both fields are volatile so the double-checked getters publish fully built objects across
   * request threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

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
   * Lazily looks up the InstanceManager under a lock, with a second null check so concurrent first
   * calls create only one. Every helper below depends on it.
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
      // No error page, a session is required, an 8192-character buffer and autoflush; output below
      // that size stays uncommitted and can be cleared on error.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Drops the newlines just buffered, which works only while nothing has been flushed.
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\">\n<h1>");
      out.print( com.zensario.base.tool.i18n.I18n.getText("label.override_i18n") );
      out.write("</h1>\n<div>\n");
      if (renderAddLink(_jspx_page_context))
        return;
      // The form carries no action attribute, so a plain submit would post back to the current
      // URL.
      out.write("\n</div>\n</div>\n<form id=\"i18n_form\" method=\"post\" style=\"display: none;\">\n<fieldset>\n<legend><span>");
      out.print( com.zensario.base.tool.i18n.I18n.getText("label.i18n") );
      out.write("</span></legend>\n<dl>\n<dt>");
      // Each label helper pairs with the field helper after it through a shared name: "key",
      // "value" and "locale".
      if (renderKeyLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderKeyText(_jspx_page_context))
        return;
      out.write("\n<dt>");
      if (renderValueLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderValueText(_jspx_page_context))
        return;
      out.write("\n<dt>");
      if (renderLocaleLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLocaleDropDown(_jspx_page_context))
        return;
      out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
      if (renderAddButton(_jspx_page_context))
        return;
      out.write('\n');
      if (renderCancelLink(_jspx_page_context))
        return;
      out.write("\n</div>\n</form>\n<div>");
      // EL searches page, request, session and application scope for "i18n_list", and a missing
      // attribute or null text property yields an empty string. The result is written straight
      // into the div.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${i18n_list.text}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false));
      // The script comes after the form and the list, so those elements already exist in the
      // document when it runs.
      out.write("</div>\n<script>\nnew I18nOverrider();\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is swallowed; anything else clears or flushes the buffer and goes to
      // handlePageException.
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
      // Releases the context on every exit, including the early returns after a SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Classic tag with id "add" and no onclick, unlike the profile page links. setPageContext and
   * setParent come before doStartTag, and releaseTag runs even if either tag call throws.
   */
  private boolean renderAddLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent(null);
      linkTag.setId("add");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * This LabelTag gets setFor and setRequired instead of a message key; how it picks its text and
   * marks the field as required is up to the tag.
   */
  private boolean renderKeyLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setFor("key");
      labelTag.setRequired(true);
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * The "large" size and the name "key" are handed to TextTag; the name matches the label's for
   * value above.
   */
  private boolean renderKeyText(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.TextTag textTag = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(textTag);
    try {
      textTag.setJspContext(_jspx_page_context);
      textTag.setName("key");
      textTag.setSize("large");
      textTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(textTag);
    }
    return false;
  }

  /**
   * Same pattern as renderKeyLabel for the "value" field.
   */
  private boolean renderValueLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setFor("value");
      labelTag.setRequired(true);
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Text input named "value", paired with the label rendered just before it.
   */
  private boolean renderValueText(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.TextTag textTag = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(textTag);
    try {
      textTag.setJspContext(_jspx_page_context);
      textTag.setName("value");
      textTag.setSize("large");
      textTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(textTag);
    }
    return false;
  }

  /**
   * Label for the locale drop-down, also marked required.
   */
  private boolean renderLocaleLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setFor("locale");
      labelTag.setRequired(true);
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * An empty string is passed as the empty-choice text. The handler string joins a class name and
   * "override" with a semicolon, and DropDownBoxTag decides how to split and use it.
   */
  private boolean renderLocaleDropDown(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.DropDownBoxTag dropDownTag = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDownTag);
    try {
      dropDownTag.setJspContext(_jspx_page_context);
      dropDownTag.setName("locale");
      dropDownTag.setEmptyText("");
      dropDownTag.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler;override");
      dropDownTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(dropDownTag);
    }
    return false;
  }

  /**
   * A classic ButtonTag sharing the id "add" with the header link; a SKIP_PAGE from doEndTag makes
   * _jspService return before the cancel link.
   */
  private boolean renderAddButton(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.ButtonTag buttonTag = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(buttonTag);
    try {
      buttonTag.setPageContext(_jspx_page_context);
      buttonTag.setParent(null);
      buttonTag.setId("add");
      buttonTag.doStartTag();
      if (buttonTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(buttonTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Last classic tag on the page; after it _jspService writes the closing form markup, the list
   * and the script.
   */
  private boolean renderCancelLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LinkTag linkTag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent(null);
      linkTag.setId("cancel");
      linkTag.doStartTag();
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

}
