/*
 * Renders the SQL query screen as an HTML fragment: a schema panel filled from the "schema"
 * attribute, a refresh link, and a query form with a prefilled textarea, a row-limit field and an
 * execute button, followed by a script that starts QueryFormUI. _jspService writes the static
 * markup and calls one helper per custom tag. Each helper creates its tag, registers it with the
 * shared, lazily created InstanceManager, sets attributes, runs the tag's lifecycle and releases
 * it. A helper returning true means a tag asked to skip the rest of the page, and every caller
 * then returns at once.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.NumberTag;
import com.zensario.base.web.tag.TextAreaTag;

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
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class query_jsp extends BasePage
                 implements JspSourceDependent,
                 JspSourceImports {

  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Returned by getDependants; holds a single entry, for the included layout file, paired with a
   * Long value that the container reads.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Both import sets are returned unchanged by getPackageImports and getClassImports so the
   * runtime can resolve short class names used by the page.
   */
  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.controller.QueryController");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so the double-checked locking in _jsp_getInstanceManager never hands another thread a
   * partly published reference.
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
   * Creates the manager on first use only; the second null check inside the lock stops two racing
   * requests from each creating one.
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
    // GET, POST and HEAD pass; any other method is still allowed when the request is dispatched as
    // an error page, and otherwise gets a 405.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, a session is needed, an 8192-character buffer, and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines already buffered so the output starts with the panel markup; this
      // only works while nothing has been flushed, which the small prefix and 8192-character
      // buffer ensure.
      out.clear();
      out.write('\n');
      out.write("\n\n<div id=\"sql_tab_panel\">\n<fieldset>\n<legend><span>");
      out.print(I18n.getText( "label.schema"));
      out.write("</span></legend>\n<div id=\"schema_tab_panel\" class=\"panel tree\">");
      // Resolves "schema" through the page, request, session and application scopes and writes the
      // resulting String into the tree panel as it stands.
      out.write((String) PageContextImpl.proprietaryEvaluate("${schema}", String.class, _jspx_page_context, null));
      out.write("</div>\n</fieldset>\n");
      out.write("<div id=\"sql_tab_panel_refresh\">\n");
      // A true result means a tag returned SKIP_PAGE; returning here still runs the finally block
      // that releases the page context.
      if (_jspx_meth_p_refresh_link_0(_jspx_page_context))
        return;
      out.write("\n</div>\n</div>\n<div id=\"sql_run_panel\">\n");
      if (_jspx_meth_p_query_form_0(_jspx_page_context))
        return;
      // The script comes last so QueryFormUI runs after the form and result container exist in the
      // page.
      out.write("\n</div>\n<div id=\"query_result\"></div>\n<script>\nnew QueryFormUI();\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // A SkipPageException just ends the page quietly; any other error goes through the handling
      // below.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Once headers are committed the buffered output can only be flushed; otherwise it is
            // cleared so an error page starts on an empty buffer.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // Without a page context there is nothing to hand the error to, so it is wrapped and
        // thrown to the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns after SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Classic tag with no body: doStartTag's result is ignored and only doEndTag decides whether the
   * page goes on.
   */
  private boolean _jspx_meth_p_refresh_link_0(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_p_link_0 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_p_link_0);
    try {
      _jspx_th_p_link_0.setPageContext(_jspx_page_context);
      _jspx_th_p_link_0.setParent(null);
      _jspx_th_p_link_0.setId("refresh");
      _jspx_th_p_link_0.doStartTag();
      if (_jspx_th_p_link_0.doEndTag() == Tag.SKIP_PAGE) {
         return true;
      }
    } finally {
      // Passing false tells the runtime the instance is not reused, so it is released and handed
      // back to the instance manager.
      JspRuntimeLibrary.releaseTag(_jspx_th_p_link_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Runs the form tag's body, which holds the four nested field tags, each given the form as its
   * parent.
   */
  private boolean _jspx_meth_p_query_form_0(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    FormTag _jspx_th_p_form_0 = new FormTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_p_form_0);
    try {
      _jspx_th_p_form_0.setPageContext(_jspx_page_context);
      _jspx_th_p_form_0.setParent(null);
      _jspx_th_p_form_0.setId("query_form");
      int _jspx_eval_p_form_0 = _jspx_th_p_form_0.doStartTag();
      // SKIP_BODY leaves out the fields entirely; for example EVAL_BODY_INCLUDE writes them
      // straight to the page, while any other value sends them into a body buffer owned by the
      // tag.
      if (_jspx_eval_p_form_0 != Tag.SKIP_BODY) {
        if (_jspx_eval_p_form_0 != Tag.EVAL_BODY_INCLUDE) {
          // The pushed writer becomes out for the body; popBody at the end restores the page
          // writer so later markup does not land in the tag's buffer.
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_p_form_0);
        }
        do {
          out.write("\n<div id=\"sql_query_panel\">\n");
          if (_jspx_meth_p_query_textarea_0((JspTag) _jspx_th_p_form_0, _jspx_page_context))
            return true;
          out.write("\n</div>\n<div style=\"float: left;\">\n");
          if (_jspx_meth_p_query_limit_label_0((JspTag) _jspx_th_p_form_0, _jspx_page_context))
            return true;
          out.write('\n');
          if (_jspx_meth_p_query_limit_number_0((JspTag) _jspx_th_p_form_0, _jspx_page_context))
            return true;
          out.write("\n</div>\n<div class=\"button\" style=\"float: right;\">\n");
          if (_jspx_meth_p_execute_button_0((JspTag) _jspx_th_p_form_0, _jspx_page_context))
            return true;
          out.write("\n</div>\n");
          // The body, fields included, is written again for as long as doAfterBody returns
          // EVAL_BODY_AGAIN.
          int evalDoAfterBody = _jspx_th_p_form_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_p_form_0 != Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_p_form_0.doEndTag() == Tag.SKIP_PAGE) {
         return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_p_form_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Simple tag: it gets a JspContext and a single doTag call, and is destroyed rather than
   * released; it can only stop the page by throwing SkipPageException, which reaches the catch in
   * _jspService, so this helper always returns false.
   */
  private boolean _jspx_meth_p_query_textarea_0(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    TextAreaTag _jspx_th_p_textarea_0 = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_p_textarea_0);
    try {
      _jspx_th_p_textarea_0.setJspContext(_jspx_page_context);
      _jspx_th_p_textarea_0.setParent(_jspx_parent);
      _jspx_th_p_textarea_0.setName("query_query");
      // Starting query shown in the textarea before the user edits it.
      _jspx_th_p_textarea_0.setValue("SELECT * FROM R_ACCOUNT ORDER BY R_CREATE_TIME DESC");
      _jspx_th_p_textarea_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_p_textarea_0);
    }
    return false;
  }

  private boolean _jspx_meth_p_query_limit_label_0(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_p_label_0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_p_label_0);
    try {
      _jspx_th_p_label_0.setJspContext(_jspx_page_context);
      _jspx_th_p_label_0.setParent(_jspx_parent);
      // Points the label at the number field named "query_limit" below.
      _jspx_th_p_label_0.setFor("query_limit");
      _jspx_th_p_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_p_label_0);
    }
    return false;
  }

  private boolean _jspx_meth_p_query_limit_number_0(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    NumberTag _jspx_th_p_number_0 = new NumberTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_p_number_0);
    try {
      _jspx_th_p_number_0.setJspContext(_jspx_page_context);
      _jspx_th_p_number_0.setParent(_jspx_parent);
      _jspx_th_p_number_0.setName("query_limit");
      _jspx_th_p_number_0.setSize("x-small");
      _jspx_th_p_number_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_p_number_0);
    }
    return false;
  }

  private boolean _jspx_meth_p_execute_button_0(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ButtonTag _jspx_th_p_button_0 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_p_button_0);
    try {
      _jspx_th_p_button_0.setPageContext(_jspx_page_context);
      // The cast holds because the parent passed in is the FormTag, a classic tag, which ButtonTag
      // needs as its parent type.
      _jspx_th_p_button_0.setParent((Tag) _jspx_parent);
      _jspx_th_p_button_0.setId("execute");
      _jspx_th_p_button_0.doStartTag();
      if (_jspx_th_p_button_0.doEndTag() == Tag.SKIP_PAGE) {
         return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_p_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
