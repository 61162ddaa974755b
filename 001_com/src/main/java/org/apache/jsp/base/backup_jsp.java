/*
 * Renders the Backup page: a header, a table whose HTML comes from the expression
 * ${backup_list.text}, and, only while the development-support setting is true, two ButtonTag
 * buttons whose bodies are script text that asks for confirmation and then loads a backup endpoint
 * into layout_main. Each button is handled by its own helper method. That method creates the tag,
 * registers it with a lazily created InstanceManager, runs the start/body/end tag cycle and always
 * releases the tag. If either tag's end returns SKIP_PAGE, the helper returns true and the service
 * method stops writing at once.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;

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

public final class backup_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static Map<String,Long> _jspx_dependants;

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1753319888520L);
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
   * Volatile so the double-checked creation in _jsp_getInstanceManager publishes a fully built
   * manager to other threads.
   */
  private volatile InstanceManager _jsp_instancemanager;

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  // lazily created on first use, double-checked on the volatile field
  private InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        // Checked again under the lock because another thread may have created the manager while
        // this one was waiting.
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // discard the leading output of the included layout
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\">\n<i data-icon=\"backup\"></i>\n<h1>");
      out.print( I18n.translate("label.backup") );
      out.write("</h1>\n</div>\n<div id=\"backup_table\">");
      // The expression is resolved against the page context scopes and coerced to a String; the
      // result is written as raw markup inside backup_table.
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${backup_list.text}", java.lang.String.class, _jspx_page_context, null));
      out.write("</div>\n");
      // The buttons block, including its wrapping div, appears only while this setting is true.
      if ( SystemSettings.supportDevelopment.isTrue() ) {
        out.write("\n<div class=\"buttons\">\n");
        // A true result means the tag asked to skip the rest of the page; returning here still
        // runs the finally block that releases the page context.
        if (_jspx_meth_called_0(_jspx_page_context))
          return;
        out.write('\n');
        if (_jspx_meth_called_1(_jspx_page_context))
          return;
        out.write("\n</div>\n");
      }
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        }
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the base_backup button; it returns true only when doEndTag returns SKIP_PAGE. The
   * script body asks for confirmation, disables the button and requests /r/backup/base_backup into
   * layout_main.
   */
  private boolean _jspx_meth_called_0(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag _jspx_th_called_0 = new ButtonTag();
    // Lets the container's instance manager handle injection and lifecycle for the handler before
    // any setter is called.
    _jsp_getInstanceManager().newInstance(_jspx_th_called_0);
    try {
      _jspx_th_called_0.setPageContext(_jspx_page_context);
      _jspx_th_called_0.setParent(null);
      _jspx_th_called_0.setId("base_backup");
      int _jspx_eval_called_0 = _jspx_th_called_0.doStartTag();
      // SKIP_BODY leaves the body out. EVAL_BODY_INCLUDE writes it straight to the current writer.
      // Any other value pushes a buffered body so the tag can read its content, and that body is
      // popped after the loop.
      if (_jspx_eval_called_0 != Tag.SKIP_BODY) {
        if (_jspx_eval_called_0 != Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_called_0);
        }
        do {
          out.write("\nif (confirm(I18n.get(\"message.confirm_base_backup\"))) {\nthis.disabled = true;\nnew Ajax.Updater(\"layout_main\", \"/r/backup/base_backup\");\n}\n");
        } while (_jspx_th_called_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
        if (_jspx_eval_called_0 != Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_called_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      // Runs even when a tag method throws; false marks the handler as not pooled, so it is
      // released and handed back to the instance manager.
      JspRuntimeLibrary.releaseTag(_jspx_th_called_0, _jsp_getInstanceManager(), false);
    }
  }

  /**
   * Same cycle as the base_backup helper, but for the daily_backup button; its script requests
   * /r/backup/daily_backup after confirmation.
   */
  private boolean _jspx_meth_called_1(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag _jspx_th_called_1 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_called_1);
    try {
      _jspx_th_called_1.setPageContext(_jspx_page_context);
      _jspx_th_called_1.setParent(null);
      _jspx_th_called_1.setId("daily_backup");
      int _jspx_eval_called_1 = _jspx_th_called_1.doStartTag();
      if (_jspx_eval_called_1 != Tag.SKIP_BODY) {
        // A buffered body is started only when the tag asks for one; the matching popBody below
        // restores the page writer.
        if (_jspx_eval_called_1 != Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_called_1);
        }
        do {
          out.write("\nif (confirm(I18n.get(\"message.confirm_daily_backup\"))) {\nthis.disabled = true;\nnew Ajax.Updater(\"layout_main\", \"/r/backup/daily_backup\");\n}\n");
        } while (_jspx_th_called_1.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
        if (_jspx_eval_called_1 != Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_called_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      // Releases the daily_backup handler on every exit path, just as the base_backup helper does.
      JspRuntimeLibrary.releaseTag(_jspx_th_called_1, _jsp_getInstanceManager(), false);
    }
  }
}
